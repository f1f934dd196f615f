package com.lanvezo.ott.hal;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.RecoverySystem;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class BSPSystem {
    /**
     * Ordered prefix table used by installPackage and installPatch; the first entry whose device
     * prefix matches the canonical package path wins, so entry order decides the result.
     */
    private ArrayList<FsTab> mFsTab = null;

    private static final String TAG = "BSPSystem";
    private static final boolean DEBUG = true;
    private static final String CONFIG_PATH = "BESTV_CONF_PATH";

    /**
     * Keys into mProp. MODE is always present after getProp runs; MAC and USERDATA are present
     * only when the mode read from the test properties file is 1.
     */
    private static final Integer MODE = 0;
    private static final Integer MAC = 1;
    private static final Integer USERDATA = 2;
    /**
     * Keys for the single-entry maps built by getBuildProp; they share values with the mProp keys
     * but never meet them in the same map.
     */
    private static final Integer BUILD_ID = 0;
    private static final Integer KERNEL_ID = 1;
    private static final Integer RECOVERY_ID = 2;
    private static final Integer UBOOT_ID = 3;

    /**
     * Command location used by bootCommand and by resetUpdate on CPUs whose id contains neither
     * "M6" nor "AMLS8".
     */
    private static File RECOVERY_DIR = new File("/rs_data/upgrade");
    private static File COMMAND_FILE = new File(RECOVERY_DIR, "command");
    /**
     * Command location cleared by resetUpdate on the "M6"/"AMLS8" branch; on that branch upgrades
     * go through vendorBootCommand instead of writing a file here.
     */
    private static File SYSTEM_RECOVERY_DIR = new File("/cache/recovery");
    private static File SYSTEM_COMMAND_FILE = new File(SYSTEM_RECOVERY_DIR, "command");
    /**
     * Flag nodes: bootCommand writes "1" to the first when an upgrade is staged without reboot,
     * and resetUpdate writes "0" to one of the two depending on the CPU id. writeFile skips a node
     * that does not exist.
     */
    private static File NEED_REBOOT_FILE = new File("/sys/class/hwinfo/need_reboot");
    private static File NEED_REBOOT_FILE_M8 =
                new File("/sys/class/shutdown/need_reboot");

    /**
     * Singleton slot filled by getInstance; mProp is static and is replaced as a whole map each
     * time getProp runs.
     */
    private static BSPSystem mBSPSystem = null;
    private static Map<Integer, Object> mProp = null;

    /**
     * Computed during class initialization by running cat on /proc/cpuinfo; it stays null when no
     * "Hardware" line yields an id, and every CPU-specific branch checks it for null first.
     */
    private static final String mCpuId = getCpuId();

    /**
     * Reused by getFontScale and setFontScale, so setFontScale pushes whatever configuration was
     * last loaded into this object, with only fontScale changed.
     */
    private final Configuration mCurConfig = new Configuration();

    public static final String ACTION_HDMI_HW_PLUGGED = "android.intent.action.HDMI_HW_PLUGGED";
    public static final String EXTRA_HDMI_PLUGGED_STATE = "state";

    /**
     * Selectors for getStorageSizeKB; any tag other than AVAILABLE_SIZE returns the total size.
     */
    public static final int TOTAL_SIZE = 0;
    public static final int AVAILABLE_SIZE = 1;

    static {
        // Runs after the mCpuId initializer because static initializers execute in textual order,
        // so the id is already known here.
        Log.d(TAG, "init mCpuId is " + mCpuId);
        // The native library backs readSn, which this class calls only under this same condition,
        // so the native method is never reached without the library loaded.
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            System.loadLibrary("secure_apijni");
        }
    }

    /**
     * One parsed line from getInfos: tag is the first whitespace-separated token and value the
     * second; later tokens are dropped.
     */
    private class Info {
        public String tag;
        public String value;
    }

    /**
     * Private, so getInstance is the only way in; both steps must run before the upgrade and
     * identity getters, which read mFsTab and mProp.
     */
    private BSPSystem() {
        initFsTable();
        getProp();
    }

    /**
     * The two string arguments are not read. The first call builds the instance; later calls
     * reload the table and properties only if mProp is null, otherwise they return the cached
     * instance unchanged.
     */
    public static BSPSystem getInstance(String server, String service) {
        if (mBSPSystem == null) {
            mBSPSystem = new BSPSystem();
        } else if (mProp == null) {
            mBSPSystem.initFsTable();
            mBSPSystem.getProp();
        }
        return mBSPSystem;
    }

    /**
     * Despite the names, device holds the on-device path prefix matched against a package path,
     * and fstype holds the prefix substituted for it in the recovery argument.
     */
    private class FsTab {
        public String fstype;
        public String device;

        private FsTab(String fs, String dev) {
            fstype = fs;
            device = dev;
        }
    }

    /**
     * More specific device prefixes come before shorter overlapping ones. For example
     * "/sdcard/external_sdcard/up.zip" matches the third entry first and becomes "/sdcard/up.zip";
     * with the "/sdcard/" entry earlier it would become "/media/external_sdcard/up.zip".
     */
    private void initFsTable() {
        mFsTab = new ArrayList<FsTab>();
        mFsTab.add(new FsTab("/sdcard/", "/storage/external_storage/sdcard1"));
        mFsTab.add(new FsTab("/sdcard/", "/mnt/sdcard/external_sdcard/"));
        mFsTab.add(new FsTab("/sdcard/", "/sdcard/external_sdcard/"));
        mFsTab.add(new FsTab("/media/", "/sdcard/"));
        mFsTab.add(new FsTab("/media/", "/mnt/sdcard/"));
        mFsTab.add(new FsTab("/udisk/", "/storage/external_storage/sda1/"));
        mFsTab.add(new FsTab("/udisk/", "/mnt/sda1/"));
        mFsTab.add(new FsTab("/rs_data/", "/rs_data/"));
    }

    /**
     * The environment variable named by path wins when set; otherwise dfile is used. Existence is
     * not checked here, so every caller tests dir.exists() itself.
     */
    private File getDirectory(String path, String dfile) {
        File dir = null;
        String cpath = System.getenv(path);
        if(DEBUG)  Log.d(TAG, "getDirectory, path: " + cpath);
        if (cpath == null) {
            dir = new File(dfile);
        } else {
            dir = new File(cpath);
        }
        return dir;
    }

    /**
     * Reads test-bspconfig.properties, a different file from the one getMode and setMode use, so
     * setMode never changes mProp. A missing directory or file still ends with MODE stored as 0.
     */
    private void getProp() {
        HashMap<Integer, Object> maps = new HashMap<Integer, Object>();
        int mode = 0;
        File dir = null;
        File file = null;
        String modeStr = null;
        String macStr = null;
        String useridStr = null;

        dir = getDirectory(CONFIG_PATH, "/cus_config");

        if (dir.exists()) {
            file = new File(dir, "test-bspconfig.properties");
            if (file.exists()) {
                Properties prop = loadProperties(file);
                modeStr = prop.getProperty("MODE", "0");
                macStr = prop.getProperty("MAC", "0");
                useridStr = prop.getProperty("USERDATA", "0");

                if(DEBUG) Log.d(TAG, "getProp, modeStr: " + modeStr);
                if(DEBUG) Log.d(TAG, "getProp, macStr: " + macStr);
                if(DEBUG) Log.d(TAG, "getProp, useridStr: " + useridStr);

                // Only the exact string "1" enables the override; values such as "true" or "01"
                // give mode 0, and then MAC and USERDATA are not stored even if present.
                mode = modeStr.equals("1") ? 1 : 0;
                if (mode == 1) {
                    maps.put(MAC, macStr);
                    maps.put(USERDATA, useridStr);
                }
            } else {
                Log.w(TAG, file.getAbsolutePath() + " is not exist!!!");
            }
       } else {
            Log.w(TAG, dir.getAbsolutePath() + " is not exist!!!");
        }

        // MODE is stored on every path, which lets getSnNum, getMac and getTerminalType unbox
        // mProp.get(MODE) without a null check.
        maps.put(MODE, mode);
        mProp = maps;
    }

    /**
     * Returns a one-entry map {tag: value} when build.properties has the key, or null when the
     * directory, file or key is missing; callers treat null as "no value".
     */
    private HashMap<Integer, Object> getBuildProp(String id, int tag) {
        HashMap<Integer, Object> maps = new HashMap<Integer, Object>();
        File dir = null;
        File file = null;

        dir = getDirectory(CONFIG_PATH, "/cus_config");

        if (dir.exists()) {
            file = new File(dir, "build.properties");
            if (file.exists()) {
                Properties prop = loadProperties(file);
                String id_value = prop.getProperty(id, null);
                if(DEBUG) Log.d(TAG, "getBuildProp, " + id + ": " + id_value);
                if (id_value != null) {
                    maps.put(tag, id_value);
                    return maps;
                }
            } else {
                Log.w(TAG, file.getAbsolutePath() + " is not exist!!!");
            }
       } else {
            Log.w(TAG, dir.getAbsolutePath() + " is not exist!!!");
        }

        return null;
    }

    /**
     * CONFIG for write prop  MAC  and USERDATA
     * READ  for read prop    MAC  and USERDATA
     *
     * @return 1: READ, 0: CONFIG.
     */
    public int getMode() {
        // Rereads bspconfig.properties on each call instead of using mProp; a missing directory or
        // file, or any MODE other than "1", yields 0.
        int mode = 0;
        File dir = null;
        File file = null;
        String modeStr = null;

        dir = getDirectory(CONFIG_PATH, "/cus_config");

        if (dir.exists()) {
            file = new File(dir, "bspconfig.properties");
            if (file.exists()) {
                Properties prop = loadProperties(file);
                modeStr = prop.getProperty("MODE", "0");
                if(DEBUG) Log.d(TAG, "getProp, modeStr: " + modeStr);
                mode = modeStr.equals("1") ? 1 : 0;
            } else {
                Log.w(TAG, file.getAbsolutePath() + " is not exist!!!");
            }
        } else {
             Log.w(TAG, dir.getAbsolutePath() + " is not exist!!!");
             return 0;
        }

        return mode;
    }

    public void setMode(int mode) {
        Log.d(TAG, "set mode to " + mode);
        int mMode = 0;
        // Any argument other than 1 is stored as 0, e.g. setMode(5) writes MODE=0.
        mMode = mode == 1 ? 1 : 0;
        String m = "" + mMode;
        Properties properties = new Properties();
        InputStream fis = null;
        OutputStream fos = null;
        File dir = null;
        File file = null;
        String filename = null;

        dir = getDirectory(CONFIG_PATH, "/cus_config");

        if (dir.exists()) {
            file = new File(dir, "bspconfig.properties");
            filename = "/cus_config/bspconfig.properties";
            try {
                String cmd = "/system/bin/chmod 777 " + filename;
                Runtime.getRuntime().exec(cmd);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The existing properties are loaded first so other keys survive the rewrite; the
            // output stream, which truncates the file when opened, is created only after the load
            // has finished. If the file does not exist, opening the input throws and nothing is
            // written.
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                fos = new FileOutputStream(file);
                properties.setProperty("MODE", m);
                properties.store(fos, "EFUSE MODE  1: READ  0: CONFIG");
                // Closing here and again in finally is harmless, because closing an already closed
                // file stream does nothing.
                fis.close();
                fos.close();
                Log.d(TAG, "set mode success!!!");
            } catch (Exception e) {
                Log.e(TAG, "set mode failed!!!");
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * On any failure this returns whatever was loaded so far, possibly an empty Properties, so
     * callers fall back to their getProperty defaults.
     */
    private Properties loadProperties(File file) {
        Properties properties = new Properties();
        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public String getFirmwareVersion() {
        String version = null;
        HashMap<Integer,Object> maps = getBuildProp("id", BUILD_ID);
        // Falls back to Build.ID when build.properties has no "id" key; the kernel, recovery and
        // bootloader getters below return null in that case.
        version = (maps == null ? Build.ID : (String)maps.get(BUILD_ID));
        if(DEBUG) Log.d(TAG, "getFirmwareVersion, version is " + version);
        return version;
    }

    public String getKernelVersion() {
        String version = null;
        HashMap<Integer,Object> maps = getBuildProp("kernel_id", KERNEL_ID);
        version = (maps == null ? null : (String)maps.get(KERNEL_ID));
        if(DEBUG) Log.d(TAG, "getKernelVersion, version is " + version);
        return version;
    }

    public String getRecoveryVersion() {
        String version = null;
        HashMap<Integer,Object> maps = getBuildProp("recovery_id", RECOVERY_ID);
        version = (maps == null ? null : (String)maps.get(RECOVERY_ID));
        if(DEBUG) Log.d(TAG, "getRecoveryVersion, version is " + version);
        return version;
    }

    public String getUbootVersion() {
        String version = null;
        HashMap<Integer,Object> maps = getBuildProp("uboot_id", UBOOT_ID);
        version = (maps == null ? null : (String)maps.get(UBOOT_ID));
        if(DEBUG) Log.d(TAG, "getUbootVersion, version is " + version);
        return version;
    }

    public String getRealUbootVersion(){
    	// Reads the bootloader environment through a system property; SystemProperties.get returns
    	// an empty string rather than null when the property is unset.
    	String version = SystemProperties.get("ubootenv.var.ver");
    	return version;
    }


    public boolean setAudioOutputmode(String AudioOutputMode){

        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";

        String buf= null;

        // A null argument throws NullPointerException here. "PCM" and any unknown name map to "0",
        // "DD" to "1", "DDPLUS" to "2".
        if (AudioOutputMode.equals("PCM")){
            buf = new String("0");
        }
        else if (AudioOutputMode.equals("DD")){
            buf = new String("1");
        }
        else if (AudioOutputMode.equals("DDPLUS")){
            buf = new String("2");
        }
        else{
            buf = new String("0");
        }
        Log.d(TAG, "setAudioOutputmode AudioOutputMode is " + AudioOutputMode);
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf);
            // Persisting to the bootloader environment happens only after the sysfs write
            // succeeds; an IOException skips it and the method returns false.
            SystemProperties.set("ubootenv.var.audiooutputmode", buf);
            }
            finally{
                out.close();
            }
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
    public String getAudioOutputmode()
    {

        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";
        int index1 = -1;
    try {
            char[] buf = new char[100];
            FileReader rd = new FileReader(CONFIG_PATH);
            // At most 99 chars are read so the terminator written at index count always fits in
            // the 100-char buffer.
            int count = rd.read(buf, 0, 99);
            rd.close();
            // An empty read reports "PCM", while a missing node reports null.
            if (count <= 0) {
                Log.w(TAG, "getAudioOutputmode, read len is less or equal 0!!!");
                return "PCM";
            }
            buf[count] = '\n';
        String digitalraw_str= new String(buf, 0, count);
        Log.d(TAG, "AudioOutputMode is " + digitalraw_str);
        // Digits are searched in the order 0, 1, 2 across the whole text, so content "2\n" returns
        // "DDPLUS" but any content containing a 0 returns "PCM".
        index1 = digitalraw_str.indexOf("0");
        if (index1 >=0) {
            return "PCM";
        }
        index1 = digitalraw_str.indexOf("1");
        if (index1 >=0 ) {
            return "DD";
        }
        index1 = digitalraw_str.indexOf("2");
        if (index1 >=0 ) {
            return "DDPLUS";
        }
        return "PCM";
    }catch (FileNotFoundException e) {
            Log.e(TAG,"getAudioOutputmode FileNotFoundException");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean openSpdifRaw() {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";

        // Writes the same value that setAudioOutputmode uses for "DDPLUS", but without persisting
        // it to the bootloader environment; true is returned even when the write fails.
        String buf = new String("2");

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean closeSpdifRaw() {
        final String CONFIG_PATH = "/sys/class/audiodsp/digital_raw";

        // Writes the same value as "PCM", again without persisting it, and also returns true
        // whatever happens.
        String buf = new String("0");

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public String getSnNumForQos() {
        String sn = null;
        File ssn = null;
        final String SECURITY_SN_PATH = "/sys/class/security_class/security_device/security_sn";

        ssn = new File(SECURITY_SN_PATH);

        Log.d(TAG, "getUserData mCpuId is " + mCpuId);
        // On "AMLS8" CPUs the serial comes from the native readSn; elsewhere from the first line
        // of the security_sn node. Unlike getSnNum this ignores the mProp override.
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                sn = readSn();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (ssn.exists()) {
                Log.d(TAG, "security_sn file is exist!!!");
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(SECURITY_SN_PATH));
                    try {
                        sn = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    if (sn == null) {
                        Log.w(TAG, "security_sn file is empty!!!");
                        return null;
                    }
                    // Keeps at most the first 24 chars; a 30-char line yields its first 24, a
                    // 10-char line is kept whole.
                    int len = Math.min(sn.length(), 24);
                    if (len > 0) {
                        sn = sn.substring(0, len);
                    }
                    Log.d(TAG, "security sn: " + sn + ", len: " + sn.length());
                } catch (IOException e) {
                e.printStackTrace();
                }
            } else {
                Log.w(TAG, "security_sn file is not exist!!!");
            }
        }

        return sn;
    }

    public String getSnNum() {
        // Returns the override from the test properties file when mode is 1, which may itself be
        // the default "0" if USERDATA was absent; otherwise reads hardware through getUserData.
        if(((Integer)mProp.get(MODE)) == 1) {
            return (String)mProp.get(USERDATA);
        }
        return getUserData();
    }

    private String getunSecMac() {
        return SystemProperties.get("ro.mac");
    }

    public String getMac() {
        String mac = null;
        File smac = null;
        final String SECURITY_MAC_PATH =
                    "/sys/class/security_class/security_device/security_mac";
        final String CONFIG_PATH = "/sys/class/efuse/mac";

        // Source order: mProp override when mode is 1, then the ro.mac property on "AMLS8" CPUs,
        // then the security_mac node if it exists, otherwise the efuse mac node. The first line is
        // returned untruncated.
        if(((Integer)mProp.get(MODE)) == 1) {
            return (String)mProp.get(MAC);
        }

        smac = new File(SECURITY_MAC_PATH);

        Log.d(TAG, "getUserData mCpuId is " + mCpuId);
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                mac = getunSecMac();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (smac.exists()) {
                Log.d(TAG, "security_mac file is exist!!!");
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(SECURITY_MAC_PATH));
                    try {
                        mac = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    Log.d(TAG, "security mac: " + mac + ", len: " + mac.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(CONFIG_PATH));
                    try {
                        mac = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    Log.d(TAG, "mac: " + mac + ", len: " + mac.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return mac;
    }


    /**
     * Only the first line starting with "Hardware" is examined; the method returns right after
     * scanning it, and returns null when no such line exists or cpuinfo is null.
     */
    private static String getCpuId() {
        String cpuinfo = null;
        String cpuid = null;

        cpuinfo = getCpuInfo();
        if (cpuinfo != null) {
            final String Hardware = "Hardware";
            String[] config = cpuinfo.split("\n");
            int len = config.length;

            for (int i = 0; i < len; i++) {
                String line = config[i];
                Log.d(TAG, "getCpuId line" + i + ": " + line);

                if (line.startsWith(Hardware)) {
                    // The line is lowercased and split on single spaces, so a line of "Hardware",
                    // ":", the vendor word and a chip name yields tokens ["hardware", ":",
                    // vendorword, chipname]. Consecutive spaces produce empty tokens.
                    String[] config1 = line.toLowerCase().split(" ");
                    int len1 = config1.length;

                    for (int j = 0; j < len1; j++) {
                        String line1 = config1[j];
                        Log.d(TAG, "getCpuId line" + j + ": " + line1);
                        if (line1.startsWith("amlogic")) {
                            // The first of the two named chips gives "AMLS812" when the aml_dt
                            // bootloader variable contains "m8m2" and "AMLS802" otherwise; the
                            // second gives "AMLS805".
                            if (j+1 < len1 && config1[j+1].equals("meson8")) {
                                String dtdinfo=SystemProperties.get("ubootenv.var.aml_dt");
                                if(dtdinfo!=null && dtdinfo.contains("m8m2")){
                                    cpuid = "AMLS812";
                                    return cpuid;
                                }
                                else{
                                    cpuid = "AMLS802";
                                    return cpuid;
                                }
                            } else if (j+1 < len1 && config1[j+1].equals("meson8b")) {
                                cpuid = "AMLS805";
                                return cpuid;
                            } else if (j+2 < len1) {
                                String str = config1[j+1];
                                int charatend = str.length() > 0?str.length()-1:-1;
                                if (charatend >= 0) {
                                    cpuid = "AML" + config1[j+2] + str.charAt(charatend);
                                }
                                return cpuid;
                            } else {
                                return cpuid;
                            }
                        }
                    }
                    return cpuid;
                }
            }
            return cpuid;
        }
        return cpuid;
    }

    public String getTerminalType() {
        String sn = null;
        String factoryid = null;
        String factory = null;
        String cpuid =  mCpuId;
        String temp = null;

        // Uses the same serial source as getSnNum: the mProp override in mode 1, otherwise
        // getUserData.
        if(((Integer)mProp.get(MODE)) == 1) {
            sn = (String)mProp.get(USERDATA);
        } else {
            sn = getUserData();
        }

        // The first four serial chars, uppercased, form the factory part; a serial shorter than 4
        // chars gives none.
        if (sn != null && sn.length() >= 4) {
            factoryid = sn.substring(0, 4);
            Log.d(TAG, "factoryid: " + factoryid);
            factory = factoryid.toUpperCase();
        }

        // Both parts present give e.g. "AB12_AMLS805" for serial "ab12..." and CPU id "AMLS805";
        // if only one is known it is returned alone, and null when neither is.
        if (cpuid != null && factory != null) {
            temp = factory + "_" + cpuid;
        } else {
            if (cpuid != null) {
                temp = cpuid;
            }
            if (factory != null) {
                temp = factory;
            }
        }
        Log.d(TAG, "type: " + temp);
        return temp;
    }

    public String getGdSnNum() {
        return SystemProperties.get("ro.gd_serialno");
    }

    private String getunSecSn() {
        return SystemProperties.get("ro.serialno");
    }

    private String getUserData() {
        String sn = null;
        File ssn = null;
        final String SECURITY_SN_PATH = "/sys/class/security_class/security_device/security_sn";
        final String CONFIG_PATH = "/sys/class/efuse/userdata";

        ssn = new File(SECURITY_SN_PATH);

        Log.d(TAG, "getUserData mCpuId is " + mCpuId);
        // The "AMLS8" branch reads ro.serialno and strips a leading "000000" only when the value
        // is longer than 6 chars. A 20-char value yields chars 6 to 19 (14 chars); a 30-char value
        // yields chars 6 to 23, capped at index 24.
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            try {
                sn = getunSecSn();
                if (sn.length() > 6 && sn.startsWith("000000")) {
                    int len = Math.min(sn.length(), 24);
                    sn = sn.substring(6, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (ssn.exists()) {
                Log.d(TAG, "security_sn file is exist!!!");
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(SECURITY_SN_PATH));
                    try {
                        sn = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    if (sn == null) {
                        Log.w(TAG, "security_sn file is empty!!!");
                        return null;
                    }
                    // The security node's first line always loses its first 6 chars when longer
                    // than 6, with no prefix check; a 30-char line becomes chars 6 to 23, and a
                    // line of 6 or fewer chars is kept whole.
                    int len = Math.min(sn.length(), 24);
                    if (len > 6) {
                        sn = sn.substring(6, len);
                    }
                    Log.d(TAG, "security userdata: " + sn + ", len: " + sn.length());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(CONFIG_PATH));
                    try {
                        sn = reader.readLine();
                    } finally {
                        reader.close();
                    }
                    // The efuse userdata fallback keeps the first 18 chars instead, with no prefix
                    // removed.
                    int len = Math.min(sn.length(), 18);
                    if (len > 0) {
                        sn = sn.substring(0, len);
                    }
                    Log.d(TAG, "userdata: " + sn + ", len: " + sn.length() + ", getlen: " + len);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sn;
    }

    private static String getCpuInfo() {
        // CommandRun catches its own failures and returns an empty string, so this normally yields
        // "" rather than null; getCpuId then finds no "Hardware" line and mCpuId stays null.
        CommandRun cmdexe = new CommandRun();
        String result = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            result = cmdexe.run(args, "/system/bin/");
            Log.d(TAG, result);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private static class CommandRun {
         /**
          * Runs the command only when a working directory is given; a null workdirectory returns
          * "" without starting anything. stderr is merged into stdout, and output is collected
          * until end of stream.
          */
         public synchronized String run(String[] cmd, String workdirectory) throws IOException {
             String result = "";
             try {
                 ProcessBuilder builder = new ProcessBuilder(cmd);
                 InputStream in = null;

                 if (workdirectory != null) {
                     builder.directory(new File(workdirectory));
                     builder.redirectErrorStream(true);
                     Process process = builder.start();
                     in = process.getInputStream();
                     byte[] re = new byte[1024];
                     int n;
                     // Each chunk of up to 1024 bytes is decoded with the default charset and
                     // appended to the result.
                     while ((n = in.read(re)) != -1) {
                         result = result + new String(re, 0, n);
                     }
                 }

                 if (in != null) {
                     in.close();
                 }
             } catch (Exception ex) {
                 ex.printStackTrace();
             }

             return result;
         }
    }

    /**
     * 升级入口函数.
     *
     * @param context
     *            获得上下文.
     * @param mode
     *            4: 安装补丁 1: 安装升级包并重启 其他: 安装升级包不重启.
     * @param strImagePathName
     *            路径+完整的文件名(升级文件的名字).
     * @return 若成功则返回0，否则返回负数。 -1: invalid parameters -2: fileName not exists -4:
     *         update file or reboot failed
     */
    public int setUpgradeImg(Context context, int mode, String strImagePathName) {
        if (context == null) {
            Log.w(TAG, "context is null!!!");
            return -1;
        }
        if (strImagePathName == null) {
            Log.w(TAG, "fileName is null!!!");
            return -1;
        }
        // The path ends up as one line of a recovery command, so embedded newline, carriage return
        // or NUL chars are rejected before any file is touched.
        if (hasLineBreak(strImagePathName)) {
            Log.w(TAG, "fileName contains line breaks!!!");
            return -1;
        }
        File packageFile = new File(strImagePathName);
        Boolean reboot = false;

        if (packageFile.exists() == false) {
            Log.w(TAG, "file(" + strImagePathName + ") is not exists!!!");
            return -2;
        }

        Log.d(TAG, "fileName: " + strImagePathName + ", mode is " + mode);
        try {
            // Mode 4 stages a patch that never reboots; mode 1 stages a full package and reboots;
            // any other value stages the package without rebooting.
            if (mode == 4) {
                installPatch(context, packageFile);
            } else {
                reboot = (mode == 1) ? true : false;
                installPackage(context, packageFile, reboot);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * 设置下次启动进入恢复模式并安装指定目录, 然后重启.
     *
     * @return 若成功则返回0，否则返回负数。 -1: invalid parameters -2: directory is not exists
     *         -4: update file or reboot failed
     */
    public int doSystemReset(Context context, String apkDirectory) {
        if (context == null) {
            Log.w(TAG, "context is null!!!");
            return -1;
        }
        if (apkDirectory == null) {
            Log.w(TAG, "apkDirectory is null!!!");
            return -1;
        }
        if (hasLineBreak(apkDirectory)) {
            Log.w(TAG, "apkDirectory contains line breaks!!!");
            return -1;
        }
        File apkDirectoryFile = new File(apkDirectory);

        if (apkDirectoryFile.isDirectory() == false) {
            Log.w(TAG, "directory(" + apkDirectory + ") is not exists!!!");
            return -2;
        }

        // Unlike the upgrade paths, the directory is not mapped through mFsTab, so recovery
        // receives the path exactly as given. Both branches request a reboot.
        final String arg = "--install_directory=" + apkDirectory;
        Log.d(TAG, "arg is " + arg);
        try {
            Log.d(TAG, "mCpuId is " + mCpuId);
            if (mCpuId != null && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
                new RecoverySystem();
                vendorBootCommand(context, arg, true, false, false);
            } else {
                bootCommand(context, arg, true);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -4;
        }
    }

    /**
     * The five-argument RecoverySystem.bootCommand of the M6/AMLS8 firmware, which the public SDK
     * lacks: called by reflection, so elsewhere it throws NoSuchMethodException.
     */
    private static void vendorBootCommand(Context context, String arg, boolean reboot, boolean b1, boolean b2)
            throws Exception {
        // Static method, so the receiver is null. Exceptions from the target arrive wrapped in
        // InvocationTargetException and propagate to callers, which turn them into -4.
        RecoverySystem.class.getMethod("bootCommand", Context.class, String.class, boolean.class,
                boolean.class, boolean.class).invoke(null, context, arg, reboot, b1, b2);
    }

    private static boolean hasLineBreak(String s) {
        // Matches '\0' as well as the two line-break chars, so any string containing any of the
        // three is rejected.
        return s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0 || s.indexOf('\0') >= 0;
    }

    private void installPackage(Context context, File packageFile, Boolean reboot)
                throws Exception {
        // Canonicalizing resolves symlinks and ".." segments before the prefix match, so an
        // equivalent path spelled differently still finds its table entry.
        String filename = packageFile.getCanonicalPath();
        String arg = null;
        int count = mFsTab.size();

        Log.d(TAG, "count: " + count);

        for (int i = 0; i < count; i++) {
            FsTab fs = mFsTab.get(i);
            // For example "/mnt/sda1/up/update.zip" matches the seventh entry and becomes
            // "/udisk/up/update.zip"; a path matching no entry is passed to recovery unchanged.
            if (filename.startsWith(fs.device)) {
                Log.d(TAG, filename + ", " + fs.fstype + ", " + fs.device);

                // String.replace substitutes every occurrence of the prefix in the path, not only
                // the leading one.
                filename = filename.replace(fs.device, fs.fstype);
                Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        arg = "--update_package=" + filename;
        Log.d(TAG, "arg is " + arg);
        Log.d(TAG, "mCpuId is " + mCpuId);

        if (mCpuId != null && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            new RecoverySystem();
            // The upgrade paths pass false and true as the last two flags, while doSystemReset
            // passes false and false.
            vendorBootCommand(context, arg, reboot, false, true);
        } else {
            bootCommand(context, arg, reboot);
        }
    }

    /**
     * Same path mapping as installPackage but builds an "--update_patch=" argument and never
     * reboots on either branch.
     */
    private void installPatch(Context context, File patchFile)
                throws Exception {
        String filename = patchFile.getCanonicalPath();
        String arg = null;
        int count = mFsTab.size();

        Log.d(TAG, "count: " + count);

        for (int i = 0; i < count; i++) {
            FsTab fs = mFsTab.get(i);
            if (filename.startsWith(fs.device)) {
                Log.d(TAG, filename + ", " + fs.fstype + ", " + fs.device);

                filename = filename.replace(fs.device, fs.fstype);
                Log.d(TAG, "filename: " + filename);
                break;
            }
        }

        arg = "--update_patch=" + filename;
        Log.d(TAG, "arg is " + arg);
        Log.d(TAG, "mCpuId is " + mCpuId);

        if (mCpuId != null && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            new RecoverySystem();
            vendorBootCommand(context, arg, false, false, true);
        } else {
            bootCommand(context, arg, false);
        }
    }

    /**
     * 重置升级状态.
     */
    public void resetUpdate() {
        Log.d(TAG, "mCpuId is " + mCpuId);
        // The vendor branch also resets the upgrade_step bootloader variable and clears the
        // command under /cache/recovery; the other branch clears the one bootCommand writes.
        // mkdirs and delete are harmless when the directory already exists or the file is absent.
        if (mCpuId != null && (mCpuId.contains("M6") || mCpuId.contains("AMLS8"))) {
            SystemProperties.set("ubootenv.var.upgrade_step", "0");
            SYSTEM_RECOVERY_DIR.mkdirs();
            SYSTEM_COMMAND_FILE.delete();
        } else {
            RECOVERY_DIR.mkdirs();
            COMMAND_FILE.delete();
        }

        // "AMLS8" CPUs use the alternative need_reboot node, so both "M6" and "AMLS8" CPUs share
        // the first branch above but can differ here.
        if (mCpuId != null && mCpuId.contains("AMLS8")) {
            writeFile(NEED_REBOOT_FILE_M8, "0");
        } else {
            writeFile(NEED_REBOOT_FILE, "0");
        }
    }

    private void writeFile(File file, String val) {
        // Only an existing node is written; sysfs attributes cannot be created by opening them, so
        // a missing one is skipped silently.
        if (file.exists()) {
            Log.d(TAG, "wite " + file.getPath() + " val " + val);
            try {
                FileWriter fw = new FileWriter(file);
                fw.write(val, 0, val.length());
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void bootCommand(Context context, String arg, Boolean reboot) throws Exception {
        // These exec calls are not waited on, so they run alongside the steps that follow.
        Runtime.getRuntime().exec("chmod 0770 /rs_data/upgrade");
        Runtime.getRuntime().exec("chmod 0660 /rs_data/upgrade/command");

        RECOVERY_DIR.mkdirs();
        // Deleting first guarantees a fresh file containing only this argument line.
        COMMAND_FILE.delete();

        FileWriter command = new FileWriter(COMMAND_FILE);
        try {
            command.write(arg);
            command.write("\n");
            // The permissions are set again after writing because the file was just recreated with
            // default permissions.
            Runtime.getRuntime().exec("chmod 0770 /rs_data/upgrade");
            Runtime.getRuntime().exec("chmod 0660 /rs_data/upgrade/command");

            Runtime.getRuntime().exec("sync");
            Runtime.getRuntime().exec("sync");
        } finally {
            command.close();
        }

        if (reboot) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // reboot does not return when it succeeds, so reaching the throw means it failed;
            // setUpgradeImg maps this to -4.
            pm.reboot("recovery");
            throw new IOException("Reboot failed (no permissions?)");
        } else {
       		Log.d(TAG,"user not reboot when has update zip");
            // Only reached on the non-vendor branch, so the first need_reboot node is always the
            // one set here.
            writeFile(NEED_REBOOT_FILE, "1");
        }
    }

    /**
     * 判断是否有HDMI设备插上
     * @return true: HDMI has been plugin  false: HDMI hasn't been plugin
     */
    public boolean isHdmiPlugin() {
        boolean result = false;
        FileReader reader = null;
        // Existence is checked on the devices/virtual path while the value is read from the
        // class/switch path.
        File file = new File("/sys/devices/virtual/switch/hdmi/state");
        if (file.exists()) {

            try {
                reader = new FileReader("/sys/class/switch/hdmi/state");
                char[] buf = new char[15];
                int n = reader.read(buf);
                // The last char read is dropped before parsing, so "1\n" (n = 2) parses "1" and
                // gives true; a read of one char or none leaves false, and non-numeric text is
                // logged and gives false.
                if (n > 1) {
                    String hdmiPlugged = new String(buf, 0, n-1);
                    result = (Integer.parseInt(hdmiPlugged) != 0);
                }
            }
            catch (IOException e) {
                Log.e(TAG, "isHdmiPlugin, IOException!");
            }
            catch (NumberFormatException e) {
                Log.e(TAG, "isHdmiPlugin, NumberFormatException!");
            }finally{
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(TAG, "isHdmiPlugin, FileReader close IOException!");
                    }
                }
            }
        }

        return result;
    }

    /**
     * 检测到当前edid是否支持dolby（杜比）
     * @return true: support DolbyD   false: not support DolbyD
     */
    public boolean isSupportDolbyD() {

        final String CONFIG_PATH = "/sys/class/amhdmitx/amhdmitx0/edid";
        String line = null;

        try{
            BufferedReader rd = new BufferedReader(new FileReader(CONFIG_PATH));
            try {
                ArrayList<String> edids = new ArrayList<String>();
                int len = 0;
                int i, j;
                int flag = 0;

                while ((line = rd.readLine()) != null) {
                    Log.d(TAG, line);
                    // Lines after the audio header are collected until "Speaker Allocation:" or
                    // end of file; lines before the header are skipped.
                    if (line.startsWith("Audio {format, channel, freq, cce}")) {
                        flag = 1;
                    } else if (line.startsWith("Speaker Allocation:")) {
                        break;
                    } else if (flag == 1) {
                        edids.add(line);
                    }
                }

                len = edids.size();
                for (i = 0; i < len; i++) {
                    String ids = edids.get(i);
                    if (ids != null) {
                        int len1 = ids.length();
                        flag = 0;
                        StringBuffer strbf = new StringBuffer();
                        // From each collected line takes the chars after '{' up to the first ',';
                        // "{10, 6, ...}" yields "10", and a line without '{' yields an empty
                        // string.
                        for (j = 0; j < len1; j++) {
                            char ch = ids.charAt(j);
                            if (ch == '{') {
                                flag = 1;
                            } else if (ch == ',') {
                                break;
                            } else {
                                if (flag == 1) strbf.append(ch);
                            }
                        }

                        String str = new String(strbf);
                        Log.d(TAG, "support id: " + str);
                        // The first entry whose first field is exactly "10" returns true; a
                        // missing node, read error or no match gives false.
                        if (str.equals("10")) {
                            return true;
                        }

                    }
                }
            }
            finally {
                rd.close();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG,"isSupportDolbyD FileNotFoundException");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns 1 if outputmode occurs anywhere in the first 99 chars of the capability node, 0 if
     * not or on any error including a missing node, and -1 only for an empty read. Matching is by
     * substring, so "720p" also matches a "720p50hz" entry.
     */
    private int checkHDMIMode(String outputmode) {
        final String CONFIG_PATH = "/sys/class/amhdmitx/amhdmitx0/disp_cap";
        int index1 = 0;

        try{
            char[] buf = new char[100];
            FileReader rd = new FileReader(CONFIG_PATH);
            int count = rd.read(buf, 0, 99);
            rd.close();
            if (count <= 0) {
                Log.w(TAG, "checkHDMIMode, read len is less or equal 0!!!");
                return -1;
            }
            buf[count] = '\n';
            String allHdmiValues = new String(buf, 0, count);
            Log.d(TAG, "checkHDMIMode, allHdmiValues: " + allHdmiValues);

            index1 = allHdmiValues.indexOf(outputmode);
            if (index1 >= 0) {
                return 1;
            }
            return 0;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "checkHDMIMode FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * 判断当前模式是否支持
     * @return true: support  false: not support
     */
    public boolean isSupportHDMIMode(String outputmode) {
        int state = checkHDMIMode(outputmode);
        // Both 0 and -1 from checkHDMIMode map to false.
        boolean ret = (state == 1) ? true:false;
        return ret;
    }

    /**
     * 获取当前的模式
     * @return mode： 如1080p60hz/720p60hz/1080i60hz/480p60hz
     */
    public String getCurOutputMode() {
        return SystemProperties.get("ubootenv.var.outputmode");
    }

    /**
     * 判断当前的分辨率是否需要恢复为最优分辨率.
     * @return true: 当前模式不被显示器支持  false: 不需要恢复
     */
    public boolean hdmiNeedautoRecoverdisplaymode() {
        int state = 0;
        String mode = getCurOutputMode();
        state = checkHDMIMode(mode);

        // An empty capability read (-1) or a supported mode means no recovery; a missing node or
        // read error gives 0 and so true. An empty current mode matches at index 0 and gives
        // false.
        if (state < 0 || state == 1) {
           return false;
        }

        return true;
    }

    /**
     * 获取显示器所支持的最优分辨率.
     * 优先顺序：1080p50hz->1080p->1080i50hz->1080i->720p50hz->720p->576i->480i
     * @return displaymode
     */
    public String hdmiGetautodisplaymode() {
        String mCurOutputMode = getCurOutputMode();
        String[][] mOutputModes = {
                {"1080p50hz*", "1080p50hz"},
                {"1080p*", "1080p"},
                {"1080i50hz*", "1080i50hz"},
                {"1080i*", "1080i"},
                {"720p50hz*", "720p50hz"},
                {"720p*", "720p"},
                {"576i*", "576i"},
                {"480i*", "480i"},
                };
        String outputstr = null;
        int i = 0;
        int count = mOutputModes.length;

        // The first pass prefers entries with a trailing '*' and returns the plain name, e.g.
        // "720p*" present returns "720p". Each check rereads the capability node, so up to 16
        // reads happen.
        for (i = 0; i < count; i++) {
            outputstr = mOutputModes[i][0];
            if (isSupportHDMIMode(outputstr)) {
                return mOutputModes[i][1];
            }
        }

        // The second pass tries plain names in the same order; because matching is by substring,
        // caps listing only "1080p50hz" already satisfy the "1080p50hz" check here, before "1080p"
        // is tried.
        for (i = 0; i < count; i++) {
            outputstr = mOutputModes[i][1];
            if (isSupportHDMIMode(outputstr)) {
                return outputstr;
            }
        }

        // Falls back to the current output mode read at the start when nothing in the table is
        // listed.
        return mCurOutputMode;
    }

    /**
     * 获取最优的显示模式，如720p，将得到720p50hz
     * @return 成功返回优选模式，否则返回传入的模式
     */
    public String getPreferDispMode(String outputmode) {
        try {
            HashMap<Integer, String> mOutputModeList = new HashMap<Integer, String>();
            HashMap<Integer, String> mROutputModeList = new HashMap<Integer, String>();

            // Keys 0 to 2 give the search order used by the loop below, each paired with the same
            // key in the result map. For "720p": "720p50hz*" returns "720p50hz", then "720p*"
            // returns "720p", then "720p50hz" returns "720p50hz".
            mOutputModeList.put(0, outputmode + "50hz*");
            mOutputModeList.put(1, outputmode + "*");
            mOutputModeList.put(2, outputmode + "50hz");

            mROutputModeList.put(0, outputmode + "50hz");
            mROutputModeList.put(1, "" + outputmode);
            mROutputModeList.put(2, outputmode + "50hz");

            char[] buf = new char[100];
            FileReader rd = new FileReader("/sys/class/amhdmitx/amhdmitx0/disp_cap");
            int count = rd.read(buf, 0, 99);
            rd.close();
            // An empty read, a missing node or no match all return the argument unchanged.
            if (count <= 0) {
                Log.w(TAG, "getPreferDispMode, read len is less or equal 0!!!");
                return outputmode;
            }
            buf[count] = '\n';
            String allHdmiValues = new String(buf, 0, count);
            Log.d(TAG, "getPreferDispMode, allHdmiValues is " + allHdmiValues);
            int index1 = -1;
            int size = mOutputModeList.size();

            for (int i = 0; i < size; i++) {
                String mOutputmode = mOutputModeList.get(i);
                index1 = allHdmiValues.indexOf(mOutputmode);
                if (index1 >= 0) {
                    return mROutputModeList.get(i);
                }
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, "getPreferDispMode, FileNotFoundException");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outputmode;
    }

    /**
     * 判断是否有HDMI设备插上
     * @return true: HDMI has been plugin  false: HDMI hasn't been plugin
     */
    public boolean isHDMIPlugin() {
        return isHdmiPlugin();
    }

    public boolean getDRCState() {
        boolean reset = true;
        boolean state = false;
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        String fstr = "0%";

        // The stored bootloader setting decides the desired state; the hardware node is only
        // checked against it. The marker "100%" means on and "0%" means off.
        String tag = SystemProperties.get("ubootenv.var.audiodrcmode");
        Log.d(TAG, "ubootenv.var.audiodrcmode is " + tag);
        if ("1".equals(tag)) {
            state = true;
            fstr = "100%";
        }
        try{

            BufferedReader rd = new BufferedReader(new FileReader(CONFIG_PATH));
            try {
                String line = null;
                ArrayList<String> strs = new ArrayList<String>();

                while ((line = rd.readLine()) != null) {
                    Log.d(TAG, line);
                    strs.add(line);
                }

                // The node is judged in sync only when it has exactly three lines and both the
                // second and third contain the marker; any other shape, or a missing node, leaves
                // reset true.
                if (strs.size() == 3) {
                    String line1 = strs.get(1);
                    String line2 = strs.get(2);
                    if (line1 != null && line2 != null) {
                        reset = (line1.contains(fstr)
                                    && line2.contains(fstr)) ? false : true;
                    }
                }
            }
            finally {
                rd.close();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG,"getDRCState FileNotFoundException");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "reset is " + reset);
        Log.d(TAG, "state is " + state);
        // When out of sync the stored state is reapplied to the hardware; the returned value is
        // always the stored setting, not what the node reported.
        if (reset) {
            if (state) {
                openDRC();
            } else {
                closeDRC();
            }
        }

        return state;
    }

    public boolean openDRC() {
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        // Each command is written through its own open, write and close, so the node receives them
        // as two separate writes.
        String buf1 = new String("drchighcutscale 64");
        String buf2 = new String("drclowboostscale 64");
        boolean state = true;

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf1);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf2);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        // The setting is persisted even if a write failed; the return value is false if either
        // write threw.
        SystemProperties.set("ubootenv.var.audiodrcmode", "1");
        return state;
    }

    public boolean closeDRC() {
        final String CONFIG_PATH = "/sys/class/audiodsp/ac3_drc_control";
        String buf1 = new String("drchighcutscale 0");
        String buf2 = new String("drclowboostscale 0");
        boolean state = true;

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf1);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(CONFIG_PATH));
            try{
                out.write(buf2);
            }
            finally{
                out.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            state = false;
        }

        // Same pattern as openDRC with both scales set to 0, persisting "0".
        SystemProperties.set("ubootenv.var.audiodrcmode", "0");
        return state;
    }

   public int install_apk_slient(Context context, String apk_filepath) {
        int ret = 0;

        try {
            // Install completes asynchronously; 0 means only that the request was issued, and
            // failure is reported later by the observer as a broadcast.
            PackageManager pm = context.getPackageManager();
            PackageInstallObserver observer = new PackageInstallObserver(context);
            String installerPackageName = null;
            observer.apkpath = apk_filepath;

            Log.d(TAG,"install_apk_slient: " + observer.apkpath);
            // firmware-only PackageManager method, absent from the public SDK: called by reflection
            PackageManager.class.getMethod("installPackage", Uri.class, IPackageInstallObserver.class, int.class, String.class)
                    .invoke(pm, Uri.fromFile(new File(apk_filepath)), observer, 2, installerPackageName);

        }catch(Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    public int uninstall_apk_slient(Context context, String apk_pkgname) {
        int ret = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageDeleteObserver observer = new PackageDeleteObserver(context);
            observer.pkgpath = apk_pkgname;

            Log.d(TAG,"uninstall_apk_slient: " + observer.pkgpath);
            // As with install, 0 means the request was issued; the outcome arrives later in
            // PackageDeleteObserver.
            pm.deletePackage(apk_pkgname, observer, 0);
        }catch(Exception e) {
            e.printStackTrace();
            ret = -1;
        }

        return ret;
    }

    class PackageInstallObserver extends IPackageInstallObserver.Stub {
        String apkpath = null;
        Context mContext;

        PackageInstallObserver (Context context) {
            mContext = context;
        }

        /**
         * Called back from a binder thread; any return code other than 1 broadcasts the
         * install-failure action through the stored context. apkpath is not read here.
         */
        public void packageInstalled(String packageName, int returnCode) {
            Log.d(TAG, "packageInstalled returncode: " + returnCode );
            if(returnCode != 1){
                Log.w(TAG, "packageInstalled install fail");
                Intent intent1 = new Intent("com.amlogic.tv.ott.home.installfail");
                mContext.sendBroadcast(intent1);
            }
        }
    }

    class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        String pkgpath = null;
        Context mContext;

        PackageDeleteObserver (Context context) {
            mContext = context;
        }

        /**
         * Any return code other than 1 broadcasts the uninstall-failure action; pkgpath is not
         * read here.
         */
        public void packageDeleted(String packageName, int returnCode) {
            Log.d(TAG, "packageDeleted returncode: " + returnCode );
            if(returnCode != 1){
                Log.w(TAG, "packageDeleted uninstall fail");
            	Intent intent1 = new Intent("com.amlogic.tv.ott.home.uninstallfail");
            	mContext.sendBroadcast(intent1);
            }
        }
    }

    public String getBPlaneIpAddr(Context context) {
		 ConnectivityManager connMgr = (ConnectivityManager) context
                 .getSystemService(Context.CONNECTIVITY_SERVICE);
		 // firmware-only ConnectivityManager method, absent from the public SDK: called by reflection
		 try {
			 // A null ConnectivityManager or any reflection failure yields null.
			 return connMgr == null ? null : (String) ConnectivityManager.class.getMethod("getBPlaneIpAddr").invoke(connMgr);
		 } catch (Exception e) {
			 e.printStackTrace();
			 return null;
		 }
	}

    /**
     * Returns null for a null path or any read error, otherwise one Info per line with at least
     * two whitespace-separated tokens. "MemTotal:   1024 kB" gives tag "MemTotal:" and value
     * "1024"; a line with leading whitespace gets an empty first token.
     */
    private ArrayList<Info> getInfos(String path) {
         if (path == null) {
             Log.w(TAG, "getInfos, path is null!!!");
             return null;
         }
		 ArrayList<Info> mInfos = new ArrayList<Info>();
		 String str = null;
		 try {
		 	FileReader fileReader = new FileReader(path);
			BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
			ArrayList<String> strs = new ArrayList<String>();

		    while ((str = bufferReader.readLine()) != null) {
				strs.add(str);
			}

			bufferReader.close();
			fileReader.close();

			int i = 0;
			int len = strs.size();
			for (i = 0; i <len; i++) {
				String tempStr = strs.get(i);
                if (tempStr != null) {
                    String[] arrayOfStr = tempStr.split("\\s+");

                    if (arrayOfStr != null && arrayOfStr.length >= 2) {
                    	Info info = new Info();
                    	info.tag = arrayOfStr[0];
                    	info.value = arrayOfStr[1];
                    	mInfos.add(info);
                    }
                }
		    }
		 } catch (Exception e) {
            e.printStackTrace();
            return null;
		 }

	        return mInfos;
		}

	public String getFactoryInfo() {
		 // Returns fixed strings rather than reading hardware.
		 String result = "9901A0";

		 return new String(result);
	}

	public String getHardwareVersion() {
		 String result = "EXAMPLETV V1000 HW 1.0";

		 return new String(result);
	}

    /**
     * Sums the MemFree and Cached values from /proc/meminfo, in the kB units that file uses, and
     * stops once both are found; MemFree 1000 and Cached 500 yield "1500". Exact tag matching
     * keeps "SwapCached:" from counting. If meminfo cannot be read the result is "0".
     */
    private String getAvailMemory() {
        final String free_tag = "MemFree:";
        final String cache_tag = "Cached:";
        ArrayList<Info> mInfo = null;
        int i = 0;
        long size = 0;
        int num = 0;

        mInfo = getInfos("/proc/meminfo");
        if (mInfo != null) {
            int len = mInfo.size();
            for (i = 0; i < len; i++) {
                Info info = mInfo.get(i);
                if (info != null) {
                    if (free_tag.equals(info.tag) || cache_tag.equals(info.tag)) {
                        size += Long.parseLong(info.value);
        				num++;
                    }
                }
                if (num >= 2) break;
            }
        }

        return Long.toString(size);
    }

    /**
     * Reports MemTotal from /proc/meminfo in kB, or "0" if the file cannot be read or has no such
     * line.
     */
    private String getTotalMemory() {
        final String total_tag = "MemTotal:";
        ArrayList<Info> mInfo = null;
        int i = 0;
        long size = 0;

        mInfo = getInfos("/proc/meminfo");
        if (mInfo != null) {
            int len = mInfo.size();
            for (i = 0; i < len; i++) {
                Info info = mInfo.get(i);
                if (info != null) {
                    if (total_tag.equals(info.tag)) {
                        size += Long.parseLong(info.value);
                    }
                }
            }
        }
        return Long.toString(size);

    }

	public String getPhyMemSize() {
	     return getTotalMemory();

	}

    /**
     * Returns kilobytes: 1000 blocks of 4096 bytes give 4000. The block size is widened to long
     * before multiplying so large volumes do not overflow int. A null path or any StatFs failure,
     * such as an unmounted path, returns 0.
     */
    private long getStorageSizeKB(String path, int tag) {
                    long mTotalSize = 0;
                    long mAvailSize = 0;

                    if (path == null) {
                        Log.w(TAG, "getStorageSizeKB, path is null!!!");
                        return 0;
                    }
                    try {
                        StatFs statfs = new StatFs(path);
                        long blockSize = statfs.getBlockSize();
                        long totalBlocks = statfs.getBlockCount();
                        long availableBlocks = statfs.getAvailableBlocks();

                        mTotalSize = totalBlocks * blockSize / 1024;
                        mAvailSize = availableBlocks * blockSize / 1024;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }

                    return tag == AVAILABLE_SIZE ? mAvailSize : mTotalSize;
    }

	public String getStorageSize() {
        long mTotalSize = 0;
        // Reports the total, not the available, size of that mount in KB as a decimal string.
        mTotalSize = getStorageSizeKB("/mnt/sdcard/", TOTAL_SIZE);

		return Long.toString(mTotalSize);
	}

    /**
     * Two-digit zero padding for minutes and seconds, which are always 0 to 59 here: 5 becomes
     * "05", 42 stays "42".
     */
    private String pad(int n) {
        if (n >= 10)
                return String.valueOf(n);
        else
                return "0" + String.valueOf(n);
    }

    private String convert(long t) {
        int h;
        int m;
        int s;
        // Zero seconds is shown as "0:00:01". Hours are neither padded nor wrapped, so 3725 gives
        // "1:02:05" and 90000 gives "25:00:00".
        if (t == 0)
                t = 1;
        s = (int)(t % 60);
        m = (int)((t / 60) %60);
        h = (int)(t / 3600);

        return h + ":" + pad(m) + ":" + pad(s);
    }

	public String getUpTime() {
        long t = 0;

        // Uptime excludes time spent in deep sleep, while getElapsedRealTime below includes it;
        // both drop the fractional second before formatting.
        t = SystemClock.uptimeMillis()/1000;
		return convert(t);
	}

    public String getFontScale() {
        try {
            // Merges the current global configuration into mCurConfig; if the call fails the
            // previously held value is returned.
            mCurConfig.updateFrom(ActivityManagerNative.getDefault().getConfiguration());
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to retrieve font size");
        }
        return mCurConfig.fontScale + "";
    }

    public boolean setFontScale(float value) {
        try {
            // Only fontScale is changed; all other fields are whatever mCurConfig last held, so
            // calling getFontScale first makes them current before they are persisted.
            mCurConfig.fontScale = value;
            ActivityManagerNative.getDefault().updatePersistentConfiguration(mCurConfig);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "Unable to save font size");
            return false;
        }
    }

    public String getLcdDensity() {
        return SystemProperties.get("ro.sf.lcd_density");
    }

    public String getElapsedRealTime() {
        long t = 0;
        t = SystemClock.elapsedRealtime()/1000;
        return convert(t);
    }

    /**
     * JNI interface===============================
     */
     private native String readMac();
     /**
      * Implemented in the library the static block loads; getSnNumForQos calls readSn only when
      * the CPU id contains "AMLS8", the same condition under which the library is loaded.
      */
     private native String readSn();
     private native String readChipid();
}
