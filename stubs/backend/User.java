/*
 * Part of the backend stand-in (the app's servers can't be had here): one account. Fields are
 * named as the app's UserInfo reads them.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class User {
    public String uid;
    public String phone;
    /** As the app sends it (already encrypted on the device). */
    public String password;
    public String nickname;
    public String img;
    public String introduction;
    public String sex = "0";
    public String userinvitation;
    /** A note the app shows after the nickname, e.g. while a new nickname is reviewed; "" for none. */
    public String nickstatus = "";
    /** A note the app shows over the avatar, e.g. while a new avatar is reviewed; "" for none. */
    public String imgstatus = "";
    /** Unread notices in the user's message centre. */
    public int unread;
    /** Third-party accounts bound to this one: login type ("2" WeChat, "3" QQ) → openid. */
    public final Map<String, String> openids = new LinkedHashMap<>();
    /** The nickname each bound third-party account has there, by login type. */
    public final Map<String, String> openNicknames = new LinkedHashMap<>();
    /** Points earned, e.g. by sharing. */
    public int points;
    /** The area code (6 digits) of the user's district, "" if none; the app makes its push tags of it. */
    public String adcode = "";
}
