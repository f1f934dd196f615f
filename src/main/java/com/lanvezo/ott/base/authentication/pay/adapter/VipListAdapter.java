/*
 * Binds a list of OrderInfo.OrderData entries to focusable rows, one inflated item layout per
 * entry. Each row's focus listener picks a top, middle or bottom highlight background from the
 * row's index and reports the focused index to an optional OnVipFocusChangeListener. Losing focus
 * clears the highlight, and at the first or last index it also calls onRootUnFocus. A click,
 * filtered by NoDoubleClickUtil, requests focus on the row 100 ms later. The view bound at index 0
 * is kept in firstView for callers that need it.
 */
package com.lanvezo.ott.base.authentication.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.authentication.R;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;

import java.util.List;

public class VipListAdapter extends RecyclerView.Adapter<VipListAdapter.VipViewHolder> {

    public Context mContext;
    /**
     * Kept by reference and not copied, so changes to the caller's list show up here. It may be
     * null, which getItemCount treats as an empty list.
     */
    public final List<OrderInfo.OrderData> mData;
    /**
     * Optional; every call through it is null-checked, so rows work without a listener.
     */
    public VipListAdapter.OnVipFocusChangeListener mListener;
    public View firstView;

    /**
     * Returns null until index 0 has been bound. After that it returns the view most recently
     * bound at index 0.
     */
    public View getFirstView() {
        return firstView;
    }

    public VipListAdapter(Context context, List<OrderInfo.OrderData> data){
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_order_list_each_item, parent, false);
        VipViewHolder viewVipViewHolder = new VipViewHolder(contentView);
        return viewVipViewHolder;
    }

    @Override
    public void onBindViewHolder(final VipViewHolder holder, final int position) {
        OrderInfo.OrderData data = mData.get(position);
        // firstView is recorded before the null check, so a null entry at index 0 still sets it.
        if(position == 0){
            firstView = holder.itemView;
        }
        // A null entry skips setData and both listeners.
        if (data == null) {
            return;
        }
        holder.setData(data);
        // The listener captures the position at bind time, and every index check inside uses that
        // value.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    if(mListener != null){
                        mListener.onFocus(position);
                    }
                    // Example with 4 items: index 0 gets the top background, index 3 the bottom
                    // one, and indexes 1 and 2 the middle one. With 2 items, index 1 is last but
                    // is excluded by position != 1, so it gets the middle background.
                    if(position == 0){
                        holder.itemView.setBackgroundResource(R.drawable.vip_list_item_top_bg);
                    }else if(position == mData.size() - 1 && position != 1){
                        holder.itemView.setBackgroundResource(R.drawable.vip_list_item_bot_bg);
                    }else{
                        holder.itemView.setBackgroundResource(R.drawable.vip_list_item_mid_bg);
                    }
                }else{
                    // Resource id 0 removes the background.
                    holder.itemView.setBackgroundResource(0);
                    // With a non-null list, getItemCount() equals mData.size(), so this checks the
                    // same last index as the focus branch.
                    if(position == 0 || position == getItemCount() - 1){
                        if(mListener != null){
                            mListener.onRootUnFocus();
                        }
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated clicks that NoDoubleClickUtil rejects are ignored.
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                // The focus request is posted to the row's queue and runs 100 ms later, not inside
                // the click callback.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.itemView.requestFocus();
                    }
                }, 100);
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null mData.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Non-static so that setData can reach the adapter's mContext.
     */
    class VipViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView realPrice;
        public final TextView originalPrice;
        public final ImageView firstBuy;
        public final TextView desc;
        public final View line;

        public VipViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            realPrice = (TextView) itemView.findViewById(R.id.view_real_price);
            originalPrice = (TextView) itemView.findViewById(R.id.view_original_price);
            firstBuy = (ImageView) itemView.findViewById(R.id.view_first_buy);
            desc = (TextView) itemView.findViewById(R.id.desc);
            line = itemView.findViewById(R.id.view_line);
        }

        /**
         * Every visibility is set on both branches because holders are reused across entries.
         */
        private void setData(OrderInfo.OrderData data) {
            if (data == null) {
                return;
            }
            // For vipType "99" the row shows only the tips_exchange_title text. The prices become
            // INVISIBLE and keep their space, while the badge, description and divider become
            // GONE.
            if ("99".equals(data.vipType)){
                title.setText(mContext.getResources().getString(R.string.tips_exchange_title));
                firstBuy.setVisibility(View.GONE);
                desc.setVisibility(View.GONE);
                realPrice.setVisibility(View.INVISIBLE);
                originalPrice.setVisibility(View.INVISIBLE);
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
                // The badge is first reset to GONE. It is shown with the first-buy drawable only
                // when firstBuy is true and isContinue is "1"; otherwise it loads pictureSmall
                // when that is non-empty.
                firstBuy.setVisibility(View.GONE);
                if(data.firstBuy && "1".equals(data.isContinue)){
                    firstBuy.setVisibility(View.VISIBLE);
                    firstBuy.setImageResource(R.drawable.ic_icon_first_buy);
                } else if(!TextUtils.isEmpty(data.pictureSmall)){
                    firstBuy.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageView(mContext,data.pictureSmall,firstBuy);
                }
                realPrice.setVisibility(View.VISIBLE);
                originalPrice.setVisibility(View.VISIBLE);
                // An empty or null description hides the view instead of showing blank text.
                if(TextUtils.isEmpty(data.productDesc)){
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setVisibility(View.VISIBLE);
                    desc.setText(data.productDesc);
                }
                title.setText(data.productName);
                // Both prices are built by concatenation, so a payPrice of 25 is shown as "¥25".
                realPrice.setText("¥"+data.payPrice);
                originalPrice.setText("¥"+data.displayPrice);
                // OR-ing the flag keeps the existing paint flags, and repeating it on rebind
                // changes nothing.
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

    }

    /**
     * Replaces any previous listener. Rows that are already bound read mListener when focus
     * changes, so they use the new listener too.
     */
    public void setOnVipFocusChangeListener(OnVipFocusChangeListener listener){
        this.mListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the adapter index, so it follows the position rather than the entry.
        return position;
    }

    public interface OnVipFocusChangeListener {
        void onFocus(int position);
        void onRootUnFocus();
    }
}
