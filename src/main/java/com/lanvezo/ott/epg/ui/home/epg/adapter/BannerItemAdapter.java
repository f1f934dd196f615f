/*
 * Binds banner item models to recycled cards in a youth banner carousel. Each bind loads the item
 * image or a default drawable, toggles a VIP corner tag and routes clicks to the adapter's
 * listener. Holders are inner classes that read the adapter's context and listener when they bind
 * or are clicked, so a listener set after binding still receives clicks.
 */
package com.lanvezo.ott.epg.ui.home.epg.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;
import com.lanvezo.ott.epg.ui.home.epg.listener.BannerItemClickListener;
import com.lanvezo.ott.epg.ui.home.epg.utils.ListUtil;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannerItemAdapter extends BannerAdapter<EpgHomeItemBannerBlockModel.ItemsBean, BannerItemAdapter.BannerItemHolder> {
    public Context mContext;
    public BannerItemClickListener mBannerItemClickListener;
    /**
     * Replaces the items in the inherited mDatas list and refreshes all views; if ListUtil reports
     * the new list empty, the old items stay.
     */
    public void setData(List<EpgHomeItemBannerBlockModel.ItemsBean> list) {
        if(ListUtil.isEmpty(list)){
            return;
        }
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(BannerItemClickListener bannerItemClickListener){
        mBannerItemClickListener = bannerItemClickListener;
    }

    protected class BannerItemHolder extends RecyclerView.ViewHolder{
        public final RoundedImageView imageView;
        public final TextView imageTitle;
        public final TextView imageTitle2;
        public final ImageView vipCorner;
        public FrameLayout layoutRoot;
        public BannerItemHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.bestv_image);
            this.imageTitle = itemView.findViewById(R.id.bestv_image_title);
            this.imageTitle2 = itemView.findViewById(R.id.bestv_image_title2);
            this.vipCorner = itemView.findViewById(R.id.view_corner_vip_tag);
            this.imageTitle.setTypeface(Typeface.MONOSPACE);
        }

        public void setData(final EpgHomeItemBannerBlockModel.ItemsBean bannerBean) {
            if (StringUtils.isNotNull(bannerBean.getImage())) {
                ImageUtils.loadOriginalImageView(mContext, bannerBean.getImage(), imageView,R.drawable.little_tags_block_item_default);
            } else {
                // With no image URL, the view is cleared and given the default drawable, so a
                // recycled card does not keep the previous item's picture.
                ImageUtils.clearView(mContext, imageView);
                imageView.setImageResource(R.drawable.little_tags_block_item_default);
            }
            // The handler is re-attached on every bind so a recycled card reports the item it
            // shows now; a null listener makes clicks do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mBannerItemClickListener != null){
                        mBannerItemClickListener.onItemClick(bannerBean);
                    }
                }
            });
            // The match is exact and case-sensitive, and a null badge hides the tag; both branches
            // set visibility because a recycled holder may still show its last item's tag.
            if("vip".equals(bannerBean.getBadge())){
                vipCorner.setVisibility(View.VISIBLE);
            }else {
                vipCorner.setVisibility(View.GONE);
            }
        }
    }


    public BannerItemAdapter(Context c, List<EpgHomeItemBannerBlockModel.ItemsBean> data) {
        super(data);
        this.mContext = c;
    }


    @Override
    public void onBindView(BannerItemHolder holder, EpgHomeItemBannerBlockModel.ItemsBean bannerBean, int position, int size) {
        holder.setData(bannerBean);
    }

    @Override
    public BannerItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false the banner's RecyclerView attaches the view itself, and the
        // parent only supplies layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bestv_cell_homelist_banner_item, parent, false);
        return new BannerItemHolder(itemView);
    }
}
