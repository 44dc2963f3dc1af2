/*
 * Rewrites a link so that it carries inside=1, the app version, the user's uid, the device uuid
 * and the invitation code. It does this only when CommonUtil.containsKeyword accepts the host;
 * every other URL is returned unchanged. Each parameter already present has its value replaced,
 * and each missing one is appended.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.UserManager;

public class UrlRedirectUtil {

    public static String redirect(Context context, String url) {
        return appendCommonParams(context, url);
    }

    // 为站内链接补充 inside、version、uid、uuid、incode 参数，原链接带 sign 时重新签名
    public static String appendCommonParams(Context context, String url) {
        boolean needAddSign = false;

        String host = Uri.parse(url).getHost();
        if (CommonUtil.containsKeyword(host)) {
            LogUtil.logError("1111","11111111---->"+url);
            // The old sign is removed before anything else changes, since its value would no
            // longer match; only the "&sign=" form is stripped. The flag makes sure the URL is
            // signed again at the end.
            if (url.contains("sign")) {
                String sign = Uri.parse(url).getQueryParameter("sign");
                if (!TextUtils.isEmpty(sign)) {
                    url = url.replace("&sign=" + sign, "");
                }
                needAddSign = true;
            }

            if (Uri.parse(url).getQueryParameter("inside") != null) {
                String inside = Uri.parse(url).getQueryParameter("inside");
                if (inside != null) {
                    url = url.replace("inside=" + inside, "inside=1");
                }
            } else if (url.contains("?")) {
                url = url + "&inside=1";
            } else {
                url = url + "?inside=1";
            }

            if (Uri.parse(url).getQueryParameter("version") != null) {
                String version = Uri.parse(url).getQueryParameter("version");
                url = url.replace("version=" + version, "version=" + CommonUtil.getVersionName(context));
            } else if (url.contains("?")) {
                url = url + "&version=" + CommonUtil.getVersionName(context);
            } else {
                url = url + "?version=" + CommonUtil.getVersionName(context);
            }

            // Replacement is a plain text replace of "name=oldValue", so it changes every place
            // that exact text appears in the URL.
            if (url.contains("&uid") || url.contains("?uid")) {
                String uuid = Uri.parse(url).getQueryParameter("uid");
                url = url.replace("&uid=" + uuid, "&uid=" + UserManager.getUserInfo(context).getUid())
                        .replace("?uid=" + uuid, "?uid=" + UserManager.getUserInfo(context).getUid());
            } else if (url.contains("?")) {
                url = url + "&uid=" + UserManager.getUserInfo(context).getUid();
            } else {
                url = url + "?uid=" + UserManager.getUserInfo(context).getUid();
            }


            if (url.contains("&uuid") || url.contains("?uuid")) {
                String uuid = Uri.parse(url).getQueryParameter("uuid");
                url = url.replace("uuid=" + uuid, "uuid=" + UuidManager.getInstance().getUuid());
            } else if (url.contains("?")) {
                url = url + "&uuid=" + UuidManager.getInstance().getUuid();
            } else {
                url = url + "?uuid=" + UuidManager.getInstance().getUuid();
            }

            if (url.contains("incode")) {
                String temp = Uri.parse(url).getQueryParameter("incode");
                url = url.replace("incode=" + temp, "incode=" + UserManager.getUserInfo(context).getUserinvitation());
            } else if (url.contains("?")) {
                url = url + "&incode=" + UserManager.getUserInfo(context).getUserinvitation();
            } else {
                url = url + "?incode=" + UserManager.getUserInfo(context).getUserinvitation();
            }



            // Signing runs last, so the signature covers every parameter added or rewritten above.
            if (needAddSign) {
                url = HttpHelper.signUrl(url, context);
            }
        }
        LogUtil.logError("1111","22222---->"+url);
        return url;
    }
}
