/*
 * Builds a TV player's operation panel: a tab bar whose tabs switch between rows of radio buttons
 * for episode, bitrate, playback speed and an "other" row for audio output or player core.
 * prepareForPlay decides which tabs exist, and setEpisodes and setBitRates fill the episode and
 * bitrate rows with buttons whose tags are their data objects. When a button in a row is checked,
 * that row's listener hides the panel, then passes the choice to the registered
 * IOperationPanelListener. The selected tab's title sets mTabType, which dispatchKeyEvent reads to
 * move D-pad focus from the tab bar up to the checked button of the visible row. mCurEpisodeNum
 * and mCurBitRate are shared between the setters and the listeners, and the episode callback also
 * passes on the current bitrate.
 */
package com.lanvezo.ott.play.house.widgets.panel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.tvtablayout.TvTabLayout;
import com.lanvezo.ott.framework.utils.EquipmentInfoUtils;
import com.lanvezo.ott.framework.utils.StringUtils;
import com.lanvezo.ott.play.house.R;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.widgets.PlayerFrame;
import com.lanvezo.ott.play.house.widgets.view.RadioGroupPlus;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class OperationPanel extends LinearLayout {
    public static final String TAG = "OperationPanel";
    public static final int DURATION_ANIMATOR = 300;

    /**
     *剧集容串器
     */
    public final HorizontalScrollView mEpisodeHorizontalScrollView;

    /**
     * Tab标签布局
     */
    public final TvTabLayout mTvTabLayout;

    /**
     * 当前码流
     */
    public String mCurBitRate;
    /**
     * 剧集
     */
    public List<SimpleEpisode> mEpisodes;
    /**
     * 码流
     */
    public List<BitRate> mBitRates;
    /**
     *当前集数
     */
    public int mCurEpisodeNum =1;
    /**
     *是否直播
     */
    public boolean mIsLive = false;
    /**
     * Tab标签类型  剧集、码流、倍速、其他
     */
    private enum TabType{
        EPISODE,CONTRAST,SPEED,OTHER
    }

    /**
     * Kind of content row now shown. It is set only in onTabSelected, from the tab's title, and
     * read by the D-pad up handling to choose which row gets focus.
     */
    public TabType mTabType ;
    /**
     * Holds one RadioButton per episode, rebuilt by setEpisodes; each button's tag is its
     * SimpleEpisode.
     */
    public final RadioGroupPlus mGroupPlusEpisode;
    /**
     * Holds one RadioButton per bitrate, rebuilt by setBitRates; each button's tag is its BitRate.
     */
    public final RadioGroupPlus mGroupPlusContrast;
    /**
     * Fixed speed choices from the layout, mapped to speed factors in its check listener.
     */
    public final RadioGroupPlus mGroupPlusSpeed;

    /**
     * Container of the "other" tab, holding the audio output row and the player core row;
     * prepareForPlay makes one of them visible.
     */
    public final LinearLayout mGroupLayoutOther;
    /**
     * 音频输出
     */
    public final RadioGroupPlus mRadioGroupAudioOutput;
    /**
     * 播放器切换
     */
    public final RadioGroupPlus mRadioGroupPlayerCore;
    /**
     * 音频输出切换布局
     */
    public final LinearLayout mLayoutAudioChange;
    /**
     * 播放内核切换布局
     */
    public final LinearLayout mLayoutPlayerCoreChange;

    /**
     * 操作面板监听
     */
    public IOperationPanelListener mOperationHelper;

    /**
     * The changeEpisode, changeBitRate, setPlaybackSpeed, changePlayerCore and changeAudioOutput
     * callbacks are called from the row listeners, always after the panel has hidden itself and
     * only when a listener is set.
     */
    public interface IOperationPanelListener {
        /**
         * 改变布局类型
         * @param layoutType 布局类型
         */
        void switchLayoutType(int layoutType);

        /**
         * fot VR
         * @param depth
         */
        void setVRDepth(double depth);

        /**
         * 改变码流
         */
        void  changeBitRate(BitRate bitRate);

        /**
         * 切换剧集
         */
        void  changeEpisode(SimpleEpisode simpleEpisode, String bitrate);

        /**
         * 设置播放速度
         * @param speed
         */
        void setPlaybackSpeed(float speed);

        /**
         * 改变播放器内核
         */
        void  changePlayerCore(PlayerCore playerCore);



        /**
         * 改变声道
         */
        void changeAudioOutput(boolean is51);
    }

    /**
     * 构造
     * @param context
     */
    public OperationPanel(Context context) {
        this(context,null);
    }

    /**
     * 构造
     * @param context
     * @param attrs
     */
    public OperationPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public OperationPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the panel layout into this view before the findViewById calls below; since the
        // fields are final, each view is looked up once here.
        inflate(context, R.layout.tv_plus_player_layout_operation_panel,this);

        mTvTabLayout = ((TvTabLayout) findViewById(R.id.tab_layout));
        mEpisodeHorizontalScrollView = findViewById(R.id.hs_episode);
        mGroupPlusEpisode = (RadioGroupPlus) findViewById(R.id.rgp_episode);
        mGroupPlusContrast = (RadioGroupPlus) findViewById(R.id.rgp_contrast);
        mGroupPlusSpeed = (RadioGroupPlus) findViewById(R.id.rgp_play_speed);
        mGroupLayoutOther = (LinearLayout) findViewById(R.id.ll_other);
        mRadioGroupAudioOutput = (RadioGroupPlus) findViewById(R.id.rgp_audio_output);
        mRadioGroupPlayerCore = (RadioGroupPlus) findViewById(R.id.rgp_player_core);
        mLayoutAudioChange = (LinearLayout) findViewById(R.id.ll_audio_change);
        mLayoutPlayerCoreChange = (LinearLayout) findViewById(R.id.ll_player_core_change);

        // Default choices are checked before the listeners below are attached, so these initial
        // checks send no callbacks.
        mGroupPlusSpeed.check(R.id.rb_1_0_x);
        mRadioGroupAudioOutput.check(R.id.rb_audio_51);
        mRadioGroupPlayerCore.check(R.id.rb_player_opq);
        mTvTabLayout.addOnTabSelectedListener(new TvTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TvTabLayout.Tab tab) {
                // The tab is identified by the text of its custom view, so these title strings
                // must match the ones prepareForPlay sets. A tab whose title matches none of them
                // changes nothing.
                String tabTitle = ((TextView) tab.getCustomView().findViewById(R.id.oper_panel_tab_name)).getText().toString();

                if(getResources().getString(R.string.player_start_tips_operation_episode_title)
                        .equals(tabTitle)){
                    // Exactly one content row is made visible; the episode row also needs its
                    // horizontal scroll container shown.
                    mEpisodeHorizontalScrollView.setVisibility(VISIBLE);
                    mGroupPlusEpisode.setVisibility(VISIBLE);
                    mGroupPlusContrast.setVisibility(GONE);
                    mGroupPlusSpeed.setVisibility(GONE);
                    mGroupLayoutOther.setVisibility(GONE);

                    mTabType = TabType.EPISODE;
                }else if(getResources().getString(R.string.player_start_tips_operation_contrast_title)
                        .equals(tabTitle)){
                    mEpisodeHorizontalScrollView.setVisibility(GONE);
                    mGroupPlusEpisode.setVisibility(GONE);
                    mGroupPlusContrast.setVisibility(VISIBLE);
                    mGroupPlusSpeed.setVisibility(GONE);
                    mGroupLayoutOther.setVisibility(GONE);

                    mTabType = TabType.CONTRAST;
                }else if(getResources().getString(R.string.player_start_tips_operation_play_speed_title)
                        .equals(tabTitle)){
                    mEpisodeHorizontalScrollView.setVisibility(GONE);
                    mGroupPlusEpisode.setVisibility(GONE);
                    mGroupPlusContrast.setVisibility(GONE);
                    mGroupPlusSpeed.setVisibility(VISIBLE);
                    mGroupLayoutOther.setVisibility(GONE);

                    mTabType = TabType.SPEED;
                }else if(getResources().getString(R.string.player_start_tips_operation_other_title)
                        .equals(tabTitle)){
                    mEpisodeHorizontalScrollView.setVisibility(GONE);
                    mGroupPlusEpisode.setVisibility(GONE);
                    mGroupPlusContrast.setVisibility(GONE);
                    mGroupPlusSpeed.setVisibility(GONE);
                    mGroupLayoutOther.setVisibility(VISIBLE);

                    mTabType = TabType.OTHER;


                }
            }

            @Override
            public void onTabUnselected(TvTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TvTabLayout.Tab tab) {

            }
        });
        mGroupPlusEpisode.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // Finds the child whose id equals checkedId; ids are unique because setEpisodes
                // gives each button generateViewId().
                for (int j=0; j< mGroupPlusEpisode.getChildCount(); j++){
                    RadioButton radioButton = (RadioButton) mGroupPlusEpisode.getChildAt(j);
                    if(radioButton.getId() == checkedId){
                        // The panel hides before the callback, so the player change happens with
                        // the panel gone.
                        hide();
                        if (OperationPanel.this.mOperationHelper != null) {
                            SimpleEpisode simpleEpisode = (SimpleEpisode) radioButton.getTag();

                            // The current number is recorded only when a listener is set, just
                            // before the callback. The callback also receives the bitrate last
                            // chosen or set.
                            mCurEpisodeNum = simpleEpisode.getNum();

                            OperationPanel.this.mOperationHelper.changeEpisode(simpleEpisode,mCurBitRate);
                        }
                    }
                }

            }
        });

        mGroupPlusContrast.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                for (int j = 0; j< mGroupPlusContrast.getChildCount(); j++){
                    RadioButton radioButton = (RadioButton) mGroupPlusContrast.getChildAt(j);
                    if(radioButton.getId() == checkedId){
                        hide();
                        if (OperationPanel.this.mOperationHelper != null) {
                            BitRate bitRate = (BitRate) radioButton.getTag();

                            // mCurBitRate is taken from the chosen BitRate, so the next episode
                            // change passes it on.
                            mCurBitRate = bitRate.getBitrate();
                            OperationPanel.this.mOperationHelper.changeBitRate(bitRate);
                        }
                    }
                }
            }
        });

        mGroupPlusSpeed.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // Any id not listed below keeps this 1.0 default.
                float speed = 1.0f;
                if(checkedId == R.id.rb_0_5_x){
                    speed = 0.5f;
                }else if(checkedId == R.id.rb_0_75_x){
                    speed = 0.75f;
                }else if(checkedId == R.id.rb_1_0_x){
                    speed = 1.0f;
                }else if(checkedId == R.id.rb_1_25_x){
                    speed = 1.25f;
                }else if(checkedId == R.id.rb_1_5_x){
                    speed = 1.5f;
                }else if(checkedId == R.id.rb_2_0_x){
                    speed = 2.0f;
                }

                hide();
                if(OperationPanel.this.mOperationHelper != null){
                    mOperationHelper.setPlaybackSpeed(speed);
                }
            }
        });

        mRadioGroupAudioOutput.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // Only the 5.1 button yields true; any other checked id means false.
                boolean is51 = checkedId == R.id.rb_audio_51;
                hide();
                if(OperationPanel.this.mOperationHelper != null){
                    mOperationHelper.changeAudioOutput(is51);
                }
            }
        });

        mRadioGroupPlayerCore.setOnCheckedChangeListener(new RadioGroupPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupPlus group, int checkedId) {
                // OPQ is the default, so only the system button selects SYS.
                PlayerCore playerCore = PlayerCore.OPQ;
                if(checkedId == R.id.rb_player_system){
                    playerCore = PlayerCore.SYS;
                }else if(checkedId == R.id.rb_player_opq){
                    playerCore = PlayerCore.OPQ;
                }
                hide();
                if(OperationPanel.this.mOperationHelper != null){
                    mOperationHelper.changePlayerCore(playerCore);
                }
            }
        });
    }

    /**
     * 初始化
     * @param playerFrame
     */
    public void init(PlayerFrame playerFrame) {



    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the panel is not visible, every key goes through to default dispatch unchanged.
        if(!isShow()){
            return super.dispatchKeyEvent(event);
        }

        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Left and right fall through to default dispatch, which moves focus along the tab bar or
        // within a row.
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            //Do nothing and let system handle the event
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){

            // Up is taken only on key-down with the tab bar focused. Otherwise, for example when
            // up is pressed inside a row, it falls to default dispatch.
            if( action == KeyEvent.ACTION_DOWN ) {
                if(mTvTabLayout.hasFocus()) {
                    // Focus goes to the checked button of the current tab's row, so the user lands
                    // on the active choice. If the row has no checked button nothing moves, but
                    // the key is still consumed.
                    switch (mTabType) {
                        case EPISODE:
                            if (mGroupPlusEpisode.getCheckRadioButton() != null) {
                                mGroupPlusEpisode.getCheckRadioButton().requestFocus();
                            }
                            break;
                        case CONTRAST:
                            if (mGroupPlusContrast.getCheckRadioButton() != null) {
                                mGroupPlusContrast.getCheckRadioButton().requestFocus();
                            }
                            break;
                        case SPEED:
                            if (mGroupPlusSpeed.getCheckRadioButton() != null) {
                                mGroupPlusSpeed.getCheckRadioButton().requestFocus();
                            }
                            break;
                        case OTHER:
                            // The "other" tab shows either the audio row or the player core row,
                            // as prepareForPlay chose, so focus goes to whichever one is visible.
                            if(mLayoutAudioChange.getVisibility() == VISIBLE ){
                                if(mRadioGroupAudioOutput.getCheckRadioButton() != null){
                                    mRadioGroupAudioOutput.getCheckRadioButton().requestFocus();
                                }
                            } else {
                                if(mLayoutPlayerCoreChange.getVisibility() == VISIBLE && mRadioGroupPlayerCore.getCheckRadioButton() != null){
                                    mRadioGroupPlayerCore.getCheckRadioButton().requestFocus();
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    return true;
                }
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            // Down always sends focus back to the tab bar and is consumed on both key-down and
            // key-up.
            if(!mTvTabLayout.hasFocus()){
                mTvTabLayout.requestFocus();
            }
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE){
            // Back or escape closes the panel and is consumed, so it does not reach the views
            // behind the panel.
            hide();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public boolean isShow(){
        // Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden for key handling.
        return this.getVisibility() == VISIBLE;
    }

    /**
     * 展示
     */
    public void show(){
       // Focus goes to the tab bar so that the first D-pad keys act on the tabs.
       this.setVisibility(VISIBLE);
       mTvTabLayout.requestFocus();
    }

    /**
     * 隐藏
     */
    public void hide(){
       // GONE also removes the panel from layout; every row listener calls this before its
       // callback.
       this.setVisibility(GONE);
    }

    /**
     * 设置播放准备参数
     * @param isVR
     * @param isLive
     * @param isSimpleEpisode
     * @param isSimpleBitRate
     */
    public void prepareForPlay(boolean isVR, boolean isLive, boolean isSimpleEpisode, boolean isSimpleBitRate){
        // Tabs are rebuilt from scratch on each call, and index counts the tabs added so far so
        // that each click listener selects its own position. For example, isSimpleEpisode true,
        // isLive false and isSimpleBitRate false give episode at 0, bitrate at 1, speed at 2 and
        // no "other" tab.
        mTvTabLayout.removeAllTabs();
        int index = 0;
        this.mIsLive = isLive;

        // The episode tab, when present, is always first, so its click selects index 0.
        if(isSimpleEpisode){
            View tabView = View.inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
            TextView tabTextView = (TextView)tabView.findViewById(R.id.oper_panel_tab_name);
            tabTextView.setClickable(true);
            tabTextView.setFocusable(true);
            tabTextView.setText(getResources().getString(R.string.player_start_tips_operation_episode_title));
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvTabLayout.selectTab(0);
                }
            });

            mTvTabLayout.addTab(mTvTabLayout.newTab().setCustomView(tabView));
            index++;
        }
        // The bitrate tab is added on every call.
        View tabView = View.inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
        TextView tabTextView = (TextView)tabView.findViewById(R.id.oper_panel_tab_name);
        tabTextView.setText(getResources().getString(R.string.player_start_tips_operation_contrast_title));
        tabTextView.setClickable(true);
        tabTextView.setFocusable(true);
        final int finalIndex1 = index;
        tabTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvTabLayout.selectTab(finalIndex1);
            }
        });

        mTvTabLayout.addTab(mTvTabLayout.newTab().setCustomView(tabView));
        index++;

        // The speed tab is left out for live play and whenever isSimpleBitRate is true.
        if(!isLive && !isSimpleBitRate){
            tabView = View.inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
            tabTextView = (TextView)tabView.findViewById(R.id.oper_panel_tab_name);
            tabTextView.setText(getResources().getString(R.string.player_start_tips_operation_play_speed_title));
            tabTextView.setClickable(true);
            tabTextView.setFocusable(true);
            final int finalIndex2 = index;
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvTabLayout.selectTab(finalIndex2);
                }
            });

            mTvTabLayout.addTab(mTvTabLayout.newTab().setCustomView(tabView));
            index ++;
        }

        // The "other" tab needs isSimpleBitRate and an OPQ device. Without episodes it sits at
        // index 1, right after bitrate, because speed is always skipped in this case. index is not
        // increased afterwards since this tab is last.
        if(isSimpleBitRate && EquipmentInfoUtils.isOpq()){
            tabView = View.inflate(getContext(), R.layout.player_oper_common_tab_item_layout, null);
            tabTextView = (TextView)tabView.findViewById(R.id.oper_panel_tab_name);
            tabTextView.setText(getResources().getString(R.string.player_start_tips_operation_other_title));
            tabTextView.setClickable(true);
            tabTextView.setFocusable(true);
            final int finalIndex3 = index;
            tabTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTvTabLayout.selectTab(finalIndex3);
                }
            });

            mTvTabLayout.addTab(mTvTabLayout.newTab().setCustomView(tabView));


            // Devices with Dolby passthrough get the audio output row and others get the player
            // core row, never both.
            if(EquipmentInfoUtils.isSupportDolbyPassthrough()){
                mLayoutAudioChange.setVisibility(VISIBLE);
                mLayoutPlayerCoreChange.setVisibility(GONE);
            } else {
                mLayoutAudioChange.setVisibility(GONE);
                mLayoutPlayerCoreChange.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置剧集
     * @param simpleEpisodes
     * @param curEpisodeNum
     */
    public void setEpisodes(final List<SimpleEpisode> simpleEpisodes, int curEpisodeNum){
        if(mGroupPlusEpisode == null){
            return;
        }
        // The current number is stored before the rows are rebuilt so that the loop below can
        // check the matching button.
        this.mCurEpisodeNum = curEpisodeNum;
        // Old buttons are removed first. With a null or empty list the row stays empty, and
        // mEpisodes keeps its earlier list.
        mGroupPlusEpisode.removeAllViews();
        if(simpleEpisodes!= null && simpleEpisodes.size() > 0 ){
            // The list is copied, so later changes to the caller's list do not alter the stored
            // episodes.
            mEpisodes = new ArrayList<SimpleEpisode>();
            mEpisodes.addAll(simpleEpisodes);
            for(SimpleEpisode simpleEpisode : mEpisodes){
                RadioButton radioButton = (RadioButton) View.inflate(getContext(), R.layout.tv_plus_player_operation_item_radiobutton,null);
                // Each button gets a fresh id, which the check listener matches against checkedId.
                radioButton.setId(generateViewId());
                radioButton.setFocusable(true);
                radioButton.setClickable(true);
                radioButton.setText(StringUtils.intToString(simpleEpisode.getNum()));
                radioButton.setTag(simpleEpisode);
                // The button whose number equals mCurEpisodeNum starts checked, so the row marks
                // the playing episode.
                if(mCurEpisodeNum == simpleEpisode.getNum()){
                    radioButton.setChecked(true);
                }
                mGroupPlusEpisode.addView(radioButton);
            }

        }

    }

    /**
     * 设置当前集数
     * @param episodeNum
     */
    public void setCurEpisodeNum(int episodeNum) {
        // The number is stored first, so it is kept even when there are no buttons yet and the
        // method returns early.
        this.mCurEpisodeNum = episodeNum;
        try{
            if(mGroupPlusEpisode == null || mGroupPlusEpisode.getChildCount() <= 0){
                return;
            }
            // Stops at the first button whose tagged episode has this number; if none matches, the
            // checked button stays as it was.
            for(int i = 0 ;i< mGroupPlusEpisode.getChildCount() ;i++){
                RadioButton radioButton = (RadioButton) mGroupPlusEpisode.getChildAt(i);
                if(radioButton != null){
                    SimpleEpisode simpleEpisode = (SimpleEpisode)radioButton.getTag();
                    if(simpleEpisode.getNum() == mCurEpisodeNum){
                        mGroupPlusEpisode.setCheckWithoutNotif(radioButton.getId());
                        break;
                    }

                }
            }
        }catch(Exception e){
            // Any exception in the loop, such as a child whose tag is not a SimpleEpisode, is
            // printed and swallowed, with mCurEpisodeNum already updated.
            e.printStackTrace();
        }


    }

    /**
     * 获取当前码流
     * @return
     */
    public String getCurBitRate() {
        // Returns the bitrate last passed to setBitRates or picked in the bitrate row, and null
        // until either happens.
        return mCurBitRate;
    }

    /**
     * 切换码流
     */
    public void setBitRates(List<BitRate> bitRates, String curBitRate) {
        if(mGroupPlusContrast == null ){
            return;
        }
        // Stored even for an empty list. With a null or empty list the row stays empty, and
        // mBitRates keeps its earlier contents.
        this.mCurBitRate = curBitRate;
        mGroupPlusContrast.removeAllViews();
        if(bitRates != null && bitRates.size() > 0){
            this.mBitRates = new ArrayList<>();
            mBitRates.addAll(bitRates);
            for(BitRate bitRate : mBitRates) {
                RadioButton radioButton = (RadioButton) View.inflate(getContext(),
                        R.layout.tv_plus_player_operation_item_radiobutton, null);
                radioButton.setId(generateViewId());
                radioButton.setFocusable(true);
                radioButton.setClickable(true);
                radioButton.setText(bitRate.getName());
                radioButton.setTag(bitRate);
                // Matching is by bitrate string, and a BitRate whose string is empty or null is
                // never checked; for example, an empty curBitRate checks nothing.
                if (!TextUtils.isEmpty(bitRate.getBitrate()) && bitRate.getBitrate().equals(curBitRate)) {
                    radioButton.setChecked(true);
                }
                mGroupPlusContrast.addView(radioButton);
            }
        }
    }


    public void setOperationHelper(IOperationPanelListener operationHelper) {
        // Holds one receiver, replacing any earlier one. With null, choices still hide the panel
        // but no callback runs.
        mOperationHelper = operationHelper;
    }
}
