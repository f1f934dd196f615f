/*
 * Adapts a list of order entries into a horizontal row of tile views for a RecyclerView.
 * onCreateViewHolder inflates each tile, and onBindViewHolder hands the entry to
 * CustomHolder.setData, which sizes the tile from the screen density and sets its image.
 * onBindViewHolder also wires the tile's focus and click listeners. The Context passed in is used
 * both for inflation and for the density lookup in the holder.
 */
package com.lanvezo.ott.epg.ui.home.main.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.data.model.OrderInfo;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.DensityUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OrderHorizontalGridViewAdapter extends RecyclerView.Adapter<OrderHorizontalGridViewAdapter.CustomHolder> {

    public final Context mContext;
    public final List<OrderInfo.OrderData> mData;

    public OrderHorizontalGridViewAdapter(Context context, List<OrderInfo.OrderData> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so onBindViewHolder, which reads mData without a check,
        // is never reached in that case.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onBindViewHolder(final CustomHolder holder, int position) {
        OrderInfo.OrderData d = mData.get(position);
        holder.setData(d);
        // The listener is set again on every bind and replaces the previous one, so a recycled
        // holder always refers to itself. A resource id of 0 removes the focused background when
        // focus leaves.
        holder.orderItem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.orderItem.setBackgroundResource(R.drawable.home_item_selected_bg);
                } else {
                    holder.orderItem.setBackgroundResource(0);
                }
            }
        });
        holder.orderItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public CustomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the returned view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.mine_order_horizontal_grid_view_item, parent, false);
        return new CustomHolder(v);
    }

    public class CustomHolder extends RecyclerView.ViewHolder {
        public final FrameLayout orderItem;
        public final RoundedImageView icon;

        public CustomHolder(View itemView) {
            super(itemView);
            orderItem = itemView.findViewById(R.id.layout_order_item);
            icon = itemView.findViewById(R.id.icon);
        }

        public void setData(OrderInfo.OrderData d) {
            // Dividing by 1.5 makes the sizes relative to a 1.5-density baseline. For example,
            // density 3.0 gives a factor of 2.0, so the corner radius is (int)(30 * 2.0) = 60 and
            // the padding is (int)(18 * 2.0) = 36. At density 1.5 the values stay 30 and 18.
            float density = DensityUtil.getDensity(mContext) / 1.5f;
            icon.setCornerRadius((int) (30 * density));
            int padding = (int) (18 * density);
            orderItem.setPadding(padding, padding, padding, padding);
            icon.setImageResource(R.drawable.bg_btn_sharp_default);
        }
    }
}
