/*
 * Adapter for a horizontal tab strip in which each tab is an image whose size and picture depend
 * on focus and on a stored hover flag. Gaining focus records the tab's adapter position in the
 * shared field hover, enlarges the image, lifts it and shows its selected picture. Losing focus
 * restores the default size, offset and unselected picture. updateItem later moves the hover flag
 * onto the recorded position and rebinds the changed items, and setData then shows the hover
 * picture for that tab. The adapter and all its holders share the hover field.
 */
package com.lanvezo.ott.epg.ui.course.small;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;

import java.util.List;

public class SmallCourseTabHorizontalGridViewAdapter extends RecyclerView.Adapter<SmallCourseTabHorizontalGridViewAdapter.CommonViewHolder> {
    public final String TAG = "TagsOneHorizontalGridViewAdapter";
    public final Context mContext;
    public final List<DynamicCourseTabModel> mDatas;


    /**
     * Index of the tab last focused or bound with its hover flag set; it starts at 0.
     */
    public int hover;

    public SmallCourseTabHorizontalGridViewAdapter(Context mContext, List<DynamicCourseTabModel> datas) {
        this.mContext = mContext;
        this.mDatas = datas;

    }

    @Override
    public int getItemCount() {
        // There is no null guard, so the list passed to the constructor must not be null.
        return mDatas.size();
    }


    public void updateItem() {
        //焦点退出 刷新item
        for (int i = 0; i < mDatas.size(); i++) {
            // The flag is cleared and the item redrawn only where it is actually set. For example,
            // with hover 2 and item 0 flagged, item 0 is cleared and notified, then item 2 is
            // flagged and notified.
            if (i != hover && mDatas.get(i).isHover()) {
                mDatas.get(i).setHover(false);
                notifyItemChanged(i);
            }
        }
        // Requires a non-empty list and hover inside its range; otherwise get throws.
        mDatas.get(hover).setHover(true);
        notifyItemChanged(hover);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        DynamicCourseTabModel tabData = mDatas.get(position);
        holder.setData(tabData, position);

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        //单图
        View view = inflater.inflate(R.layout.mid_course_tab_recycler_item, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids change if items move; they are used only when stable
        // ids are enabled.
        return position;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public DynamicCourseTabModel model;
        public int position;
        public ImageView btn;
        /**
         * Width and height in pixels, in that order, read from dimension resources for each
         * holder.
         */
        public final int[] imageSizeDefault = new int[]{
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_187),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_207),
        };

        public final int[] imageSizeSelected = new int[]{
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_247),
                ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_303),
        };

        public CommonViewHolder(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //记录当前获得焦点的位置

                    hover = getAdapterPosition();
                    // The selected size is applied with a negative Y translation, which lifts the
                    // enlarged image upward.
                    setLayoutParams(btn, imageSizeSelected, -ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_22));
                    // Reads the bound model, so setData must have run for this holder.
                    ImageUtils.loadImageView(mContext, model.getSelectedRes(), btn);

                } else {
                    setLayoutParams(btn, imageSizeDefault, 0);
                    ImageUtils.loadImageView(mContext, model.getUnSelectedRes(), btn);

                }
            }
        };

        //重新指定大小
        private void setLayoutParams(View view, int[] wh, int transYValue) {
            //重新指定大小
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Index 0 is the width and index 1 the height, matching the order of the size arrays.
            layoutParams.width = wh[0];
            layoutParams.height = wh[1];
            view.setLayoutParams(layoutParams);

            //y轴
            view.setTranslationY(transYValue);
        }

        public void setData(DynamicCourseTabModel model, int pos) {
            this.position = pos;
            this.model = model;
            // A flagged tab is drawn at default size with its hover picture and also resets hover
            // to its position, so a rebind keeps hover in step with the flag.
            if (model.isHover()) {
                hover = position;
                setLayoutParams(btn, imageSizeDefault, 0);
                ImageUtils.loadImageView(mContext, model.getHoverRes(), btn);

            } else {
                setLayoutParams(btn, imageSizeDefault, 0);
                ImageUtils.loadImageView(mContext, model.getUnSelectedRes(), btn);
            }
        }
    }

}
