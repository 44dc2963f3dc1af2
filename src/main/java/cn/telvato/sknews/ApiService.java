/*
 * Declares the Retrofit contract for the news app's server API: each abstract method becomes one
 * HTTP call when a Retrofit instance creates the implementation. The route is fixed in the
 * annotation, mostly as m, c and a selectors in the query string, and arguments are added as query
 * parameters, form fields or multipart parts. Every method returns an RxJava Observable, so
 * Retrofit needs an RxJava2 call adapter, and a request is sent only when something subscribes.
 * Typed results depend on the configured converter, while String results hand the raw body to the
 * subscriber. The methods share no state.
 */
package cn.telvato.sknews;

import cn.telvato.sknews.ui.bean.AdminRewardResult;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.AwakeApprenticeResult;
import cn.telvato.sknews.ui.bean.BindInfoResult;
import cn.telvato.sknews.ui.bean.CashGetResult;
import cn.telvato.sknews.ui.bean.ChoiceResult;
import cn.telvato.sknews.ui.bean.CommentDataResult;
import cn.telvato.sknews.ui.bean.CommentDetailResult;
import cn.telvato.sknews.ui.bean.DynamicDetailResult;
import cn.telvato.sknews.ui.bean.EventCommentCount;
import cn.telvato.sknews.ui.bean.HayseenPicThreeResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MainBannerEntity;
import cn.telvato.sknews.ui.bean.MineInfo;
import cn.telvato.sknews.ui.bean.MyWalletMsg;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.ui.bean.NewsPraiseEntity;
import cn.telvato.sknews.ui.bean.PersonalHobbyImageResult;
import cn.telvato.sknews.ui.bean.ReceiveRewardResult;
import cn.telvato.sknews.ui.bean.ShareAddPointResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.bean.UpToken;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.bean.UserInfo;
import cn.telvato.sknews.ui.bean.UserPraiseResult;
import cn.telvato.sknews.ui.circle.bean.CheckCircleNameResult;
import cn.telvato.sknews.ui.circle.bean.CircleCreateResult;
import cn.telvato.sknews.ui.circle.bean.CircleDetailResult;
import cn.telvato.sknews.ui.circle.bean.CircleInformationResult;
import cn.telvato.sknews.ui.circle.bean.CircleListResult;
import cn.telvato.sknews.ui.circle.bean.CircleMemberResult;
import cn.telvato.sknews.ui.circle.bean.CircleSortDetailListResult;
import cn.telvato.sknews.ui.circle.bean.CircleSortResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageAdResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecommendResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 所有接口定义
 */

public interface ApiService {
    /**
     * Builds a GET on the fixed personal route. Retrofit appends uid after the selectors already
     * in the query string, so the final query carries m, c, a and then uid. A null uid makes
     * Retrofit leave the parameter out instead of sending an empty value. The body is converted
     * into MineInfo, and each subscription issues a fresh request because the returned Observable
     * is cold.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=personal")
    Observable<MineInfo> getPersonalInfo(@Query("uid") final String uid);

    /**
     * Sends uid, nid and type in a form-encoded POST body instead of the query; the route
     * selectors stay in the URL. FormUrlEncoded is what permits the Field parameters: Retrofit
     * rejects a Field-annotated method without it when the method is first used. A null argument
     * is skipped, not sent, so passing null for type posts only uid and nid. The response is
     * mapped into NewsDetailResult.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=index&a=getnewsdetail")
    Observable<NewsDetailResult> getNewsDetail(@Field("uid") final String uid,
                                               @Field("nid") final String nid,
                                               @Field("type") final String type);

    //获取评论列表
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=getCommentList")
    Observable<CommentDataResult> getCommentList(@Query("uid") final String uid,
                                                 @Query("nid") final String nid,
                                                 @Query("p") final int p);


    /**
     * Posts the like request as form fields uid, nid and praiseType and maps the reply to
     * UserPraiseResult. The wire keys come only from the Field annotations, so renaming the Java
     * parameters changes nothing the server sees, while editing an annotation value does.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=postapi&a=Praisepost")
    Observable<UserPraiseResult> praisePost(@Field("uid") final String uid,
                                            @Field("nid") final String nid,
                                            @Field("praiseType") final String praiseType);


    //获取评论详情
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=getCommentDetail")
    Observable<CommentDetailResult> getCommentDetail(@Query("uid") final String uid,
                                                     @Query("nid") String nid,
                                                     @Query("cid") String cid,
                                                     @Query("p") final int p);

    //获取评论列表(按dataid)
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=getCommentHdList")
    Observable<CommentDataResult> getCommentHdList(@Query("uid") final String uid,
                                                 @Query("dataid") final String nid,
                                                 @Query("p") final int p);

    //获取评论详情(按dataid)
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=getCommentHdDetail")
    Observable<CommentDetailResult> getCommentHdDetail(@Query("uid") final String uid,
                                                     @Query("dataid") String nid,
                                                     @Query("cid") String cid,
                                                     @Query("p") final int p);

    /**
     * With no parameters, the request URL is exactly the annotation value. The reply is converted
     * into ImageAdResult by the configured converter, so a body the converter cannot parse reaches
     * the subscriber as an error on the Observable and not as a result.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=ads&a=imgAd")
    Observable<ImageAdResult> getImageAds();

    //请求任意地址
    @GET
    Observable<String> getByUrl(@Url String url);

    /**
     * Posts uid as a single form field and declares the result as String. The subscriber therefore
     * receives the response text undecoded and must parse it itself, and the converters registered
     * on the Retrofit instance decide how that text is produced.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=Msgapi&a=commonMsg")
    Observable<String> getCommonMessages(@Field("uid") final String uid);

    /**
     * Deletes a comment identified by dataid, not nid. The Java parameter is still named nid, but
     * its Field annotation sends the value under the key dataid. Retrofit ignores annotation
     * order, so putting POST before FormUrlEncoded behaves the same as the reverse order used
     * elsewhere. The reply is the shared HttpResult envelope.
     */
    @POST("https://a.newsportal.example//?m=mobile&c=comment&a=deleteCommentHd")
    @FormUrlEncoded
    Observable<HttpResult> deleteCommentHd(@Field("uid") final String uid,
                                         @Field("dataid") final String nid,
                                         @Field("cid") final String cid);

    /**
     * 删除评论
     */
    @POST("https://a.newsportal.example//?m=mobile&c=comment&a=deleteComment")
    @FormUrlEncoded
    Observable<HttpResult> deleteComment(@Field("uid") final String uid,
                                         @Field("nid") final String nid,
                                         @Field("cid") final String cid);

    /**
     * 提交评论
     *
     * @param params
     * @param imgs
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=comment&a=submitCommentData")
    @Multipart
    Observable<SubmitCommentResult> submitComment(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> imgs);



    /**
     * 提交评论(按dataid)
     *
     * @param params
     * @param imgs
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=comment&a=submitCommentHdData")
    @Multipart
    Observable<SubmitCommentResult> submitCommentHdData(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> imgs);



    /**
     * 点赞
     */
    @POST("https://a.newsportal.example/index.php?m=mobile&c=praise&a=addpraiseforweb")
    @FormUrlEncoded
    Observable<NewsPraiseEntity> addPraiseForWeb(@Field("uid") final String uid,
                                         @Field("nid") final String nid,
                                         @Field("praiseType") final String praiseType,
                                         @Field("version") final String version);

    /**
     * 直播间的点赞
     */
    @POST("https://a.newsportal.example/index.php?m=mobile&c=praise&a=addpraiselive")
    @FormUrlEncoded
    Observable<NewsPraiseEntity> addPraiseLive(@Field("uid") final String uid,
                                             @Field("nid") final String nid,
                                             @Field("clickNum") final String clickNum,
                                             @Field("praiseType") final String praiseType,
                                             @Field("version") final String version);


    /**
     * 点赞评论
     */
    @GET("https://a.newsportal.example//?m=mobile&c=postapi&a=Praisecomment")
    Observable<HttpResult> praiseComment(@Query("uid") final String uid,
                                         @Query("type") final String type,
                                         @Query("cid") final String cid);

    /**
     * 评论投票
     */
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=voteComment")
    Observable<HttpResult> voteComment(@Query("cid") final String cid,
                                       @Query("upDown") final String upDown,
                                       @Query("talkId") final String talkId);

    /**
     * 评论投票(按dataid)
     */
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=voteCommentHd")
    Observable<HttpResult> voteCommentHd(@Query("cid") final String cid,
                                         @Query("upDown") final String upDown,
                                         @Query("talkId") final String talkId);

    /**
     * 举报
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=postapi&a=submitReportContent")
    Observable<HttpResult> report(@Field("uid") final String uid,
                                  @Field("contentId") final String contentId,
                                  @Field("type") final String type);

    /**
     * 关注某用户
     *
     * @param uid          当前用户id
     * @param follow_uid   被关注用户id
     * @param is_canel     是否取消关注
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=fans&a=update_fans")
    Observable<HttpResult> updateFans(@Query("uid") final String uid,
                                      @Query("fans_uid") final String follow_uid,
                                       @Query("status") final String is_canel);

    /**
     * Sends uid and arpid as query parameters on a GET to the updateAdminReward action of the
     * users route and maps the reply to the HttpResult envelope. arpid is passed through
     * unchanged, so its format is whatever the caller supplies.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=updateAdminReward")
    Observable<HttpResult> updateAdminReward(@Query("uid") final String uid,
                                             @Query("arpid") final String arpid);

    //获取后台激励内容
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=adminReward")
    Observable<AdminRewardResult> getAdminReward(@Query("uid") final String uid,
                                                 @Query("type") final String type);

    /**
     * 验证码登录注册
     * @param mobile
     * @param smsCode
     * @param inviteCode
     * @param lng
     * @param lat
     * @param realmac
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=register&a=loginRegister")
    Observable<String> loginByPhone(@Field("phone") final String mobile,
                                    @Field("code") final String smsCode,
                                    @Field("inviteCode") final String inviteCode,
                                    @Field("lng") final String lng,
                                    @Field("lat") final String lat,
                                    @Field("realmac") final String realmac);

    /**
     * 绑定手机号注册
     * @param mobile
     * @param smsCode
     * @param lng
     * @param lat
     * @param uid
     * @param unionid
     * @param realmac
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//portal/index.php/mobile/Login/userInfoInputTel")
    Observable<String> bindPhoneNumber(@Field("phone") final String mobile,
                                    @Field("code") final String smsCode,
                                    @Field("lng") final String lng,
                                    @Field("lat") final String lat,
                                    @Field("uid") final String uid,
                                    @Field("unionid") final String unionid,
                                    @Field("realmac") final String realmac);

    /**
     * 登录
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=login&a=index")
    Observable<String> loginIndex(@FieldMap Map<String, String> params);

    /**
     * 注册
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=register&a=index")
    Observable<String> registerIndex(@FieldMap Map<String, String> params);

    /**
     * Every entry of params becomes one form field, so the keys the caller puts in the map are the
     * exact field names posted. Retrofit rejects null keys or null values in a FieldMap and the
     * request fails, so every entry must be filled before subscribing. The reply stays a raw
     * String.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=users&a=getShareUrl")
    Observable<String> getShareUrl(@FieldMap Map<String, String> params);


    /**
     *退出登录
     * @param uid  用户id
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=loginOut")
    Observable<HttpResult> logout(@Query("uid") final String uid);

    //获取动态详情
    @GET("https://a.newsportal.example//?m=mobile&c=postapi&a=getPostDetail")
    Observable<DynamicDetailResult> getPostDetail(@Query("postId") String postId,
                                                  @Query("uid") final String uid);

    //删除帖子
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=delPost")
    Observable<HttpResult> deletePost(@Query("uid") String uid,
                               @Query("nid") final String nid);

    /**
     * 发布文字信息(带图片上传)
     *
     * @param params
     * @param imgs
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=postapi&a=releaseTextForUploadImg")
    @Multipart
    Observable<String> releaseTextWithImages(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> imgs);



    /**
     * 发布文字信息
     *
     * @param params
     * @param imgs
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=postapi&a=releaseTextNew")
    @Multipart
    Observable<String> releaseText(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> imgs);

    //获取uptoken
    @GET("https://a.newsportal.example//?m=mobile&c=postapi&a=releaseVideoGetToken")
    Observable<UpToken> getVideoUploadToken(@Query("uid") String uid);

    //提交UGC
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=ugc&a=index")
    Observable<AttentionResult> submitUgc(@Field("uid") String uid,
                                          @Field("id") String id,
                                          @Field("title") String title,
                                          @Field("is_keyword") String type);


    /**
     * Uses a path-style route instead of the m, c, a query selectors. The Java parameter uid is
     * sent under the query key id, and device is sent under its own name. Either one left null is
     * dropped from the URL. The reply is mapped into HayseenPicThreeResult.
     */
    @GET("https://a.newsportal.example//api.php/mobile/ads/index")
    Observable<HayseenPicThreeResult> getAdsPicThree(@Query("id") String uid,
                                                     @Query("device") String device);


    /**
     * Posts whatever key-value pairs the caller collected as form fields to the taskRewards action
     * and returns the raw reply text. The field set is not fixed here, so the keys the server
     * expects must be supplied through the map.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=ads&a=taskRewards")
    Observable<String> reportTaskRewards(@FieldMap Map<String, String> params);



    /**
     * Follows the same FieldMap pattern as the other map-based posts: the map is sent as form
     * fields to the add_nave action of the newstype route. The String result leaves checking for
     * success to the subscriber.
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=newstype&a=add_nave")
    Observable<String> addNavigation(@FieldMap Map<String, String> params);

    /**
     * 获取广告
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=ads&a=index")
    Observable<String> getAds(@Query("uid") String uid,
                              @Query("aspectRatio") String aspectRatio);

    //获取主轮播图
    @GET("http://a.newsportal.example/?m=mobile&c=index&a=getbannernew")
    Observable<MainBannerEntity> getMainBanners();


    //获取个性爱好图片列表
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=getHobbyFigure")
    Observable<PersonalHobbyImageResult> getPersonalHobbyImages(@Query("uid") String uid,
                                                                @Query("type") int type);


    /**
     * 获取徒弟列表
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=wake")
    Observable<AwakeApprenticeResult> wakeApprentice(@Query("uid") final String uid,
                                                     @Query("type") final int type,
                                                     @Query("p") int p);
    //唤醒徒弟
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=wakeprentice")
    Observable<HttpResult> wakePrentice(@Query("uid") final String uid,
                                                     @Query("wakeuid") final String wakeuid);



    /**
     * Sends uid, puid and type as query parameters. The listing call above takes type as an int,
     * which is always sent. Here type is a String, so a null type is left out of the query. The
     * reply maps to ReceiveRewardResult.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=receiveWakeReward")
    Observable<ReceiveRewardResult> receiveWakeReward(@Query("uid") final String uid,
                                                      @Query("puid") final String puid,
                                                      @Query("type") final String type);

    /**
     * 添加或删除个性爱好
     *
     * @param jsonstr 添加信息的json串
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=addHobbyFigure")
    Observable<ChoiceResult> addHobbyFigure(@Query("uid") final String uid,
                                            @Query("type") final int type,
                                            @Query("jsonstr") final String jsonstr);

    /**
     * 收藏信息
     *
     * @param uid
     * @param jsonstr
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=collect&a=add_collect")
    @FormUrlEncoded
    Observable<HttpResult> addCollect(@Field("uid") final String uid,
                                      @Field("jsonstr") final String jsonstr);

    /**
     * Fetches the accounts bound to the uid in a single GET and maps the reply to BindInfoResult.
     * Unlike the paged list calls in this interface, no page parameter is sent.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=users&a=getAllBindUsers")
    Observable<BindInfoResult> getBoundAccounts(@Query("uid") String uid);

    /**
     * 分享加积分
     *
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=point&a=shareAddPoint")
    Observable<ShareAddPointResult> addSharePoints(@Query("uid") String uid,
                                                   @Query("type") int type,
                                                   @Query("param") String param);

    //圈子相关接口
    /**
     * 圈子总接口
     *
     * @param p
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=index")
    Observable<CircleListResult> getCircleIndex(@Query("uid") String uid, @Query("p") int p);

    /**
     * Sends five query parameters. p is an int, so a page number is always present. Each of the
     * four String parameters is left out when null: passing null for lookUid, for example, sends
     * only uid, type, p and flag. The reply maps to CircleSortDetailListResult.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=circleList")
    Observable<CircleSortDetailListResult> getCircleSortDetailList(@Query("uid") String uid, @Query("type") String type, @Query("p") int p, @Query("flag") String flag,@Query("lookUid") String lookUid);

    /**
     * Combines the circle id with a page number p in one GET, so each call returns
     * CircleDetailResult for one page. p is always sent because it is a primitive int, while a
     * null uid or circleid is dropped from the query.
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=detail")
    Observable<CircleDetailResult> getCircleDetail(@Query("uid") String uid, @Query("circleid") String circleid, @Query("p") int p);


    /**
     * 检查圈子名是否可用
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=checkTitle")
    Observable<CheckCircleNameResult> checkCircleTitle(@Query("uid") final String uid,
                                                       @Query("title") String title);


    /**
     * 创建圈子
     */
    @POST("https://a.newsportal.example//?m=mobile&c=circle&a=add")
    @Multipart
    Observable<CircleCreateResult> createCircle(@Part("uid") RequestBody uid,
                                                @Part("type") RequestBody type,
                                                @Part("title") RequestBody title,
                                                @Part("intro") RequestBody intro,
                                                @Part MultipartBody.Part coverPart,
                                                @Part("flag") RequestBody flag,
                                                @Part("circleid") RequestBody circleId);


    /**
     * 圈子发帖
     * @param params
     * @param imgs
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=circle&a=addPost")
    @Multipart
    Observable<UploadResult> addCirclePost(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> imgs);

    /**
     * 查看圈子的用户信息
     * @param uid
     * @param circleid
     * @param p
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=getCircleUsersList")
    Observable<CircleMemberResult> getCircleUsers(@Query("uid") String uid,
                                                  @Query("circleid") String circleid,
                                                  @Query("p") int p);

    /**
     * 退出或删除圈子
     *
     * @param uid
     * @param circleid
     * @param is_cancel
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=exitAndDeleCircle")
    Observable<HttpResult> exitCircle(@Query("uid") final String uid,
                                      @Query("circleid") final String circleid,
                                         @Query("flag") final String is_cancel);



    /**
     * 获取圈子信息
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&&c=circle&a=circleInfo")
    Observable<CircleInformationResult> getCircleInfo(@Query("uid") final String uid,
                                                      @Query("circleid") final String circleId);


    /**
     * 关注圈子
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=attentionCircle")
    Observable<HttpResult> attentionCircle(@Query("uid") final String uid,
                                           @Query("circleid") final String circleid,
                                           @Query("isAttention") final String isAttention);

    //获取粉丝列表
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=fansList")
    Observable<CircleMemberResult> getFansList(@Query("uid") String uid,
                                               @Query("p") int p);


    /**
     * 获取圈子类型列表
     *
     * @param uid
     * @param p
     * @param isGetMy
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=circle&a=getCircleType")
    Observable<CircleSortResult> getCircleTypes(@Query("uid") String uid,
                                                @Query("p") int p,
                                                @Query("isGetMyUsedType") String isGetMy);


    //获取图集详情
    @GET("https://a.newsportal.example//?m=mobile&c=news&a=getImageDetail")
    Observable<ImageSetResult> getImageDetail(@Query("uid") String uid,
                                              @Query("nid") String nid);



    /**
     * 获取推荐图集列表
     * @param pageNum
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=news&a=getRecommendImg")
    Observable<ImageSetRecommendResult> getRecommendImages(@Query("uid") String uid,
                                                           @Query("nid") String nid,
                                                           @Query("page") int pageNum);


    /**
     * 绑定第三方账号
     *
     * @param withUid
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=Users&a=bindOpenidToUsers")
    Observable<HttpResult> bindOpenid(@Query("uid") String uid,
                                      @Query("openid") String withUid,
                                      @Query("type") String type,
                                      @Query("nickname") String nickname);

    /**
     * 获取房源信息分享数据
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=house&a=getShareData")
    Observable<String> getHouseShareData(@FieldMap Map<String, String> params);

    /**
     * 发送短信验证码
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=lookpassword&a=duanxin")
    Observable<HttpResult> sendSmsCode(@Field("uid") final String uid,
                                       @Field("phone") final String phone,
                                       @Field("type") String type,
                                       @Field("NECaptchaValidate") String NECaptchaValidate);

    /**
     * 手机号注册
     *
     * @return
     */
    @FormUrlEncoded
    @POST("https://a.newsportal.example//?m=mobile&c=users&a=registerForOut")
    Observable<UserInfo> registerForOut(@Field("uid") final String uid,
                                        @Field("phone") final String phone,
                                        @Field("password") final String password,
                                        @Field("code") String code,
                                        @Field("source") final String source);


    //注销手机账号
    @GET("https://a.newsportal.example//portal/index.php/mobile/portal/index.php/mobile/User/cancelAccount")
    Observable<HttpResult> cancelAccount(@Query("uid") final String uid,
                                         @Query("code") final String smsCode,
                                         @Query("phone") final String phone);

    /**
     * 获取用户提现信息
     *
     * @return
     */
    @GET("https://a.newsportal.example//?m=mobile&c=usermoney&a=checkOutBefore")
    Observable<MyWalletMsg> getWithdrawInfo(@Query("uid") String uid);

    /**
     * 提现
     *
     * @param params
     * @return
     */
    @POST("https://a.newsportal.example//?m=mobile&c=usermoney&a=checkOutByOpenid")
    @FormUrlEncoded
    Observable<CashGetResult> withdrawByOpenid(@FieldMap Map<String, String> params);

    /**
     * Requests a verification code by sending uid and phone as GET query parameters on a
     * path-style route. sendSmsCode, by contrast, posts uid, phone, type and a captcha validation
     * value as form fields. The reply is the shared HttpResult envelope.
     */
    @GET("https://a.newsportal.example//api.php/mobile/Alivms/callForCode")
    Observable<HttpResult> sendVerifyCode(@Query("uid") String uid,
                                          @Query("phone") String phone);


    //获取评论数量
    @GET("https://a.newsportal.example//?m=mobile&c=comment&a=countCommentHd")
    Observable<EventCommentCount> countComments(@Query("uid") String uid,
                                                @Query("dataid") String nid,
                                                @Query("sourcetype") String sourceType);


}
