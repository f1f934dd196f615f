/*
 * Binds each FavTabModel to an ImageView whose image and size change with focus. On focus gain the
 * view grows to the selected size and shows the selected image; on focus loss it returns to the
 * default size and the unselected image. The shared hover field holds the position last focused or
 * bound as hover. updateItem marks that model as hover and rebinds it, so it shows its hover image
 * at the default size.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.model.FavTabModel;

import java.util.List;

public class FavAndHisTabVerticalGridViewAdapter extends RecyclerView.Adapter<FavAndHisTabVerticalGridViewAdapter.CommonViewHolder> {
    public final String TAG="BigCourseTabHorizontalGridViewAdapter";

    public final Context mContext;

    public final List<FavTabModel> mDatas ;

    //焦点
    public int hover;

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list need
     * matching notify calls.
     */
    public FavAndHisTabVerticalGridViewAdapter(Context mContext, List<FavTabModel> datas) {
        this.mContext = mContext;
        mDatas=datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * hover must index mDatas; it starts at 0, so on an empty list get throws
     * IndexOutOfBoundsException.
     */
    public void updateItem(){
        mDatas.get(hover).setHover(true);
        notifyItemChanged(hover);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        holder.setData(mDatas.get(position),position);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_his_tab_recycler_item, parent, false);
        CommonViewHolder holder = new CommonViewHolder(rootView);
        return holder;
    }


    public class CommonViewHolder extends RecyclerView.ViewHolder {
        public FavTabModel model;

        /**
         * Each array is {width, height} in pixels, read from dimension resources through mContext
         * for every holder.
         */
        public final int[] imageSizeDefault = new int[]{ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_168), ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_60)};
        public final int[] imageSizeSelected = new int[]{ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_202), ScreenDensityUtil.getPix(mContext, R.dimen.tv_dp_84)};

        public ImageView btn;

        public CommonViewHolder(View view) {
            super(view);
            btn = (ImageView) view.findViewById(R.id.btn_tags_one_icon);
            btn.setOnFocusChangeListener(mOnFocusChangeListener);
        }
        
        private void setLayoutParams(View view, int[] size) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = size[0];
            params.height = size[1];
            view.setLayoutParams(params);
        }

        public void setData(FavTabModel data,int positon) {
            this.model=data;

            // A model marked as hover also sets the adapter's hover field to this position. Both
            // branches use the default size; only the image differs.
            if(data.isHover()){
                //焦点
                hover=positon;
                setLayoutParams(btn,imageSizeDefault);
                btn.setImageResource(data.getHoverRes());

            }else {
                setLayoutParams(btn,imageSizeDefault);
                btn.setImageResource(data.getUnSelectedRes());
            }
        }

        /**
         * Field initializers run after super(view) but before the rest of the constructor, so this
         * listener is already non-null when it is attached. It reads model, which setData assigns
         * at bind time.
         */
        public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    // Records this position so updateItem can mark it later.
                    hover=getAdapterPosition();

                    setLayoutParams(btn,imageSizeSelected);

                    btn.setImageResource(model.getSelectedRes());
                }else{
                    setLayoutParams(btn,imageSizeDefault);
                    btn.setImageResource(model.getUnSelectedRes());
                }
            }
        };

    }

}
