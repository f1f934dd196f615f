/*
 * Renders a horizontal row of course tabs as images that switch between unselected, selected and
 * hover artwork. The outer hover field is shared state: the focus listener sets it to the focused
 * position, setData records a tab flagged as hovered, and updateItem moves the hover flag to that
 * index. A focused tab is enlarged and shifted upward, and a blurred tab returns to its default
 * size. The first bind of position 0 takes focus once, guarded by loadFlag.
 */
package com.lanvezo.ott.epg.ui.course.middle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;

import java.util.List;

public class MidCourseTabHorizontalGridViewAdapter extends RecyclerView.Adapter<MidCourseTabHorizontalGridViewAdapter.CommonViewHolder> {


    public final String TAG = MidCourseTabHorizontalGridViewAdapter.class.getSimpleName();
    public final Context mContext;
    public final List<DynamicCourseTabModel> mDatas;
    /**
     * Index of the last focused or hover-flagged tab. It starts at 0.
     */
    public int hover;
    public boolean loadFlag=false;

    public MidCourseTabHorizontalGridViewAdapter(Context mContext, List<DynamicCourseTabModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mid_course_tab_recycler_item, parent, false);

        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setData(mDatas.get(position),position);
        // Only the first bind of position 0 requests focus, so rebinding that tab later does not
        // pull focus back to it.
        if(!loadFlag&&position==0){
            holder.btn.requestFocus();
            loadFlag=true;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        public        ImageView                btn;
        /**
         * Width and height in pixels, read from dimension resources. The selected pair is larger
         * than the default pair.
         */
        public final  int[]                    imageSizeDefault = {(int)mContext.getResources().getDimension(R.dimen.tv_dp_187), (int)mContext.getResources().getDimension(R.dimen.tv_dp_207)};
        public final  int[]                    imageSizeSelected = {(int)mContext.getResources().getDimension(R.dimen.tv_dp_247), (int)mContext.getResources().getDimension(R.dimen.tv_dp_303)};
        public        DynamicCourseTabModel    model;
        public        int                      position;

        public CommonViewHolder(View itemView) {
            super(itemView);
            btn = (ImageView) itemView.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    outerAdapter().hover = getAdapterPosition();
                    // The selected size is applied together with an upward shift of tv_dp_22, so
                    // the focused tab rises above the others.
                    setLayoutParams(btn, imageSizeSelected, -(int) mContext.getResources().getDimension(R.dimen.tv_dp_22));
                    ImageUtils.loadImageView(mContext, model.getSelectedRes(), btn);
                } else {
                    setLayoutParams(btn, MidCourseTabHorizontalGridViewAdapter.CommonViewHolder.this.imageSizeDefault,0);
                    ImageUtils.loadImageView(mContext, model.getUnSelectedRes(), btn);
                }
            }
        };

        public void setData(DynamicCourseTabModel model,int position) {
            this.position = position;
            this.model = model;
            if(model.isHover()) {
                // The holder has a field named position but none named hover, so this assignment
                // writes the adapter's shared hover index.
                hover = this.position;
                // A hovered tab keeps the default size and changes only its artwork; size and lift
                // come only from focus.
                setLayoutParams(btn, imageSizeDefault,0);
                ImageUtils.loadImageView(mContext, model.getHoverRes(), btn);
            }else {
                setLayoutParams(btn, imageSizeDefault,0);
                ImageUtils.loadImageView(mContext, model.getUnSelectedRes(), btn);
            }
        }
        /**
         * imageSize[0] is the width and imageSize[1] the height. The offset is applied as a
         * translation rather than a layout margin, so the neighbouring tabs do not move.
         */
        private void setLayoutParams(View view, int[] imageSize, int margin) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = imageSize[0];
            lp.height = imageSize[1];
            view.setLayoutParams(lp);
            view.setTranslationY(margin);
        }

        final MidCourseTabHorizontalGridViewAdapter outerAdapter() {
            return MidCourseTabHorizontalGridViewAdapter.this;
        }
    }

    /**
     * Sets the hover flag on the tab at hover and clears it on any other tab, rebinding the tabs
     * that change. hover must be a valid index, and its starting value of 0 needs a non-empty list.
     */
    public void updateItem() {
        // Example: with hover 2 and tab 0 still flagged, tab 0 is cleared and rebound, then tab 2
        // is flagged and rebound.
        for (int i = 0; i < mDatas.size(); i++) {
            if (i != hover && mDatas.get(i).isHover()) {
                mDatas.get(i).setHover(false);
                notifyItemChanged(i);
            }
        }
        mDatas.get(hover).setHover(true);
        // A range of one item starting at hover, the same effect as notifyItemChanged(hover).
        notifyItemRangeChanged(hover,1);
    }
}
