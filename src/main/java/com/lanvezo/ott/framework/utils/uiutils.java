/*
 * Shared Android helpers. They copy a bundled asset into a directory, read and write typed values
 * in the one SharedPreferences file named by PREFS_NAME, test whether an asset exists, and send
 * broadcasts, services and activity launches aimed at a fixed package. The three start*Safely
 * methods share one scheme. An intent that already names a package gets a single attempt.
 * Otherwise it is first pinned to the fixed package and, if that throws, retried with the package
 * cleared. uriForward parses a colon-separated string and hands the intent it builds to
 * startActivitySafely.
 */
package com.lanvezo.ott.framework.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class uiutils {

	public static final String TAG = "UI_UTILS";

	/**
	 * Copies asset fileName to dst_path/fileName in 1 KB chunks and returns the number of bytes
	 * written. An existing non-empty destination is kept, and 0 is returned, unless bIsForce is
	 * set. An IOException is logged, and the count reached so far is returned.
	 */
	public static int CopyAssetsToFiles(Context context, String dst_path, String fileName, boolean bIsForce)
	{
		int copiedBytes = 0;
		// srcName is used only in the log line; the asset is opened by its bare name.
		String srcName = "file" + ":///android_asset/" + fileName;
		String dstName = dst_path + "/" + fileName;
    	LogUtils.debug(TAG, "enter CopyAssetsToFiles : Context = " + context + ", fileName = " + fileName);
    	LogUtils.debug(TAG, "    copy file " + srcName + " to " + dstName);
    	try
    	{
    		// The asset is opened before the destination check, so a missing asset returns 0 even
    		// when the destination file already exists.
    		InputStream in = context.getAssets().open(fileName);
    		File dstFile = new File(dst_path, fileName);
    		if ((	( (dstFile.exists() ) && (dstFile.length() != 0L) ) 
    				&& (!bIsForce)))
    		{
    			LogUtils.debug(TAG, "leave CopyAssetsToFiles, file " + dstName + " exists.");
    			// This early return comes before the finally below, so the input stream is closed
    			// here.
    			in.close();
    			return 0;
    		}

    		FileOutputStream out = null;
    		try {
    			out = new FileOutputStream(dstFile);
			byte[] buffer = new byte[1024];
    		int readCount;
			// Loops until read reports no more bytes. A 2500-byte asset takes reads of 1024, 1024
			// and 452, and copiedBytes ends at 2500.
			while ((readCount = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, readCount);
				copiedBytes += readCount;
			}
    		} finally {
    			// The nested finally closes the input first and still closes the output if closing
    			// the input throws.
    			try {
    				in.close();
    			} finally {
    				if (out != null) {
    					out.close();
    				}
    			}
    		}
    	}
    	catch (IOException e)
    	{
   			LogUtils.debug(TAG, "Fail to CopyAssetsToFiles, becase of : " + e.toString());
       	}
    	LogUtils.debug(TAG, "leave CopyAssetsToFiles : ret = " + copiedBytes);
		return copiedBytes;
	}

	/**
	 * Reads from the PREFS_NAME file in private mode (0). Any failure, such as the key holding a
	 * value of another type, is logged and defValue is returned.
	 */
	public static boolean getPreferenceKeyBooleanValue(Context context, String key, boolean defValue) {
		SharedPreferences settings;
		boolean value = defValue;
    	LogUtils.debug(TAG, "enter getPreferenceKeyBooleanValue(" + context + ", " + key + ")."); 
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getBoolean(key, defValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyBooleanValue : ret = " + value);
		return value;
	}
	
    /**
     * Every preference helper here uses this single file. Writing a key with one type and reading
     * it with another hits the catch and gives the default.
     */
    public static final String PREFS_NAME = "BesTVPrefsFile";

	/**
	 * Uses the same file and fallback as the boolean getter, but for int values.
	 */
	public static int getPreferenceKeyIntValue(Context context, String key, int defValue) {
		SharedPreferences settings;
		int value = defValue;
    	LogUtils.debug(TAG, "enter getPreferenceKeyIntValue(" + context + ", " + key + ", " + defValue + ")."); 
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getInt(key, defValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave getPreferenceKeyIntValue."); 
		return value;
	}
	
	/**
	 * Uses the same file and fallback as the boolean getter, but for long values.
	 */
	public static long getPreferenceKeyLongValue(Context context, String key, long defValue) {
		SharedPreferences settings;
		long value = defValue;
    	LogUtils.debug(TAG, "enter getPreferenceKeyLongValue(" + context + ", " + key + ").");
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			value = settings.getLong(key, defValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		LogUtils.debug(TAG, "leave getPreferenceKeyLongValue : ret = " + value);
		return value;
	}

	/**
	 * 获取指定key的值
	 */
	public static String getPreferenceKeyValue(Context context, String key, String defValue) {
    	LogUtils.debug(TAG, "enter getPreferenceKeyValue(" + context + ", " + key + ")."); 
		SharedPreferences settings;
		String value = defValue;
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			// getString returns defValue when the key is absent, and that defValue may itself be
			// null.
			value = settings.getString(key, defValue);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		LogUtils.debug(TAG, "leave getPreferenceKeyValue : ret = " + value);
		return value;
	}

	/**
	 * Checks existence by opening the asset and closing the stream at once. Any exception,
	 * including one from a null context, gives false.
	 */
	public static boolean isAssetsFileExist(Context context, String fileName) {
		boolean	bRet = false;
		try {
			String srcName = "file" + ":///android_asset/" + fileName;
			InputStream in = context.getAssets().open(fileName);
			if (in != null) {
				bRet = true;
				in.close();
			}
		} catch (Throwable e) {
			bRet = false;
		}
    	LogUtils.debug(TAG, "isAssetsFileExist(" + fileName + ") return " + bRet);
		return bRet;
	}
	
	/**
	 * Limits the broadcast to the fixed package by setting it on the caller's intent, which keeps
	 * that package afterwards. Failures are only logged.
	 */
	public static void sendInternalBroadcast(Context context, Intent intent) {
		try {
			intent.setPackage("com.lanvezo.ott.baseservices.little");
			context.sendBroadcast(intent);
		} catch (Throwable e) {
	    	LogUtils.debug(TAG, "sendInternalBroadcast fail : " + e.toString());
		}
	}
	
	/**
	 * commit() writes the change to disk before returning. Failures, such as a null context, are
	 * printed and not thrown.
	 */
	public static void setPreferenceKeyBooleanValue(Context context, String key, boolean value) {
		SharedPreferences settings;
    	LogUtils.debug(TAG, "enter setPreferenceKeyBooleanValue(" + context + ", " + key + ", " + value + ")."); 
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyBooleanValue."); 
	}
	
	/**
	 * Stores an int in the same file, with the same synchronous commit and error handling as the
	 * boolean setter.
	 */
	public static void setPreferenceKeyIntValue(Context context, String key, int value) {
		SharedPreferences settings;
    	LogUtils.debug(TAG, "enter setPreferenceKeyIntValue(" + context + ", " + key + ", " + value + ")."); 
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyValue."); 
	}
	
	/**
	 * Stores a long in the same file, with the same synchronous commit and error handling as the
	 * boolean setter.
	 */
	public static void setPreferenceKeyLongValue(Context context, String key, long value) {
		SharedPreferences settings;

    	LogUtils.debug(TAG, "enter setPreferenceKeyLongValue(" + context + ", " + key + ", " + value + ")."); 
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		LogUtils.debug(TAG, "leave setPreferenceKeyLongValue.");
	}
	
	public static void setPreferenceKeyValue(Context context, String key, String value) {
    	LogUtils.debug(TAG, "enter setPreferenceKeyValue(" + context + ", " + key + ", " + value + ")."); 
		SharedPreferences settings;
		try {
			settings = context.getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			// A null value removes the key from the file.
			editor.putString(key, value);
			editor.commit();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "leave setPreferenceKeyValue."); 
	}
	
    /**
     * Returns true after the first launch that does not throw. If the intent already names a
     * package, there is one attempt, and false comes back on failure. If it names none, the fixed
     * package is tried first, then the package is cleared and the launch tried again. The caller's
     * intent keeps the package that was last set: the fixed package after a first-try success, or
     * null after the retry.
     */
    public static boolean startActivityForResultSafely(Activity context, Intent intent, int requestCode) {
    	boolean	bRet = true;
    	String pkg = intent.getPackage();
    	// A blank package string counts as none, so it gets replaced.
    	boolean	bInternal = StringUtils.isNotNull(pkg);
    	if (bInternal) {
    		try {
        		LogUtils.debug(TAG, "startActivityForResultSafely with package : " + pkg);
        		context.startActivityForResult(intent, requestCode);
    			return bRet;
    		} catch (Throwable e) {
        		LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString());
    		}
    	} else {
			try {
				// first try internal
	    		LogUtils.debug(TAG, "startActivityForResultSafely");
				intent.setPackage("com.lanvezo.ott.baseservices.little");
				context.startActivityForResult(intent, requestCode);
			} catch (Throwable e) {
				bRet = false;
	    		LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString());
			}
			
			if (!bRet) {
				// try others
				try {
		    		LogUtils.debug(TAG, "startActivityForResultSafely try2");
					intent.setPackage(null);
					context.startActivityForResult(intent, requestCode);
					bRet = true;
				} catch (Throwable e) {
					bRet = false;
		    		LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString());
				}
			}
			return bRet;
       	}
    	
    	// Reached only when the single attempt with a caller-set package throws.
    	return false;
    }
    
    /**
     * Uses the same launch order as startActivityForResultSafely, but goes through a Fragment, so
     * the result is delivered to that fragment.
     */
    public static boolean startActivityForResultSafelyFromFragment(Fragment context, Intent intent, int requestCode) {
    	boolean	bRet = true;
    	String pkg = intent.getPackage();
    	boolean	bInternal = StringUtils.isNotNull(pkg);
    	if (bInternal) {
    		try {
        		LogUtils.debug(TAG, "startActivityForResultSafely with package : " + pkg);
        		context.startActivityForResult(intent, requestCode);
    			return bRet;
    		} catch (Throwable e) {
        		LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString());
    		}
    	} else {
			try {
				// first try internal
	    		LogUtils.debug(TAG, "startActivityForResultSafely");
				intent.setPackage("com.lanvezo.ott.baseservices.little");
				context.startActivityForResult(intent, requestCode);
			} catch (Throwable e) {
				bRet = false;
	    		LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString());
			}
			
			if (!bRet) {
				// try others
				try {
		    		LogUtils.debug(TAG, "startActivityForResultSafely try2");
					intent.setPackage(null);
					context.startActivityForResult(intent, requestCode);
					bRet = true;
				} catch (Throwable e) {
					bRet = false;
		    		LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString());
				}
			}
			return bRet;
       	}
    	
    	return false;
    }
    
    /**
     * Uses the same two-stage order with Context.startActivity. A non-Activity context needs
     * FLAG_ACTIVITY_NEW_TASK on the intent, and both uriForward methods add it before calling
     * this.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
    	boolean	bRet = true;
    	String pkg = intent.getPackage();
    	boolean	bInternal = StringUtils.isNotNull(pkg);
    	if (bInternal) {
    		try {
        		LogUtils.debug(TAG, "startActivitySafely with package : " + pkg);
    			context.startActivity(intent);
    			return bRet;
    		} catch (Throwable e) {
        		LogUtils.debug(TAG, "startActivitySafely with package fail : " + e.toString());
    		}
    	} else {
			try {
				// first try internal
	    		LogUtils.debug(TAG, "startActivitySafely");
				intent.setPackage("com.lanvezo.ott.baseservices.little");
				context.startActivity(intent);
			} catch (Throwable e) {
				bRet = false;
	    		LogUtils.debug(TAG, "startActivitySafely fail : " + e.toString());
			}
			
			if (!bRet) {
				// try others
				try {
		    		LogUtils.debug(TAG, "startActivitySafely try2");
					// Clearing the package lets the system resolve the action against any
					// installed app.
					intent.setPackage(null);
					context.startActivity(intent);
					bRet = true;
				} catch (Throwable e) {
					bRet = false;
		    		LogUtils.debug(TAG, "startActivitySafely try2 fail : " + e.toString());
				}
			}
			return bRet;
       	}
    	
    	return false;
    }
    
	/**
	 * Pins the service intent to the fixed package before calling startService. Any exception is
	 * logged instead of thrown.
	 */
	public static void startInternalService(Context context, Intent intent) {
		try {
			intent.setPackage("com.lanvezo.ott.baseservices.little");
			context.startService(intent);
		} catch (Throwable e) {
	    	LogUtils.debug(TAG, "startInternalService fail : " + e.toString());
		}
	}
	
    /**
     * Parses strUri as action:param:operation. For example, "x.y.ACTION:42:play" gives action
     * x.y.ACTION with the extras param=42 and operation=play. Parts that are missing are put as
     * null extras. It returns 0 when startActivitySafely reports success, and -1 for a blank URI,
     * a null context, a blank action or a failed launch.
     */
    public static int uriForward(Context context, String strUri) {

    	
    	LogUtils.debug(TAG, "uriForward :" + strUri );
    	if(StringUtils.isNull(strUri) || context == null) {
    		LogUtils.error(TAG, "the uri is null or empty");
    		return -1;
    	}
    	
    	String param = null;
    	String operation = null;
    	String actionName = null;
    	
        //处理这个uri
    	String[] array = strUri.split(":");
    	// split drops trailing empty parts, so "a:b:" gives two parts and operation stays null.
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
    		LogUtils.error(TAG, "the uri is null or empty");
    	}

    	if (StringUtils.isNull(actionName) ) {
    		LogUtils.error(TAG, "the uri actionName is null or empty");
    		return -1;
    	}
    	
    	try {
    		LogUtils.debug(TAG, "the uri detail is: actionName=" + actionName + ",param=" + param
    				+ ",operation=" + operation);
    		// A fresh intent with no package is built, so startActivitySafely tries the fixed
    		// package first and then any app.
    		Intent it = new Intent();
    		it.setAction(actionName);

			// Unlike UriForward.uriForward, operation is sent for every action.
			it.putExtra("operation", operation);
    		
    		it.putExtra("param", param);

    		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (startActivitySafely(context, it)) {
				return 0;
			}
    	} catch (Exception e) {
    		LogUtils.error(TAG, "start activity fail , actionName is ="+actionName );
    		e.printStackTrace();
    	}
    	
    	return -1;
    }
}
