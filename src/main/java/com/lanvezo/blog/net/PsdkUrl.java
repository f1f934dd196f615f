package com.lanvezo.blog.net;

import com.lanvezo.ott.framework.config.AuthConfig;

/**
 * Address of the log collector. Like the app's other server addresses it goes through the
 * server setting (AuthConfig.getServerUrl), which keeps the path and swaps scheme and host.
 */
public class PsdkUrl {
    public static final String URL_PSDK = "https://log.example/blog/upload";

    public static String GetPsdkUrl() {
        return AuthConfig.getInstance().getServerUrl(URL_PSDK);
    }
}
