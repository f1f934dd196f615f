/*
 * Backs the favorites grid with a list of bookmarks plus an optional trailing loading footer. The
 * fragment fills mDatas through setData and addData, removes entries through deleteItem and
 * toggles the footer with setLoading. getItemCount and getItemViewType then decide whether the
 * last slot is the footer. Each BlockViewHolder keeps the model and position from its last bind,
 * which its listeners read: focus restyles and scales the poster, a click opens the detail page by
 * vid, and a long press reports to the OnItemLongClickListener.
 */
package com.lanvezo.ott.epg.ui.favandhis.fav;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.anim.HomeCommonBlockScaleAnim;
import com.lanvezo.ott.epg.utils.JunLog;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.UriForward;
import pl.droidsonroids.gif.GifDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * define the adapter for Recycler View
 */
public class FavPageRecyclerViewAdapter extends RecyclerView.Adapter {
    public static final String TAG = "FavPageRecyclerViewAdapter";
    /**
     * View type for bookmark cells. FOOT_VIEW marks the loading footer, and the fragment's span
     * lookup also reads it to give the footer a full row.
     */
    public static final int type_common_block = 1;

    public static final int FOOT_VIEW=11;

    public final Context mContext;
    public final Fragment mFragment;
    /**
     * List owned by the adapter. setData and addData copy into it, so callers' lists are never the
     * same object.
     */
    public List<BookMarksData.BookMark> mDatas;
    public OnItemLongClickListener onItemLongClickListener;
    /**
     * When true, an extra footer slot follows the items. setLoading only stores the flag; the slot
     * appears or disappears when RecyclerView next reads getItemCount.
     */
    public boolean isLoading;
    /**
     * Pixel values of the tv_dp_18 and tv_dp_3 dimensions, resolved once in the constructor.
     */
    public int corner;
    public int cornerDefault;

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids switched on, an id follows the slot rather than
        // the bookmark.
        return position;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BookMarksData.BookMark model, int pos);
    }

    public FavPageRecyclerViewAdapter(Context context, Fragment fragment) {
        mContext = context;
        mFragment = fragment;
        mDatas = new ArrayList<>();
        
        corner = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_18);
        cornerDefault = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_3);
    }

    /**
     * getItemCount then reports no items.
     */
    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addData(List<BookMarksData.BookMark> data) {
        // The inserted range starts after the existing items. Example: with 40 held, adding 40
        // notifies positions 40 to 79.
        int posStart = mDatas.size();
        mDatas.addAll(data);
        notifyItemRangeInserted(posStart, data.size());
    }

    public void deleteItem(BookMarksData.BookMark model, int pos){
        // Uses a full refresh rather than a removal notification, so every visible holder rebinds
        // and its stored pos matches the shortened list.
        mDatas.remove(pos);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the contents with a copy of data and redraws everything; the fragment calls it
     * once, when it creates the adapter.
     */
    public void setData(List<BookMarksData.BookMark> data) {
        JunLog.e(TAG, "setData()");
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }
    
    public void setLoading(boolean isLoading){
        this.isLoading = isLoading;
    }

    @Override
    public int getItemCount() {
        // An empty list reports zero slots even while loading, so the footer never shows on its
        // own.
        if(mDatas == null || mDatas.size() == 0){
            return 0;
        }else{
        	LogUtils.debug("sss getItemCount isLoading="+isLoading);
            // Example: 40 items while loading give 41 slots, the last being the footer at position
            // 40.
            return isLoading?mDatas.size()+1:mDatas.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
    	LogUtils.debug("sss getItemViewType position="+position);
        // The slot right after the last item is the footer. It is only requested when isLoading
        // has added that slot to the count.
        if(position==mDatas.size()){
            return FOOT_VIEW;
        }
        return type_common_block;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
        // Dispatches by holder class. The footer restarts its GIF on every bind.
        if (v instanceof BlockViewHolder) {
            ((BlockViewHolder)v).setData(mDatas.get(position), position);
        } else if (v instanceof LoadingViewHolder) {
            ((LoadingViewHolder)v).show();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View convertView;
        // The footer inflates layout_refresh_load_more, and every other view type inflates the
        // bookmark block layout.
        if(viewType==FOOT_VIEW){
            convertView = mInflater.inflate(R.layout.layout_refresh_load_more,parent, false);
            return new LoadingViewHolder(convertView);
        }else{
            convertView = mInflater.inflate(R.layout.tags_recycler_block_item,parent, false);
            return new BlockViewHolder(convertView);
        }
    }

    /**
     * Holds one bookmark cell. model and pos are refreshed on each bind and read later by the
     * three listeners, which are created once per holder.
     */
    public class BlockViewHolder extends RecyclerView.ViewHolder {
        public ImageView mVipSign;
        public RoundedImageView mIcon;
        public RelativeLayout layoutIcon, viewFocusRoot;
        public LinearLayout layoutTitle;
        public BesTVMarqueeTextView title;
        public BookMarksData.BookMark model;
        public int pos;

        public BlockViewHolder(View itemView) {
            super(itemView);
            viewFocusRoot = (RelativeLayout)itemView.findViewById(R.id.view_focus_root);
            layoutIcon = (RelativeLayout)itemView.findViewById(R.id.layout_icon);
            layoutTitle = (LinearLayout)itemView.findViewById(R.id.layout_title);
            title = (BesTVMarqueeTextView)itemView.findViewById(R.id.view_title);
            mIcon = (RoundedImageView)itemView.findViewById(R.id.view_icon);
            mVipSign = (ImageView)itemView.findViewById(R.id.img_vip);
            // Focus and click listeners are wired here and again in setData. The long-click
            // listener is wired only in setData, so it is active once the holder has been bound.
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
        }

        public void setData(final BookMarksData.BookMark model, int pos) {
            this.model = model;
            this.pos = pos;
            viewFocusRoot.setOnFocusChangeListener(mOnFocusChangeListener);
            viewFocusRoot.setOnClickListener(mOnClickListener);
            viewFocusRoot.setOnLongClickListener(mOnLongClickListener);

            // A badge of "1" shows the VIP mark. Any other value, including null, hides it, so a
            // rebound holder never keeps an earlier item's mark.
            if ("1".equals(model.badge)) {
                mVipSign.setVisibility(View.VISIBLE);
            } else {
                mVipSign.setVisibility(View.GONE);
            }
            title.setText(model.title);
            // Loads the poster from vimage into the rounded icon, with
            // little_tags_block_item_default as the fallback drawable.
            ImageUtils.loadSmallImageView(mContext, model.vimage, mIcon, R.drawable.little_tags_block_item_default);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            	JunLog.e(TAG, "jun view:" + v);
            	JunLog.e(TAG, "jun hasFocus:" + hasFocus);
                // When focused, the title gets the selected background, bold text, a highlight
                // colour and marquee scrolling. The icon box height drops from tv_dp_396 to
                // tv_dp_376, and the title is pulled up by tv_dp_m_20 before the box scales to 1.1
                // with a duration argument of 50.
                if (hasFocus) {
                	JunLog.e(TAG, "corner = "+corner +", cornerDefault = "+cornerDefault);
                    layoutTitle.setBackgroundResource(R.drawable.tags_recycler_item_title_selected_bg);
                    title.getPaint().setFakeBoldText(true);
                    title.setTextColor(mContext.getResources().getColor(R.color.little_login_code_text_color));
                    title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    
                    //到焦点状态后，要先改变再放大。
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutIcon.getLayoutParams();
                    layoutParams.height = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_376);
                    layoutIcon.setLayoutParams(layoutParams);
                    layoutIcon.setBackgroundResource(R.drawable.tags_recycler_item_selected_bg);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layoutTitle.getLayoutParams();
                    layoutParams1.topMargin = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_m_20);
                    layoutTitle.setLayoutParams(layoutParams1);
                    
                    HomeCommonBlockScaleAnim.customScaleView(layoutIcon,1.1f,50);
                } else {
                    layoutTitle.setBackgroundResource(0);
                    title.getPaint().setFakeBoldText(false);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setTextColor(mContext.getResources().getColor(R.color.white));
                    
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layoutIcon.getLayoutParams();
                    layoutParams.height = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_396);
                    layoutIcon.setLayoutParams(layoutParams);
                    layoutIcon.setBackgroundResource(0);

                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)layoutTitle.getLayoutParams();
                    layoutParams1.topMargin = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_0);
                    layoutTitle.setLayoutParams(layoutParams1);
                    
                    HomeCommonBlockScaleAnim.scaleViewOri(layoutIcon, 50);
                }
                
            }
        };

        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	JunLog.e(TAG, "block onClick()");
                Intent intent = new Intent();
                // The detail page is addressed by the bound model's vid, and UriForward resolves
                // this URI along with a blank Intent.
                String uri = "bestv.ott.action.video.detail:" + model.vid;
                UriForward.uriForward(mContext, uri, intent);
            }
        };

        public final View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemLongClickListener!=null){
                    onItemLongClickListener.onItemLongClick(model,pos);
                }
                // Returning true consumes the long press, so the click listener doesn't also fire.
                return true;
            }
        };
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder{
        public GifImageView mViewLoading;
        public GifDrawable gifDrawable;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            mViewLoading = (GifImageView)itemView.findViewById(R.id.view_loading);
            // The footer layout's view_loading must hold a GifDrawable; any other drawable
            // throws ClassCastException here.
            gifDrawable = (GifDrawable) mViewLoading.getDrawable();
        }

        public void show(){
            // Starts the footer's GIF animation; onBindViewHolder calls this on every bind.
            gifDrawable.start();
        }
    }

}
