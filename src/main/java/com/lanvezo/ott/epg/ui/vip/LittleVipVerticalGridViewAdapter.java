/*
 * Adapter that binds a list of order products to focusable cards. `onBindViewHolder` fills each
 * card from its `OrderData` and remembers the view bound at position 0 as the first card. It also
 * adds a focus listener that recolors the price, swaps the background, scales the card and reports
 * the position to `OnVipFocusChangeListener`. `setData` writes the title, the sale price with a
 * smaller currency sign, a struck-through list price and the description, and decides whether the
 * new-user flag image is shown for "svod" products.
 */
package com.lanvezo.ott.epg.ui.vip;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.epg.R;

import java.util.List;

public class LittleVipVerticalGridViewAdapter extends RecyclerView.Adapter<LittleVipVerticalGridViewAdapter.VipHolder> {

    public final Context mContext;
    public final List<OrderInfo.OrderData> mData;
    public OnVipFocusChangeListener listener;

    /**
     * Null until position 0 is bound; it is replaced with whichever holder's card is bound to
     * position 0 most recently.
     */
    public View firstView;

    public LittleVipVerticalGridViewAdapter(Context context, List<OrderInfo.OrderData> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    private void scaleViewOri(View view, int animTime) {
        view.animate().scaleX(1).scaleY(1).setDuration(animTime).start();
    }

    private void customScaleView(View view, float scale, int animTime) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(animTime).start();
    }

    public View getFirstView() {
        return firstView;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    public void setOnVipFocusChangeListener(OnVipFocusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final VipHolder holder, final int position) {
        holder.setData(mData.get(position));

        if (position == 0) {
            // Stores the card container rather than the holder root, since the card is the view
            // that takes focus.
            firstView = holder.vipOrder;
        }
        holder.vipOrder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.payPrice.setTextColor(mContext.getResources().getColor(R.color.home_mine_vip_list_selected));
                    // The listener must be set before any card gains focus, because it is called
                    // without a null check; the position passed is the one captured at bind time.
                    listener.onFocus(position);
                    holder.vipOrder.setBackgroundResource(R.drawable.mine_vip_list_item_top_bg);
                    // Grows the focused card to 110% over 100 ms; losing focus animates it back to
                    // 100% in the same time.
                    customScaleView(holder.vipOrder, 1.1f, 100);
                } else {
                    holder.payPrice.setTextColor(mContext.getResources().getColor(R.color.home_mine_vip_color));
                    holder.vipOrder.setBackgroundResource(R.drawable.mine_vip_list_item_top_bg_normal);
                    scaleViewOri(holder.vipOrder, 100);
                }
            }
        });

        holder.vipOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click only moves focus to the card, so clicking runs the same highlight and
                // `onFocus` path as D-pad focus.
                view.requestFocus();
            }
        });
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.mine_vips, parent, false);
        return new VipHolder(inflate);
    }

    /**
     * Holds the card views looked up once per inflated layout, so rebinding only sets text, colors
     * and visibility.
     */
    public class VipHolder extends RecyclerView.ViewHolder {

        public RelativeLayout vipOrder;
        public TextView title;
        public TextView payPrice;
        public TextView displayPrice;
        public TextView titleDec;
        public ImageView userFlag;

        public VipHolder(View view) {
            super(view);
            vipOrder = (RelativeLayout) view.findViewById(R.id.layout_vip_order);
            title = (TextView) view.findViewById(R.id.title);
            payPrice = (TextView) view.findViewById(R.id.view_real_price);
            displayPrice = (TextView) view.findViewById(R.id.view_original_price);
            titleDec = (TextView) view.findViewById(R.id.title_dec);
            userFlag = (ImageView) view.findViewById(R.id.img_new_user);
        }

        private void setData(OrderInfo.OrderData data) {
            title.setText(data.productName);
            String displayText = "¥" + data.payPrice;
            SpannableString ss = new SpannableString(displayText);
            RelativeSizeSpan span = new RelativeSizeSpan(0.6f);
            // The span covers index 0 only, the currency sign; for `payPrice` 19.9 the text
            // "¥19.9" draws "¥" at 60% size and "19.9" at full size.
            ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            payPrice.setText(ss);
            displayPrice.setText("¥" + data.displayPrice);
            // ORs the strike-through flag into the existing paint flags so other flags already set
            // on the view are kept.
            displayPrice.setPaintFlags(displayPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            titleDec.setText(data.productDesc);

            // `isContinue` is compared as the string "1"; null or any other value hides the
            // description.
            if ("1".equals(data.isContinue)) {
                titleDec.setVisibility(View.VISIBLE);
            } else {
                titleDec.setVisibility(View.GONE);
            }

            // 需要判断产品类型为svod
            if ( data.productType.equals("svod") ) {
                //firstBuy=真 AND isContinue=真  显示首购特惠驱动图
                if ( data.firstPrice != null ) {
                    // For a first-time buyer on a continuing product, the flag is made visible
                    // without loading an image, so it shows the drawable the view currently holds.
                    if ( data.firstBuy && "1".equals(data.isContinue) ) {
                        userFlag.setVisibility(View.VISIBLE);
                    } else {
                        //显示原驱动图
                        if ( data.pictureSmall != null ) {
                            // Otherwise, the small product picture is loaded into the flag only
                            // when one is present.
                            userFlag.setVisibility(View.VISIBLE);
                            ImageUtils.loadImageView(mContext, data.pictureSmall, userFlag);
                        }
                    }
                } else {
                    // Without a first price, the flag depends only on whether a small picture
                    // exists.
                    if ( data.pictureSmall != null ) {
                        userFlag.setVisibility(View.VISIBLE);
                        ImageUtils.loadImageView(mContext, data.pictureSmall, userFlag);
                    }
                }
            }
        }
    }

    /**
     * Called with the adapter position of the card that just gained focus.
     */
    public interface OnVipFocusChangeListener {
        void onFocus(int position);
    }
}
