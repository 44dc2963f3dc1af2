/*
 * Builds and sends HTTP requests that all carry the same client-identity fields: app version,
 * platform, hashed MAC, uuid, channel, emulator flag and last known coordinates, plus a
 * browser-style User-Agent. POST puts these fields in the form body and GET appends them to the
 * query string. Both then pass the URL through signUrl, which, for URLs on the API host, refreshes
 * ts, adds uuid and version if missing, and appends a sign computed by MD5Utils. ResponseCallback
 * closes the loading dialog that showload opened and forwards the outcome to HttpCallback.
 * downloadFile uses its own OkHttp client and hands the body to DownloadCallback.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.amap.api.location.AMapLocation;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.AnalyticsConfig;
import com.weikuai.wknews.md5.MD5Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.NetworkUtils;
import cn.telvato.sknews.util.NumberParser;
import cn.telvato.sknews.util.UuidManager;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpHelper {
    /**
     * Shared by every request: it shows the dialog, reads preferences, builds the User-Agent and
     * tags requests so OkHttpUtils can cancel them by context.
     */
    private Context context;

    /**
     * Implemented by callers and invoked from ResponseCallback; onSuccess receives the raw
     * response body as a string.
     */
    public interface HttpCallback {
        void onSuccess(String response);

        void onFailure(Call call, Exception e);
    }

    /**
     * Receives download events from DownloadProgressListener (size, progress, finish) and
     * DownloadCallback (failure).
     */
    public interface ProgressListener {
        void onStart();
        //开始下载回调 参数：请求数据总字节大小
        void onBytes(long totalBytes);
        //下载中进度回调
        void onProgress(long numBytes, long totalBytes, float percent, float speed);
        //错误回调
        void onError(Call call, Exception e);
    }

    public HttpHelper(Context context) {
        this.context = context;
    }

    public void reset(){
    }


    /**
     * 发送post请求
     *
     * @param url      url
     * @param params   参数
     * @param callback 回调
     */
    public void postRequest(final String url, final Map<String, String> params, boolean showload,final HttpCallback callback) {
        // A dialog opened here is dismissed by ResponseCallback in both onResponse and onError,
        // because the same showload flag is passed to it.
        if(showload){
            CommonUtil.showProgressDialog(context,"正在加载……",true);
        }

        // Without a context there is nothing to tag or read preferences from, so nothing is sent
        // and the callback is never invoked.
        if (context == null) {
            OkHttpUtils.getInstance().cancelTag(context);
            return;
        }

        Set<String> keys = params.keySet();
        for (String key : keys) {
            LogUtil.logInfoChunked("HttpHelp", key + "  " + params.get(key));
        }
        // Only the URL is signed, so form fields, including the caller's params, are not covered
        // by the sign value.
        final String url1 = signUrl(url, context);
        Logger.d("--post--加密后url----->" + url1);

        String lat = "";
        String lon = "";
        // When mock location is enabled, coordinates come from CommonUtil's last location,
        // otherwise from MyApplication; with no location, lat and lng are sent as empty strings.
        if (CommonUtil.enableMockLocation()) {
            AMapLocation location = CommonUtil.getLastLocation();
            if (location != null) {
                lon = NumberParser.doubleToString(location.getLongitude());
                lat = NumberParser.doubleToString(location.getLatitude());
            }
        } else {
            AMapLocation location = MyApplication.getLocation();
            if (location != null) {
                lon = NumberParser.doubleToString(location.getLongitude());
                lat = NumberParser.doubleToString(location.getLatitude());
            }
        }
        // MAC values are cached in the private "user_mac" preferences; user_mac1 is hashed again
        // before being sent as mac, and user_mac2 is sent unchanged as realmac.
        SharedPreferences share = context.getSharedPreferences("user_mac", Context.MODE_PRIVATE);
        String macAddress = share.getString("user_mac1", "");
        String macAddress2 = share.getString("user_mac2", "");

        if (TextUtils.isEmpty(macAddress)) {
            macAddress = HttpHelper.md5(NetworkUtils.getMacAddress());
            share.edit().putString("user_mac1", macAddress).apply();
        }
        if (TextUtils.isEmpty(macAddress2)) {
            macAddress2 = NetworkUtils.getRealMacAddress(context);
            share.edit().putString("user_mac2", macAddress2).apply();
        }

        Logger.d("mac地址为:" + macAddress2);

        // issimulator is "2" when CommonUtil.isAhEnabled() is true and "1" otherwise; installTime
        // is read from the "wk_time" record of UuidManager.
        PostFormBuilder buildrer = OkHttpUtils.post()
                .url(url1)
                .addHeader("User-Agent", HttpHelper.userAgent(context))
                .addParams("version", CommonUtil.getVersionName(context))
                .addParams("app_type", "newsapp")
                .addParams("platform", "android")
                .addParams("mac", HttpHelper.md5(macAddress))
                .addParams("realmac", macAddress2)
                .addParams("uuid", UuidManager.getInstance().getUuid())
                .addParams("installTime", UuidManager.getInstance().readFile("wk_time"))
                .addParams("issimulator", CommonUtil.isAhEnabled() ? "2" : "1")
                .addParams("source", AnalyticsConfig.getChannel(context))
                .addParams("lat", lat)
                .addParams("lng", lon)
                .tag(context);

        // Caller parameters are added after the common ones.
        Set<String> paramkeys = params.keySet();
        for (String key : paramkeys) {
            buildrer.addParams(key, params.get(key));
            LogUtil.logInfoChunked("HttpHelp", key + " : " + params.get(key));
        }

        RequestCall requestCall = buildrer.build();

        // The signed URL and the caller's params go to the callback only so onError can log them.
        requestCall.execute(new ResponseCallback(showload,callback,url1,params));


    }


    /**
     * The shared fields are appended with "&", so url is expected to already contain a query
     * string.
     */
    public void getRequest(String url,boolean showload, final HttpCallback callback) {
        if(showload){
            CommonUtil.showProgressDialog(context,"正在加载……",true);
        }
        if (context == null) {
            OkHttpUtils.getInstance().cancelTag(context);
            return;
        }


        String lat = "";
        String lon = "";
        if (CommonUtil.enableMockLocation()) {
            AMapLocation location = CommonUtil.getLastLocation();
            if (location != null) {
                lon = NumberParser.doubleToString(location.getLongitude());
                lat = NumberParser.doubleToString(location.getLatitude());
            }
        } else {
            AMapLocation location = MyApplication.getLocation();
            if (location != null) {
                lon = NumberParser.doubleToString(location.getLongitude());
                lat = NumberParser.doubleToString(location.getLatitude());
            }
        }

        // For example "…/list?id=3" becomes "…/list?id=3&version=…&mac=…&lng=…". The mac here is
        // the md5 of a freshly read MAC, not the cached preference value.
        StringBuilder urlBuilder = new StringBuilder(url);
        urlBuilder.append("&version=").append(CommonUtil.getVersionName(context))
                .append("&mac=").append(md5(NetworkUtils.getMacAddress()))
                .append("&app_type=").append("newsapp")
                .append("&platform=").append("android")
                .append("&uuid=").append(UuidManager.getInstance().getUuid())
                .append("&source=").append(AnalyticsConfig.getChannel(context))
                .append("&issimulator=").append(CommonUtil.isAhEnabled()?"2":"1")
                .append("&lat=").append(lat)
                .append("&lng=").append(lon);



        Logger.d("url----->" + urlBuilder.toString());

        // Signing happens after the shared fields are appended, so they are covered by the sign
        // value.
        final String url2 = signUrl(urlBuilder.toString(),context);
        Logger.d("----get---加密后url----->" + url2);

        // The callback gets the unsigned URL and no params, so onError logs only that URL.
        OkHttpUtils.get()
                .addHeader("User-Agent", userAgent(context))
                .url(url2)
                .tag(context)
                .build()
                .execute(new ResponseCallback(showload,callback, urlBuilder.toString()));

    }

    public void request(String url, Map<String, String> params, boolean showload, HttpCallback callback) {
        postRequest(url, params, showload, callback);
    }

    public void request(String url, boolean showload, HttpCallback callback) {
        getRequest(url, showload, callback);
    }

    public void post(String url, Map<String, String> params, boolean showload, HttpCallback callback) {
        postRequest(url, params, showload, callback);
    }

    public void get(String url, boolean showload, HttpCallback callback) {
        getRequest(url, showload, callback);
    }

    public void postForm(String url, Map<String, String> params, boolean showload, HttpCallback callback) {
        postRequest(url, params, showload, callback);
    }

    public void requestWithParams(String url, Map<String, String> params, boolean showload, HttpCallback callback) {
        postRequest(url, params, showload, callback);
    }

    /**
     * 取消此 context 发出的请求
     */
    public void cancelRequests() {
        OkHttpUtils.getInstance().cancelTag(context);
    }

    public static String appendCommonParams(String url, Context context) {
        return signUrl(url, context);
    }

    public static String encryptPassword(String password) {
        return EncryptUtil.encrypt(password);
    }

    public static String encrypt(String password) {
        return EncryptUtil.encrypt(password);
    }

    /**
     * 对接口域名下的 url 补齐 ts、uuid、version 参数，并在末尾追加 sign 签名
     */
    public static String signUrl(String url, Context context){
        //去掉 "https://" 前缀，只保留域名部分
        String domain = "https://api.example/".substring(8);
        // The prefix uses the same scheme as the input, so both http and https URLs on the API
        // host are recognized.
        String srcUrl = "";
        if (url.startsWith("https:")) {
            srcUrl = "https://" + domain;
        } else {
            srcUrl = "http://" + domain;
        }
        // Any other host is returned unchanged, with no ts or sign.
        if (url.startsWith(srcUrl)) {
            String replace = url.replaceAll(srcUrl, "");
            // An existing ts value is replaced with the current Unix seconds. Otherwise a new ts
            // is appended, using "?" when there is no query yet.
            if (replace.contains("&ts") || replace.contains("?ts")) {
                Uri parse = Uri.parse(replace);
                String ts1 = parse.getQueryParameter("ts");
                if (!TextUtils.isEmpty(ts1)) {
                    replace = replace.replace("ts=" + ts1, "ts=" + DateUtil.toUnixSeconds(new Date()));
                }
            } else {
                if (replace.contains("?")) {
                    replace += "&ts=" + DateUtil.toUnixSeconds(new Date());
                } else {
                    replace += "?ts=" + DateUtil.toUnixSeconds(new Date());
                }
            }

            // The old sign value is removed so that the new signature is computed over the
            // remaining parameters only.
            if (replace.contains("&sign")) {
                Uri parse = Uri.parse(replace);
                String sign1 = parse.getQueryParameter("sign");
                if (!TextUtils.isEmpty(sign1)) {
                    replace = replace.replace("sign=" + sign1, "");
                }

            }

            // uuid and version are added only when absent, and uuid opens the query with "?" if
            // there isn't one.
            StringBuilder url1Builder = new StringBuilder(replace);
            if(!replace.contains("&uuid") && !replace.contains("?uuid")){
                if (replace.contains("?")) {
                    url1Builder.append("&uuid=").append(UuidManager.getInstance().getUuid());
                } else {
                    url1Builder.append("?uuid=").append(UuidManager.getInstance().getUuid());
                }
            }
            if(!replace.contains("&version") && !replace.contains("?version")){
                url1Builder.append("&version=").append(CommonUtil.getVersionName(context));
            }

            if(!replace.contains("&ts") && !replace.contains("?ts")){
                url1Builder.append("&ts=").append(DateUtil.toUnixSeconds(new Date()));
            }

            // The signature covers path and query without the host. The result is host + query +
            // "&sign=" + signature, so sign is always the last parameter.
            MD5Utils md5 = new MD5Utils();
            String signAll = md5.getJniString(url1Builder.toString());
            url = srcUrl +
                    url1Builder.append("&sign=").append(signAll).toString();

        }
        return url;
    }

    /**
     * Uses a separate OkHttp client with 5-second connect and read timeouts. The download is
     * therefore not tagged with context and is not cancelled along with other requests. enqueue
     * returns at once, and the callbacks run on OkHttp worker threads.
     */
    public void download(String url, boolean isFont, final File file, final ProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new DownloadCallback(this, listener, file));
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes: always 32 characters,
     * or "" if MD5 is unavailable. A null argument throws.
     */
    public static String md5(String original) {
        String resultString = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(original.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0–255. For example,
                // -1 becomes 255 and is written as "ff".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                // Pads single-digit values so every byte gives two hex digits; for example, 10
                // becomes "0a".
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            resultString = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return resultString;
    }

    /**
     * Prefers the WebView default user agent on API 17 and above, falling back to the http.agent
     * system property if that fails or on older devices.
     */
    public static String userAgent(Context context) {
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer stringBuffer = new StringBuffer();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= 0x1f || c >= 0x7f) {
                stringBuffer.append(String.format("\\u%04x", (int) c));
            } else {
                stringBuffer.append(c);
            }
        }
        return stringBuffer.toString();
    }


    /**
     * One instance per request; it carries the dialog flag and the details used in error logs.
     */
    class ResponseCallback extends StringCallback {
        HttpCallback listener;
        boolean showDialog;
        /**
         * Null when built through the GET constructor; used only for logging in onError.
         */
        Map<String, String>  params;
        String url;

        ResponseCallback(boolean showDialog, HttpCallback listener,String url){
            this.listener = listener;
            this.showDialog = showDialog;
            this.url = url;

        }

        ResponseCallback(boolean showDialog, HttpCallback listener,String url,Map<String, String>  params){
            this.listener = listener;
            this.showDialog = showDialog;
            this.url = url;
            this.params = params;
        }
        @Override
        public void onResponse(String response, int id) {
            // Closes the dialog only if this request opened one.
            if(showDialog){
                CommonUtil.dismissUploadDialog();
            }
            if (listener != null) {
                listener.onSuccess(response);
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // Logs the URL and exception before the caller is notified.
            LogUtil.logInfoChunked("HttpHelp","url: " +url+"\n"+e.toString());
            if(params!=null){
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    LogUtil.logInfoChunked("HttpHelp", "key:  " + key + "    calue:  " + params.get(key));
                }
            }
            if(showDialog){
                CommonUtil.dismissUploadDialog();
            }
            // A null listener means the outcome is silently dropped after logging.
            if (listener != null) {
                listener.onFailure(call, e);
            }

        }
    }

}
