/*
 * Lists episode subtitles in a RecyclerView and highlights one row as the current episode. Each
 * row stores its adapter position as the tag of its root view. One shared click listener reads
 * that tag back, makes it the current position and then calls the caller's onItemClicked. The
 * highlight follows the position in curNum, not the episode number, and starts at 0.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailBean;
import com.lanvezo.ott.framework.utils.LogUtils;

import java.util.List;

public class DrmEpAdapter extends RecyclerView.Adapter {

    public Context mContext;
    public List<VideoDetailBean.Episode> mEpisodes;
    public onItemClicked itemClick;
    /**
     * Position of the highlighted row; setCurEpisode changes it from outside without firing the
     * callback.
     */
    public int curNum = 0;

    public DrmEpAdapter(Context context, List<VideoDetailBean.Episode> episodeList, onItemClicked itemClicked) {
        this.mContext = context;
        this.mEpisodes = episodeList;
        this.itemClick = itemClicked;
    }

    @Override
    public int getItemCount() {
        return mEpisodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place holders are made, and it
        // always builds EpDataViewHolder.
        EpDataViewHolder viewHolder = (EpDataViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_drm_ep_item, parent, false);
        EpDataViewHolder holder = new EpDataViewHolder(view);
        return holder;
    }

    private class EpDataViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public View root;

        public EpDataViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.ep_item_title);
            root = itemView.findViewById(R.id.root);
        }

        public void setData(int position) {
            // The tag is an autoboxed Integer, which the click listener unboxes with its (int)
            // cast.
            root.setTag(position);
            mTitle.setText(mEpisodes.get(position).getSubTitle());
            root.setOnClickListener(mClickListener);
            if (position == curNum) {
                mTitle.setTextColor(0xFFFCD203);
            } else {
                mTitle.setTextColor(0xFFFFFFFF);
            }
        }
    }

    public interface onItemClicked {
        void onItemClicked(int position);
    }

    public void setCurEpisode(int position) {
        curNum = position;
        // A full refresh is used because both the old highlighted row and the new one must be
        // rebound to swap their text colors.
        notifyDataSetChanged();
    }

    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.debug("TAG", "sss DrmEpAdapter onClick=" + v.getTag(), new Object[0]);
            // Tapping row 2 sets curNum to 2 and rebinds all rows, so only row 2 keeps the
            // highlight color; then 2 is passed to the callback.
            int position = (int) v.getTag();
            setCurEpisode(position);
            itemClick.onItemClicked(position);
        }
    };
}
