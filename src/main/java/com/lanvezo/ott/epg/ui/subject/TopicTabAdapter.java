/*
 * Binds a list of image tabs in which each DynamicCourseTabModel supplies three images:
 * unselected, selected for the focused tab, and hover for a tab marked as last chosen. Focus
 * drives the look: the focused tab grows to the selected size and shifts up, and other tabs return
 * to the default size. The adapter's hover field records the most recently focused position.
 * updateItem marks that model as hover and rebinds only it, and the rebound tab then shows its
 * hover image at default size. The first bind of position 0 requests focus once.
 */
package com.lanvezo.ott.epg.ui.subject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.DynamicCourseTabModel;

import java.util.List;

public class TopicTabAdapter extends RecyclerView.Adapter<TopicTabAdapter.CommonViewHolder> {
    public final Context mContext;
    public final String TAG = "TopicTabAdapter";
    public final List<DynamicCourseTabModel> mDatas;
    /**
     * Position of the last focused tab, also set when a bound model is already hover; it starts at
     * 0, so updateItem before any focus marks the first tab.
     */
    public int hover;
    /**
     * Set after the first bind of position 0 asks for focus, so later rebinds of that position do
     * not take focus again.
     */
    public boolean loadFlag = false;

    public TopicTabAdapter(Context context, List<DynamicCourseTabModel> data) {
        this.mContext = context;
        this.mDatas = data;
    }


    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mid_course_tab_recycler_item, viewGroup, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, final int i) {
        holder.setData(mDatas.get(i),i);
        if(!loadFlag&&i==0){
            holder.btn.requestFocus();
            loadFlag = true;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Marks the model at hover and rebinds that single position; the flag stays set in the model,
     * so it keeps the hover image on later binds.
     */
    public void updateItem(){
        mDatas.get(hover).setHover(true);
        notifyItemRangeChanged(hover,1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class CommonViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public ImageView btn;

        public DynamicCourseTabModel model;
        /**
         * Pixel sizes as width then height, read from dimension resources when each holder is
         * created.
         */
        public final int[] imageSizeDefault = new int[]{ (int)mContext.getResources().getDimension(R.dimen.tv_dp_187),
                (int)mContext.getResources().getDimension(R.dimen.tv_dp_207)};

        public final int[] imageSizeSelected = new int[]{(int)mContext.getResources().getDimension(R.dimen.tv_dp_247),
                (int)mContext.getResources().getDimension(R.dimen.tv_dp_303)};

        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean b) {
                if (b) {
                    getOuterAdapter().hover = getAdapterPosition();
                    // The selected size is raised by tv_dp_22 through a negative Y translation;
                    // losing focus resets the translation to 0.
                    setLayoutParams(btn,imageSizeSelected, -(int)mContext.getResources().getDimension(R.dimen.tv_dp_22));
                    ImageUtils.loadImageView(mContext, model.getSelectedRes(),btn);
                } else {
                    setLayoutParams(btn,imageSizeDefault, 0);
                    ImageUtils.loadImageView(mContext, model.getUnSelectedRes(), btn);
                }
            }
        };

        public CommonViewHolder(View itemView) {
            super(itemView);

            btn = itemView.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }

        private void setLayoutParams(View view,int[] imageSize, int translation) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = imageSize[0];
            layoutParams.height = imageSize[1];
            view.setLayoutParams(layoutParams);
            view.setTranslationY(translation);
        }


        /**
         * Binding always resets to the default size and zero translation, so a recycled holder
         * that was focused does not keep the enlarged layout.
         */
        public void setData(@NonNull DynamicCourseTabModel model, int position) {
            this.position = position;
            this.model = model;
            if (this.model.isHover()) {
                hover = this.position;
                setLayoutParams(btn,imageSizeDefault, 0);
                ImageUtils.loadImageView(mContext, model.getHoverRes(),btn);
            } else {
                setLayoutParams(btn,imageSizeDefault, 0);
                ImageUtils.loadImageView(mContext, model.getUnSelectedRes(),btn);
            }

        }

        final TopicTabAdapter getOuterAdapter(){
            return TopicTabAdapter.this;
        }
    }
}
