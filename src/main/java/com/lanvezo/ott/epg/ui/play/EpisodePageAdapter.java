/*
 * Shows page labels, given as plain strings, in a RecyclerView that uses the same row layout as
 * the episode list, with the current page highlighted by position. Binding tags each row root with
 * its position. The shared click listener reads the tag, makes that position current through
 * setCurPage, which refreshes every row, and then reports it to the onItemClicked callback.
 * getCurPage exposes the tracked position.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;

import java.util.List;

public class EpisodePageAdapter extends RecyclerView.Adapter {

    public Context mContext;
    public List<String> mEpisodePages;
    public onItemClicked itemClick;
    /**
     * Starts at 0, so the first page is highlighted until something else is chosen.
     */
    public int curNum = 0;

    public EpisodePageAdapter(Context context, List<String> pageList, onItemClicked itemClicked) {
        this.mContext = context;
        this.mEpisodePages = pageList;
        this.itemClick = itemClicked;
    }

    public int getCurPage() {
        return curNum;
    }

    @Override
    public int getItemCount() {
        return mEpisodePages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
            root.setTag(position);
            // The label comes straight from the list, so the page strings are shown unchanged.
            mTitle.setText(mEpisodePages.get(position));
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

    public void setCurPage(int position) {
        curNum = position;
        // Rebinding everything clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
    }

    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The current page is updated before the callback runs, so a caller that reads
            // getCurPage inside onItemClicked already sees the new position.
            int position = (int) v.getTag();
            setCurPage(position);
            itemClick.onItemClicked(position);
        }
    };
}
