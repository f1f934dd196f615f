/*
 * Builds the little player's operation panel, which has two one-row grids: a task row with fixed
 * titles and a bitrate row filled by setBitRates. Clicking an item in either row hides the panel.
 * If a listener was given through setOperationHelper, the click then forwards the task's position
 * or the item's BitRate to it. The row views share mCurBitRate: setBitRates stores it, bitrate
 * binding marks the item that matches it as selected, and a bitrate click replaces it. The two
 * grids are linked to each other through setBottom and setTop.
 */
package com.lanvezo.ott.epg.ui.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.base.ui.utils.ScreenDensityUtil;
import com.lanvezo.ott.base.ui.view.BesTVHorizontalGridView;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.SimpleEpisode;

import java.util.ArrayList;
import java.util.List;

public class LittleOperationPanel extends LinearLayout {
    public static final String TAG = "OperationPanel";
    public static final int DURATION_ANIMATOR = 300;
    public BesTVHorizontalGridView mOperationPanelTask;
    public BesTVHorizontalGridView mOperationPanelBitRate;

    /**
     * These defaults never reach the screen, because the task adapter created in the constructor
     * replaces this array with four titles, with newTask first.
     */
    public String[] mTaskTitle = new String[]{"单集循环", "开通VIP", "定时锁"};
    /**
     * Becomes position 0 of the task row, and therefore task id 0 in setTask.
     */
    public String newTask = "下一集";
    /**
     * A copy of the last non-empty list given to setBitRates; the bitrate adapter works on the
     * caller's list instead.
     */
    public List<BitRate> mBitRates;
    public OperationPanelTaskAdapter mOperationPanelTaskAdapter;
    public IOperationPanelListener mOperationHelper;
    /**
     * Set by prepareForPlay; it decides whether the play-speed tab is built there.
     */
    public boolean mIsLive = false;
    public int mCurEpisodeNum = 1;
    /**
     * Compared by string equality against BitRate.getBitrate() when bitrate rows bind, and
     * overwritten when a bitrate row is clicked.
     */
    public String mCurBitRate;

    public LittleOperationPanel(Context context) {
        this(context, null);
    }

    public LittleOperationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the panel layout and gives both grids the same horizontal spacing and a single row.
     * The task grid gets its adapter here, but the bitrate grid gets one only when setBitRates
     * receives a non-empty list.
     */
    public LittleOperationPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.little_tv_plus_player_layout_operation_panel, this);
        mOperationPanelTask = (BesTVHorizontalGridView) findViewById(R.id.operation_panel_task);
        mOperationPanelTask.setHorizontalSpacing(ScreenDensityUtil.getPix(context, R.dimen.tv_dp_28));
        mOperationPanelTask.setNumRows(1);
        mOperationPanelTaskAdapter = new OperationPanelTaskAdapter();
        mOperationPanelTask.setAdapter(mOperationPanelTaskAdapter);
        mOperationPanelBitRate = (BesTVHorizontalGridView) findViewById(R.id.operation_panel_bitrate);
        mOperationPanelBitRate.setHorizontalSpacing(ScreenDensityUtil.getPix(context, R.dimen.tv_dp_28));
        mOperationPanelBitRate.setNumRows(1);
        mOperationPanelTask.setBottom(mOperationPanelBitRate);
        mOperationPanelBitRate.setTop(mOperationPanelTask);
    }

    public void init(LittlePlayerFrame player) {
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    public void prepareForPlay(boolean isVR, boolean isLive,boolean isSimpleEpisode,boolean canPlaybackSpeed) {
        this.mIsLive = isLive;
        View tabView = inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
        TextView textView = (TextView) tabView.findViewById(R.id.oper_panel_tab_name);
        textView.setText(getResources().getString(R.string.player_start_tips_operation_contrast_title));
        textView.setClickable(true);
        textView.setFocusable(true);

        // The play-speed tab is built only for content that is not live and that allows changing
        // the playback speed.
        if (!mIsLive && canPlaybackSpeed) {
            tabView = inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
            textView = (TextView) tabView.findViewById(R.id.oper_panel_tab_name);
            textView.setText(getResources().getString(R.string
                    .player_start_tips_operation_play_speed_title));
            textView.setClickable(true);
            textView.setFocusable(true);
        }

        tabView = inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
        textView = (TextView) tabView.findViewById(R.id.oper_panel_tab_name);
        textView.setText(getResources().getString(R.string.player_start_tips_operation_other_title));
        textView.setClickable(true);
        textView.setFocusable(true);
    }

    /**
     * The current bitrate is stored even when the list is null or empty. In that case the previous
     * adapter and mBitRates stay in place, so rows from an earlier call remain. For a non-empty
     * list, a new adapter is installed, and it re-binds every row against the newly stored current
     * bitrate.
     */
    public void setBitRates(List<BitRate> bitRates, String curBitRate) {
        if (mOperationPanelBitRate == null) {
            return;
        }
        mCurBitRate = curBitRate;
        if (bitRates != null && bitRates.size() > 0) {
            mBitRates = new ArrayList<>();
            mBitRates.addAll(bitRates);
            OperationPanelBitRateAdapter opb =
                    new OperationPanelBitRateAdapter(bitRates);
            mOperationPanelBitRate.setAdapter(opb);
        }
    }

    public void setOperationHelper(IOperationPanelListener helper) {
        mOperationHelper = helper;
    }

    /**
     * Moves focus to the task row each time the panel is shown, so the bitrate row is reached only
     * by moving from there.
     */
    public void show() {
        setVisibility(VISIBLE);
        mOperationPanelTask.requestFocus();
    }

    /**
     * Serves the outer mTaskTitle array, so each position's title and task id come from the same
     * index.
     */
    private class OperationPanelTaskAdapter extends RecyclerView.Adapter<OperationPanelTaskViewHolder> {

        public OperationPanelTaskAdapter() {
            // Runs during the panel's constructor, before the adapter is attached. It rewrites the
            // outer field, which makes getItemCount report 4.
            mTaskTitle = new String[]{newTask, "单集循环", "开通VIP", "定时锁"};
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mTaskTitle.length;
        }

        @Override
        public void onBindViewHolder(OperationPanelTaskViewHolder holder, int position) {
            // The position is also stored as the row's tag, and the click handler sends it to
            // setTask. For example, the row at position 2 sends task 2.
            holder.setData(mTaskTitle[position], position);
        }

        @Override
        public OperationPanelTaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_operation_panel, parent, false);
            OperationPanelTaskViewHolder holder = new OperationPanelTaskViewHolder(view);
            return holder;
        }
    }

    /**
     * Holds its own list reference, which shadows the outer mBitRates copy; rows are counted and
     * bound from this reference.
     */
    private class OperationPanelBitRateAdapter extends RecyclerView.Adapter<
            OperationPanelBitRateViewHolder> {

        public List<BitRate> mBitRates;

        public OperationPanelBitRateAdapter(List<BitRate> tasks) {
            mBitRates = tasks;
        }

        @Override
        public int getItemCount() {
            LogUtils.debug("sss OperationPanelTaskAdapter mBitRates.size()=" + mBitRates.size());
            return mBitRates.size();
        }

        @Override
        public void onBindViewHolder(OperationPanelBitRateViewHolder holder, int position) {
            holder.setData(mBitRates.get(position));
        }

        @Override
        public OperationPanelBitRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_operation_panel, parent, false);
            OperationPanelBitRateViewHolder holder = new OperationPanelBitRateViewHolder(view);
            return holder;
        }
    }

    /**
     * Each row keeps its BitRate in the view tag so the click handler can pass it back without
     * asking the adapter.
     */
    private class OperationPanelBitRateViewHolder extends RecyclerView.ViewHolder {
        public OprationTextView textData;

        public OperationPanelBitRateViewHolder(View view) {
            super(view);
            textData = (OprationTextView) view.findViewById(R.id.text_data);
            textData.setBackgroundValue(R.drawable.selected_bg_unselector_operation_item);
            textData.setFocusValue(R.drawable.selected_bg_operation_item);
            textData.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding comes before the listener check, so a click closes the panel even
                    // when no listener is set. In that case the selection and mCurBitRate stay
                    // unchanged.
                    hide();
                    if (mOperationHelper != null) {
                        BitRate bitRate = (BitRate) textData.getTag();
                        // Only the clicked row is marked here. Other rows keep their selected
                        // state until they are bound again, when setData compares them against the
                        // new mCurBitRate.
                        textData.setSelected(true);
                        mCurBitRate = bitRate.getBitrate();
                        mOperationHelper.changeBitRate(bitRate);
                    }
                }
            });
        }

        /**
         * Rebinding always sets the selected state explicitly, so a recycled row cannot keep the
         * highlight from a bitrate it showed earlier.
         */
        public void setData(BitRate bitRate) {
            LogUtils.debug("sss OperationPanelTaskAdapter bitRate=" + bitRate.getName());
            textData.setText(bitRate.getName());
            textData.setTag(bitRate);
            if (mCurBitRate.equals(bitRate.getBitrate())) {
                textData.setSelected(true);
            } else {
                textData.setSelected(false);
            }
        }
    }

    /**
     * Task rows use the same item layout and backgrounds as bitrate rows but store an int position
     * instead of a BitRate.
     */
    private class OperationPanelTaskViewHolder extends RecyclerView.ViewHolder {
        public OprationTextView textData;

        public OperationPanelTaskViewHolder(View view) {
            super(view);
            textData = (OprationTextView) view.findViewById(R.id.text_data);
            textData.setBackgroundValue(R.drawable.selected_bg_unselector_operation_item);
            textData.setFocusValue(R.drawable.selected_bg_operation_item);
            textData.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    if (mOperationHelper != null) {
                        // Unboxes the Integer position that setData stored, so the id sent to the
                        // listener is always the row's index in mTaskTitle.
                        int taskId = (int) textData.getTag();
                        mOperationHelper.setTask(taskId);
                        // Only task 1 (single-episode loop) toggles its own selected state on
                        // each click. The other tasks leave it unchanged.
                        if (taskId == 1) {
                            if (textData.isSelected()) {
                                textData.setSelected(false);
                            } else {
                                textData.setSelected(true);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Called on every bind, so a recycled row's title and tag always match its current
         * position.
         */
        public void setData(String title, int position) {
            LogUtils.debug("sss OperationPanelTaskAdapter setData=");
            textData.setText(title);
            textData.setTag(position);
        }
    }

    /**
     * Of these callbacks, this panel calls only setTask and changeBitRate, each from a row click.
     */
    public interface IOperationPanelListener {
        void switchLayoutType(int vrType);

        void setVRDepth(double depth);

        void setTask(int task);

        void setPlaybackSpeed(float speed);

        void changeEpisode(SimpleEpisode episode,
                                  String cidName);

        void changeBitRate(BitRate bitRate);
    }

}
