/*
 * A bottom-anchored dialog with a title, a subtitle and OK/Cancel buttons. The constructor
 * inflates the layout and registers this dialog as the click listener of both buttons. onClick
 * picks doOK or doCancel by view id; each dismisses the dialog when mClickAfterDismiss is set and
 * then notifies the optional callback. The text setters hide their view on empty text, and
 * onCreate sizes the window to screen width with wrap-content height.
 */
package com.lanvezo.ott.base.ui.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.base.ui.R;
import com.lanvezo.ott.framework.utils.DensityUtil;

public class TipsDialog extends Dialog implements View.OnClickListener {

  /**
   * Five seconds in milliseconds: 5 * 1000 = 5000.
   */
  public static final int DELAYED_MILLIS_HIDE_START_TIPS = 5 * 1000;

  public TextView mTipsMainContent;
  public TextView mTipsSubContent;
  public Button mTipsBtnOK;
  public Button mTipsBtnCancel;
  /**
   * May stay null; a click then only dismisses the dialog, and only if mClickAfterDismiss is set.
   */
  public IClickCallback mCallback;

  // 默认点击是否自动消失
  public boolean mClickAfterDismiss = true;

  // 底部窗口构造函数
  public TipsDialog(Context context) {

    super(context, R.style.TipsDialog);

    // 设置窗口视图
    View contentView = init(context);
    setContentView(contentView);
  }

  /*
   * 点击取消按钮
   */
  private void doCancel() {
    // The dialog is dismissed before the callback runs, so the callback sees a dialog that is
    // already closing.
    if (mClickAfterDismiss) {
      this.dismiss();
    }

    if (mCallback != null) {
      mCallback.onCancel();
    }
  }

  /*
   * 点击OK按钮
   */
  private void doOK() {
    if (mClickAfterDismiss) {
      this.dismiss();
    }

    if (mCallback != null) {
      mCallback.onOK();
    }
  }

  /*
   * 初始化
   */
  private View init(Context context) {
    // This runs from the constructor before setContentView, so all four view fields are set once
    // construction returns; the setters below use them with no null checks.
    View contentView = getLayoutInflater().inflate(R.layout.layout_common_dialog_tips, null);

    mTipsMainContent = (TextView) contentView.findViewById(R.id.tips_title);
    mTipsSubContent = (TextView) contentView.findViewById(R.id.tips_content);
    mTipsBtnOK = (Button) contentView.findViewById(R.id.btn_tips_ok);
    mTipsBtnCancel = (Button) contentView.findViewById(R.id.btn_tips_cancel);

    mTipsBtnOK.setOnClickListener(this);
    mTipsBtnCancel.setOnClickListener(this);

    return contentView;
  }

  /**
   * 设置对话框点击消失
   *
   * @param clickAfterDismiss true消失，false不消失
   */
  public void clickAfterDismiss(boolean clickAfterDismiss) {
    mClickAfterDismiss = clickAfterDismiss;
  }

  @Override
  public void onClick(View v) {

    // Clicks from any view other than the two buttons are ignored.
    if (v.getId() == R.id.btn_tips_cancel) {
      doCancel();
    } else if (v.getId() == R.id.btn_tips_ok) {
      doOK();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs when the dialog is first shown, so these window settings take effect at that
    // point, not in the constructor.
    getWindow().setGravity(Gravity.BOTTOM);

    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    // The width comes from DensityUtil.getScreenWith, so the dialog spans that width while the
    // height follows its content.
    lp.width = DensityUtil.getScreenWith(getContext());
    getWindow().setAttributes(lp);
  }

  /*
   * 请求焦点
   */
  public void requestFocusCancel() {
    if (mTipsBtnCancel != null) {
      // Focus is requested 100 ms later, from the button's message queue, rather than at once.
      mTipsBtnCancel.postDelayed(new Runnable() {
        @Override
        public void run() {
          mTipsBtnCancel.requestFocus();
        }
      }, 100);
    }
  }

  public void requestFocusOK() {
    if (mTipsBtnOK != null) {
      mTipsBtnOK.postDelayed(new Runnable() {
        @Override
        public void run() {
          mTipsBtnOK.requestFocus();
        }
      }, 100);
    }
  }

  /*
   * 设置回调
   */
  public void setCallback(IClickCallback callback) {
    mCallback = callback;
  }

  public void setCancel(String cancel) {

    // Null or empty text sets the button to GONE, so it takes no space; later non-empty text makes
    // it VISIBLE again.
    if (TextUtils.isEmpty(cancel)) {
      mTipsBtnCancel.setVisibility(View.GONE);
    } else {
      mTipsBtnCancel.setVisibility(View.VISIBLE);
      mTipsBtnCancel.setText(cancel);
    }
  }

  public void setOK(String ok) {
    if (TextUtils.isEmpty(ok)) {
      mTipsBtnOK.setVisibility(View.GONE);
    } else {
      mTipsBtnOK.setVisibility(View.VISIBLE);
      mTipsBtnOK.setText(ok);
    }
  }

  /**
   * The same rule applies here: null or empty text hides the title with GONE, and non-empty text
   * shows it and sets the text.
   */
  public void setTipsMainContent(String content) {
    if (TextUtils.isEmpty(content)) {
      mTipsMainContent.setVisibility(View.GONE);
    } else {
      mTipsMainContent.setVisibility(View.VISIBLE);
      mTipsMainContent.setText(content);
    }
  }

  public void setTipsSubContent(String content) {
    if (TextUtils.isEmpty(content)) {
      mTipsSubContent.setVisibility(View.GONE);
    } else {
      mTipsSubContent.setVisibility(View.VISIBLE);
      mTipsSubContent.setText(content);
    }
  }

  /**
   * The dialog calls these after its optional dismissal; onOK comes from the OK button and
   * onCancel from the Cancel button.
   */
  public interface IClickCallback {
    public void onOK();

    public void onCancel();
  }
}
