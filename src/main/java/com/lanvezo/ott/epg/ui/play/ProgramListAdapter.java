/*
 * Binds programmes into rows of title and name, taken from a LittleHomeVideoModel list when one is
 * set through setDataList, otherwise from the EpgHomeItemPlayerModel list given at construction.
 * setEpgDataList swaps in a new EPG list and clears the other one so it takes effect. The row at
 * mCurPos is marked selected and asked for focus, and each row carries its position as its tag for
 * the one shared click listener.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.LittleHomeVideoModel;

import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter{

    public Context mContext;
    public List<EpgHomeItemPlayerModel.ItemsBean> mEpgList;
    public List<LittleHomeVideoModel.ItemsBean> mList;
    public View.OnClickListener mProgramListListener;

    /**
     * Row to show as selected; starts at 0. Neither setter notifies the adapter, so changes show
     * only when the RecyclerView rebinds.
     */
    public int mCurPos;

    public ProgramListAdapter(Context context, List<EpgHomeItemPlayerModel.ItemsBean> data, View.OnClickListener programListListener) {
        this.mEpgList = data;
        this.mContext = context;
        this.mProgramListListener = programListListener;
    }

    /**
     * Counts and binding read mList when it is set, else mEpgList; a null list shows no items.
     */
    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return mEpgList == null ? 0 : mEpgList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProgramHolder holder = (ProgramHolder) viewHolder;

        // A LittleHomeVideoModel item carries the programme title as title and its name as
        // typeName.
        if (mList != null) {
            holder.mProgramTitle.setText(mList.get(position).getTitle());
            holder.mProgramName.setText(mList.get(position).typeName);
        } else {
            holder.mProgramTitle.setText(mEpgList.get(position).getVodTitle());
            holder.mProgramName.setText(mEpgList.get(position).getTitle());
        }
        // Selected state is reset for other positions because recycled holders keep it from
        // earlier binds.
        if (mCurPos == position) {
            holder.itemView.setSelected(true);
            holder.mProgramTitle.setSelected(true);
            holder.mProgramName.setSelected(true);
            holder.itemView.requestFocus();
        } else {
            holder.itemView.setSelected(false);
            holder.mProgramTitle.setSelected(false);
            holder.mProgramName.setSelected(false);
        }
        // The listener reads the position from this tag; it is set on every bind, so a recycled
        // view carries its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(mProgramListListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_program, parent, false);
        return new ProgramHolder(view);
    }

    public void setDataList(List<LittleHomeVideoModel.ItemsBean> data){
        this.mList = data;
    }

    public void setCurPos(int position) {
        this.mCurPos = position;
    }

    private class ProgramHolder extends RecyclerView.ViewHolder {
        public TextView mProgramTitle, mProgramName;

        public ProgramHolder(View itemView) {
            super(itemView);
            mProgramTitle = itemView.findViewById(R.id.text_program_title);
            mProgramName = itemView.findViewById(R.id.text_program_name);
        }
    }

    public void setEpgDataList(List<EpgHomeItemPlayerModel.ItemsBean> data) {
        this.mEpgList = data;
        this.mList = null;
    }
}
