/*
 * Records the MD5 hex of the KEY_USER_ID preference when a DAO is built, so that the DAO can later
 * detect that the stored id has changed since then.
 */
package com.lanvezo.ott.data.db;

import android.content.Context;

import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;

public class BaseDao {

    public static final String TAG = "BaseDao";

    public Context mContext;

    public String lastClientId ;

    public BaseDao(Context context) {
        mContext = context;
        lastClientId = getClientId();
    }
    public String getClientId(){
        return DBOpenHelper.md5(uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", ""));
    }

    /**
     * True once the current KEY_USER_ID hashes differently from the value captured in the
     * constructor; getClientId reads through GlobalContext, not mContext.
     */
    public boolean isNeedReSetup() {
       return !lastClientId.equals(getClientId());
    }
}
