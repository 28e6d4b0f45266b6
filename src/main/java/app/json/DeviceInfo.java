/*
 * Static helpers that read device identifiers from the Android platform: the OS release string,
 * the Wi-Fi MAC address, the secure Android ID, a manufacturer match and the SIM carrier id.
 * getMacAddress picks one of three MAC strategies by API level: WifiManager below M, a shell read
 * of the wlan0 sysfs file on M, and NetworkInterface enumeration from N onward. The methods share
 * no state, and several of them return null or an empty string when a lookup fails.
 */
package app.json;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 获取手机标识
 *
 */
public class DeviceInfo {

    /**
     * 不能实例化
     */
    public DeviceInfo() {
        // Every construction throws, so the class can only be used through its static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取设备系统ROM版本，如获取系统ROM版本"6.0"
     *
     * @return 系统ROM版本
     */
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取 mac 地址
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        // The three SDK ranges are disjoint and together cover every level, so exactly one branch
        // assigns macAddress, and the result is whatever that helper returns, including null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacFromWifi(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            macAddress = getMacFromShell();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            macAddress = getMacFromInterface();
        }
        return macAddress;
    }

    /**
     * 需要启动一个子进程执行 shell 判断，方法需要在子线程中执行
     */
    public static String getMacFromShell() {
        // Reading the child process output blocks, which is why the Javadoc asks for a background
        // thread.
        try {
            String macSerial = null;
            String line = "";
            Process pp = Runtime.getRuntime().exec("cat/sys/class/net/wlan0/address");//读取 wlan0 网卡的mac地址
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            // Only the first non-null line is kept, trimmed. If the stream ends at once, readLine
            // gives null and macSerial stays null.
            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    macSerial = line.trim();// 去掉空格
                    break;
                }
            }
            return macSerial;
        } catch (IOException ex) {
            return null;
        }
    }

    public static String getMacFromWifi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // When Wi-Fi is disabled the method returns null, even though the connection info has
        // already been fetched.
        if (wifi.isWifiEnabled()) {
            return info.getMacAddress();

        } else {
            return null;
        }
    }

    public static String getMacFromInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // The interface name is compared case-insensitively. If no interface matches, the
                // loop ends and the method returns null.
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // An interface with no hardware address gives "", which keeps it apart from
                    // the null returned when no wlan0 interface exists.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    // Each byte becomes two uppercase hex digits and a colon. Formatter treats a
                    // Byte as unsigned for %X, so -1 gives "FF:" and 10 gives "0A:".
                    for (byte b : macBytes) {
                        mac.append(String.format("%02X:", b));
                    }

                    // This strips the trailing colon. An empty address array leaves the builder
                    // empty, so nothing is deleted and "" is returned.
                    if (!TextUtils.isEmpty(mac)) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * @see android.provider.Settings
     * <p>Settings.Secure.ANDROID_ID</p>
     */
    public static String getAndroidId(Context context) {
        try {
            // Any exception from the resolver lookup becomes "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 判断手机品牌是否是htc
     *
     * @return 是否是htc
     */
    public static boolean isHtc() {
        return isManufacturer("HTC");
    }

    public static boolean isManufacturer(String manufacturer) {
        String buildManufacturer = android.os.Build.MANUFACTURER;
        // A null or empty argument gives false. The match ignores case, so "htc" matches a
        // Build.MANUFACTURER of "HTC".
        return !TextUtils.isEmpty(manufacturer)
                && manufacturer.equalsIgnoreCase(buildManufacturer);
    }

    public static String getSimCarrierId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getSimCarrierId needs API P or later. Below that the method returns "", and otherwise
        // the int id becomes a decimal string.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return String.valueOf(tm.getSimCarrierId());
        } else{
            return "";
        }
    }
}
