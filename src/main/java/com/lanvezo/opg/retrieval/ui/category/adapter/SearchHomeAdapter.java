/*
 * Shows a vertical list for a search home page: position 0 is a fixed header row and positions 1
 * to n show the items of the given list, offset by one. Each item tile shows a title and an image.
 * When a tile gains focus, it loads the item's focus image and scales its icon up; when it loses
 * focus, it loads the normal image and scales the icon back. A click forwards the item's link
 * through UriForward.
 */
package com.lanvezo.opg.retrieval.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.data.model.LittleSearchHomePageModel;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.retrieval.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeAdapter extends RecyclerView.Adapter {

    /**
     * View type for the single header row, returned by getItemViewType for position 0 and used by
     * onCreateViewHolder to pick the header layout.
     */
    public static final int TYPE_HEAD = 100;
    public static final int TYPE_CATE = 102;

    public int mFocusPos;
    public List<LittleSearchHomePageModel.ItemsBean> mList;
    public Context mContext;

    public SearchHomeAdapter(Context context, List<LittleSearchHomePageModel.ItemsBean> list) {
        mContext = context;
        // A null list is replaced by an empty one, so getItemCount still works and returns 1 for
        // the header alone.
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header: 5 items give 6 rows, with the header at 0 and item 0 at
        // position 1.
        return mList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding because its text is set when it is created; a tile at
        // position 3 shows mList.get(2).
        if(holder instanceof CategoryHolder){
            ((CategoryHolder) holder).setData(mList.get(position-1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        switch (viewType){
            case TYPE_CATE:
                View view = LayoutInflater.from(mContext).inflate(R.layout.search_home_block_item,parent,false);
                holder = new CategoryHolder(view);
                break;
            case TYPE_HEAD:
                View headView = LayoutInflater.from(mContext).inflate(R.layout.search_head_item,parent,false);
                holder = new HeadHolder(headView);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Negative positions are not produced by RecyclerView, so only position 0 yields the
        // header.
        if(position > 0){
            return TYPE_CATE;
        }else{
            return TYPE_HEAD;
        }
    }

    private void customScaleView(View view, float scale, int duration) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).start();
    }

    private void scaleViewOri(View view, int duration) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(duration).start();
    }

    private class CategoryHolder extends RecyclerView.ViewHolder{
        public ImageView mIcon;
        public TextView mTitle;
        public LittleSearchHomePageModel.ItemsBean model;

        public CategoryHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.img_search_home_item);
            mTitle = itemView.findViewById(R.id.title_search_home_item);

            // The two listener fields are initialised right after super() returns, before this
            // constructor body runs, so they are already assigned here.
            itemView.setOnFocusChangeListener(mOnFocusChangeListener);
            itemView.setOnClickListener(mOnClickListener);
        }

        public void setData(LittleSearchHomePageModel.ItemsBean model){
            // The listeners read model when an event fires, so they always act on the item most
            // recently bound to this holder.
            this.model = model;
            mTitle.setText(model.getTitle());
            ImageUtils.loadImageView(mContext, model.getImage(), mIcon,R.drawable.single_star_entrance_unselected);
        }

        /**
         * The focus image and the normal image are swapped on each focus change, and the icon
         * scales to 1.1 or back to 1.0 over 100 ms.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = (v, hasFocus) -> {
            if (hasFocus) {
                ImageUtils.loadImageView(mContext, model.getImageFocus(), mIcon);
                customScaleView(mIcon, 1.1f, 100);

            } else {
                ImageUtils.loadImageView(mContext, model.getImage(), mIcon);
                scaleViewOri(mIcon, 100);
            }
        };

        public final View.OnClickListener mOnClickListener = v -> {
            Intent intent = new Intent();
            String uri = model.getLink();
            // A new empty Intent is passed each time; UriForward receives the link exactly as the
            // model holds it.
            UriForward.uriForward(mContext, uri, intent);
        };
    }

    private class HeadHolder extends RecyclerView.ViewHolder{

        /**
         * The header title is fixed, so it is set once here rather than on each bind.
         */
        public HeadHolder(View itemView) {
            super(itemView);
            TextView mTitle = itemView.findViewById(R.id.text_search_title);
            mTitle.setText("大家都在看");
        }
    }


    public void requestFocus() {
    }

}
