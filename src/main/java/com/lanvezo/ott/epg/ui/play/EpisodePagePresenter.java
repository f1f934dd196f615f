/*
 * Leanback presenter for episode page tabs, where each bound item must be a String that becomes
 * the tab title. A tab counts as current when its title equals mCurPageTitle, which
 * setCurPageTitle sets; the current tab is marked selected and gets a bottom drawable. On focus
 * the tab scales up to 1.1 over 150 ms and drops the drawable. On losing focus it scales back, and
 * pageCurStatus restores the current-page marking. Changing the current title does not refresh
 * tabs already bound; the change shows on the next bind or when focus leaves a tab.
 */
package com.lanvezo.ott.epg.ui.play;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.StringUtils;
import androidx.leanback.widget.Presenter;

public class EpisodePagePresenter extends Presenter {
    public final Context mContext;
    public IEpisodePageClickListener mListener;
    public String mCurPageTitle;

    public EpisodePagePresenter(Context context) {
        mContext = context;
    }

    @Deprecated
    public interface IEpisodePageClickListener {
        /**
         * 指定某一分页
         */
        void onEpisodePageClick(String page);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tab_episode_indicator_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are left unbound, so a reused view keeps whatever it showed
        // before.
        if (item instanceof String) {
            String itemStr = (String) item;
            ViewHolder vHolder = (ViewHolder) viewHolder;
            final String pageTitle = StringUtils.safeString(itemStr);
            vHolder.tv.setText(pageTitle);

            pageCurStatus(vHolder, pageTitle);

            // The listener is replaced on every bind, so it always captures this binding's holder
            // and title.
            vHolder.mArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focus) {
                    if (focus) {
                        ObjectAnimator animUp = ObjectAnimator.ofPropertyValuesHolder(v,
                                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f)).setDuration(150);
                        animUp.setInterpolator(new LinearInterpolator());
                        animUp.start();

                        // A focused tab shows no bottom drawable even when it is the current page;
                        // the drawable comes back only after focus leaves.
                        vHolder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        ObjectAnimator animDn = ObjectAnimator.ofPropertyValuesHolder(v,
                                PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1.0f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1.0f)).setDuration(150);
                        animDn.setInterpolator(new LinearInterpolator());
                        animDn.start();

                        pageCurStatus(vHolder, pageTitle);
                    }
                }
            });
        }
    }

    private void pageCurStatus(ViewHolder vHolder, String pageTitle) {
        // The comparison is on the title text, so two pages with identical titles would both be
        // marked current.
        if(pageTitle.equals(mCurPageTitle)) {
            vHolder.view.setSelected(true);
            vHolder.tv.setSelected(true);
            // Only the bottom compound drawable is set; passing null for the other sides removes
            // any left, top or right drawable.
            vHolder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    mContext.getResources().getDrawable(R.drawable.item_episode_page_bg_selected));
        } else {
            vHolder.view.setSelected(false);
            vHolder.tv.setSelected(false);
            vHolder.tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    static class ViewHolder extends Presenter.ViewHolder {
        public TextView tv;
        public LinearLayout mArea;

        public ViewHolder(View view) {
            super(view);
            tv = view.findViewById(R.id.tv_tab_episode_title);
            mArea = view.findViewById(R.id.tv_tab_episode_area);
        }
    }

    public void setListener(IEpisodePageClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置当前分页信息
     */
    public void setCurPageTitle(String pageTitle) {
        this.mCurPageTitle = pageTitle;

    }

    public String getCurPageTitle() {
        // Passed through StringUtils.safeString, the same helper applied to bound titles before
        // they are compared with this field.
        return StringUtils.safeString(mCurPageTitle);
    }
}
