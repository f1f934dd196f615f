/*
 * A RecyclerView adapter that draws a list of tab models as image tabs or as separator lines,
 * picking the row kind from each model's class. Image tabs swap both size and picture as they gain
 * or lose focus, or when their model is flagged as hovered, and use a nonzero local resource id
 * before falling back to loading an image URL. The adapter-wide hover field holds the position of
 * the last focused or hover-flagged tab; updateItem and updateItemMain flip that model's hover
 * flag and rebind its row. Focus gain and click both report the row position to the listener.
 */
package com.lanvezo.ott.epg.ui.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.category.intef.OnTabItemClickListener;
import com.lanvezo.ott.epg.ui.model.TagsCommonTabModel;
import com.lanvezo.ott.epg.ui.model.TagsTabBaseModel;

import java.util.List;

public class TagsTabGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final String TAG = "TagsTabGridViewAdapter";
    /**
     * Position of the last tab that gained focus or was bound with its hover flag set; updateItem
     * and updateItemMain act on this index, so it must point at a TagsCommonTabModel.
     */
    public int hover;
    public OnTabItemClickListener onTabItemClickListener;

    public static final int type_default = 0;
    public static final int type_line = 1;     //Tab之间的分隔线
    public static final int type_common_block = 2; //Tab项

    /**
     * Kept as the caller's list, not copied, so callers must notify the adapter after changing it.
     */
    public final List<TagsTabBaseModel> mDatas;
    public final Context mContext;

    public TagsTabGridViewAdapter(Context context, List<TagsTabBaseModel> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Any model that is not a TagsCommonTabModel is drawn as a separator line.
        TagsTabBaseModel model = mDatas.get(position);
        if(model instanceof TagsCommonTabModel){
            return type_common_block;
        } else {
            return type_line;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts when rows are inserted or removed above it.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        //初始化item样式
        if (holder instanceof LineViewHolder) {
            // 分隔线无需绑定数据
        } else if (holder instanceof CommonViewHolder) {
            CommonViewHolder h = ((CommonViewHolder) holder);
            TagsCommonTabModel m = (TagsCommonTabModel) mDatas.get(position);

            h.setData(m, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == type_common_block) {
            View lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_tab_recycler_item, parent, false);
            viewHolder = new CommonViewHolder(lay);
        } else if(viewType == type_line) {
            View lay = LayoutInflater.from(parent.getContext()).inflate(R.layout.tags_tab_recycler_line_item, parent, false);
            viewHolder = new LineViewHolder(lay);
        }

        return viewHolder;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener l) {
        onTabItemClickListener = l;
    }

    //选中item，得焦
    public void updateItem() {
        ((TagsCommonTabModel) mDatas.get(hover)).setHover(true);
        // Rebinding runs setData, which sees the hover flag and shows the hover image.
        notifyItemChanged(hover);
    }

    //失焦
    public void updateItemMain() {
        ((TagsCommonTabModel) mDatas.get(hover)).setHover(false);
        // Clearing the flag before rebinding makes setData fall back to the unselected image.
        notifyItemChanged(hover);
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        public int position;

        /**
         * Width and height pairs read from dimension resources for each holder; the selected pair
         * is larger, so a focused tab grows.
         */
        public final int[] imageSizeDefault = {
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_192),
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_77),
        };


        public final int[] imageSizeSelected = {
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_228),
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_100),
        };

        public ImageView btn;

        public CommonViewHolder(@NonNull View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
            btn.setOnClickListener(mOnClickListener);
        }

        public TagsCommonTabModel model;

        /**
         * Relies on the inflated view already having layout params from its parent.
         */
        private void setLayoutParams(View v, int[] wh){
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = wh[0];
            params.height = wh[1];
            v.setLayoutParams(params);
        }

        public void setData(TagsCommonTabModel model, int position){
            this.model = model;
            // Stored so both listeners report the position this holder was last bound to.
            this.position = position;
            if(model.isHover()) {
                // A model bound while flagged as hovered becomes the adapter's hover target, so
                // later updateItem calls act on it.
                hover = this.position;
                setLayoutParams(btn,  imageSizeDefault);
                // A resource id of 0 means none was set, so the image is loaded from the model's
                // URL.
                if(model.getHoverRes() != 0) {
                    btn.setImageResource(model.getHoverRes());
                } else {
                    ImageUtils.loadImageView(mContext, model.getImageHover(), btn);
                }
            } else {
                setLayoutParams(btn,  imageSizeDefault);
                if(model.getUnSelectedRes() != 0) {
                    btn.setImageResource(model.getUnSelectedRes());
                } else {
                    ImageUtils.loadImageView(mContext, model.getImage(), btn);
                }
            }
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Takes the live adapter position, while the callback below passes the
                    // position stored by setData.
                    hover = getAdapterPosition();
                    // For example, focusing the tab at position 3 sets hover to 3, enlarges the
                    // button to the tv_dp_228 by tv_dp_100 size and reports position 3, so moving
                    // focus alone already selects a tab.
                    setLayoutParams(btn,  imageSizeSelected);
                    if(model.getSelectedRes() != 0) {
                        btn.setImageResource(model.getSelectedRes());
                    } else {
                        ImageUtils.loadImageView(mContext, model.getImageFocus(), btn);
                    }

                    if (onTabItemClickListener != null) {
                        onTabItemClickListener.onTabItemClick(v, position);
                    }

                } else {
                    // Losing focus restores the default size and the unselected image, the same
                    // look setData gives an unhovered model.
                    setLayoutParams(btn,  imageSizeDefault);
                    if(model.getUnSelectedRes() != 0) {
                        btn.setImageResource(model.getUnSelectedRes());
                    } else {
                        ImageUtils.loadImageView(mContext, model.getImage(), btn);
                    }
                }
            }
        };

        public final View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onTabItemClickListener != null) {
                    // A click sends the same callback as focus gain, so the listener may see one
                    // tab reported twice.
                    onTabItemClickListener.onTabItemClick(v, position);
                }
            }
        };
    }

    /**
     * Separator rows carry no data, so this holder only wraps the inflated view.
     */
    public class LineViewHolder extends RecyclerView.ViewHolder {

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
