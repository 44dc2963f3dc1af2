/*
 * Rewrites a page URL before it is shared so that it carries the current user's invitation data
 * and app details. Each step reparses the URL and either replaces the existing name=value text or
 * appends the parameter with ? or &. The order is: inside forced to 0, then incode, uidofinvite,
 * usernameofinvite, version, uid, the location pair and sharetype. A sign parameter is removed at
 * the start; if the input mentioned sign, the finished URL is signed again through
 * HttpHelper.signUrl, so the new signature covers the added values.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.UserManager;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareUrlEncoder {

    /**
     * 编码分享地址
     */
    public static String encodeShareUrl(Context context, String url, String name) {

        LogUtil.logInfoChunked("EncodeShareUtils","getShareEncodeUrl--begin-url->" + url);

        boolean signFlag = false;

        // This is a plain substring test, so any URL containing the text sign sets signFlag.
        if (url.contains("sign")) {

            signFlag = true;

            String signStr = Uri.parse(url).getQueryParameter("sign");
            if (!TextUtils.isEmpty(signStr)) {
                // Removing sign first keeps the old signature out of the text that is signed again
                // at the end.
                url = url.replace("&sign=" + signStr, "");
            }
        }

        if (Uri.parse(url).getQueryParameter("inside") != null) {

            String websideStr = Uri.parse(url).getQueryParameter("inside");
            if (websideStr != null) {
                // Any existing value becomes 0; for example, ?id=5&inside=1 turns into
                // ?id=5&inside=0.
                url = url.replace("inside=" + websideStr, "inside=0");
            }

        } else {

            // After this step the URL always contains ?, which is why the location and sharetype
            // steps below append with & directly.
            if (url.contains("?")) {
                url = url + "&inside=0";
            } else {
                url = url + "?inside=0";
            }
        }

        // Unlike inside, presence is tested by substring. If incode is present with an empty
        // value, nothing is changed or added.
        if (url.contains("incode")) {

            String incodeStr = Uri.parse(url).getQueryParameter("incode");
            if (!TextUtils.isEmpty(incodeStr)) {
                url = url.replace("incode=" + incodeStr, "incode=" + UserManager.getUser(context).getUserinvitation());
            }

        } else {

            if (url.contains("?")) {
                url = url + "&incode=" + UserManager.getUser(context).getUserinvitation();
            } else {
                url = url + "?incode=" + UserManager.getUser(context).getUserinvitation();
            }
        }

        if (url.contains("uidofinvite")) {

            String uidofinviteStr = Uri.parse(url).getQueryParameter("uidofinvite");
            if (!TextUtils.isEmpty(uidofinviteStr)) {
                url = url.replace("uidofinvite=" + uidofinviteStr, "uidofinvite=" + UserManager.getUser(context).getUid());
            }

        } else {

            if (url.contains("?")) {
                url = url + "&uidofinvite=" + UserManager.getUser(context).getUid();
            } else {
                url = url + "?uidofinvite=" + UserManager.getUser(context).getUid();
            }

        }

        String usernameofinvite = "";

        try {
            // The nickname is URL-encoded as UTF-8 before it is inserted; the other user values go
            // in as they are.
            usernameofinvite = URLEncoder.encode(UserManager.getUser(context).getNickname(), "utf-8");

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        if (url.contains("usernameofinvite")) {

            String usernameofinviteStr = Uri.parse(url).getQueryParameter("usernameofinvite");
            if (!TextUtils.isEmpty(usernameofinviteStr)) {
                url = url.replace("usernameofinvite=" + usernameofinviteStr, "usernameofinvite=" + usernameofinvite);
            }

        } else {

            if (url.contains("?")) {
                url = url + "&usernameofinvite=" + usernameofinvite;
            } else {
                url = url + "?usernameofinvite=" + usernameofinvite;
            }

        }

        if (Uri.parse(url).getQueryParameter("version") != null) {

            String versionStr = Uri.parse(url).getQueryParameter("version");
            // version and uid are replaced whenever the parameter exists, even with an empty
            // value, unlike the parameters tested by substring.
            url = url.replace("version=" + versionStr, "version=" + CommonUtil.getVersionName(context));
        } else {

            if (url.contains("?")) {
                url = url + "&version=" + CommonUtil.getVersionName(context);
            } else {
                url = url + "?version=" + CommonUtil.getVersionName(context);
            }
        }

        if (Uri.parse(url).getQueryParameter("uid") != null) {

            String uidStr = Uri.parse(url).getQueryParameter("uid");
            // The text uid= does not occur inside uidofinvite=, so this replacement only hits the
            // uid parameter itself.
            url = url.replace("uid=" + uidStr, "uid=" + UserManager.getUser(context).getUid());
        } else {

            if (url.contains("?")) {
                url = url + "&uid=" + UserManager.getUser(context).getUid();
            } else {
                url = url + "?uid=" + UserManager.getUser(context).getUid();
            }
        }

        if (!url.contains("lngofinvite")) {

            // MyApplication.getLocation supplies the stored fix; without one, the parameter is
            // added with an empty value.
            if (MyApplication.getLocation() != null) {
                url = url + "&lngofinvite=" + MyApplication.getLocation().getLongitude();

            } else {
                url = url + "&lngofinvite=";
            }

        } else {

            String lngofinviteStr = Uri.parse(url).getQueryParameter("lngofinvite");

            // An existing but empty lngofinvite is left as it is.
            if (!TextUtils.isEmpty(lngofinviteStr)) {

                if (MyApplication.getLocation() != null) {
                    url = url.replace("lngofinvite=" + lngofinviteStr, "lngofinvite=" + MyApplication.getLocation().getLongitude());

                } else {
                    url = url.replace("lngofinvite=" + lngofinviteStr, "lngofinvite=");
                }
            }
        }

        if (!url.contains("latofinvite")) {

            if (MyApplication.getLocation() != null) {
                url = url + "&latofinvite=" + MyApplication.getLocation().getLatitude();

            } else {
                url = url + "&latofinvite=";
            }

        } else {

            String latofinviteStr = Uri.parse(url).getQueryParameter("latofinvite");

            if (!TextUtils.isEmpty(latofinviteStr)) {

                if (MyApplication.getLocation() != null) {
                    url = url.replace("latofinvite=" + latofinviteStr, "latofinvite=" + MyApplication.getLocation().getLatitude());

                } else {
                    url = url.replace("latofinvite=" + latofinviteStr, "latofinvite=");
                }
            }
        }

        if (url.contains("sharetype")) {

            String sharetypeStr = Uri.parse(url).getQueryParameter("sharetype");
            // For the three share platform names the value is set to empty; for any other name the
            // URL is left unchanged.
            if (!TextUtils.isEmpty(sharetypeStr)) {

                if (name.equals(WechatMoments.NAME)) {                                                 //微信朋友圈
                    url = url.replace("sharetype=" + sharetypeStr, "sharetype=");

                } else if (name.equals(Wechat.NAME)) {                                                 //微信好友
                    url = url.replace("sharetype=" + sharetypeStr, "sharetype=");

                } else if (name.equals(QQ.NAME)) {                                                     //QQ好友
                    url = url.replace("sharetype=" + sharetypeStr, "sharetype=");

                }
            }

        } else {

            if (name.equals(WechatMoments.NAME)) {                                                 //微信朋友圈
                url = url + "&sharetype=";

            } else if (name.equals(Wechat.NAME)) {                                                 //微信好友
                url = url + "&sharetype=";

            } else if (name.equals(QQ.NAME)) {                                                     //QQ好友
                url = url + "&sharetype=";
            }
        }

        // Signing runs last so that the signature covers every parameter added above.
        if (signFlag) {
            url = HttpHelper.signUrl(url, context);
        }

        LogUtil.logError("1111", "22222---->" + url);

        return url;
    }
}
