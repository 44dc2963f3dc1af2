// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which is not served here. There is no
// QQ or WeChat to talk to, so a platform answers from what the stand-in holds: authorize() and
// showUser() sign in the account kept in Platform.accounts for this platform (onComplete), or,
// with none, answer onCancel as when the user cancels; share() keeps the params in
// Platform.shares and answers onComplete. Answers come at once, on the calling thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a ShareSDK platform with no service behind it: the static accounts and shares maps
 * are shared by every instance and keyed by platform name, so tests set or read them per name, and
 * each sign-in overwrites this instance's db.
 */
public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** 各平台上登录着的账号（平台名 → 账号资料）；测试可放入。没有账号时授权如同用户取消 */
    public static final Map<String, PlatformDb> accounts = new HashMap<>();
    /** 每个平台分享出去的内容（平台名 → 按先后的 ShareParams）；测试可读 */
    public static final Map<String, List<ShareParams>> shares = new HashMap<>();

    private final String name;
    private final String clientPackage;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name, String clientPackage) {
        this.name = name;
        this.clientPackage = clientPackage;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** 客户端（QQ、微信）是否装在本机上 */
    public boolean isClientValid() {
        Context context = MobSDK.getContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /**
     * The account argument is ignored in this stub, so this signs in whatever account is stored
     * for the platform; in ShareSDK the argument names whose data to fetch, and null means the
     * signed-in user.
     */
    public void showUser(String account) {
        signIn(ACTION_USER_INFOR);
    }

    private void signIn(int action) {
        PlatformDb account = accounts.get(name);
        if (account == null) {
            db.clear();
            if (listener != null) {
                listener.onCancel(this, action);
            }
            return;
        }
        db.copyFrom(account);
        if (listener != null) {
            listener.onComplete(this, action, db.toMap());
        }
    }

    public void share(ShareParams params) {
        List<ShareParams> list = shares.get(name);
        if (list == null) {
            list = new ArrayList<>();
            shares.put(name, list);
        }
        list.add(params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** 清掉本机保存的授权和用户资料 */
    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored in this stub; ShareSDK also clears the web sign-in cookies when
        // it is true.
        db.clear();
    }

    /** 一次分享的内容 */
    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String titleUrl;
        private String imageUrl;
        private String imagePath;
        private Bitmap imageData;
        private int shareType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitleUrl() {
            return titleUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public Bitmap getImageData() {
            return imageData;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public int getShareType() {
            return shareType;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
