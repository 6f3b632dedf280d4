package dalrovel;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.utils.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ApplySharedPref")
public class DalroVel {

    public static final String PLAY_STORE_URL_PREFIX = "market://details?id=";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private static String TAG = "AppsFlyerDalroVel";

    private static SharedPreferences prefs;

    private static synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(context.getPackageName() + ".android_game",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void setInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putInt(key, value).commit();
    }

    public static void setFloat(Context context, String key, float value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putFloat(key, value).commit();
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putString(key, value).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }

        getPrefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getPrefs(context).getInt(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getPrefs(context).getFloat(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getPrefs(context).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getPrefs(context).getString(key, defaultValue);
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }

        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static int dpToPx(Context context, int dp) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return Math.round(px);
    }

    public static String stripNonAscii(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        return original.replaceAll("[^\\u0000-\\u007F]", " ").trim();
    }

    public static boolean isProxy() {
        Properties props = System.getProperties();
        String httpHost = props.getProperty("http.proxyHost");
        String httpsHost = props.getProperty("https.proxyHost");
        String ftpHost = props.getProperty("ftp.proxyHost");
        String socksHost = props.getProperty("socksProxyHost");
        return httpHost != null || httpsHost != null || ftpHost != null || socksHost != null;
    }

    public static boolean isVpnConnected() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface networkInterface : Collections.list(networkInterfaces)) {
                String interfaceName = networkInterface.getName();
                if (interfaceName == null) {
                    interfaceName = "";
                }
                if (interfaceName.contains("ppp") || interfaceName.equals("tun0") || interfaceName.contains("tap")) {
                    return true;
                }
            }
            return false;
        } catch (SocketException e) {
            Log.e("checkForVPNConnectivity", "getNetworkInterfaces failed.");
            return false;
        }
    }

    // Opens the hidden PackageParser$Package constructor and suppresses the hidden API warning dialog.
    public static void bypassHiddenApiRestrictions() {
        try {
            Class<?> packageParser = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = packageParser.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchApp(Context context, String appPackageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                    appPackageName);
            if (intent != null) {
                if (appPackageName.equals("com.whatsapp")) {
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "This app does not exist", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isAppInstalled(Context context, String appPackageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getLaunchIntentForPackage(appPackageName) != null;
        } catch (Exception e) {
        }
        return false;
    }

    public static String getMetaDataString(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            value = metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String postHttp(String url, String json) {
        HttpURLConnection urlConn = null;
        try {
            URL urlObj = new URL(url);
            urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setRequestMethod("POST");
            urlConn.setReadTimeout(5000);
            urlConn.setConnectTimeout(5000);
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            OutputStream os = urlConn.getOutputStream();
            os.write(json.getBytes());
            os.flush();
            int code = urlConn.getResponseCode();
            Logger.v("appsflyer_postHttp_code", "code: " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }
            Logger.v("appsflyer_postHttp_code", "code: " + code + " url: " + url);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }

        return null;
    }

    public static boolean isInSample(double probability) {
        if (probability >= 100) {
            Log.v(TAG, "probability: 100");
            return true;
        }

        if (probability <= 0) {
            Log.v(TAG, "probability: 0");
            return false;
        }
        double rand = Math.random() * 100;
        Log.v(TAG, "probability: " + probability + " random: " + rand);

        return probability >= rand;
    }

    public static Map<String,String> parseJsonToMap(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    map.put(key, jsonObject.has(key) ? jsonObject.getString(key) : "");
                }
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String compress(String src) {
        String result = null;

        ByteArrayOutputStream baos = null;
        DeflaterOutputStream dos = null;
        try {
            baos = new ByteArrayOutputStream();
            dos = new DeflaterOutputStream(baos);
            byte[] outputBytes = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dos.write(src.getBytes(StandardCharsets.UTF_8));
                dos.finish();
                outputBytes = Base64.getEncoder().encode(baos.toByteArray());
                result = new String(outputBytes, StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                dos.write(src.getBytes(StandardCharsets.UTF_8));
                dos.finish();
                outputBytes = android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT);
                result = new String(outputBytes, StandardCharsets.UTF_8);
            } else {
                dos.write(src.getBytes());
                dos.finish();
                outputBytes = android.util.Base64.encode(baos.toByteArray(), android.util.Base64.DEFAULT);
                result = new String(outputBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
          try {
              if (dos != null) {
                  dos.close();
              }
          } catch (IOException e) {
              e.printStackTrace();
          }
        }
        return result;
    }

    public static String decompress(String compressedStr) {
        String result = null;
        ByteArrayOutputStream bos = null;
        InflaterOutputStream inflater = null;
        try {
            bos = new ByteArrayOutputStream();
            inflater = new InflaterOutputStream(bos);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                inflater.write(Base64.getDecoder().decode(compressedStr.getBytes(StandardCharsets.UTF_8)));
                result = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                inflater.write(android.util.Base64.decode(compressedStr.getBytes(StandardCharsets.UTF_8), android.util.Base64.DEFAULT));
                result = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            } else {
                inflater.write(android.util.Base64.decode(compressedStr.getBytes(), android.util.Base64.DEFAULT));
                result = new String(bos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inflater != null) {
                    inflater.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
