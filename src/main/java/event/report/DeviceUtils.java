/*
 * Gathers device, app and network facts as static helpers with no shared state. Identity and
 * display values come straight from system services or Build fields. Root detection chains three
 * independent checks. The signing-certificate hash parses the app's first signature and digests
 * it. Several methods turn failures into a sentinel string, -1, false or an empty string rather
 * than throwing.
 */
package event.report;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import app.prefs.MainHandler;
import app.prefs.MaxPrefs;
import dalrovel.DalroVel;

public class DeviceUtils {

    /**
     * Gets Android Id
     *
     * @param context context
     * @return android id or "CAN_NOT_GET_ANDROID_ID"
     */
    public static String getAndroidId(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            // A null or empty ANDROID_ID and any thrown exception both yield the same sentinel
            // string.
            return "CAN_NOT_GET_ANDROID_ID";
        } catch (Exception e) {

        }
        return "CAN_NOT_GET_ANDROID_ID";
    }

    public static String getManufacturer() {
        return DalroVel.stripNonAscii(Build.MANUFACTURER);
    }

    public static String getModel() {
        return DalroVel.stripNonAscii(Build.MODEL);
    }

    public static String getAppVersionString(Context context) {
        return MaxPrefs.getPackageInfo(context).versionName;
    }

    /**
     * Gets current network type.
     *
     * @param context context
     * @return network type, or -1 if unknown
     */
    public static int getNetworkType(Context context) {
        // Need to get permission 'ACCESS_NETWORK_STATE'.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return -1;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network also yields -1. Otherwise the value is one of the
        // ConnectivityManager.TYPE_* constants, for example TYPE_WIFI.
        if (info == null)
            return -1;
        return info.getType();
    }

    /**
     * Returns true as soon as any of three checks fires, in order: a test-keys build tag, an su
     * binary or Superuser.apk at one of the listed paths, or any output from running which su.
     * Only when all three find nothing is false returned.
     */
    public static boolean isRooted() {
        String str = Build.TAGS;
        if (str != null && str.contains("test-keys")) {
            return true;
        }

        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su", "/su/bin/su"
        };
        // A failure while probing paths, such as a SecurityException, is printed and skipped, so
        // the command check still runs.
        try {
            for (String path : paths) {
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // string不为空就是已经root
        String[] cmd = new String[]{"/system/xbin/which", "su"};
        // execAndReadLines returns null when the command cannot be started, for example when
        // /system/xbin/which does not exist. It returns an empty list when which prints nothing.
        // Both count as not rooted.
        ArrayList<String> strings = execAndReadLines(cmd);
        if (strings != null && strings.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Runs cmd and collects each line it writes to standard output. Returns null only if the
     * process cannot be started; a read error keeps the lines read so far. Reading to end of
     * stream waits until the process closes its output, and destroy then releases the process.
     */
    private static ArrayList<String> execAndReadLines(String[] cmd) {
        ArrayList<String> result = new ArrayList<>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader bReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            for (; null != (line = bReader.readLine()); ) {
                result.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the process and closes its streams
        process.destroy();
        return result;
    }

    /**
     * open network is available
     *
     * @param context context
     * @return conn
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        // An active network that reports available is not enough: at least one network must be in
        // CONNECTED state. On Lollipop and later, VPN networks are skipped, so a device whose only
        // connected network is a VPN gets false.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }
        if (!info.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 遍历所有网络查看是否有可用的
            Network[] networks = manager.getAllNetworks();
            for (Network n : networks) {
                NetworkInfo networkInfo = manager.getNetworkInfo(n);
                if (networkInfo == null) {
                    continue;
                }
                // 排除vpn网络类型
                if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                    continue;
                }
                if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else {

            // noinspection deprecation
            NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
            // Before Lollipop every NetworkInfo is checked with isConnected, with no VPN
            // exclusion.
            if (networkInfos == null) {
                return false;
            }
            for (NetworkInfo i : networkInfos) {
                if (i.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获得屏幕分辨率宽度*高度
     *
     * @param context context
     * @return width & height
     */
    public static String getScreenResolution(Context context) {
        // Real metrics cover the full display including system bars, so a 1080 by 2340 panel
        // yields "1080*2340" whatever the bars take up.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Same lookup as getAndroidId, but with the context from MainHandler. If that context is null,
     * the resulting exception is caught and the sentinel is returned.
     */
    public static String getAndroidIdFromApp() {
        try {
            String androidId = Settings.Secure.getString(MainHandler.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return androidId;
            }
            return "CAN_NOT_GET_ANDROID_ID";
        } catch (Exception e) {

        }
        return "CAN_NOT_GET_ANDROID_ID";
    }

    // 签名证书的 SHA1 (Base64)
    public static String getCertificateHash() {
        // 调试模式不加入证书签名信息
        if (MaxPrefs.isDebug(MainHandler.getContext())) {
            return "";
        }

        try {
            Context context = MainHandler.getContext();
            if (context == null) return "";

            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String apkHash = null;

            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // If getPackageInfo failed, packageInfo is still null here and this line throws; the
            // outer catch turns that into an empty string. Only the first signature is hashed.
            byte[] bytes = packageInfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);

            CertificateFactory certificateFactory = null;
            try {
                certificateFactory = CertificateFactory.getInstance("X509");
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            // Each step catches its own checked exception and leaves its variable null, so the
            // next step's use of it throws and the outer catch returns an empty string.
            X509Certificate x509Cert = null;
            try {
                x509Cert = (X509Certificate) certificateFactory.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }

            MessageDigest sha1 = null;
            try {
                sha1 = MessageDigest.getInstance("SHA1");
                byte[] digest = sha1.digest(x509Cert.getEncoded());
                // SHA-1 gives 20 bytes, which NO_WRAP Base64 encodes as 28 characters on one line,
                // ending in one padding character.
                apkHash = Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }

            // If SHA1 is unavailable or the certificate cannot be encoded, apkHash is still null
            // and null is returned, not an empty string.
            return apkHash;
        } catch (Exception e) {
            return "";
        }
    }
}
