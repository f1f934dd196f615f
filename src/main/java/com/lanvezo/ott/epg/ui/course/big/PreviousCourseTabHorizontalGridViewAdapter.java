/*
 * Supplies image tabs for a horizontal grid. Each tab is an ImageView whose size and image depend
 * on its CourseTabModel and on whether it has focus or matches the hover position. hover is shared
 * state: the focus listener writes the focused adapter position, setHover writes it directly,
 * onBindViewHolder passes it to setData, and updateItem marks that model and refreshes its slot.
 * setTabData installs the list at once but posts the refresh.
 */
package com.lanvezo.ott.epg.ui.course.big;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.CourseTabModel;

import java.util.List;

/**
 * tab分类 - 适配器
 */
public class PreviousCourseTabHorizontalGridViewAdapter extends RecyclerView.Adapter<PreviousCourseTabHorizontalGridViewAdapter.CommonViewHolder> {
    public final String TAG = "PreviousCourseTabHorizontalGridViewAdapter";

    public Context mContext;
    //数据源
    public List<CourseTabModel> mDatas;
    /**
     * Starts at 0, so the first tab is bound with its hover image until this changes.
     */
    public int hover;

    public PreviousCourseTabHorizontalGridViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size() == 0 ? 0 : mDatas.size();
    }

    public void setHover(int position) {
        hover = position;

    }

    /**
     * The list is assigned immediately, so getItemCount sees it at once. Only notifyDataSetChanged
     * is posted, which needs a Looper on the calling thread.
     */
    public void setTabData(List<CourseTabModel> datas) {
        mDatas = datas;
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Requires mDatas to be set and hover to be in range. The posted runnable reads hover when it
     * runs, so a setHover call before then changes which item gets refreshed.
     */
    public void updateItem() {
        mDatas.get(hover).setHover(true);
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(hover);
            }
        });
    }

    @Override
    public PreviousCourseTabHorizontalGridViewAdapter.CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View layout = layoutInflater.inflate(R.layout.big_course_tab_recycler_item, parent, false);
        return new CommonViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(PreviousCourseTabHorizontalGridViewAdapter.CommonViewHolder holder, int pos) {
        holder.setData(mDatas.get(pos), pos, hover);
    }

    @Override
    public long getItemId(int pos) {
        // Item ids are simply positions.
        return pos;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public ImageView btn;

        public CourseTabModel model;

        /**
         * Sizes are read from dimension resources and truncated to int. Index 0 is the width and
         * index 1 is the height, as setLayoutParams expects.
         */
        public final int[] imageSizeDefault = {(int) mContext.getResources().getDimension(R.dimen.tv_dp_144),
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_77)};

        public final int[] imageSizeSelected = {(int) mContext.getResources().getDimension(R.dimen.tv_dp_174),
                (int) mContext.getResources().getDimension(R.dimen.tv_dp_101)};

        public CommonViewHolder(View view) {
            super(view);
            btn = view.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        private void setLayoutParams(View view, int[] widthHeight) {
            // Assumes the view already has layout params, which inflating with a parent supplies.
            // Reassigning the params makes the view lay itself out again.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = widthHeight[0];
            lp.height = widthHeight[1];
            view.setLayoutParams(lp);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus records this tab's adapter position as hover and enlarges the tab to
                    // the selected size. Losing focus restores the default size and the unselected
                    // image.
                    hover = getAdapterPosition();
                    setLayoutParams(btn, imageSizeSelected);
                    btn.setImageResource(model.getSelectedRes());
                } else {
                    setLayoutParams(btn, imageSizeDefault);
                    btn.setImageResource(model.getUnSelectedRes());
                }
            }
        };

        public void setData(CourseTabModel model, int position, int hover) {
            this.model = model;

            // Both branches use the default size, and only the image differs. For example, with
            // hover 2, position 2 shows its hover image and position 3 shows its unselected image.
            if (position == hover) {
                setLayoutParams(btn, imageSizeDefault);
                btn.setImageResource(model.getHoverRes());
            } else {
                setLayoutParams(btn, imageSizeDefault);
                btn.setImageResource(model.getUnSelectedRes());
            }
        }
    }
}
