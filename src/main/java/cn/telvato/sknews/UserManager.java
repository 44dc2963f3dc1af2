/*
 * Keeps the signed-in user's profile as one Gson-serialised UserInfo string in the private
 * "user_info" preferences file, plus a second string under a separate tel key. Every setter does
 * the same read-modify-write cycle: getUserInfo parses the stored JSON or yields a fresh UserInfo,
 * one field is changed, and the whole object is re-serialised and saved with apply. The static
 * gson is reassigned by getUserInfo, isLoggedIn and saveUid. The setters serialise with it only
 * after calling getUserInfo, which guarantees it is non-null.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.telvato.sknews.ui.bean.UserInfo;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class UserManager {
    /**
     * Recreated on each read path rather than built once; the setters reuse whichever instance was
     * assigned last.
     */
    private static Gson gson;


    public static void saveUserInfo(Context context, String userInfo) {
        getPrefs(context, "user_info").edit().putString("user_info_key", userInfo).apply();
        AppConfig2.userId = AppConfig2.REQUEST_KEY = getUserInfo(context).getUid();
    }

    public static String getTel(Context context) {
        return getPrefs(context, "user_info").getString("user_info_tel_key", "");
    }

    public static void saveTempUserInfo(Context context, String userInfo) {
        getPrefs(context, "user_info").edit().putString("user_info_tel_key", userInfo).apply();
    }

    /**
     * 是否是已经登录
     */
    public static boolean isLoggedIn(Context context) {
        String json = getUserInfoJson(context);
        gson = new Gson();
        UserInfo userInfo = null;
        try {
            // Malformed stored JSON is only logged, which leaves userInfo null so the result below
            // is false.
            userInfo = gson.fromJson(json, UserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Needs both a parsed record and a non-empty uid; an empty stored string makes fromJson
        // return null, which gives false.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUid());
    }

    public static void saveNickname(Context context, String nickname) {
        // Also works before login, because getUserInfo then supplies an empty UserInfo, which
        // receives the nickname and is saved as a new record.
        UserInfo userInfo = getUserInfo(context);
        userInfo.setNickname(nickname);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户名:  " + json);
        saveUserInfo(context, json);
    }


    public static void saveNickStatus(Context context, String nicknameStatus) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setNickstatus(nicknameStatus);
        saveUserInfo(context, gson.toJson(userInfo));
    }

    public static void saveIntroduction(Context context, String introduction) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setIntroduction(introduction);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户签名:  " + json);
        saveUserInfo(context, json);
    }

    public static void saveAvatar(Context context, String avatar) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setImg(avatar);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户名:  " + json);
        saveUserInfo(context, json);
    }


    public static void saveImgStatus(Context context, String imgstatus) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setImgstatus(imgstatus);
        saveUserInfo(context, gson.toJson(userInfo));
    }

    public static void saveSignature(Context context, String introduction) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setIntroduction(introduction);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户名:  " + json);
        saveUserInfo(context, json);
    }

    public static void setNicknameAgain(Context context, String nickname) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setNickname(nickname);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户名:  " + json);
        saveUserInfo(context, json);
    }


    public static void savePhone(Context context, String phone) {
        UserInfo userInfo = getUserInfo(context);
        userInfo.setPhone(phone);
        String json = gson.toJson(userInfo);
        Log.e("SharedUserInfo", "用户手机号:  " + json);
        saveUserInfo(context, json);
    }


    // Only replaces an invitation that is already stored
    public static void saveUserInvitation(Context context, String invitation) {
        UserInfo userInfo = getUserInfo(context);
        // TextUtils.isEmpty treats null and "" alike, so either one skips the save entirely.
        if (!TextUtils.isEmpty(userInfo.getUserinvitation())) {
            userInfo.setUserinvitation(invitation);
            saveUserInfo(context, gson.toJson(userInfo));
        }
    }


    public static String getUserInfoJson(Context context) {
        return getPrefs(context, "user_info").getString("user_info_key", "");
    }

    public static void saveUid(Context context, String uid) {
        // Works only on the tel key: the tel string is parsed as a UserInfo, or a new one is made
        // when it is empty, then its uid is set and it is written back under that key. Malformed
        // JSON here throws to the caller. The record that getUserInfo reads is left unchanged.
        String json = getTel(context);
        gson = new Gson();
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(json)) {
            userInfo = gson.fromJson(json, UserInfo.class);
        } else {
            userInfo = new UserInfo();
        }

        userInfo.setUid(uid);
        saveTempUserInfo(context, gson.toJson(userInfo));
    }


    public synchronized static UserInfo getUserInfo(Context context) {
        // Never returns null. Unlike isLoggedIn, it does not catch JsonSyntaxException, so a
        // malformed stored record throws to every setter.
        gson = new Gson();
        final String json = getUserInfoJson(context);
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(json)) {
            userInfo = gson.fromJson(json, UserInfo.class);
        } else {
            userInfo = new UserInfo();
        }
        return userInfo;
    }




    public static UserInfo getUser(Context context) {
        return getUserInfo(context);
    }

    public static UserInfo getCurrentUser(Context context) {
        return getUserInfo(context);
    }

    public static UserInfo get(Context context) {
        return getUserInfo(context);
    }

    public static boolean isLogin(Context context) {
        return isLoggedIn(context);
    }

    public static void setUserInvitation(Context context, String invitation) {
        saveUserInvitation(context, invitation);
    }

    public static void saveImg(Context context, String avatar) {
        saveAvatar(context, avatar);
    }

    /**
     * 按 context 取当前用户，读取时才解析保存的用户信息
     */
    private Context context;

    private UserManager(Context context) {
        this.context = context;
    }

    public static UserManager getInstance(Context context) {
        return new UserManager(context);
    }

    public String getUid() {
        return getUserInfo(context).getUid();
    }

    public String getImg() {
        return getUserInfo(context).getImg();
    }

    private static SharedPreferences getPrefs(Context context, String spName) {
        // A null context falls back to the application instance, so callers without a Context
        // still reach the same preferences file.
        if (context == null)
            context = MyApplication.getInstance();
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

}
