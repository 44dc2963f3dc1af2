/*
 * Image chat message. The constructor type becomes the adapter item type, time and type go into
 * inherited fields, and the image URL is kept as given.
 */
package cn.telvato.wkassistant.bean;

import cn.telvato.wkassistant.bean.base.BaseMessage;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MessageImgChat extends BaseMessage implements MultiItemEntity{
    private String imgUrl;


    public MessageImgChat(int type, String time, String imgUrl) {
        this.time = time;
        this.type = type;
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
