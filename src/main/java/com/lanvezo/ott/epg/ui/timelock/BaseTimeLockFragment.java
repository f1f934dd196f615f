/*
 * Shows a two-column grid of lock durations in minutes and starts or stops TimeLockService from
 * the chosen cell. onCreateView inflates the layout and wires the RecyclerView in initView. Only
 * then does initData fill mList from data and set the adapter. Each bound cell stores its position
 * as a view tag. The click listener reads that tag back to pick the duration, save it under
 * TimeLockHelper.KEY_TIME_LOCK, report a timeLock event through BlogSdkUtils and close the hosting
 * activity.
 */
package com.lanvezo.ott.epg.ui.timelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseTimeLockFragment extends Fragment {
    /**
     * Choices in minutes, where 0 means no timer; the six entries fill three rows of the
     * two-column grid.
     */
    public int[] data = {0,10,20,30,40,60};
    public Context mContext;
    public TextView mTitle;
    public TextView mDec;
    public RecyclerView mRecyclerView;
    public TimeLockAdapter timeLockAdapter;
    public List<Integer> mList;

    public BaseTimeLockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for inflating cells, resolving dimensions and starting the service; the fragment
        // lifecycle attaches before onCreateView runs, so it is set by then.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timelock,container,false);
        initView(view);
        // initView must run first because initData sets the adapter on mRecyclerView.
        initData();
        return view;
    }

    private void initData() {
        mList = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            mList.add(data[i]);
        }
        timeLockAdapter  = new TimeLockAdapter();
        mRecyclerView.setAdapter(timeLockAdapter);
    }

    private void initView(View view) {
        mTitle = (TextView)view.findViewById(R.id.title_timelock);
        mDec = (TextView)view.findViewById(R.id.desc_timelock);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.grid_timelock);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,2);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }


    private class TimeLockAdapter extends RecyclerView.Adapter{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_timelock, parent, false);
            return new TimeLockHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final TimeLockHolder timeLockHolder = (TimeLockHolder) holder;
            // Holders are reused, so the position tag is refreshed on every bind for the click
            // listener to read.
            timeLockHolder.time.setTag(position);
            timeLockHolder.setData(mList.get(position));
            // Focus starts on the first cell, the 0-minute choice, each time that cell is bound.
            if(position == 0){
                holder.itemView.requestFocus();
            }
        }

        @Override
        public int getItemCount() {
            // Counts from data, which matches mList because initData copies every entry.
            return data.length;
        }
    }

    private class TimeLockHolder extends RecyclerView.ViewHolder{
        public TimeLockTextView time;
        public TimeLockHolder(View itemView) {
            super(itemView);
            time = (TimeLockTextView) itemView.findViewById(R.id.view_confirm);
            time.setBackgroundValue(R.drawable.selected_bg_unselector_searchbtn);
            time.setFocusValue(R.drawable.selected_bg_searchbtn);

            time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping the cell at position 3 gives the mList value 30, so the
                    // service is started with expressTime 30 and the preference is set to 30.
                    int pos =  (int)v.getTag();
                    LogUtils.debug("sss TimeLockHolder pos="+pos);
                    Map<String, String> map = new HashMap<>();
                    map.put("time",mList.get(pos)+"分钟");
                    BlogSdkUtils.send("timeLock", map);
                    Intent intent = new Intent();
                    intent.setClass(mContext, TimeLockService.class);
                    // Position 0 is the 0-minute choice: it clears the saved value and stops any
                    // running service instead of starting one.
                    if (pos != 0) {
                        intent.putExtra("expressTime",(Serializable)mList.get(pos));
                        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),TimeLockHelper.KEY_TIME_LOCK,mList.get(pos));
                        mContext.startService(intent);

                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                    } else {
                        //停止定时器
                        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),TimeLockHelper.KEY_TIME_LOCK,0);
                        mContext.stopService(intent);
                        ((Activity) mContext).finish();
                    }
                }
            });

        }
        public void setData(int data) {
            // A 0 gets the fixed off label; any other value is shown as the number followed by the
            // minutes suffix.
            String text = data == 0?"不开启":data+"分钟";
            time.setText(text);
        }
    }
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell gets the same top and side gaps from dimension resources, so the
            // horizontal space between two neighbouring cells is twice the side gap.
            outRect.top = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_90);
            outRect.left = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_73);
            outRect.right = ScreenDensityUtil.getPix(mContext,R.dimen.tv_dp_73);
        }
    }
}
