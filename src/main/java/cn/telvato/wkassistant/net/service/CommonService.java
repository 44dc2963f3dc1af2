/*
 * Declares the chat server's HTTP endpoints for Retrofit. Each method returns a cold RxJava
 * Observable, so no request is sent until it is subscribed, and it then emits the Gson-decoded
 * response wrapper. The first two calls send no parameters, one as a GET and one as a POST. Every
 * later call is a form-encoded POST whose fields mostly start with userId. Paged queries take
 * pageNo and pageSize as strings, so callers must convert numbers themselves.
 */
package cn.telvato.wkassistant.net.service;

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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.List;

/**
 * Field names, not Java parameter names, decide what the server receives; for example, userLogin
 * sends its openId argument under the key userId. batchLoadContacts sends the list as a repeated
 * users field, with each Contacts item converted by toString(). saveReportUser sends reportType as
 * true or false. The findIsFriend path starts with a slash, so it is resolved from the host root
 * rather than appended to the base URL's path. This gives the same URL only while BASEURL has no
 * path segment.
 */
public interface CommonService {

    /**
     * 获取服务器当前毫秒值
     */
    @GET("app/v1/common/getCurrentInMillis")
    Observable<BasicBean<Long>> getCurrentInMillis();

    /**
     * 获取七牛上传token
     */
    @POST("app/v1/common/getQINIUUploadToken")
    Observable<BasicBean<String>> getQINIUUploadToken();

    /**
     * 应用登录
     * @param openId
     */
    @FormUrlEncoded
    @POST("app/v1/user/userLogin")
    Observable<BasicBean<String>> userLogin(@Field("userId") String openId);

    /**
     * 用户信息——查询最近联系人
     * @param userId
     */
    @POST("app/v1/user/queryContactList")
    @FormUrlEncoded
    Observable<BaseListBean<ContactInfo>>  queryContactList(@Field("userId") String userId);


    /**
     * 用户信息——查询最近联系人(分页)
     * @param userId
     */
    @FormUrlEncoded
    @POST("app/v1/user/qureyRecentlyContactByPage")
    Observable<BaseListBean<FriendBean>>  qureyRecentlyContactByPage(@Field("userId") String userId, @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * 请求添加好友
     * @param userId
     */
    @POST("app/v1/user/applyBeFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  applyBeFriend(@Field("userId") String userId, @Field("friendId") String friendId);

    /**
     * 批量上传联系人
     * @param userId
     */
    @POST("app/v1/user/batchLoadContacts")
    @FormUrlEncoded
    Observable<BasicBean<String>>  batchLoadContacts(@Field("userId")String  userId, @Field("users") List<Contacts> data);


    /**
     * 查询朋友列表
     * @param userId
     */
    @POST("app/v1/user/queryFriendList")
    @FormUrlEncoded
    Observable<BasicBean<MyFriendListBean<FriendListBean>>>  queryFriendList(@Field("userId") String userId);

    /**
     * 查询最近的新朋友列表
     * @param userId
     */
    @FormUrlEncoded
    @POST("app/v1/user/queryRecentlyApplyFriend")
    Observable<BaseListBean<FriendBean>>  queryRecentlyApplyFriend(@Field("userId") String userId);

    /**
     * 同意添加好友
     */
    @POST("app/v1/user/agreeBeFriend")
    @FormUrlEncoded
    Observable<NewFriend<String>>  agreeBeFriend(@Field("userId")String userId , @Field("friendId") String friendId);

    /**
     * 删除好友
     * @param userId
     * @param friendId
     */
    @POST("app/v1/user/deleteFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteFriend(@Field("userId")String userId , @Field("friendId") String friendId);

    /**
     * 删除待添加好友请求
     * @param userId
     * @param friendId
     */
    @POST("app/v1/user/deleteApplyFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteApplyFriend(@Field("userId")String userId , @Field("friendId") String friendId);



    /**
     * 个人信息——按手机号或用户名查询用户
     * @param userId
     * @param message(手机号|用户名)
     */
    @POST("app/v1/user/queryUserByPhoneOrUserName")
    @FormUrlEncoded
    Observable<BaseListBean<WkUser>> queryUserByPhoneOrUserName(@Field("userId") String userId, @Field("message") String message);

    /**
     * 查询未读留言
     * @param userId
     */
    @POST("app/v1/message/queryUnReadMessage")
    @FormUrlEncoded
    Observable<BaseListBean<UnReadMessage>> queryUnReadMessage(@Field("userId") String userId, @Field("friendId") String friendId);



    /**
     * 用户留言分页查询--未读
     * @param userId
     */
    @POST("app/v1/message/queryUnReadMessageByPage")
    @FormUrlEncoded
    Observable<BaseListBean<MessageUnRead>> queryUnReadMessageByPage(@Field("userId") String userId, @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);

    /**
     * 用户留言分页查询
     * @param userId
     */
    @POST("app/v1/message/queryMessageListByPage")
    @FormUrlEncoded
    Observable<BaseListBean<ListMessages>> queryMessageListByPage(@Field("userId") String userId, @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);



    /**
     * 删除与该好友的聊天记录
     * @param userId
     * @param friendId
     */
    @POST("app/v1/message/deleteMessage")
    @FormUrlEncoded
    Observable<BasicBean<String>>  deleteMessage(@Field("userId") String userId, @Field("friendId") String friendId);


    /**
     *  查询两人是否是好友
     * @param userId
     * @param friendId
     */
    @POST("/app/v1/message/findIsFriend")
    @FormUrlEncoded
    Observable<BasicBean<String>>  findIsFriend(@Field("userId") String userId, @Field("friendId") String friendId);


    /**
     * 举报用户
     */
    @POST("app/v1/user/saveReportUser")
    @FormUrlEncoded
    Observable<BasicBean<String>>  saveReportUser(@Field("fromUid")String fromUid , @Field("toUid") String toUid, @Field("reportType") boolean reportType, @Field("reportMsg") String reportMsg);
}
