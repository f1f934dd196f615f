/*
 * Binds order entries to vertical list rows. Each row shows a product name with a pay price and a
 * struck-through display price, or a fixed voucher label for entries whose vipType is "99". When a
 * row gains focus it recolours its pay price, picks a top, middle or bottom background from its
 * position, and passes the position to the registered listener. When it loses focus those changes
 * are reverted. firstView records row 0's view so a caller can give it focus. A listener must be
 * registered before any row can take focus, because the focus callback calls it without a check.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.epg.R;

import java.util.List;

@Deprecated
public class VipVerticalGridViewAdapter extends RecyclerView.Adapter<VipVerticalGridViewAdapter.VipHolder> {

    public final Context mContext;
    public final List<OrderInfo.OrderData> mData;
    /**
     * Receives the adapter position of each row that gains focus. It is invoked directly, so it
     * must be non-null by then.
     */
    public OnVipFocusChangeListener listener;
    /**
     * Null until position 0 has been bound. After that it holds the view from the holder most
     * recently bound to position 0.
     */
    public View firstView;

    public VipVerticalGridViewAdapter(Context context, List<OrderInfo.OrderData> data) {
        this.mContext = context;
        this.mData = data;
    }

    public View getFirstView() {
        return firstView;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnVipFocusChangeListener(OnVipFocusChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final VipHolder holder, int position) {
        OrderInfo.OrderData d = mData.get(position);
        holder.setData(d);

        if (position == 0) {
            firstView = holder.vipOrder;
        }

        holder.vipOrder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.payPrice.setTextColor(mContext.getResources().getColor(R.color.home_mine_vip_list_selected));
                    // The position is the one captured when this holder was bound.
                    listener.onFocus(position);
                    // Row 0 uses the top background. The last row uses the bottom one unless it is
                    // index 1, and all other rows use the middle one. For example, with 2 items
                    // index 1 gets the middle background, and with 4 items indexes 1 and 2 get the
                    // middle one and index 3 the bottom one.
                    if (position == 0) {
                        holder.vipOrder.setBackgroundResource(R.drawable.mine_vip_list_item_top_bg);
                    } else if (position == (mData.size() - 1)
                            && position != 1) {
                        holder.vipOrder.setBackgroundResource(R.drawable.mine_vip_list_item_bot_bg);
                    } else {
                        holder.vipOrder.setBackgroundResource(R.drawable.mine_vip_list_item_mid_bg);
                    }
                } else {
                    holder.payPrice.setTextColor(mContext.getResources().getColor(R.color.home_mine_vip_color));
                    // A resource id of 0 clears the background set on focus.
                    holder.vipOrder.setBackgroundResource(0);
                }
            }
        });
        holder.vipOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking moves focus to the row, which runs the focus listener above, so a click
                // highlights the row and notifies the listener.
                v.requestFocus();
            }
        });
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.mine_vips, parent, false);
        return new VipHolder(v);
    }

    public class VipHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout vipOrder;
        public final TextView title;
        public final TextView payPrice;
        public final TextView displayPrice;

        public VipHolder(View itemView) {
            super(itemView);
            vipOrder = itemView.findViewById(R.id.layout_vip_order);
            title = itemView.findViewById(R.id.title);
            payPrice = itemView.findViewById(R.id.view_real_price);
            displayPrice = itemView.findViewById(R.id.view_original_price);
        }

        private void setData(OrderInfo.OrderData d) {
            // A null entry leaves whatever a recycled holder last showed.
            if (d == null) {
                return;
            }

            // "99" marks the card voucher redemption entry
            if ("99".equals(d.vipType)) {
                title.setText("卡券兑换");
                // INVISIBLE rather than GONE keeps the prices' space, so the voucher row keeps the
                // same layout as priced rows.
                payPrice.setVisibility(View.INVISIBLE);
                displayPrice.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is restored explicitly because a recycled holder may previously have
                // shown a "99" row with hidden prices.
                payPrice.setVisibility(View.VISIBLE);
                displayPrice.setVisibility(View.VISIBLE);
                title.setText(d.productName);
                payPrice.setText("¥" + d.payPrice);
                displayPrice.setText("¥" + d.displayPrice);
                // OR-ing the flag keeps the existing paint flags, and repeating it on rebinds has
                // no further effect.
                displayPrice.setPaintFlags(displayPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    public interface OnVipFocusChangeListener {
        void onFocus(int position);
    }
}
