/*
 * Exposes native app actions to script running in a WebView. The page calls the annotated methods
 * to size the view, read the location, device id or request signatures, open app screens, share,
 * bind an account, download and install a package, and close its screen. Results go back either as
 * return values or by the native side calling named page functions through loadUrl with a
 * javascript: address, as the download, share and bind callbacks do. Several calls first check
 * isTrustedPage, which subclasses override. Every screen is started from the activity captured at
 * construction, which has to be a FragmentActivity or the constructor's cast throws.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.activity.CashGetActivity;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.FeedBackActivity;
import cn.telvato.sknews.ui.activity.MainActivity;
import cn.telvato.sknews.ui.activity.MainEventActivity;
import cn.telvato.sknews.ui.activity.MainUGCActivity;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;
import cn.telvato.sknews.ui.activity.SpecialReportActivity;
import cn.telvato.sknews.ui.activity.UserInfoActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.activity.WebViewUrlActivity;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.Login;
import cn.telvato.sknews.ui.bean.NewImageBean;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.MediaUtils;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UuidManager;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {


    /**
     * Broadcast action sent by jsInvokeNativeRedPacketOpen with a long count of seconds under
     * COUNT_DOWN_KEY, only when that count is positive.
     */
    public static final String ACTION_COUNT_DOWN_TIMER = "cn.telvato.sknews.action_count_down_timer";
    public static final String COUNT_DOWN_KEY = "countDownKey";
    /**
     * Broadcast action sent by jsInvokeNativeFinishPage just before the hosting activity finishes.
     */
    public static final String ACTION_REFRESH_WEB = "cn.telvato.sknews.action_refresh_web";


    /**
     * Shared by jumpDetailWithType and openUgc, which store the last intent they built here; the
     * other methods use local intents.
     */
    Intent intent;
    /**
     * Host for every launch, dialog and broadcast; improvePersonalInfo and jsInvokeNativeJumpCach
     * also cast it to BaseFragmentActivity to bind the login dialog to its lifecycle.
     */
    FragmentActivity activity;
    WebView webView;
    /**
     * HTML escaping is off, so characters such as <, > and = reach the page literally in returned
     * JSON rather than as unicode escapes.
     */
    Gson gson;
    /**
     * One callback used for every direct platform share; it reaches back to this bridge only
     * through a weak reference.
     */
    private final ShareResultListener shareListener;

    public WebJsBridge(Context mContext, WebView webView) {
        this.activity = (FragmentActivity) mContext;
        this.webView = webView;
        gson = new GsonBuilder().disableHtmlEscaping().create();
        shareListener = new ShareResultListener(this);
    }

    /**
     * Whether the page shown may have the location, the device id, signatures, downloads and other
     * apps opened; a bridge that knows its page's address narrows this to the app's own sites.
     */
    protected boolean isTrustedPage() {
        return true;
    }

    @JavascriptInterface
    public void getContentWidth(String value) {

        if (value != null) {
            // Converts the width reported by the page to pixels with the screen density, e.g.
            // "320" at density 2.0 gives 640. A non-numeric string throws NumberFormatException.
            // The existing LayoutParams object is edited in place.
            int width = Integer.parseInt(value);
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.width = (int) (width * activity.getResources().getDisplayMetrics().density);
        }
    }

    @JavascriptInterface
    public void getContentHeight(String value) {

        if (value != null) {
            // Same conversion as getContentWidth but for height, e.g. "100" at density 3.0 gives
            // 300 pixels.
            int height = Integer.parseInt(value);
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = (int) (height * activity.getResources().getDisplayMetrics().density);
        }
    }


    @JavascriptInterface
    public String getLocation() {
        // An untrusted page gets an empty string instead of JSON, so the page must cope with a
        // non-JSON reply.
        if (!isTrustedPage()) {
            return "";
        }
        String longitude = "";
        String latitude = "";
        String address = "";
        // Code stays "-1" with empty coordinates when the application holds no location, and
        // becomes "1111" when one exists, so the page can branch on this field.
        String code = "-1";
        Map<String, String> map = new HashMap<>();
        AMapLocation location = MyApplication.getLocation();
        if (location != null) {
            latitude = String.valueOf(MyApplication.getLocation().getLatitude());
            longitude = String.valueOf(MyApplication.getLocation().getLongitude());
            address = String.valueOf(MyApplication.getLocation().getAddress());
            code = "1111";
        } else {
            map.put("code", "-1");
        }
        map.put("code", code);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("address", address);

        // A flat JSON object of four string fields; key order follows the HashMap and is not
        // fixed.
        String toJson = gson.toJson(map);
        Log.e("MyJavaScriptInterface", "getLocation: " + toJson);
        return toJson;
    }

    @JavascriptInterface
    public void goWakeFriend() {

    }

    @JavascriptInterface
    public String getUserInfo() {
        return "";
    }

    @JavascriptInterface
    public String getUUID() {
        if (!isTrustedPage()) {
            return "";
        }
        // Device identifier from the app-wide UuidManager singleton, handed to the page unchanged.
        return UuidManager.getInstance().getUuid();
    }

    @JavascriptInterface
    public void goHome() {
        MainActivity.startActivity(activity, "home");
    }

    @JavascriptInterface
    public void improvePersonalInfo() {
        // Logged-in users go to the profile editor; anyone else gets the login dialog, whose
        // subscription ends when the activity reaches DESTROY.
        if (UserManager.isLogin(activity)) {
            UserInfoActivity.startActivity(activity);
        } else {
            LoginUtil loginUtil = LoginUtil.getInstance();
            loginUtil.init(activity, false);
            loginUtil.showLoginDialog(activity.getSupportFragmentManager(), ((BaseFragmentActivity) activity).bindUntilEvent(ActivityEvent.DESTROY));
        }
    }

    @JavascriptInterface
    public String getUrlSign(String tar) {
        if (!isTrustedPage()) {
            return "";
        }
        // The full address the page passes is signed by HttpHelper with the activity as context,
        // and the result is returned as is.
        String toSign = HttpHelper.signUrl(tar, activity);
        return toSign;
    }

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        if (!isTrustedPage()) {
            return false;
        }
        // The key is used as a complete URI with no action set. If startActivity throws for any
        // reason, the exception is caught and false tells the page the launch did not happen.
        Intent intent = new Intent();
        intent.setData(Uri.parse(key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public boolean jumpOutside(String type) {
        if (!isTrustedPage()) {
            return false;
        }
        // Same pattern as joinQQGroup: the URI the page passes goes to the system, and false is
        // returned when startActivity throws.
        Intent intent = new Intent();
        intent.setData(Uri.parse(type));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public void startToUserHome(String userId) {

    }

    @JavascriptInterface
    public void jumpDetailWithType(String message) {
        try {
            // Expects JSON with type, id and url; optString yields "" for missing keys, so an
            // absent type skips navigation entirely.
            JSONObject object = new JSONObject(message);
            String type = object.optString("type");
            String newsId = object.optString("id");
            String url = object.optString("url");

            if (!TextUtils.isEmpty(type)) {
                // Type codes pick the screen: "1" WebNewsActivity, "2" CircleDetailActivity, "3"
                // DiscoveryDetailActivity, "4" WebEventActivity by url, "5" SpecialReportActivity.
                // For example {"type":"2","id":"88"} opens CircleDetailActivity for 88.
                if ("1".equals(type)) {
                    WebNewsActivity.start(this.activity, newsId, "", "", false, "", "");
                } else if ("2".equals(type)) {
                    CircleDetailActivity.startActivity(this.activity, newsId, false);
                } else if ("3".equals(type)) {
                    DiscoveryDetailActivity.start(this.activity, newsId, false);
                } else if ("4".equals(type)) {
                    WebEventActivity.startWithOptions(this.activity, url, false, "", "活动详情页分享", "");
                } else if ("5".equals(type)) {
                    intent = new Intent(this.activity, SpecialReportActivity.class);
                    intent.putExtra("new_id", newsId);
                    this.activity.startActivity(intent);
                } else {
                    // Any other non-empty type falls back to the event screen, passing the id
                    // rather than the url as its address.
                    WebEventActivity.startWithOptions(this.activity, newsId, false, "", "", "");
                }
            }


        } catch (JSONException e) {
            // Malformed JSON is only logged; the page receives no signal.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void startNewPageNotAddInfo(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Null or empty addresses are ignored.
            WebViewUrlActivity.start(this.activity, url, true);
        }
    }

    @JavascriptInterface
    public void jsInvokeNativeQRCode(String message) {

    }


    @JavascriptInterface
    public void openUgc(String circleId) {
        // Starts the UGC screen with the circle id under "id" and an empty "value" extra.
        intent = new Intent(activity, MainUGCActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", circleId);
        bundle.putString("value", "");
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void startCircleDetail(String ugcId) {
        CircleDetailActivity.startActivity(this.activity, ugcId, false);
    }

    @JavascriptInterface
    public void jsInvokeNativeToast(String toast) {
        LogUtil.logInfoChunked("MyJavaScriptInterface", "jsInvokeNativeToast: " + toast);

        // Empty messages are still logged but never shown.
        if (!TextUtils.isEmpty(toast)) {
            ToastUtils.showToast(toast);
        }
    }

    @JavascriptInterface
    public void jsInvokeNativeJumpCach(String remainNum) {

        if (UserManager.isLogin(activity)) {
            // The page's amount string is parsed as a double, e.g. "12.50" becomes 12.5. Null or
            // non-numeric text makes parseDouble throw before any screen opens.
            CashGetActivity.launch(activity, Double.parseDouble(remainNum));
        } else {

            LoginUtil loginUtil = LoginUtil.getInstance();
            loginUtil.init(activity, false);
            loginUtil.showLoginDialog(activity.getSupportFragmentManager(), ((BaseFragmentActivity)activity).bindUntilEvent(ActivityEvent.DESTROY));
        }

    }

    @JavascriptInterface
    public void jsInvokeNativeRedPacketOpen(long second) {
        LogUtil.logInfoChunked("MyJavaScriptInterface", "jsInvokeNativeRedPacketOpen: " + second);
        // Only a positive number of seconds is broadcast; zero or negative values are logged and
        // dropped.
        if (second > 0) {
            Intent intent = new Intent(ACTION_COUNT_DOWN_TIMER);
            intent.putExtra(COUNT_DOWN_KEY, second);
            activity.sendBroadcast(intent);
        }
    }

    @JavascriptInterface
    public void jsInvokeNativeJumpSearchAd() {

    }

    @JavascriptInterface
    public void jsInvokeNativeJumpSearchAd(String txt) {

    }

    @JavascriptInterface
    public void jsInvokeNativeFinishPage() {
        // The refresh broadcast is sent before finish, so it goes out even though this activity
        // then closes.
        Intent intent = new Intent(ACTION_REFRESH_WEB);
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void jsInvokeNativeJumpActivityList() {
        LogUtil.logInfoChunked("MyJavaScriptInterface", "jsInvokeNativeJumpActivityList");
        MainEventActivity.launch(this.activity);
    }

    @JavascriptInterface
    public void jsInvokeNativeGoOpenFeedBack() {
        FeedBackActivity.start(this.activity);
    }

    @JavascriptInterface
    public void jsInvokeNativeJumpVideoTab() {
        Intent intent = new Intent();
        // Sends a broadcast rather than starting a screen; what happens depends on whichever
        // receiver is registered for this action.
        intent.setAction("cn.telvato.cqtnews.action_video");
        activity.sendBroadcast(intent);
    }

    @JavascriptInterface
    public void jsInvokeNativeGoodsComment() {
        CommonUtil.openMarket(this.activity);
    }

    @JavascriptInterface
    public void jsInvokeNativebindWx() {
        // Authorises with the Wechat platform and, on success, binds that account to the logged-in
        // user and notifies the page.
        loginPlatform(Wechat.NAME);
    }

    @JavascriptInterface
    public void jsInvokeNativeGoOpenNotifi() {

        LogUtil.logError("MyJavaScriptInterface", "-----jsInvokeNativeGoOpenNotifi-----");
        Intent intent = new Intent();
        // NEW_TASK lets the system app-details settings screen for this package open in its own
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);

    }

    /**
     * js 调用原生加载网页
     *
     * @param webView
     */
    @JavascriptInterface
    public void startNewPage(String webView) {
        // Here the parameter named webView is the address to open, and it shadows the webView
        // field inside this method.
        LogUtil.logError("MyJavaScriptInterface","----url----"+webView);
        if (!TextUtils.isEmpty(webView)) {
            WebEventActivity.startWithOptions(this.activity, webView, false, "", "", "");
        }
    }

    /**
     * 跳转分销商城
     */
    @JavascriptInterface
    public void jsInvokeNativeShoppingMall(String url) {

        if (!TextUtils.isEmpty(url)) {
            // Same event screen as startNewPage, but with "shoppingMail" as the fifth argument.
            WebEventActivity.startWithOptions(this.activity, url, false, "", "shoppingMail", "");
        }
    }

    @JavascriptInterface
    public String jsInvokeNativeToSign(String toSign) {
        if (!isTrustedPage()) {
            return "";
        }
        LogUtil.logError("MyJavaScriptInterface", "--加密前---" + toSign);
        LogUtil.logError("MyJavaScriptInterface", "--加密前---" + "https://a.newsapp.example//" + toSign);
        // The page sends only a path. A fixed base address is prepended before signing, and the
        // signed full address is returned.
        String toSign2 = HttpHelper.signUrl("https://a.newsapp.example//" + toSign, activity);
        LogUtil.logError("MyJavaScriptInterface", "--加密hou---" + toSign2);
        return toSign2;
    }

    @JavascriptInterface
    public void openPicture(String json) {

        // Expects JSON whose imgSrc list holds image addresses and whose index string names the
        // first image shown, e.g. {"imgSrc":["a.jpg","b.jpg"],"index":"1"} opens the preview on
        // b.jpg.
        NewImageBean fromJson = gson.fromJson(json, NewImageBean.class);

        List<String> imageLists = fromJson.getImgSrc();
        Log.e("11", "图片放大了：" + imageLists);


        String currentPosition = fromJson.getIndex();

        List<ImageInfo> imageInfo = new ArrayList<>();
        // Each address becomes an ImageInfo with only its path set, keeping the page's order so
        // the index still lines up.
        for (String string : imageLists) {
            ImageInfo info = new ImageInfo();
            info.setPath(string);
            imageInfo.add(info);
        }
        ImagePreviewActivity.startImagePreviewActivity(activity, false, imageInfo, Integer.parseInt(currentPosition));
    }


    @JavascriptInterface
    public void jsInvokeNativeShare(String msg) {
        LogUtil.logInfoChunked("MyJavaScriptInterface", "msg: " + msg);

        try {
            // type, url, content and title are required: if any is missing, getString throws and
            // nothing is shared.
            JSONObject object = new JSONObject(msg);
            String type = object.getString("type");
            String url = object.getString("url");
            String content = object.getString("content");
            String title = object.getString("title");
            String imageSource = "";
            // imageSource is the only optional field and stays empty when absent.
            try {
                imageSource = object.getString("imageSource");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Page type codes are remapped to the codes ShareUtil takes ("0"→"1", "1"→"3",
            // "2"→"0", "3"→"2"). "4" and "5" open a share dialog instead, and unknown types do
            // nothing.
            switch (type) {
                case "0":
                    ShareUtil.getInstance().shareToPlatform(activity, "1", url, title, content, imageSource, shareListener);
                    break;
                case "1":

                    ShareUtil.getInstance().shareToPlatform(activity, "3", url, title, content, imageSource, shareListener);
                    break;
                case "2":

                    ShareUtil.getInstance().shareToPlatform(activity, "0", url, title, content, imageSource, shareListener);
                    break;
                case "3":
                    ShareUtil.getInstance().shareToPlatform(activity, "2", url, title, content, imageSource, shareListener);
                    break;
                case "4":
                    // The share url fills the dialog's entity id slot.
                    showShareDialog(url, title, content, "活动详情页分享", imageSource);
                    break;
                case "5":

                    showShareDialogWithFlag(url, title, content, "活动详情页分享", imageSource);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void jsInvokeNativeDownload(String downloadUrl, String id) {
        if (!isTrustedPage()) {
            return;
        }
        LogUtil.logInfoChunked("MyJavaScriptInterface", "url: " + downloadUrl + " adId: " + id);
        String extractFileName = MediaUtils.extractFileName(downloadUrl);

        // The ad id is stored as the task tag so each callback can echo it to the page as adId.
        final BaseDownloadTask downLoadTask = FileDownloader.getImpl().create(downloadUrl);
        // Caps progress callbacks at 300 over the whole download and refreshes the speed figure no
        // more often than every 400 ms.
        downLoadTask.setCallbackProgressTimes(300);
        downLoadTask.setMinIntervalUpdateSpeed(400);
        downLoadTask.setTag(id);

        downLoadTask.setListener(new FileDownloadListener() {
            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtil.logInfoChunked("MyJavaScriptInterface", "paused");
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                LogUtil.logInfoChunked("MyJavaScriptInterface", "AD pending");
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                // Percent done, truncated, e.g. 1,024 of 2,048 bytes gives 50. Only multiples of
                // 10 are pushed to the page, so 37 is logged but not sent.
                int progress = (int) (((double) soFarBytes / (double) totalBytes) * 100);
                LogUtil.logInfoChunked("MyJavaScriptInterface", "AD download progress: " + progress);
                if (progress % 10 == 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("adId", task.getTag());
                        object.put("progress", progress);
                        // The JSON is embedded inside single quotes in a javascript: address, so
                        // the page function receives it as a string argument.
                        webView.loadUrl("javascript:nativeInvokeJsDownloadProgress('" + object + "')");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                LogUtil.logWarn("MyJavaScriptInterface", "warn");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                JSONObject object = new JSONObject();
                try {
                    object.put("adId", task.getTag());
                    // A progress of -1 marks failure for the page.
                    object.put("progress", -1);
                    webView.loadUrl("javascript:nativeNotifyJsDownloadProgress('" + object + "')");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                LogUtil.logError("MyJavaScriptInterface", "download ad error: " + e.getMessage());
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtil.logInfoChunked("MyJavaScriptInterface", "AD completed");
                JSONObject object = new JSONObject();
                try {
                    object.put("adId", task.getTag());
                    // Completion always reports 100, whatever the last progress value sent.
                    object.put("progress", 100);
                    webView.loadUrl("javascript:nativeInvokeJsDownloadProgress('" + object + "')");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                LogUtil.logInfoChunked("MyJavaScriptInterface", "download file name :" + task.getTargetFilePath());

                Intent apkInstallIntent = new Intent(Intent.ACTION_VIEW);
                apkInstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.parse("file://" + new File(task.getTargetFilePath()));
                apkInstallIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(apkInstallIntent);
            }
        });

        // With a file name taken from the URL, the file is saved in the download directory under
        // that name. Otherwise the second setPath form marks the path as a directory and the
        // downloader chooses the name.
        if (!TextUtils.isEmpty(extractFileName)) {

            downLoadTask.setPath(AppConfig.DOWNLOAD_DIR + extractFileName);
            downLoadTask.start();
        } else {
            downLoadTask.setPath(AppConfig.DOWNLOAD_DIR, true);
            downLoadTask.start();
        }

    }

    /**
     * Dialog for share type "5". It differs from showShareDialog by calling addCopyItem and
     * addQrCodeItem, with false and the image, instead of setChannel. Only a result of 1 is passed
     * on to the page through nativeInvokeJsShare.
     */
    private void showShareDialogWithFlag(final String entityId, String entityTitle, String entityDes, String analyticTag, final String imageSource) {
        ShareDialog dialog = ShareDialog.newInstance(entityId, "");
        dialog.addShareParams(analyticTag, entityTitle);
        dialog.setTitle(entityTitle);
        dialog.addCopyItem(false);
        dialog.setPlaceholder(true, entityDes);
        dialog.setSubtitle(entityDes);
        dialog.addQrCodeItem(false, imageSource);
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int position, ShareDialog dialog) {

            }

            @Override
            public void onShareResult(int result, String platformActionResult) {
                if (result == 1) {
                    webView.loadUrl("javascript:nativeInvokeJsShare()");
                }
            }

            @Override
            public void onUpdateData(String shareEntityId, Map<String, String> values) {

            }
        });
        dialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Dialog for share type "4": imageSource goes to setChannel, and only a result of 1 is passed
     * on to the page.
     */
    private void showShareDialog(final String entityId, String entityTitle, String entityDes, String analyticTag, String imageSource) {
        ShareDialog dialog = ShareDialog.newInstance(entityId, "");
        dialog.addShareParams(analyticTag, entityTitle);
        dialog.setTitle(entityTitle);
        dialog.setPlaceholder(true, entityDes);
        dialog.setSubtitle(entityDes);
        dialog.setChannel(imageSource);
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int position, ShareDialog dialog) {

            }

            @Override
            public void onShareResult(int result, String platformActionResult) {
                if (result == 1) {
                    webView.loadUrl("javascript:nativeInvokeJsShare()");
                }
            }

            @Override
            public void onUpdateData(String shareEntityId, Map<String, String> values) {

            }
        });
        dialog.show(activity.getSupportFragmentManager());
    }

    @JavascriptInterface
    public void startVideo(String url, String thumb) {

        // A null address is ignored; thumb is passed on unchecked.
        if (url != null) {
            PlayVideoActivity.launch(activity, url,thumb);
        }

    }

    @JavascriptInterface
    public void jsInvokeNativeJumpInteractiveAdv(String value) {
        try {
            // Expects a flat JSON object of strings and opens its url entry on the event screen.
            // Parse errors and any other exception are swallowed without a log.
            HashMap<String, String> map = gson.fromJson(value, new TypeToken<HashMap<String, String>>() {
            }.getType());
            String smallJump = map.get("url");
            WebEventActivity.startWithOptions(activity, smallJump, false, "", "", "");
        } catch (Exception e) {

        }

    }

    private void loginPlatform(final String platformName) {
        Platform plat = ShareSDK.getPlatform(platformName);
        // The listener is set before authorize so the authorisation result reaches onComplete.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (platform != null) {
                    // Nickname and open id are read from the platform's stored account record once
                    // authorisation completes.
                    String nikeName = platform.getDb().getUserName();
                    String openId = platform.getDb().getUserId();

                    bindThirdParty(platformName, openId, nikeName);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                // Shows the platform's error code to the user.
                ToastUtils.showToast("授权出错: " + i);
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        plat.authorize();
        plat.showUser(null);
        plat.removeAccount(true);
    }

    private void bindThirdParty(final String platformName, final String openId, String nikeName) {
        String channel = "";
        // Maps the platform name to a login channel type, ignoring case; any other platform leaves
        // the channel empty. This class only ever passes Wechat.NAME.
        if (QQ.NAME.equalsIgnoreCase(platformName)) {
            channel = Login.QQ_LOGIN.getType();
        } else if (Wechat.NAME.equalsIgnoreCase(platformName)) {
            channel = Login.WEI_XIN_LOGIN.getType();
        }
        // Sends the current user's uid, the open id, the channel and the nickname to the bind
        // endpoint. ResultObserver delivers the reply to onSuccess or onFailed.
        ApiClient.getApi(activity).bindThirdAccount(UserManager.getUser(activity).getUid(), openId, channel, nikeName).compose(RxSchedulers.ioToMain())
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult response) {
                        // Only an ok response notifies the page. Otherwise the server's
                        // description is shown, or a fixed message when the response is null.
                        if (response != null && response.isOk()) {
                            ToastUtils.showToast(response.getDesc());

                            // 绑定成功
                            webView.loadUrl("javascript:window.nativeInvokeJsBindWXFinish();");


                        } else {
                            ToastUtils.showToast(response == null ? "请求失败" : response.getDesc());
                        }
                    }

                    // Failures produce no toast and no page callback.
                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }


    /**
     * Routes direct share results back to the page while holding the bridge only weakly, so the
     * callback does nothing once the bridge has been collected.
     */
    public static class ShareResultListener implements ShareUtil.ShareCallback {
        private final WeakReference<WebJsBridge> owner;

        public ShareResultListener(WebJsBridge owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onResult(int result, String platformActionResult) {
            WebJsBridge bridge = owner.get();
            if (bridge != null) {
                // A result of 0 or an empty platform message is ignored. A result of 1 calls
                // nativeInvokeJsShare and shows a toast, 2 shows the share_failed string, and
                // other codes do nothing.
                if (result == 0) {
                    return;
                } else if (TextUtils.isEmpty(platformActionResult)) {
                    return;
                }
                if (result == 1) {
                    bridge.webView.loadUrl("javascript:nativeInvokeJsShare()");
                    ToastUtils.showToast("分享成功");

                } else if (result == 2) {
                    ToastUtils.showToast(R.string.share_failed);
                }
            }
        }
    }
}
