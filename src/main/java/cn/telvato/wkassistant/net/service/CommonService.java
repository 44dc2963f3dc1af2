package cn.telvato.wkassistant.net.service;

import cn.telvato.sknews.FormField;
import cn.telvato.sknews.FormUrlEncoded;
import cn.telvato.sknews.HttpGet;
import cn.telvato.sknews.HttpPost;
import cn.telvato.wkassistant.bean.MessageUnRead;
import cn.telvato.wkassistant.bean.NewFriend;
import cn.telvato.wkassistant.bean.base.BaseListBean;
import cn.telvato.wkassistant.bean.base.BasicBean;
import cn.telvato.wkassistant.bean.base.ListMessages;
import cn.telvato.wkassistant.bean.request.Contacts;
import cn.telvato.wkassistant.bean.response.ContactInfo;
import cn.telvato.wkassistant.bean.response.FriendBean;
import cn.telvato.wkassistant.bean.response.FriendListBean;
import cn.telvato.wkassistant.bean.response.MyFriendListBean;
import cn.telvato.wkassistant.bean.response.UnReadMessage;
import cn.telvato.wkassistant.bean.response.WkUser;

import io.reactivex.Observable;

import java.util.List;

public interface CommonService {

    /**
     * 获取服务器当前毫秒值
     */
    @HttpGet("app/v1/common/getCurrentInMillis")
    Observable<BasicBean<Long>> getCurrentInMillis();

    /**
     * 获取七牛上传token
     */
    @HttpPost("app/v1/common/getQINIUUploadToken")
    Observable<BasicBean<String>> getQINIUUploadToken();

    /**
     * 应用登录
     * @param openId
     */
    @FormUrlEncoded
    @HttpPost("app/v1/user/userLogin")
    Observable<BasicBean<String>> userLogin(@FormField("userId") String openId);

    /**
     * 用户信息——查询最近联系人
     * @param userId
     */
    @HttpPost("app/v1/user/queryContactList")
    @FormUrlEncoded
    Observable<BaseListBean<ContactInfo>>  queryContactList(@FormField("userId") String userId);


    /**
     * 用户信息——查询最近联系人(分页)
     * @param userId
     */
    @FormUrlEncoded
    @HttpPost("app/v1/user/qureyRecentlyContactByPage")
    Observable<BaseListBean<FriendBean>>  qureyRecentlyContactByPage(@FormField("userId") String userId, @FormField("pageNo") String pageNo, @FormField("pageSize") String pageSize);

    /**
     * 请求添加好友
     * @param userId
     */
    @HttpPost("app/v1/user/applyBeFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  applyBeFriend(@FormField("userId") String userId, @FormField("friendId") String friendId);

    /**
     * 批量上传联系人
     * @param userId
     */
    @HttpPost("app/v1/user/batchLoadContacts")
    @FormUrlEncoded
    Observable<BasicBean<String>>  batchLoadContacts(@FormField("userId")String  userId, @FormField("users") List<Contacts> data);


    /**
     * 查询朋友列表
     * @param userId
     */
    @HttpPost("app/v1/user/queryFriendList")
    @FormUrlEncoded
    Observable<BasicBean<MyFriendListBean<FriendListBean>>>  queryFriendList(@FormField("userId") String userId);

    /**
     * 查询最近的新朋友列表
     * @param userId
     */
    @FormUrlEncoded
    @HttpPost("app/v1/user/queryRecentlyApplyFriend")
    Observable<BaseListBean<FriendBean>>  queryRecentlyApplyFriend(@FormField("userId") String userId);

    /**
     * 同意添加好友
     */
    @HttpPost("app/v1/user/agreeBeFriend")
    @FormUrlEncoded
    Observable<NewFriend<String>>  agreeBeFriend(@FormField("userId")String userId , @FormField("friendId") String friendId);

    /**
     * 删除好友
     * @param userId
     * @param friendId
     */
    @HttpPost("app/v1/user/deleteFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteFriend(@FormField("userId")String userId , @FormField("friendId") String friendId);

    /**
     * 删除待添加好友请求
     * @param userId
     * @param friendId
     */
    @HttpPost("app/v1/user/deleteApplyFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteApplyFriend(@FormField("userId")String userId , @FormField("friendId") String friendId);



    /**
     * 个人信息——按手机号或用户名查询用户
     * @param userId
     * @param message(手机号|用户名)
     */
    @HttpPost("app/v1/user/queryUserByPhoneOrUserName")
    @FormUrlEncoded
    Observable<BaseListBean<WkUser>> queryUserByPhoneOrUserName(@FormField("userId") String userId, @FormField("message") String message);

    /**
     * 查询未读留言
     * @param userId
     */
    @HttpPost("app/v1/message/queryUnReadMessage")
    @FormUrlEncoded
    Observable<BaseListBean<UnReadMessage>> queryUnReadMessage(@FormField("userId") String userId, @FormField("friendId") String friendId);



    /**
     * 用户留言分页查询--未读
     * @param userId
     */
    @HttpPost("app/v1/message/queryUnReadMessageByPage")
    @FormUrlEncoded
    Observable<BaseListBean<MessageUnRead>> queryUnReadMessageByPage(@FormField("userId") String userId, @FormField("pageNo") String pageNo, @FormField("pageSize") String pageSize);

    /**
     * 用户留言分页查询
     * @param userId
     */
    @HttpPost("app/v1/message/queryMessageListByPage")
    @FormUrlEncoded
    Observable<BaseListBean<ListMessages>> queryMessageListByPage(@FormField("userId") String userId, @FormField("pageNo") String pageNo, @FormField("pageSize") String pageSize);



    /**
     * 删除与该好友的聊天记录
     * @param userId
     * @param friendId
     */
    @HttpPost("app/v1/message/deleteMessage")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteMessage(@FormField("userId") String userId, @FormField("friendId") String friendId);


    /**
     *  查询两人是否是好友
     * @param userId
     * @param friendId
     */
    @HttpPost("/app/v1/message/findIsFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  findIsFriend(@FormField("userId") String userId, @FormField("friendId") String friendId);


    /**
     * 举报用户
     */
    @HttpPost("app/v1/user/saveReportUser")
    @FormUrlEncoded
    Observable<BasicBean<String>>  saveReportUser(@FormField("fromUid")String fromUid , @FormField("toUid") String toUid, @FormField("reportType") boolean reportType, @FormField("reportMsg") String reportMsg);
}
