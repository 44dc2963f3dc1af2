/*
 * Part of the backend stand-in (the app's servers can't be had here): the accounts and their
 * login tokens, shared by every area.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Users {
    private final Map<String, User> byUid = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private int nextUid = 10001;

    public synchronized void clear() {
        byUid.clear();
        tokens.clear();
        nextUid = 10001;
    }

    /**
     * A new account with the next uid and its own invitation code.
     */
    public synchronized User add(String phone, String password, String nickname) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.phone = phone;
        user.password = password;
        user.nickname = nickname;
        user.userinvitation = Integer.toString(Integer.parseInt(user.uid) * 7 + 100000, 36).toUpperCase();
        byUid.put(user.uid, user);
        return user;
    }

    /**
     * The account with this uid, null for a guest ("" or unknown).
     */
    public synchronized User get(String uid) {
        return uid == null ? null : byUid.get(uid);
    }

    public synchronized User byPhone(String phone) {
        for (User user : byUid.values()) {
            if (user.phone != null && user.phone.equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The account a third-party account (login type "2" WeChat, "3" QQ, with its openid) is bound to.
     */
    public synchronized User byOpenid(String type, String openid) {
        for (User user : byUid.values()) {
            if (openid != null && openid.equals(user.openids.get(type))) {
                return user;
            }
        }
        return null;
    }

    public synchronized Iterable<User> all() {
        return byUid.values();
    }

    /**
     * Starts a session for the user and returns its token.
     */
    public synchronized String login(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.uid);
        return token;
    }

    public synchronized User byToken(String token) {
        return token == null ? null : get(tokens.get(token));
    }

    public synchronized void logout(String uid) {
        tokens.values().removeIf(u -> u.equals(uid));
    }

    /**
     * Deletes the account (e.g. cancelled by its user) and its sessions.
     */
    public synchronized void remove(String uid) {
        logout(uid);
        byUid.remove(uid);
    }
}
