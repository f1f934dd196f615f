/*
 * Backs a horizontal row of tab images, where each tab grows and swaps to its selected image while
 * it has focus. The adapter-wide hover field holds the index of the tab that should stay marked:
 * focus sets it, and binding a model whose hover flag is set also sets it. updateItem then moves
 * the hover flag in the models onto that index and rebinds the changed rows. After focus leaves
 * the row, the marked tab therefore shows its hover image at the default size.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;

import java.util.List;

public class BigCourseTabHorizontalGridViewAdapter extends RecyclerView.Adapter<BigCourseTabHorizontalGridViewAdapter.CommonViewHolder> {

    public final String TAG = "BigCourseTabHorizontalGridViewAdapter";
    public final Context mContext;

    public final List<CourseTabModel> mDatas;

    /**
     * Index of the marked tab, shared by all holders; updateItem needs it to be a valid index into
     * mDatas.
     */
    public int hover;


    public BigCourseTabHorizontalGridViewAdapter(Context context,  List<CourseTabModel> list) {
        mContext = context;
        mDatas = list;
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Clears the flag on every other hovered model, then sets it at hover, notifying each changed
     * row so that setData runs again. For example, if tab 0 is flagged and focus was last on tab
     * 2, rows 0 and 2 are rebound: row 0 shows its unselected image and row 2 its hover image.
     * With an empty list, mDatas.get(hover) throws.
     */
    public void updateItem(){
        for (int i = 0; i < mDatas.size(); i++) {
            if (i != hover && mDatas.get(i).isHover()) {
                mDatas.get(i).setHover(false);
                notifyItemChanged(i);
            }
        }
        mDatas.get(hover).setHover(true);
        notifyItemChanged(hover);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setData(mDatas.get(position), position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.big_course_tab_recycler_item, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id.
        return position;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public CourseTabModel model;


        /**
         * Per-holder pixel sizes as width and height, read from dimension resources: tv_dp_144 by
         * tv_dp_77 when unfocused and tv_dp_176 by tv_dp_102 when focused. They are computed at
         * holder creation using the outer mContext.
         */
        public final int[] imageSizeDefault = new int[]{ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_144)
                , ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_77)};

        public final int[] imageSizeSelected = new int[]{ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_176)
                , ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_102)};

        public ImageView btn;


        public CommonViewHolder(View itemView) {
            super(itemView);
            btn = (ImageView) itemView.findViewById(R.id.btn_tags_one_icon);
            // The listener field is initialized before this constructor body runs, so it is
            // non-null here.
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The focused tab becomes the hover index, so a later updateItem marks it.
                    hover = getAdapterPosition();
                    setLayoutParams(btn, imageSizeSelected);
                    btn.setImageResource(model.getSelectedRes());
                } else {
                    setLayoutParams(btn, imageSizeDefault);
                    btn.setImageResource(model.getUnSelectedRes());
                }
            }
        };

        /**
         * Changes the existing params in place and sets them back, so the view lays itself out
         * again; the view must already have layout params.
         */
        private void setLayoutParams(View view, int[] size) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            view.setLayoutParams(params);
        }

        public void setData(CourseTabModel model, int position) {
            this.model = model;
            // Both branches reset the default size, because a recycled holder may still carry the
            // focused size; only the image differs.
            if (model.isHover()) {
                hover = position;
                setLayoutParams(btn, imageSizeDefault);
                btn.setImageResource(model.getHoverRes());
            } else {
                setLayoutParams(btn, imageSizeDefault);
                btn.setImageResource(model.getUnSelectedRes());
            }
        }

    }

}
