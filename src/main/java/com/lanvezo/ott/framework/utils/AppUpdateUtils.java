package com.lanvezo.ott.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.lanvezo.ott.baseservices.BuildConfig;
import com.lanvezo.ott.sdk.access.InitUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Application identity and the hand-off of a downloaded APK to the package installer.
 */
public class AppUpdateUtils {

    public static String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    public static String getVersionName(Context context) {
        return InitUtils.getVersionName(context);
    }

    /** Compares two version names part by part as numbers; a missing part counts as 0. */
    public static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? Long.parseLong(pa[i]) : 0;
            long vb = i < pb.length ? Long.parseLong(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /** Whether this app may install packages (asked of the user on Android O and later). */
    public static boolean canNeedDirectorInstall(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /** Starts the package installer on the APK at apkPath, through this app's FileProvider on N and later. */
    public static void installApkComp(Context context, String apkPath) throws FileNotFoundException {
        File apk = new File(apkPath);
        if (!apk.isFile()) {
            throw new FileNotFoundException(apkPath);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
