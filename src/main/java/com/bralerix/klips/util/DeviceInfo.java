/*
 * Collects device, app, locale, screen, CPU and network facts, mostly from Build, system services
 * and Linux files under /proc and /sys. Screen size is the only state: measureScreen stores it in
 * two static fields that the getters return. CPU details come from readCpuInfo, which scans
 * /proc/cpuinfo for a named line, and from readLine, which reads one line of a cpufreq file.
 * Failed reads are caught and become null, "", 0 or "N/A" rather than exceptions.
 */
package com.bralerix.klips.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bralerix.klips.tool.LanguageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Shared by all callers; each measureScreen call, for instance after a rotation, overwrites
     * both.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsId(Context context) {
        return Build.ID;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The device id, or "" without the permission to read it. */
    public static String getImei(Context context) {
        try {
            // The catch covers any exception, not only a missing permission, and a null id also
            // becomes "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters read the package's own PackageInfo; when the lookup fails the name
        // is "" and the code is 0.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Like "zh-CN", or just the language when there is no country. */
    public static String getLocaleTag(Locale locale) {
        String country = locale.getCountry();
        // Locale.ENGLISH has no country, so it gives just "en".
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    public static String getLocaleTag() {
        return getLocaleTag(Locale.getDefault());
    }

    public static String getOsLanguage(Context context) {
        // Reads the default locale, not the app's choice; getAppLanguage gives the app's choice.
        return Locale.getDefault().getLanguage();
    }

    /** The tag of the language chosen in the settings. */
    public static String getAppLanguage(Context context) {
        // With language index 1 this is "en"; otherwise it is the default locale's tag, the same
        // as getLocaleTag().
        return getLocaleTag(LanguageUtil.getLocale(context));
    }

    public static void measureScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Width and height follow the current orientation, so they swap after a rotation.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /** 0 until measureScreen ran. */
    public static int getScreenWidth(Context context) {
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        return screenHeight;
    }

    public static boolean isTablet(Context context) {
        // The size bits of screenLayout rank small < normal < large < xlarge, so both large and
        // xlarge screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The "Processor" line of /proc/cpuinfo, else the first supported ABI. */
    public static String getCpuName() {
        String name = readCpuInfo("Processor");
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the primary ABI, such as
        // "arm64-v8a".
        return name != null ? name : Build.SUPPORTED_ABIS[0];
    }

    /** The instruction set features of the CPU. */
    public static String getCpuCommand() {
        String features = readCpuInfo("Features");
        // ARM kernels list features under "Features" and x86 kernels under "flags"; the result is
        // null when neither line exists.
        return features != null ? features : readCpuInfo("flags");
    }

    public static String getMaxCpuFreq() {
        // Each cpufreq file holds one number in kHz for cpu0 only.
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
    }

    public static String getCurCpuFreq() {
        return readLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
    }

    /** The value of the first /proc/cpuinfo line whose name is exactly key, or null. */
    public static String readCpuInfo(String key) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int colon = line.indexOf(':');
                    // colon > 0 skips lines that have no colon or start with one; names are
                    // trimmed because cpuinfo pads them with tabs, as in "Processor\t: ...".
                    if (colon > 0 && line.substring(0, colon).trim().equals(key)) {
                        return line.substring(colon + 1).trim();
                    }
                }
            } finally {
                // Closing in finally also runs when a match returns early from the loop.
                reader.close();
            }
        } catch (Exception e) {
            // A missing or unreadable file is logged and falls through to null.
            e.printStackTrace();
        }
        return null;
    }

    private static String readLine(String path) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line = reader.readLine();
                // An empty file also gives "N/A", the same as a missing or unreadable one.
                return line == null ? "N/A" : line.trim();
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return "N/A";
        }
    }

    /** WIFI, MOBILE or NONE. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected type other than Wi-Fi, Ethernet included, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** The state of the selected storage, like Environment.MEDIA_MOUNTED. */
    public static String getStorageState(Context context) {
        // Asks about the volume holding FileUtil.getRootDir, so the answer follows the first or
        // second card choice.
        return Environment.getExternalStorageState(new File(FileUtil.getRootDir()));
    }
}
