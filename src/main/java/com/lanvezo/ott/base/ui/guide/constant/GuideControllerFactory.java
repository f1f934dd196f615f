/*
 * Supplies the guide controller and step objects and lets callers swap in their own classes. Each
 * setter records a class. The matching getter builds that class once through its no-argument
 * constructor and caches the object. If no class was set or building fails, the getter falls back
 * to the default class. Because of this caching, a setter called after the first get has no effect
 * on that object, so custom classes must be registered before the guide first reaches that step.
 */
package com.lanvezo.ott.base.ui.guide.constant;

import com.lanvezo.ott.base.ui.guide.GuideStateController;
import com.lanvezo.ott.base.ui.guide.callback.IGuideController;
import com.lanvezo.ott.base.ui.guide.state.DataState;
import com.lanvezo.ott.base.ui.guide.state.InitState;
import com.lanvezo.ott.base.ui.guide.state.LoginState;
import com.lanvezo.ott.base.ui.guide.state.OpenState;
import com.lanvezo.ott.base.ui.guide.state.UpgradeState;
import com.lanvezo.ott.framework.utils.LogUtils;

public enum GuideControllerFactory {
    INSTANCE;

    /**
     * The Class fields hold what the setters register, and the object fields cache the instance
     * each getter returns.
     */
    public DataState mDataState = null;
    public IGuideController mGuideController = null;
    public Class mGuideControllerCls = null;
    public InitState mInitState = null;
    public Class mInitStateCls = null;
    public OpenState mOpenState = null;
    public Class mOpenStateCls = null;
    public Class mDataStateCls = null;
    public Class mAdvertStateCls = null;

    public UpgradeState mUpgradeState = null;
    public Class mUpgradeStateCls = null;

    public LoginState mLoginState = null;
    public Class mLoginStateCls = null;

    /**
     * A null class is ignored, so an earlier registration cannot be cleared this way.
     */
    public void setGuideController(Class clazz) {
        if (clazz != null) {
            mGuideControllerCls = clazz;
        }
    }

    public void setDataState(Class clazz) {
        if (clazz != null) {
            mDataStateCls = clazz;
        }
    }


    public void setInitState(Class clazz) {
        if (clazz != null) {
            mInitStateCls = clazz;
        }
    }

    public void setOpenState(Class clazz) {
        if (clazz != null) {
            mOpenStateCls = clazz;
        }
    }

    public void setUpgradeState(Class clazz) {
        if (clazz != null) {
            mUpgradeStateCls = clazz;
        }
    }

    public void setLoginState(Class clazz) {
        if (clazz != null) {
            mLoginStateCls = clazz;
        }
    }

    public void setAdvertState(Class clazz) {
        if (clazz != null) {
            mAdvertStateCls = clazz;
        }
    }


    /**
     * Any failure is swallowed and gives null. A class without an accessible no-argument
     * constructor, or one that fails the cast to IGuideController, makes getGuideController use
     * GuideStateController instead.
     */
    public IGuideController BuildGuideControllerFromCls() {
        if (mGuideControllerCls != null) {
            try {
                return (IGuideController) mGuideControllerCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }


    /**
     * The same pattern as the controller: a failed build or cast yields null, and getDataState
     * then uses a plain DataState.
     */
    public DataState BuildDataStateFromCls() {
        if (mDataStateCls != null) {
            try {
                return (DataState) mDataStateCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }

    public InitState BuildInitStateFromCls() {
        if (mInitStateCls != null) {
            try {
                return (InitState) mInitStateCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }

    public OpenState BuildOpenStateFromCls() {
        if (mOpenStateCls != null) {
            try {
                return (OpenState) mOpenStateCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }

    public UpgradeState BuildUpgradeStateFromCls() {
        if (mUpgradeStateCls != null) {
            try {
                return (UpgradeState) mUpgradeStateCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }

    public LoginState BuildLoginStateFromCls() {
        if (mLoginStateCls != null) {
            try {
                return (LoginState) mLoginStateCls.newInstance();
            } catch (Throwable e) {

            }
        }
        return null;
    }

    /**
     * Tries the registered class first and the built-in default second, so this never returns
     * null. The result is reused on every later call.
     */
    public IGuideController getGuideController() {
        if (mGuideController == null) {
            mGuideController = BuildGuideControllerFromCls();
        }
        if (mGuideController == null) {
            mGuideController = new GuideStateController();
        }
        LogUtils.debug("GuideControllerFactory use : " + mGuideController.getClass().getSimpleName());
        return mGuideController;
    }


    public DataState getDataState() {
        if (mDataState == null) {
            mDataState = BuildDataStateFromCls();
        }
        if (mDataState == null) {
            mDataState = new DataState();
        }
        LogUtils.debug("OpenState use : " + mDataState.getClass().getSimpleName());
        return mDataState;
    }


    public InitState getInitState() {
        if (mInitState == null) {
            mInitState = BuildInitStateFromCls();
        }
        if (mInitState == null) {
            mInitState = new InitState();
        }
        LogUtils.debug("InitState use : " + mInitState.getClass().getSimpleName());
        return mInitState;
    }


    /**
     * Because the instance is cached, the same OpenState object is handed out on every pass
     * through the OPEN step.
     */
    public OpenState getOpenState() {
        if (mOpenState == null) {
            mOpenState = BuildOpenStateFromCls();
        }
        if (mOpenState == null) {
            mOpenState = new OpenState();
        }
        LogUtils.debug("OpenState use : " + mOpenState.getClass().getSimpleName());
        return mOpenState;
    }

    public UpgradeState getUpgradeState() {
        if (mUpgradeState == null) {
            mUpgradeState = BuildUpgradeStateFromCls();
        }
        if (mUpgradeState == null) {
            mUpgradeState = new UpgradeState();
        }
        LogUtils.debug("UpgradeState use : " + mUpgradeState.getClass().getSimpleName());
        return mUpgradeState;
    }


    public LoginState getLoginState() {
        if (mLoginState == null) {
            mLoginState = BuildLoginStateFromCls();
        }
        if (mLoginState == null) {
            mLoginState = new LoginState();
        }
        LogUtils.debug("LoginState use : " + mLoginState.getClass().getSimpleName());
        return mLoginState;
    }
}
