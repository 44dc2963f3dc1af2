/*
 * OkHttp interceptor that adds shared client parameters to each request it handles, then passes
 * the request on down the chain. intercept first appends the header from getHeaders and then
 * branches on the method. A GET request gets the getQueryParams entries appended to its query
 * string, and its URL is passed through HttpHelper.signUrl. A POST request gets a signed URL, and
 * if its body is a form or multipart body, the getCommonParams entries are merged into that body.
 * Other methods and other body types keep only the header change. Both maps are rebuilt on every
 * call, so location, UUID and channel reflect the moment the request is sent.
 */
package cn.telvato.sknews.http.retrofit.interceptor;

import android.content.Context;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.NetworkUtils;
import cn.telvato.sknews.util.NumberParser;
import cn.telvato.sknews.util.UuidManager;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.AnalyticsConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
 * 为retrofit添加公共参数
 * */
public class ParamsInterceptor implements Interceptor {
    /**
     * Holds the Context used for the version name, user agent, channel lookup and URL signing, and
     * keeps it for the interceptor's lifetime.
     */
    private Context context;

    public ParamsInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();
        Request.Builder builder = oldRequest.newBuilder();
        Headers headers = oldRequest.headers();
        Headers.Builder headerBuilder = headers.newBuilder();
        Map<String, String> headerParams = getHeaders();
        if (headerParams != null && !headerParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                // Headers.Builder.add appends rather than replaces, so a User-Agent already on the
                // request stays next to the new one.
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
            builder.headers(headerBuilder.build());
        }
        if ("GET".equals(oldRequest.method())) {
            HttpUrl.Builder builder1 = oldRequest.url().newBuilder();
            Map<String, String> map = getQueryParams();
            // getQueryParams always puts ten entries, so in practice this branch always runs.
            // signUrl receives the URL string after the parameters have been appended.
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // addQueryParameter appends, so a name already in the URL, such as an existing
                    // version parameter, ends up twice.
                    builder1.addQueryParameter(entry.getKey(), entry.getValue());
                }
                builder.url(HttpHelper.signUrl(builder1.toString(), context));
            }
        } else if ("POST".equals(oldRequest.method())) {
            // For POST the query string is left unchanged and signed as it is, and the common
            // fields go into the body instead.
            builder.url(HttpHelper.signUrl(oldRequest.url().newBuilder().toString(), context));
            RequestBody requestBody = oldRequest.body();
            if (requestBody != null && requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                // Collecting the fields into a HashMap keeps only the last value of a repeated
                // name and loses the original field order.
                Map<String, String> paramsMap = new HashMap<>(); //自己定义的
                int formBodySize = formBody.size();
                for (int i = 0; i < formBodySize; i++) {
                    paramsMap.put(formBody.name(i), formBody.value(i));
                }
                //加各种公共参数
                Map<String, String> commParams = getCommonParams();
                if (commParams != null) {
                    // putAll lets a common field override a caller field of the same name: a form
                    // field version=1 is replaced by the app's version name.
                    paramsMap.putAll(commParams);
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                        // form values may hold credentials, so only the key is logged
                        LogUtil.logError("ParamsInterceptor", "key: " + entry.getKey());
                        formBodyBuilder.add(entry.getKey(), entry.getValue());
                    }
                    // method() keeps the original verb and swaps in the rebuilt body.
                    builder.method(oldRequest.method(), formBodyBuilder.build());
                }
            } else if (requestBody != null && requestBody instanceof MultipartBody) {
                MultipartBody multipartBody = (MultipartBody) requestBody;
                // The rebuilt body is always multipart/form-data: the common fields come first,
                // then every original part in its original order.
                MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                Map<String, String> hashMap = getCommonParams();
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    LogUtil.logError("ParamsInterceptor", "key: " + entry.getKey() + "  value:  " + entry.getValue());
                    multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
                List<MultipartBody.Part> parts = multipartBody.parts();
                for (MultipartBody.Part part : parts) {
                    multipartBodyBuilder.addPart(part);
                }
                builder.post(multipartBodyBuilder.build());
            }
        }

        // Any request that matched no branch still goes out here, with only the header change
        // applied.
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }

    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User-Agent", HttpHelper.userAgent(context));
        return hashMap;
    }

    public Map<String, String> getQueryParams() {
        String lat = "";
        String lng = "";
        // When enableMockLocation is true, the coordinates come from CommonUtil.getLastLocation,
        // otherwise from MyApplication.getLocation. If no location is available, lat and lng are
        // sent as empty values.
        boolean autodingwei = CommonUtil.enableMockLocation();
        if (autodingwei) {
            AMapLocation aMapLocation = CommonUtil.getLastLocation();
            if (aMapLocation != null) {
                lng = NumberParser.doubleToString(aMapLocation.getLongitude());
                lat = NumberParser.doubleToString(aMapLocation.getLatitude());
            }
        } else {
            AMapLocation aMapLocation = MyApplication.getLocation();
            if (aMapLocation != null) {
                lng = NumberParser.doubleToString(aMapLocation.getLongitude());
                lat = NumberParser.doubleToString(aMapLocation.getLatitude());
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("version", CommonUtil.getVersionName(context));
        hashMap.put("app_type", "cqtimes");
        hashMap.put("platform", "android");
        // The MAC address is hashed with HttpHelper.md5 before it is added.
        hashMap.put("mac", HttpHelper.md5(NetworkUtils.getMacAddress()));
        hashMap.put("uuid", UuidManager.getInstance().getUuid());
        hashMap.put("installTime", UuidManager.getInstance().readFile("wk_time"));
        // Sends 2 when isAhEnabled returns true and 1 otherwise.
        hashMap.put("issimulator", (CommonUtil.isAhEnabled()) ? "2" : "1");
        hashMap.put("source", AnalyticsConfig.getChannel(context));
        hashMap.put("lat", lat);
        hashMap.put("lng", lng);
        return hashMap;
    }

    /**
     * Builds the same ten keys as getQueryParams from the same sources, and is used for POST form
     * and multipart bodies.
     */
    public Map<String, String> getCommonParams() {
        String lat = "";
        String lng = "";
        boolean autodingwei = CommonUtil.enableMockLocation();
        if (autodingwei) {
            AMapLocation aMapLocation = CommonUtil.getLastLocation();
            if (aMapLocation != null) {
                lng = NumberParser.doubleToString(aMapLocation.getLongitude());
                lat = NumberParser.doubleToString(aMapLocation.getLatitude());
            }
        } else {
            AMapLocation aMapLocation = MyApplication.getLocation();
            if (aMapLocation != null) {
                lng = NumberParser.doubleToString(aMapLocation.getLongitude());
                lat = NumberParser.doubleToString(aMapLocation.getLatitude());
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("version", CommonUtil.getVersionName(context));
        hashMap.put("app_type", "cqtimes");
        hashMap.put("platform", "android");
        hashMap.put("mac", HttpHelper.md5(NetworkUtils.getMacAddress()));
        hashMap.put("uuid", UuidManager.getInstance().getUuid());
        hashMap.put("installTime", UuidManager.getInstance().readFile("wk_time"));
        hashMap.put("issimulator", (CommonUtil.isAhEnabled()) ? "2" : "1");
        hashMap.put("source", AnalyticsConfig.getChannel(context));
        hashMap.put("lat", lat);
        hashMap.put("lng", lng);
        return hashMap;
    }
}
