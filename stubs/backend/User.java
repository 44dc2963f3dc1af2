/*
 * Part of the backend stand-in (the app's servers can't be had here): one account. Fields are
 * named as the app's UserInfo reads them.
 */
package backend;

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
    public String nickstatus = "1";
    public String imgstatus = "1";
    /** Unread notices in the user's message centre. */
    public int unread;
}
