/*
 * Full-screen dialog listing device and account details: version name, client ID, MAC address,
 * serial number, market and customer-service numbers, and optionally a nickname and user code. The
 * constructor inflates the layout and binds the views through initView. onCreate runs when the
 * dialog is first shown; it stretches the window to the screen size and then fills the texts
 * through initData. setOnLogin can be called any time after construction to show or hide the
 * nickname and user code rows.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.config.DefaultConfig;
import com.lanvezo.ott.framework.config.SysConfig;
import com.lanvezo.ott.framework.utils.ApkUtils;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.sdk.access.inside.utils.NetworkUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.framework.utils.SupportTouchUtils;
import com.lanvezo.ott.framework.utils.uiutils;

/**
 * "关于我们"子菜单
 */

public class AboutDialog extends Dialog {

    public final String TAG = "AboutDialog";

    public final Context mContext;

    //昵称
    public TextView viewNick;

    //用户编码
    public TextView viewUserCode;

    //设备编码
    public TextView viewDeviceCode;

    //序列号
    public TextView viewSn;

    //版本号
    public TextView viewVersionCode;

    //MAC地址
    public TextView viewMac;

    //客服电话
    public TextView viewCustomerServer;

    //市场电话
    public TextView viewMarketServer;

    //后退icon
    public ImageView viewHeaderBack;


    public AboutDialog(Context context) {
        // The TipsDialog style sets the window look. initView runs here so the view fields are
        // bound before initData or setOnLogin write to them.
        super(context, R.style.TipsDialog);
        mContext = context;
        setContentView(R.layout.dialog_mine_setting_about);
        initView();
    }

    /**
     * Runs from onCreate, so values reflect the device state when the dialog is first shown. The
     * version row shows versionName, not the numeric code.
     */
    private void initData() {
        int versionCode = ApkUtils.getVersionCode(mContext);
        String versionName = ApkUtils.getVersionName(mContext);

        viewVersionCode.setText(versionName);

        //获取设备ID
        viewDeviceCode.setText(uiutils.getPreferenceKeyValue(mContext, "KEY_CLIENTID", null));
        String macAddress = NetworkUtils.getEthMacAddress();

        // ethmac有时候获取不到，再获取wifimac
        if (StringUtils.isNull(macAddress)) {
            macAddress = NetworkUtils.getWifiMacAddress(mContext);
        }

        viewMac.setText(macAddress);
        String sn = SysConfig.getInstance(mContext).getSN();
        viewSn.setText(sn);

        viewMarketServer.setText(FlavorUtils.getCurFlavorMarket());


        // Fixed number that is always shown; a payment contact, when present, is placed in front
        // of it.
        String paymentPhone = "4000-000000";

        //非二维码支付渠道时的呼叫客服
        boolean isQRCodePayChannel = "QRCode".equalsIgnoreCase(FlavorUtils.getPayChannel());
        // Only channels other than "QRCode" (compared case-insensitively) get the combined text.
        // Example: a configured contact C yields "C(支付相关)、" followed by the fixed number. When
        // safeString yields empty text, the fixed number stands alone.
        if (!isQRCodePayChannel) {
            String helpPhoneNumByTmpay = DefaultConfig.getInstance(mContext).getKeyTmPayContact();

            String tempPhone = StringUtils.safeString(helpPhoneNumByTmpay);
            if (!TextUtils.isEmpty(tempPhone)) {
                //组合展示的呼叫客服
                tempPhone = tempPhone + "(支付相关)、" + paymentPhone;
                paymentPhone = tempPhone;
            }
        }

        viewCustomerServer.setText(paymentPhone);
    }

    private void initView() {

        //后退icon
        viewHeaderBack = (ImageView)findViewById(R.id.iv_touch_back);

        //昵称
        viewNick = (TextView) findViewById(R.id.view_nickname);

        //用户编码
        viewUserCode = (TextView) findViewById(R.id.view_user_code);

        //设备编码
        viewDeviceCode = (TextView) findViewById(R.id.view_device_code);

        //版本号
        viewVersionCode = (TextView) findViewById(R.id.view_version_code);

        //客服电话
        viewCustomerServer = (TextView) findViewById(R.id.view_customer_serve);

        //厂家客服电话
        viewMarketServer = (TextView) findViewById(R.id.view_market_serve);

        //MAC地址
        viewMac = (TextView) findViewById(R.id.view_mac_address);

        //序列号
        viewSn = (TextView) findViewById(R.id.view_sn);

        // When FlavorUtils.isBindMacV1() is true, the whole layout_user_nick row is hidden, not
        // just its text.
        if (FlavorUtils.isBindMacV1()) {
            findViewById(R.id.layout_user_nick).setVisibility(View.GONE);
        }

        // The on-screen back icon appears only on devices with a touch screen but without
        // multi-touch; elsewhere it is hidden.
        if(SupportTouchUtils.isSupportScreenTouch(mContext) && !SupportTouchUtils.isSupportMultiTouch(mContext)) {
            viewHeaderBack.setVisibility(View.VISIBLE);
            viewHeaderBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            viewHeaderBack.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizing happens after super.onCreate, using the screen height and width from DensityUtil
        // so the dialog covers the screen.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = DensityUtil.getScreenHeight(getContext());
        attributes.width = DensityUtil.getScreenWith(getContext());
        getWindow().setAttributes(attributes);

        // initData runs last, after the views were bound in the constructor and the window was
        // sized.
        initData();
    }



    /**
     * 是否登录后设置昵称
     * @param isLogin
     * @param nickname 昵称和用户编码
     */
    public void setOnLogin(boolean isLogin,String... nickname){
        // When isLogin is true, nickname must hold at least two values, the nickname first and the
        // user code second; fewer throw ArrayIndexOutOfBoundsException. When false the array is
        // not read, so it may be empty.
        if (isLogin){//登录
            viewNick.setVisibility(View.VISIBLE);
            viewUserCode.setVisibility(View.VISIBLE);
            viewNick.setText(nickname[0]);
            viewUserCode.setText(nickname[1]);
        }else{
            viewNick.setVisibility(View.GONE);
            viewUserCode.setVisibility(View.GONE);
        }
    }
}
