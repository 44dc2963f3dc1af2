/*
 * Text chat message with an avatar URL, usable as a multi-type adapter item. The type given to the
 * constructor is stored in the inherited type field and returned as the item type, so it decides
 * which row layout shows the message. The time string goes into the inherited time field
 * unchanged.
 */
package cn.telvato.wkassistant.bean;

import cn.telvato.wkassistant.bean.base.BaseMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageChat extends BaseMessage implements MultiItemEntity{
    private String content;
    /**
     * A new message starts in progress, marked as from this device, not failed, showing its time
     * and from a friend. Callers change any of these through the setters.
     */
    private boolean isProgress = true;
    private boolean isFromLocal = true;
    private boolean isSendFail = false;
    private boolean isShowTime = true;
    private boolean isMyFriend = true;
    private String avatarUrl;
    public MessageChat(int type, String time, String content, String avatarUrl) {
        this.time = time;
        this.type = type;
        this.content = content;
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }



    @Override
    public int getItemType() {
        return type;
    }



    public boolean isFromLocal() {
        return isFromLocal;
    }

    public boolean isMyFriend() {
        return isMyFriend;
    }

    public boolean isProgress() {
        return isProgress;
    }

    public boolean isSendFail() {
        return isSendFail;
    }



    public boolean isShowTime() {
        return isShowTime;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }



    public void setFromLocal(boolean fromLocal) {
        isFromLocal = fromLocal;
    }

    public void setMyFriend(boolean myFriend) {
        isMyFriend = myFriend;
    }

    public void setProgress(boolean progress) {
        isProgress = progress;
    }

    public void setSendFail(boolean sendFail) {
        isSendFail = sendFail;
    }



    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

}
