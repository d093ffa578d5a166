/*
 * Connects the game's activity to Android through static helpers. It reads and writes a private
 * preferences file, builds device, app and channel identifiers, and sends analytics events two
 * ways: to an SDK through AppActivity.onEvent, and to the game server as HTTP GET query strings.
 * init(Context) should run first, because it sets the first-launch flag and fills cCHANNEL, cUUID
 * and cVERSION, which every server report reads. setUserId and setDays set cUSERID and jDays,
 * which reports also read. Each server report builds a parameter map, appends it with map2String
 * to LDConfig.serverIp, and calls the blocking requestServerGet on a new thread.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.javascript.http.LDHttpUtil;
import org.json.JSONObject;

/**
 * There are no instances; the public static fields are plain, non-volatile shared state, written
 * by init, setUserId and setDays and read by report threads when each request is built.
 */
public class LDUtil {

    /**
     * Set only by init: true when the "root_ld" preferences file had no "ld_util_first" entry at
     * this launch; while true, reportEventServer and reportEventSDK also send an event name with
     * "_NEW" appended.
     */
    public static boolean isFirst = false;
    /**
     * These three stay "" until init fills them, so reports sent earlier carry empty values; after
     * init, cCHANNEL can be null, which map2String then sends as the text "null".
     */
    public static String cCHANNEL = "";
    public static String cUUID = "";
    public static String cVERSION = "";
    //存miChat的玩家id作为分享根节点
    public static String cUSERID = "0";
    /**
     * Name of the preferences file used by readSharedPreference and writeSharedPreference; init
     * keeps its first-launch marker in a separate file, "root_ld".
     */
    private  static String spTag = "ludosuper";
    // 打点用天数 公共变量
    public static int jDays = 0;
    public static String TAG = "js_LDUtil";

    /**
     * The same algorithm name goes to Mac.getInstance and to SecretKeySpec in both HMAC methods,
     * so key and MAC always agree.
     */
    private static final String HMAC_SHA512 = "HmacSHA512";
    /**
     * getMac compares the Wi-Fi connection's reported address with this fixed value; on a match it
     * reads the address from the wlan0 interface or from fileAddressMac instead.
     */
    private static final String marshmallowMacAddress = "02:00:00:00:00:00";
    private static final String fileAddressMac = "/sys/class/net/wlan0/address";

    /**
     * 字符串读取
     * @param key
     * @return
     */
    public static String readSharedPreference(String key) {
        // Returns "" instead of failing while AppActivity.mContext is unset, so an early call
        // looks the same as a key that was never written; getString also gives "" for a missing
        // key.
        Context ctx = AppActivity.mContext;
        if (ctx == null) {
            return "";
        }
        SharedPreferences  mySharedPreferences= ctx.getSharedPreferences(spTag,
                Context.MODE_PRIVATE);
        return mySharedPreferences.getString(key, "");
    }
    /**
     * 字符串写入
     * @param key
     * @param value
     */
    public static void writeSharedPreference(String key, String value) {
        Context ctx = AppActivity.mContext;
        if (ctx == null) {
            return;
        }
        SharedPreferences  mySharedPreferences= ctx.getSharedPreferences(spTag,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns and the
        // calling thread waits for the disk write.
        editor.commit();
    }
    /**
     * 获取UUID
     * @return
     */
    public static String getUuid(){
        // The identifier is getImei() followed by at most 16 characters of the Android ID and a
        // trailing "p"; for example, a 15-character IMEI and a 16-character ID give a 32-character
        // string ending in "p".
        String androidId = getAndroidId();
        if(androidId.length()> 16) {
            androidId = androidId.substring(0, 16);
        }
        return getImei() + androidId + "p";
    }

    /**
     * 获取UUID
     * @param context
     * @return
     */
    public static String getUuidByContext(Context context){
        // Builds the same value as getUuid but through the given context, so init can use it
        // without relying on AppActivity.mContext.
        String androidId = getAndroidIdByContext(context);
        if(androidId.length()> 16) {
            androidId = androidId.substring(0, 16);
        }
        return getImeiByContext(context) + androidId + "p";
    }
    /**
     * 获取渠道号
     * @return
     */
    public static String getChannel(){
        // Looks up the application's meta-data with GET_META_DATA and reads a fixed channel key;
        // if the package lookup fails, info stays null and the result is null.
        ApplicationInfo info = null;
        try {
            info = AppActivity.mContext.getPackageManager().getApplicationInfo(AppActivity.mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String channel = info!=null?info.metaData.getString("KUKOOL_CHANNEL"):null;
        return channel;
    }

    /**
     * 获取渠道号
     * @param context
     * @return
     */
    public static String getChannelNameByContext(Context context){
        // Unlike getChannel, every failure here, including meta-data that is absent, is caught and
        // yields null; init stores that result directly in cCHANNEL.
        ApplicationInfo info = null;
        String channel = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = info.metaData.getString("KUKOOL_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channel;
    }
    
    /**
     * 获取IMEI号
     */
    public static String getImei(){
        // Result order: the telephony device ID if READ_PHONE_STATE is granted and the ID is
        // non-empty; otherwise the first 15 characters of the Android ID; otherwise fifteen '1'
        // characters.
        PackageManager pm = AppActivity.mContext.getPackageManager();
        String packageName = AppActivity.mContext.getPackageName();
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager)AppActivity.mContext.getSystemService(Context.TELEPHONY_SERVICE);
            int permission = pm.checkPermission(
              "android.permission.READ_PHONE_STATE", packageName);
            // Without READ_PHONE_STATE no device ID is requested.
            if (permission == PackageManager.PERMISSION_GRANTED)
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imei == null || imei.equals("")) {
            String androidId = Settings.Secure.getString(
              AppActivity.mContext.getContentResolver(),
              Settings.Secure.ANDROID_ID);

            // The hard-coded Android ID value is rejected outright. A null ID or one shorter than
            // 15 characters makes substring throw, and the catch supplies the same fallback of
            // fifteen '1' characters.
            if(!"9774d56d682e549c".equals(androidId)){
                try {
                    imei = androidId.substring(0,15);
                } catch (Exception e) {
                    e.printStackTrace();
                    imei = "111111111111111";
                }
            }else{
                imei = "111111111111111";
            }
        }
        return imei;
    }


    /**
     * 获取IMEI号
     */
    public static String getImeiByContext(Context context){
            // Same steps and fallbacks as getImei, but every platform call goes through the passed
            // context.
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String imei = null;
            try {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                int permission = pm.checkPermission(
                        "android.permission.READ_PHONE_STATE", packageName);
                if (permission == PackageManager.PERMISSION_GRANTED)
                    imei = tm.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (imei == null || imei.equals("")) {
                String androidId = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                if(!"9774d56d682e549c".equals(androidId)){
                    try {
                        imei = androidId.substring(0,15);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imei = "111111111111111";
                    }
                }else{
                    imei = "111111111111111";
                }
            }
            return imei;
        }

    public static String getImsi(){
        PackageManager pm = AppActivity.mContext.getPackageManager();
        String packageName = AppActivity.mContext.getPackageName();
        // Unlike getImei there is no try/catch here, so an exception from the telephony manager
        // reaches the caller.
        TelephonyManager tm=(TelephonyManager)AppActivity.mContext.getSystemService(Context.TELEPHONY_SERVICE);

        int permission = pm.checkPermission("android.permission.READ_PHONE_STATE", packageName);
        String imsi = "";
        // Without READ_PHONE_STATE, or when the ID is null or empty, this returns "".
        if(permission == PackageManager.PERMISSION_GRANTED)
        {
            imsi=tm.getSubscriberId();
        }else{
            imsi = "";
        }

        if(imsi== null ||imsi.equals("") ){
            return "";
        }else{
            return imsi;
        }
    }
    /**
     * 获取AndroidId
     * @return
     */
    public static String getAndroidId(){
        // Returns the raw Android ID, replacing only the one hard-coded value with sixteen '2'
        // characters; any other value, including null, is returned unchanged.
        String androidId = Settings.Secure.getString(
                AppActivity.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        return "2222222222222222";
    }

    /**
     * Context-based copy of getAndroidId with the same single substitution.
     */
    public static String getAndroidIdByContext(Context context){
        String androidId = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        return "2222222222222222";
    }
    /**
     * 获取系统型号
     * @return
     */
    public static String getDeviceName(){
        return Build.MODEL;
    }

    /**
     * 获取CPU架构
     *
     * @return
     */
    public static String getCPU_ABI() {
        // Before Lollipop the single CPU_ABI field is used; from Lollipop on, SUPPORTED_ABIS lists
        // ABIs in preference order, so index 0 is the primary one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return Build.CPU_ABI;
        } else {
            return Build.SUPPORTED_ABIS[0];
        }
    }

    /**
     * 获取包名
     */
    public  static String getPackageName(){
        return AppActivity.mContext.getPackageName();
    }

    /**
     * 获取应用版本号
     * @return
     */
    public static synchronized int getVersionCodeByContext(Context context){
        // Returns 0 when the lookup throws. Being static synchronized, the method locks on the
        // LDUtil class, so concurrent callers run one at a time.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用版本号
     * @return
     */
    public static String getVersionCode(){
        // Goes through AppActivity.mActivity rather than mContext and turns the int into decimal
        // text; for example, 42 becomes "42" and a failed lookup becomes "0".
        return ""+getVersionCodeByContext(AppActivity.mActivity);
    }

    /**
     * 应用版本名
     * @param context
     * @return
     */
    public static String getAppVersionByContext(Context context) {
        // Only an exception leads to ""; if the manifest sets no version name, versionName is null
        // and null is returned.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            if (info != null) {
                return info.versionName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 应用版本名
     * @return
     */
    public static String getAppVersion() {
        // Same lookup as getAppVersionByContext, made through the static AppActivity.mActivity.
        try {
            PackageInfo info =
                    AppActivity.mActivity.getPackageManager().getPackageInfo(AppActivity.mActivity.getPackageName(), 0);
            if (info != null) {
                return info.versionName;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


     /**
     * 获取HmacSHA512签名(十六进制)
     * @param value
     * @param secret
     * @return
     * @throws Exception
     */
    public static String getSignature(String value, String secret)
            throws Exception {
        // Computes HMAC-SHA512 of value keyed by secret and hex-encodes the 64-byte result through
        // byte2hex into 128 lowercase characters. getBytes() with no argument uses the platform
        // default charset for key and message, and crypto exceptions pass to the caller.
        byte[] secret_bytes = secret.getBytes();

        SecretKeySpec sk = new SecretKeySpec(secret_bytes, HMAC_SHA512);

        Mac mac = Mac.getInstance(HMAC_SHA512);
        mac.init(sk);
        byte[] bytes = mac.doFinal(value.getBytes());

        return byte2hex(bytes);
    }

    /**
     * HmacSHA512加密, 结果以Base64编码返回
     * @param input 待加密的字符串
     * @param key 秘钥
     * @return
     */
    public static String encodeHmacSHA512(String input, String key){
        // Same MAC as getSignature, but the key is encoded as UTF-8 and the result is Base64 with
        // NO_WRAP, so 64 bytes become one 88-character line. Each listed checked exception is
        // logged and turned into "".
        try {
            // 获取指定算法的 Mac 对象, 参数为算法名称
            Mac mac = Mac.getInstance(HMAC_SHA512);
            // 参数是给定的密钥key和密钥算法的名称, 这里指定的是mac中的算法属性
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), mac.getAlgorithm());
            // 初始化mac
            mac.init(secretKey);
            // 转换成BASE64
            return Base64.encodeToString(mac.doFinal(input.getBytes()), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Hash algorithm SHA-1 is not supported", e);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Encoding UTF-8 is not supported", e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key", e);
        }
        return "";
    }

    /**
     * @param b
     * @return
     */
    private static String byte2hex(byte[] b) {
        // Masking each byte with 0xFF maps negative bytes to 0..255 instead of sign-extended hex,
        // and single digits get a leading '0'; for example, byte -1 becomes "ff" and byte 10
        // becomes "0a".
        StringBuilder sb = new StringBuilder();
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1){
                sb.append("0");
                sb.append(stmp);
            }
            else{
                sb.append(stmp);
            }
        }
        return sb.toString();
    }

    public  static  String  getDeviceId()
    {
         // Joins the two identifiers with no separator; for example, a 15-character IMEI and a
         // 12-digit MAC give 27 characters.
         return getImei()+getLocalMacAddress();
    }


    public static String getLocalMacAddress() {
        // Starts with twelve '1' characters, which is returned if reading the connection info
        // throws, or if neither the Wi-Fi address nor the Android ID gives a value.
        String macString = "111111111111";
        WifiManager wifi = (WifiManager) AppActivity.mContext.getSystemService(Context.WIFI_SERVICE);
        String mac = null;
        try{
            mac = wifi.getConnectionInfo().getMacAddress();
        }catch(Exception ex)
        {
            return macString;
        }
        try {
            if(mac!= null && !mac.equals(""))
            {
                // Only the colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
                macString= mac.replaceAll(":","");
            }
            else{

                String androidId = Settings.Secure.getString(
                        AppActivity.mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // With no Wi-Fi address, the first 12 characters of the Android ID are used; a
                // null or shorter ID throws inside the inner try and leaves the twelve '1'
                // default.
                if(!"9774d56d682e549c".equals(androidId)){
                    try {
                        macString = androidId.substring(0,12);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            macString = mac;
        }
        return macString;
    }


    /**
     * Get current device MAC address
     *
     * @return mac
     */
    public static String getMac() {
        // Returns the connection's reported address unless it equals marshmallowMacAddress. In
        // that case it tries the wlan0 interface, falls back to the raw address file only when the
        // interface gives "", and returns "" if either step throws. With no connection info or a
        // null address, the result is "".
        String macSerial = "";
        WifiManager wifi = (WifiManager)AppActivity.mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null && marshmallowMacAddress.equals(info.getMacAddress())) {
            try {
                String addressMacByInterface = getAddressMacByInterface();
                if (!TextUtils.isEmpty(addressMacByInterface)) {
                    return addressMacByInterface;
                } else {
                    return getAddressMacByFile(wifi);
                }
            } catch (Exception e) {
                return macSerial;
            }
        } else {
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            } else {
                return "";
            }
        }
    }

    private static String getAddressMacByInterface() {
        try {
            // Scans the interfaces for the one named wlan0 (case-insensitive) and formats its
            // hardware address as uppercase two-digit hex joined by ':'; for example, bytes {0x0A,
            // 0x1B} give "0A:1B". The result is "" when there is no such interface, it has no
            // address, or enumeration throws.
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format("%02X:", b));
                    }

                    // Removes the ':' appended after the last byte; the length check covers an
                    // empty address array, where nothing was appended.
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }

                    return res1.toString();
                }
            }
        } catch (Exception e) {
            Log.e("MobileAcces", "Erreur lecture propriete Adresse MAC ");
        }
        return "";
    }

    /**
     * Records the current Wi-Fi state, turns Wi-Fi on to read the address file, then restores it.
     * Wi-Fi stays on afterwards only if the saved state was WIFI_STATE_ENABLED.
     */
    private static String getAddressMacByFile(WifiManager wifiMan) throws Exception {
        String ret;
        int wifiState = wifiMan.getWifiState();
        wifiMan.setWifiEnabled(true);
        File fl = new File(fileAddressMac);
        // The whole file is returned as read, with no parsing, so any trailing line terminator
        // stays in the result; the stream is closed both by the helper's finally and by the close
        // call here.
        FileInputStream fin = new FileInputStream(fl);
        ret = crunchifyGetStringFromStream(fin);
        fin.close();
        // Any other saved state, including enabling or unknown, leaves Wi-Fi switched off.
        boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
        wifiMan.setWifiEnabled(enabled);
        return ret;
    }

    /**
     * Copies the stream into a string in 2048-character chunks, decoding it as UTF-8, and closes
     * the stream in finally even if reading throws; a null stream gives "".
     */
    private static String crunchifyGetStringFromStream(InputStream crunchifyStream) throws IOException {
        if (crunchifyStream != null) {
            Writer crunchifyWriter = new StringWriter();

            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(crunchifyStream, "UTF-8"));
                int counter;
                while ((counter = reader.read(buffer)) != -1) {
                    crunchifyWriter.write(buffer, 0, counter);
                }
            } finally {
                crunchifyStream.close();
            }
            return crunchifyWriter.toString();
        }else{
            return "";
        }

    }
    /**
     * 判断是否有某项权限
     * @param permission
     * @return
     */
    public  static  boolean checkPermission(String permission)
    {
        PackageManager pkm = AppActivity.mContext.getPackageManager();
        return  pkm.checkPermission(permission, AppActivity.mContext.getPackageName()) ==  PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否是第一次启动
     * @return
     */
    public static boolean isFirstOne(){
        // Reports only what init found; false before init has run.
        return isFirst;
    }

    /**
     * 完整初始化
     * @param context
     */
    public static void init(Context context){
        // The flag is reset first. A missing "ld_util_first" entry means first launch, and "no" is
        // written at once, so any later init call, even in the same process, leaves isFirst false.
        isFirst =false;
        SharedPreferences sp = context.getSharedPreferences("root_ld",
                Context.MODE_PRIVATE);
        String first = sp.getString("ld_util_first", "");
        if( "".equals(first)){
            isFirst = true;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("ld_util_first", "no");
            editor.commit();
        }
        log(TAG, "LDUtil - init:"+isFirst+" | "+first);

        // The three cached values come through the given context rather than AppActivity's static
        // fields; each server report reads them.
        cCHANNEL = getChannelNameByContext(context);
        cUUID = getUuidByContext(context);
        cVERSION = getAppVersionByContext(context);
        log(TAG, "LDUtil - mContext:"+cCHANNEL+" | "+cUUID+" | "+cVERSION);
    }

    /**
     * 判断是否需要加密
     * @param key
     * @return
     */
    public static boolean useSet(String key) {
        // Returns false for every key.
        return false;
    }

    /**
     * 判断是否安装了某个应用
     * @param packageName 应用包名
     * @return
     */
    public  static  boolean checkPackInfo(String packageName)
    {
        // getPackageInfo throws NameNotFoundException for a package it can't find; that leaves pk
        // null, so the result is false.
        PackageInfo pk = null;
        try {
            pk = AppActivity.mContext.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  pk != null;
    }

    /**
     * 判断是否缺少某项权限
     * @param permission
     * @return
     */
    public static boolean lacksPermission(String permission) {
        // checkPermission on PackageManager returns either PERMISSION_GRANTED or
        // PERMISSION_DENIED, so this is always the opposite of checkPermission(permission).
        return  PackageManager.PERMISSION_DENIED ==
                AppActivity.mContext.getPackageManager().checkPermission(permission, AppActivity.mContext.getPackageName());
    }


    /**
     * 获取渠道来源
     * @return
     */
    public static String getSource() {
        // Returns "michat" only when the com.valrotec.im package is installed.
        return  LDUtil.checkPackInfo("com.valrotec.im") ? "michat" : "default";
    }

    private static void loadUrlResponse(String event) {
        // Builds the shared report parameters from init's cached fields plus cUSERID and
        // AppActivity.TDID. It then makes a blocking GET on the caller's thread, which is why
        // every caller first moves to a worker thread.
        Map<String, String> params = new HashMap<>();
        params.put("uuid", cUUID);
        params.put("app_id", "9001");
        params.put("channel", cCHANNEL);
        params.put("app_version", cVERSION);
        params.put("cpu_abi", getCPU_ABI());
        params.put("model",getDeviceName());
        params.put("os_version",android.os.Build.VERSION.RELEASE);
        params.put("event",event);
        params.put("tdid", AppActivity.TDID);
        params.put("player_id", cUSERID);
        // The path ends in "?" and map2String ends each pair with "&", giving a URL such as
        // ".../report_game_event/?uuid=...&event=x&".
        String strUrl = LDConfig.serverIp+"/player/report_game_event/?";
        strUrl += map2String(params);
        log(TAG, "URL:"+strUrl);
        requestServerGet(strUrl);
    }

    /**
     * 发送完整打点信息 新事件
     * @param event
     */
    public static void reportEventServerNew(String event){
        // Sends nothing unless init marked this launch as the first; when it does send, the report
        // runs on a new thread under the plain event name.
        if(isFirst){
            log(TAG, "新用户上报:"+event);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadUrlResponse(event);
                }
            }).start();
        }
    }

    /**
     * 发送完整打点信息 旧事件
     * @param event
     */
    public static void reportEventServer(String event){
        log(TAG, "reportEventServer");
        // Starts a new thread per call. On a first launch that thread sends event + "_NEW" and
        // then the plain event, one after the other; for example, "login" sends "login_NEW" and
        // then "login".
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(isFirst){
                    loadUrlResponse(event+"_NEW");
                }
                loadUrlResponse(event);
            }
        }).start();
    }

    /**
     * 上报到服务器
     * @param event
     */
    public static void reportEventALL(String event){
        // The SDK events are sent synchronously on the caller's thread before the server reports
        // are handed to a background thread.
        reportEventSDK(event);
        reportEventServer(event);
    }


    /**
     * 带数据上传 旧事件
     * @param event
     */
    public static void reportToServer(String event, final String data){
        log(TAG, "reportToServer");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same fields as loadUrlResponse plus "data"; map2String sends a null data value
                // as the text "null".
                Map<String, String> params = new HashMap<>();
                params.put("uuid", cUUID);
                params.put("app_id", "9001");
                params.put("channel", cCHANNEL);
                params.put("app_version", cVERSION);
                params.put("cpu_abi", getCPU_ABI());
                params.put("model",getDeviceName());
                params.put("os_version",android.os.Build.VERSION.RELEASE);
                params.put("event",event);
                params.put("data",data);
                params.put("tdid",AppActivity.TDID);
                params.put("player_id", cUSERID);
                String strUrl = LDConfig.serverIp+"/player/report_game_event/?";
                strUrl+=map2String(params);
                log(TAG, "URL:"+strUrl);
                requestServerGet(strUrl);
            }
        }).start();
    }

    /**
     * 发送SDK打点信息
     * @param event
     */
    public static void reportEventSDK(String event){
        // Same first-launch doubling as reportEventServer, but sent through AppActivity.onEvent on
        // the caller's thread, with no network request.
        if(isFirst){
            AppActivity.onEvent(event+"_NEW");
        }
        AppActivity.onEvent(event);
    }


    /**
     * 发送SDK打点信息 新event
     * @param event
     */
    public static void reportEventNew(String event){
        // The plain event is always sent; when jDays is 1 a prefixed copy follows, for example
        // "all_connect_jump" and then "newday_all_connect_jump".
        AppActivity.onEvent(event);
        // 首日额外打点
        if(jDays == 1){
            AppActivity.onEvent("newday_"+event);
        }
    }


    /**
     *
     * GET请求
     *
     */
    public static void requestServerGet(String urlNetAddress) {
        // Makes a blocking GET with 5-second connect and read timeouts. On HTTP 200 the body is
        // read line by line, with line breaks dropped, only to be logged; other codes are logged
        // too. Every exception is swallowed, including the one Android throws for network I/O on
        // the main thread, so callers never learn whether the report arrived.
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(urlNetAddress);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.connect();
            if (HttpURLConnection.HTTP_OK == httpURLConnection.getResponseCode()) {
                InputStream inputStream = httpURLConnection.getInputStream();
                // 将InputStream转换成字符串
                InputStreamReader isr = new InputStreamReader(inputStream);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = "";
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                log(TAG, "success >>> url:"+urlNetAddress);
                log(TAG, sb.toString());
                br.close();
                isr.close();
                inputStream.close();
            } else {
                log(TAG, "REQUEST - 服务端出错:" + httpURLConnection.getResponseCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Releases the connection and its streams on every path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     *
     * map转换为字符串
     *
     * @param params
     * @return
     */
    public static String map2String(Map<String, String> params) {

        // Produces "key=value&" for each entry, so the result always ends with "&". For example
        // {a=1, b=2} gives "a=1&b=2&", in no fixed order because the map is a HashMap. Values are
        // URL-encoded as UTF-8 (a null value as "null"), and null or empty input gives "".
        StringBuffer sb = new StringBuffer();
        // Keys are appended without encoding, so they must already be URL-safe; the built string
        // is logged before it is returned.
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(e.getKey());
                sb.append("=");
                sb.append(LDHttpUtil.toURLEncoded(String.valueOf(e.getValue())));
                sb.append("&");
            }
        }
        log(TAG, "params:"+sb);
        return sb.toString();
    }

    /**
     * map<String, Object>转换为字符串
     * @param params
     * @return
     */
    public static String mapObject2String(Map<String, Object> params) {

        // Same format as map2String. Values are turned into text with String.valueOf, so a null
        // value becomes "null", and then URL-encoded.
        StringBuffer sb = new StringBuffer();
        if (params != null && !params.isEmpty()) {
            // Looks up each value again by key instead of iterating entries; the output format is
            // the same as map2String's.
            for (String key : params.keySet()) {
                sb.append(key);
                sb.append("=");
                sb.append(LDHttpUtil.toURLEncoded(String.valueOf(params.get(key))));
                sb.append("&");
            }
        }
        log(TAG, "params:"+sb);
        return sb.toString();
    }

    /**
     *
     * 跳转到michat
     *
     */
    public static void getMichatFromUrl(String url) {
        // Starts whichever app handles the URI with ACTION_VIEW; if no app can handle it,
        // startActivity's exception reaches the caller.
        log(TAG, "getMichatFromUrl:"+url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        AppActivity.mActivity.startActivity(intent);
    }

    /**
     * 
     * 跳转到michat H5
     * @param targetUrl
     */
    public static void jumpToMichat(String targetUrl) {
        log(TAG,"jumpToMichat"+targetUrl);
        String targetUrlEncode = LDHttpUtil.toURLEncoded(targetUrl);
        String url = "michat://com.valrotec.im"+"/h5"+"?targetUrl="+targetUrlEncode;

        // The intent carries only data and flags, with no action; FLAG_ACTIVITY_NEW_TASK starts
        // the target in its own task.
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.putExtra("","");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivity.mActivity.startActivity(intent);
    }

    /**
     *
     * 跳转到WIFI
     *
     */
    public static void jumpToWiFiView() {
        // The event is reported after startActivity returns, so it records a launched settings
        // screen, not a connection.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS); //进入无线网络配置界面
        AppActivity.mActivity.startActivity(intent);
        reportEventNew("all_connect_jump");
    }

    /**
     *
     * rewardVideo - 打点
     * @param adsLoc:具体广告位置:盲使者，解锁，走四步，选一个
     * @param adsId:remote_config
     * @param requestLocation：请求的位置：游戏内，游戏外，表现为急速盲使者、游戏内免费、游戏外免费等
     *
     */
    public static void reportAdEventServer(final String requestType ,final String adsLoc, final String adsId,final String requestLocation) {

        log(TAG,requestType+" "+adsLoc+" "+adsId+" "+requestLocation);
        // 同步请求放到线程里，防止ANR
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("player_id", cUSERID);
                params.put("ads_source", "linkAd");
                params.put("channel", LDUtil.cCHANNEL);
                params.put("app_version", LDUtil.cVERSION);
                params.put("ads_loc", adsLoc);
                params.put("ads_id", adsId);
                params.put("request_type", requestType);
                params.put("request_location", requestLocation);
                params.put("player_source", getSource());
                // ad_type=chest is added only when adsId matches the "exchangeBoxAdId" entry;
                // adsId must be non-null, or equals throws on the worker thread. getSource's
                // package lookup also runs on that thread.
                if(adsId.equals(LDConfig.rewardVideoAdIdMap.get("exchangeBoxAdId"))){
                    params.put("ad_type", "chest");
                }
                String strUrl = LDConfig.serverIp+"/report/report_ads_info/?";
                strUrl += LDUtil.map2String(params);
                LDUtil.log(LDUtil.TAG, "reportAdEventServer - URL:"+strUrl);
                LDUtil.requestServerGet(strUrl);
            }
        }).start();
    }


    /**
     * toast提示
     * @param msg
     */
    public static void showToast(String msg)
    {
        // Toast.makeText needs a thread with a Looper, so call this from the main thread.
        Toast.makeText(AppActivity.mContext,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * 是否打印log（Debug模式和release打包控制）
     *
     * @return
     */
    public static boolean isDebug() {
        return LDConfig.debug;
    }

    /**
     * 日志
     *
     * @param tag
     * @param msg
     */
    public static void log(String tag, String msg) {
        // Verbose output appears only when LDConfig.debug is true; otherwise calls do nothing,
        // though callers still build the message string.
        if (isDebug()) {
            Log.v(tag, msg);
        }
    }


    /**
     * 拷贝数据
     */
    public static boolean copy(final String text) {
        // The clipboard write is posted to the UI thread and true is returned at once, so the
        // result doesn't say whether the copy worked; failures only reach the debug log.
        LDUtil.log(LDUtil.TAG, "COPY >>> "+text);
        AppActivity.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                try {
                    LDUtil.log(LDUtil.TAG, "COPY >>> 1");
                    ClipboardManager cmb = (ClipboardManager) AppActivity.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    LDUtil.log(LDUtil.TAG, "COPY >>> 1 - 1");
                    ClipData clip = ClipData.newPlainText("Label", text);
                    LDUtil.log(LDUtil.TAG, "COPY >>> 1 - 2");
                    cmb.setPrimaryClip(clip);
                    LDUtil.log(LDUtil.TAG, "COPY >>> 2");
                } catch (Exception e) {
                    LDUtil.log(LDUtil.TAG, "COPY >>> 3");
                }
            };
        });
        return true;
    }

    /**
     * 更新应用跳谷歌商店
     */
    public static void transferToGooglePlay(String pkgName) {
        try {
            // A null or empty package name does nothing. The intent is pinned to one fixed store
            // package, so only that app can open it, and any failure to start it is logged.
            if(TextUtils.isEmpty(pkgName)) {
                return;
            }

            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppActivity.mActivity.startActivity(intent);
        } catch (Exception e) {
            log(TAG, "跳转失败");
        }
    }

    /**
     * 跳转到应用商店的应用详情页
     */
    public static void launchAppDetail(String pkg, String channel,int command) {
        try {
            // Pins the store package only when channel is non-empty, and otherwise lets the system
            // choose a handler. After a successful start it reports "score_good_jump_0" and
            // "score_good_jump_" + command; for example, command 3 also sends "score_good_jump_3".
            if(TextUtils.isEmpty(pkg)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(channel)) {
                intent.setPackage(channel);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppActivity.mActivity.startActivity(intent);
            reportEventNew("score_good_jump_"+0);
            reportEventNew("score_good_jump_"+command);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 把Json对象转换成map
     * @param object
     * @return
     */
    public static HashMap<String, String> JsonObjectToHashMap(JSONObject object){
        HashMap<String,String> data = new HashMap<>();
        try {
            // Each value is converted with toString, so nested objects and arrays become their
            // JSON text and JSONObject.NULL becomes "null". An exception partway keeps the entries
            // added so far, and the map is also printed to standard output.
            Iterator<String> it = object.keys();
            while (it.hasNext()){
                String key = it.next();
                String value = object.get(key).toString();
                data.put(key,value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.out.println(data);
        return data;
    }

    /**
     * 游戏服务器IP
     * @return
     */
    public static String gameServerIp() {
        return LDConfig.serverIp;
    }

    public static void setUserId(String userId) {
        // Reports built after this call send the new value as player_id, and jumpToMichat-style
        // flows depend on it only through those reports.
        log(TAG, "setUserId:"+userId);
        LDUtil.cUSERID = userId;
    }

    public static String splashAdOnOffString() {
        // Turns the boolean flag into "true" or "false" text for callers that expect a string.
        return LDConfig.isLaunchSplashAd ? "true":"false";
    }


    public static void openBrowser(){
        // Opens LDConfig.shareUrl through AppActivity.mContext rather than mActivity, with no task
        // flags set.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(LDConfig.shareUrl);
        intent.setData(content_url);
        AppActivity.mContext.startActivity(intent);
    }


    /**
     * 设置用户连续登陆天数
     * @param days
     */
    public static void setDays(int days) {
        // Only the value 1 changes behaviour, in reportEventNew; any other value turns off the
        // "newday_" copies.
        log(TAG, "setDays:"+days);
        LDUtil.jDays = days;
    }
}
