/*
 * Turns an "action:param:operation" string into an activity launch aimed at the app's own package,
 * and reuses the caller's intent when one is given. The string is split on colons. The first part
 * becomes the intent action, the second a "param" extra, and the third an "operation" extra that
 * is sent only to the online.main action. The method returns 0 once the intent reaches
 * uiutils.startActivitySafely without an exception, and -1 otherwise.
 */
package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class UriForward {
	public static final String TAG = "UriForward";
    
    public static int uriForward(Context context, String strUri, final Intent callerIntent) {
    	
        LogUtils.info("uriForward :" + strUri );
        if(StringUtils.isNotNull(strUri) && context!=null) {
            String param = "";
            String operation = "";
            String actionName = "";

            //处理这个uri
            String[] array = strUri.split(":");
            // split drops trailing empty parts but keeps inner ones. So "a::b" leaves param empty
            // and no extra is added, and ":x" leaves actionName blank, which gives -1.
            if (array != null && array.length > 0) {
                if (array.length > 2) {
                    operation = array[2];
                }

                if (array.length > 1) {
                    param = array[1];
                }

                if (array.length > 0) {
                    actionName = array[0];
                }

            } else {
                LogUtils.error("the uri is null or empty");
            }

            if (StringUtils.isNotNull(actionName) ) {

                try {
                    LogUtils.info("the uri detail is: actionName=" + actionName + ",param=" + param
                            + ",secondParam=" + operation);

                    // A passed-in intent is changed in place: its action and package are
                    // overwritten and NEW_TASK is added to its flags.
                    Intent it = callerIntent;
                    if(it==null){ //如果没有传入Intent 则创建Intent
                        it = new Intent();
                    }

                    it.setAction(actionName);
                    if (!TextUtils.isEmpty(param)) {
                        it.putExtra("param", param);
                    }
                    if (!TextUtils.isEmpty(operation) && 
                    	"bestv.ott.action.online.main".equals(actionName)) {
                        //operation 仅传给 online.main 界面
                        it.putExtra("operation", operation);
                    }

                    // Because a package is set here, startActivitySafely makes one attempt only,
                    // provided that package string is non-blank.
                    it.setPackage(AppUpdateUtils.getApplicationId());
                    // The flag is needed to start an activity from a Context that may not be an
                    // Activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uiutils.startActivitySafely(context, it);
                    return 0;

                } catch (Exception e) {
                    LogUtils.error("start activity fail , actionName is ="+actionName);
                    e.printStackTrace();
                }

            } else {
                LogUtils.error("the uri actionName is null or empty");
            }
        } else {
            LogUtils.error("the uri is null or empty");
        }

        // Reached for a blank URI, a null context, a blank action name, or an exception while the
        // intent is built or sent.
        return -1;
    }
}
