/*
 * Leanback presenter for single episode cards bound from VideoDetailBean.Episode items. Binding
 * fills a numbered label and a title, and marks the card current when its episode number equals
 * mCurEpisodeNum. It also wires click and focus listeners on the container and shows a free or VIP
 * badge when VIP mode is on. A click hands the Episode object to IEpisodeClickListener, while
 * focus hands the episode number as a string, read from the container tag, to
 * IEpisodeFocusListener. The setters only store state, so a new current episode or VIP setting
 * reaches cards when they are next bound.
 */
package com.lanvezo.ott.epg.ui.play;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.view.BesTVMarqueeTextView;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailBean;
import com.lanvezo.ott.framework.utils.StringUtils;
import androidx.leanback.widget.Presenter;

import java.util.List;

public class EpisodePresenter extends Presenter {
    public final Context mContext;
    public IEpisodeClickListener mEpisodeClickListener;
    public IEpisodeFocusListener mEpisodeFocusListener;
    /**
     * Holds an episode number as returned by Episode.getNum, not a list position; for example, 3
     * highlights the card whose getNum is 3.
     */
    public int mCurEpisodeNum;

    public boolean vipFlag;
    /**
     * Episode numbers that get the free badge while vipFlag is true; any number not in the list
     * gets the VIP badge.
     */
    public List<Integer> mFreeEpisodeNumber;

    public EpisodePresenter(Context context) {
        mContext = context;
    }

    public void setCurEpisode(int num) {
        mCurEpisodeNum = num;
    }

    public void setEpisodeClickListener(IEpisodeClickListener listener) {
        this.mEpisodeClickListener = listener;
    }

    public void setEpisodeFocusListener(IEpisodeFocusListener listener) {
        this.mEpisodeFocusListener = listener;
    }

    /**
     * When vip is true, free must not be null, because binding calls contains on it for every
     * card.
     */
    public void setIsVip(boolean vip, List<Integer> free) {
        vipFlag = vip;
        mFreeEpisodeNumber = free;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_episode_each, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof VideoDetailBean.Episode) {
            final ViewHolder vHolder = (ViewHolder) viewHolder;
            final VideoDetailBean.Episode variety = (VideoDetailBean.Episode) item;

            if (variety != null) {
                String intText = StringUtils.intToString(variety.getNum());
                // The episode number is converted by StringUtils.intToString and placed into the
                // Chinese episode-label pattern.
                vHolder.tvTitleNum.setText(String.format("第%s集", intText));
                String colorSubTitle = "";
                // The subtitle is preferred; the full title is used only when the subtitle is null
                // or empty, since TextUtils.isEmpty treats both alike.
                if(TextUtils.isEmpty(variety.getSubTitle())){
                    colorSubTitle = variety.getTitle();
                }else{
                    colorSubTitle =  variety.getSubTitle();
                }

                vHolder.tvTitle.setText(colorSubTitle);

                // The root view and the container both get the selected state, and both text views
                // switch color, so a reused holder is fully reset when its card is not current.
                if (mCurEpisodeNum == variety.getNum()) {
                    vHolder.view.setSelected(true);
                    vHolder.container.setSelected(true);

                    vHolder.tvTitle.setTextColor(0xFFFCD203);
                    vHolder.tvTitleNum.setTextColor(0xFFFCD203);
                } else {
                    vHolder.view.setSelected(false);
                    vHolder.container.setSelected(false);

                    vHolder.tvTitle.setTextColor(0xFFFFFFFF);
                    vHolder.tvTitleNum.setTextColor(0xFFFFFFFF);
                }

                vHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mEpisodeClickListener != null) {
                            // The captured variety is this binding's episode; rebinding the holder
                            // installs a new listener for the new episode.
                            mEpisodeClickListener.onEpisodeClick(variety);
                        }
                    }
                });

                // Stored as a String so the focus listener can cast it back; episode 12 is tagged
                // "12".
                vHolder.container.setTag(variety.getNum() + "");

                vHolder.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean focus) {
                        if(focus) {
                            ObjectAnimator animUp = ObjectAnimator.ofPropertyValuesHolder(v,
                                    PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f)).setDuration(150);
                            animUp.setInterpolator(new LinearInterpolator());
                            animUp.start();

                            // Marquee while focused lets a long title scroll inside the card; END
                            // truncates it again once focus leaves.
                            vHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                            if (mEpisodeFocusListener != null) {
                                mEpisodeFocusListener.onEpisodeFocus((String)v.getTag());
                            }
                        } else {
                            ObjectAnimator animDn = ObjectAnimator.ofPropertyValuesHolder(v,
                                    PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
                                    PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)).setDuration(150);
                            animDn.setInterpolator(new LinearInterpolator());
                            animDn.start();

                            vHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.END);
                        }
                    }
                });

                // VIP 模式下标记免费/VIP 脚标
                if (vipFlag) {
                    vHolder.epSign.setVisibility(View.VISIBLE);
                    // The list holds Integer values, so the int from getNum is autoboxed before
                    // contains compares it.
                    if (mFreeEpisodeNumber.contains(variety.getNum())) {
                        vHolder.epSign.setImageResource(R.drawable.img_ep_free_logo);
                    } else {
                        vHolder.epSign.setImageResource(R.drawable.img_ep_vip_logo);
                    }
                } else {
                    // GONE rather than INVISIBLE, so the badge takes no space outside VIP mode.
                    vHolder.epSign.setVisibility(View.GONE);
                }

            }


        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    static class ViewHolder extends Presenter.ViewHolder {
        public TextView tvTitleNum;
        public BesTVMarqueeTextView tvTitle;
        public RelativeLayout container;
        public ImageView epSign;

        public ViewHolder(View view) {
            super(view);
            tvTitleNum = (TextView) view.findViewById(R.id.tv_episode_num);
            tvTitle = (BesTVMarqueeTextView) view.findViewById(R.id.tv_episode);
            container = (RelativeLayout) view.findViewById(R.id.each_episode_lay);
            epSign = view.findViewById(R.id.img_ep_sign);
        }
    }

    public interface IEpisodeClickListener {
        void onEpisodeClick(VideoDetailBean.Episode episode);
    }

    public interface IEpisodeFocusListener {
        void onEpisodeFocus(String position);
    }
}
