/*
 * Chooses its first screen from the stored user id: with a non-empty KEY_USER_ID preference and
 * not in sign-in-only mode it opens the package list at once, otherwise the sign-in screen. Each
 * screen is a child fragment swapped into one generated container, and the dialog listens to both.
 * A sign-in success either ends a sign-in-only dialog or moves on to the package list, whose
 * readiness callback triggers its loading. Failures are only logged and leave the dialog open.
 */
package com.lanvezo.ott.base.authentication;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanvezo.ott.base.authentication.login.LoginFragment;
import com.lanvezo.ott.base.authentication.login.impl.ILoginResult;
import com.lanvezo.ott.base.authentication.pay.OrderListFragment;
import com.lanvezo.ott.base.authentication.pay.impl.IOrderResult;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

/**
 * Full-screen dialog for the video detail page: QR sign-in (LoginFragment) and, unless it was
 * opened for sign-in only, the package list with the payment QR (OrderListFragment) once the
 * user is signed in. Reports the outcome through IDialogOnlyLoginResult or IDialogOrderResult
 * and closes itself.
 */
public class AuthenticationDialog extends DialogFragment implements ILoginResult, IOrderResult {
    public static final String TAG = "AuthenticationDialog";

    public boolean mIsSingle;
    public String mItemCode;
    public String mBenefit;
    public FrameLayout mContainer;
    public OrderListFragment mOrderFragment;
    public IDialogOrderResult mOrderResult;
    public IDialogOnlyLoginResult mLoginResult;

    public interface IDialogOrderResult {
        void onSucceed(String code);
    }

    public interface IDialogOnlyLoginResult {
        void onSucceed();
    }

    /**
     * @param isSingle true: sign-in only
     */
    public static AuthenticationDialog newInstance(boolean isSingle) {
        return newInstance(isSingle, null, null);
    }

    /**
     * Arguments go into the bundle rather than fields so they are restored when the system
     * recreates the fragment; itemCode and benefit may be null and are passed on unchanged to the
     * package list.
     */
    public static AuthenticationDialog newInstance(boolean isSingle, String itemCode, String benefit) {
        AuthenticationDialog dialog = new AuthenticationDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSingle", isSingle);
        bundle.putString("itemCode", itemCode);
        bundle.putString("benefit", benefit);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setOrderResult(IDialogOrderResult orderResult) {
        mOrderResult = orderResult;
    }

    public void setLoginResult(IDialogOnlyLoginResult loginResult) {
        mLoginResult = loginResult;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if (getArguments() != null) {
            mIsSingle = getArguments().getBoolean("isSingle", false);
            mItemCode = getArguments().getString("itemCode");
            mBenefit = getArguments().getString("benefit");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        // A generated id gives the child fragment transactions a container to replace into, since
        // the view is built in code.
        mContainer.setId(View.generateViewId());
        return mContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean loggedIn = !TextUtils.isEmpty(uiutils.getPreferenceKeyValue(getContext(), "KEY_USER_ID", ""));
        if (mIsSingle || !loggedIn) {
            LoginFragment loginFragment = LoginFragment.newInstance(mIsSingle);
            loginFragment.setListener(this);
            showFragment(loginFragment);
        } else {
            showOrder();
        }
    }

    private void showOrder() {
        mOrderFragment = OrderListFragment.newInstance(false, mItemCode, mBenefit);
        mOrderFragment.setListener(this);
        showFragment(mOrderFragment);
    }

    private void showFragment(Fragment fragment) {
        // Allowing state loss lets the screen change even when a result callback arrives after the
        // host saved its state, where a plain commit would throw.
        getChildFragmentManager().beginTransaction().replace(mContainer.getId(), fragment).commitAllowingStateLoss();
    }

    @Override
    public void onLoginSucceed() {
        // Sign-in-only: report to the caller, then close.
        if (mIsSingle) {
            if (mLoginResult != null) {
                mLoginResult.onSucceed();
            }
            dismissAllowingStateLoss();
        } else {
            // Sign-in for purchase: the package list replaces the sign-in screen in the same
            // container.
            showOrder();
        }
    }

    @Override
    public void onLoginFailed(String message) {
        LogUtils.error(TAG, "login failed: " + message);
    }

    /**
     * The order list's view is ready: load its packages and user info.
     */
    @Override
    public void onViewCreated() {
        // Guarded because mOrderFragment is set only in showOrder.
        if (mOrderFragment != null) {
            mOrderFragment.load();
        }
    }

    @Override
    public void onOrderSucceed(boolean isSuccess) {
        // The isSuccess flag is not checked; the caller receives the item code the dialog was
        // opened with, which may be null.
        if (mOrderResult != null) {
            mOrderResult.onSucceed(mItemCode);
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onOrderFailed(String error) {
        LogUtils.error(TAG, "order failed: " + error);
    }
}
