/*
 * Shows a QR code for a coupon web page. The code encodes this device's stored client id, the
 * current flavor market and today's date. `onCreate` inflates the layout and looks up the image
 * view before building the code, because `initQrcodeBitmap` writes straight into that view.
 */
package com.lanvezo.ott.epg.ui.vip;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.utils.QRCodeUtil;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.FlavorUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExchangeCodeActivity extends BaseActivity {

    public ImageView imgQrcode;

    private void initQrcodeBitmap(){
        // 获取当前时间和日期
        long now = System.currentTimeMillis();
        // The date is formatted as year-month-day, so the `v` query value stays the same within a
        // day and changes from one day to the next.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String now_time = sdf.format(new Date(now));
        // 设置要生成二维码的url
        String qrcodeUrl = AuthConfig.getInstance().getServerUrl("https://static.example/coupon-html/index.alpine.html")
                + "?tvid=" + getClientID()
                + "&market=" + FlavorUtils.getCurFlavorMarket() + "&v=" + now_time;

        // 将内容转换成二维码
        Bitmap bitmap = QRCodeUtil.createQRCode(qrcodeUrl, ScreenDensityUtil.getPix(this, R.dimen.tv_dp_390));

        imgQrcode.setImageBitmap(bitmap);
    }

    private String getClientID(){
        // Reads the client id from preferences with a null default; if nothing is stored, string
        // concatenation puts the text "null" into the `tvid` parameter.
        return uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_CLIENTID", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_code);
        imgQrcode = (ImageView) findViewById(R.id.img_exchange_qrcode);
        // Must come after `findViewById`, otherwise `imgQrcode` would still be null when the
        // bitmap is set.
        initQrcodeBitmap();
    }
}
