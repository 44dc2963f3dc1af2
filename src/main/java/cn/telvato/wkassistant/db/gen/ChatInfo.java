/*
 * A greenDAO entity for one stored chat message. It records an owner id and a friend id, who sent
 * the message and whether a time label is shown. It also holds the text or media references, the
 * message type and send status, and the friend's display name and avatar. The full constructor
 * takes every value in field order, while the empty one leaves them for the setters.
 */
package cn.telvato.wkassistant.db.gen;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的一条聊天记录（表 CHAT_INFO，见 ChatInfoDao）
 */
@Entity
public class ChatInfo {

    /**
     * Long rather than long, so a null id on insert lets SQLite assign the row id.
     */
    @Id
    private Long id;
    /**
     * Boxed, so a record may have no time, unlike the int fields that default to 0.
     */
    private Long time;
    private String userId;
    private String friendName;
    private String friendId;
    /**
     * Stored as a string, not a boolean, so compare it as text.
     */
    private String isSend;
    private boolean isShowtime;
    private String content;
    /**
     * url, img, video and audio are separate nullable strings, and a record may fill any
     * combination of them.
     */
    private String url;
    private String img;
    private String video;
    private String audio;
    /**
     * type and sendStatus are plain ints, so the empty constructor leaves both at 0.
     */
    private int type;
    private int sendStatus;
    private String avatarUrl;

    /**
     * The parameters follow the field order one for one; keep both in step when a column is added
     * so positional callers still line up.
     */
    public ChatInfo(Long id, Long time, String userId, String friendName, String friendId, String isSend,
                    boolean isShowtime, String content, String url, String img, String video, String audio,
                    int type, int sendStatus, String avatarUrl) {
        this.id = id;
        this.time = time;
        this.userId = userId;
        this.friendName = friendName;
        this.friendId = friendId;
        this.isSend = isSend;
        this.isShowtime = isShowtime;
        this.content = content;
        this.url = url;
        this.img = img;
        this.video = video;
        this.audio = audio;
        this.type = type;
        this.sendStatus = sendStatus;
        this.avatarUrl = avatarUrl;
    }

    public ChatInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public boolean getIsShowtime() {
        return isShowtime;
    }

    public void setIsShowtime(boolean isShowtime) {
        this.isShowtime = isShowtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
