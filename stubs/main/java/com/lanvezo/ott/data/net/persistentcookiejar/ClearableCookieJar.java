/*
 * Stand-in for the PersistentCookieJar library (published on JitPack only, not on Maven Central),
 * under the package HttpClient imports. A cookie jar that can be cleared.
 */
package com.lanvezo.ott.data.net.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {

    void clearSession();

    void clear();
}
