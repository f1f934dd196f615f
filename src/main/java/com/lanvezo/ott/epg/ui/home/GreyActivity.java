/*
 * A full-screen activity that shows an image whose URL comes from the "onStartImage" intent extra,
 * with a loading placeholder. A key-down of back, enter, escape or D-pad center finishes the
 * activity and calls AppUtils.cleanCurrentApp with the global context.
 */
package com.lanvezo.ott.epg.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lanvezo.ott.base.ui.BaseActivity;
import com.lanvezo.ott.base.ui.utils.ImageUtils;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.framework.utils.AppUtils;
import com.lanvezo.ott.framework.utils.GlobalContext;

public class GreyActivity extends BaseActivity {
    public String imgUrl;
    public ImageView imgGrey;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event of one press reaches this branch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK ||
                event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            // The event is still passed on to the superclass after finishing.
            finish();
            AppUtils.cleanCurrentApp(GlobalContext.getInstance().getContext());
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgUrl = getIntent().getStringExtra("onStartImage");
        setContentView(R.layout.activity_grey);
        imgGrey = findViewById(R.id.img_grey);
        // The placeholder drawable is passed along with the URL to ImageUtils.
        ImageUtils.loadImageView(this, imgUrl, imgGrey, R.drawable.loading_bg_common);
    }
}
