/*
 * Keeps one Retrofit-backed ApiService per application context and exposes it through thin methods
 * that return the service's Observable unchanged. getInstance, getService and getApi all reach the
 * same synchronized factory. Several methods call the same service method with the same arguments
 * (sendCode and the four-argument sendVerifyCode, bindAccount and bindThirdAccount, followUser and
 * attentionUser, the three comment-submit names, and others), so either name works. Nothing runs
 * until a caller subscribes; threading and error handling are left to the subscriber.
 */
package cn.telvato.sknews;

import android.content.Context;

import cn.telvato.sknews.http.retrofit.interceptor.ParamsInterceptor;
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
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 页面调用接口的入口：每个方法对应 ApiService 里同一个接口，请求经 ParamsInterceptor 加上公共参数和签名
 */
public class ApiClient {
    /**
     * Shared instance, replaced when a different application context arrives. Guarded by the class
     * lock that getInstance holds.
     */
    private static ApiClient instance;

    /**
     * Always the application context, because the only caller of the constructor passes
     * appContext. Holding it statically therefore does not keep an activity alive.
     */
    private Context context;
    /**
     * The Retrofit-generated implementation of ApiService; every public method below delegates to
     * it.
     */
    private ApiService service;

    private ApiClient(Context context) {
        this.context = context;
        // Each request passes through ParamsInterceptor. Connecting, reading and writing each time
        // out after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ParamsInterceptor(context))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        // Converter order matters. Retrofit uses the first factory that accepts a type, so
        // Observable<String> endpoints get the raw body from the scalars converter and bean types
        // are parsed by Gson. With Gson first, String bodies would be parsed as JSON.
        // RxJava2CallAdapterFactory.create() picks no scheduler, so a request runs on the
        // subscribing thread unless the caller adds subscribeOn.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://a.newsportal.example/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // Builds the proxy once; every call below reuses it.
        service = retrofit.create(ApiService.class);
    }

    /**
     * Synchronized so two threads cannot build two clients at the same time.
     */
    public static synchronized ApiClient getInstance(Context context) {
        // Activity and service contexts are reduced to the application context, so callers from
        // different screens share one client.
        Context appContext = context.getApplicationContext();
        // A new client is built only on first use or when the application context object differs
        // from the stored one.
        if (instance == null || instance.context != appContext) {
            instance = new ApiClient(appContext);
        }
        return instance;
    }

    public static ApiClient getService(Context context) {
        // Alias of getInstance.
        return getInstance(context);
    }

    public static ApiClient getApi(Context context) {
        // Alias of getInstance.
        return getInstance(context);
    }

    // 启动页、公共配置

    public Observable<String> getStartAds(String uid, String aspectRatio) {
        // Returns raw JSON text; the caller parses it.
        return service.getAds(uid, aspectRatio);
    }

    public Observable<String> getCommonConfig(String uid) {
        // The common configuration also comes back as text for the caller to parse.
        return service.getCommonMessages(uid);
    }

    public Observable<MainBannerEntity> getMainBanner() {
        // Takes no arguments. Gson parses the reply into MainBannerEntity.
        return service.getMainBanners();
    }

    public Observable<String> getTaskRewards(Map<String, String> params) {
        // The caller builds the map and chooses the key names.
        return service.reportTaskRewards(params);
    }

    public Observable<HayseenPicThreeResult> requestHayseenPicThree(String id, String device) {
        return service.getAdsPicThree(id, device);
    }

    /**
     * 广告曝光上报：请求广告给出的地址
     */
    public Observable<String> reportTracking(String url) {
        // The address from the ad is passed unchanged, and the reply text is not parsed.
        return service.getByUrl(url);
    }

    public Observable<String> uploadChannels(Map<String, String> params) {
        // The channel list goes up as a map the caller builds.
        return service.addNavigation(params);
    }

    // 登录、注册、账号

    public Observable<String> login(Map<String, String> params) {
        // Returns raw text, like register.
        return service.loginIndex(params);
    }

    public Observable<String> register(Map<String, String> params) {
        return service.registerIndex(params);
    }

    public Observable<String> loginByPhone(String phone, String code, String inviteCode, String lng, String lat, String realmac) {
        // All six values are passed as given, in the same order.
        return service.loginByPhone(phone, code, inviteCode, lng, lat, realmac);
    }

    public Observable<String> bindWeChatPhone(String phone, String code, String lng, String lat, String uid, String unionid, String realmac) {
        // The order is kept: phone, code, lng, lat, uid, unionid, realmac.
        return service.bindPhoneNumber(phone, code, lng, lat, uid, unionid, realmac);
    }

    public Observable<UserInfo> bindPhone(String uid, String phone, String password, String code, String source) {
        // Returns a parsed UserInfo rather than raw text.
        return service.registerForOut(uid, phone, password, code, source);
    }

    public Observable<HttpResult> sendCode(String uid, String phone, String type, String captchaValidate) {
        // Same sendSmsCode call as the four-argument sendVerifyCode.
        return service.sendSmsCode(uid, phone, type, captchaValidate);
    }

    public Observable<HttpResult> sendVerifyCode(String uid, String phone, String type, String captchaValidate) {
        // The four-argument overload sends an SMS code through sendSmsCode. The two-argument
        // overload below calls a different service method, so the argument count picks the
        // endpoint.
        return service.sendSmsCode(uid, phone, type, captchaValidate);
    }

    /**
     * 语音验证码
     */
    public Observable<HttpResult> sendVerifyCode(String uid, String phone) {
        // Same call as requestVoiceCode.
        return service.sendVerifyCode(uid, phone);
    }

    public Observable<HttpResult> requestVoiceCode(String uid, String phone) {
        // Alias of the two-argument sendVerifyCode.
        return service.sendVerifyCode(uid, phone);
    }

    public Observable<HttpResult> logout(String uid) {
        return service.logout(uid);
    }

    public Observable<HttpResult> cancelAccount(String uid, String code, String phone) {
        // The code and phone go along with the uid.
        return service.cancelAccount(uid, code, phone);
    }

    public Observable<BindInfoResult> getBindInfo(String uid) {
        return service.getBoundAccounts(uid);
    }

    public Observable<HttpResult> bindAccount(String uid, String openid, String type, String nickname) {
        // Same bindOpenid call as bindThirdAccount.
        return service.bindOpenid(uid, openid, type, nickname);
    }

    public Observable<HttpResult> bindThirdAccount(String uid, String openid, String type, String nickname) {
        // Alias of bindAccount.
        return service.bindOpenid(uid, openid, type, nickname);
    }

    // 我的

    public Observable<MineInfo> getMineInfo(String uid) {
        return service.getPersonalInfo(uid);
    }

    public Observable<PersonalHobbyImageResult> getHobbyOrImage(String uid, int type) {
        // A single call; the type int is passed as it is.
        return service.getPersonalHobbyImages(uid, type);
    }

    public Observable<ChoiceResult> saveHobbyOrImage(String uid, int type, String jsonstr) {
        // jsonstr must already be serialized by the caller.
        return service.addHobbyFigure(uid, type, jsonstr);
    }

    public Observable<ShareAddPointResult> addSharePoint(String uid, int type, String param) {
        return service.addSharePoints(uid, type, param);
    }

    public Observable<AdminRewardResult> getAdminReward(String uid, String type) {
        return service.getAdminReward(uid, type);
    }

    public Observable<HttpResult> updateAdminReward(String uid, String arpid) {
        return service.updateAdminReward(uid, arpid);
    }

    public Observable<AwakeApprenticeResult> getAwakeApprenticeList(String uid, int type, int p) {
        // The type and the page p are passed through unchanged.
        return service.wakeApprentice(uid, type, p);
    }

    public Observable<HttpResult> wakeApprentice(String uid, String wakeuid) {
        // This method calls service.wakePrentice, while getAwakeApprenticeList above calls
        // service.wakeApprentice; don't mix them up.
        return service.wakePrentice(uid, wakeuid);
    }

    public Observable<ReceiveRewardResult> receiveAwakeReward(String uid, String puid, String type) {
        return service.receiveWakeReward(uid, puid, type);
    }

    public Observable<MyWalletMsg> checkoutBefore(String uid) {
        // Reads the wallet data through getWithdrawInfo.
        return service.getWithdrawInfo(uid);
    }

    public Observable<CashGetResult> withdrawCash(Map<String, String> params) {
        // Same withdrawByOpenid call as post, with the same map.
        return service.withdrawByOpenid(params);
    }

    public Observable<CashGetResult> post(Map<String, String> params) {
        // Alias of withdrawCash.
        return service.withdrawByOpenid(params);
    }

    // 新闻、评论

    public Observable<NewsDetailResult> getNewsDetail(String uid, String nid, String type) {
        return service.getNewsDetail(uid, nid, type);
    }

    public Observable<NewsPraiseEntity> praiseNews(String uid, String nid, String praiseType, String version) {
        // The four-argument praiseNews calls addPraiseForWeb, and the five-argument overload below
        // calls addPraiseLive, so the argument count picks the endpoint.
        return service.addPraiseForWeb(uid, nid, praiseType, version);
    }

    /**
     * 直播间点赞，clickNum 为连续点击次数
     */
    public Observable<NewsPraiseEntity> praiseNews(String uid, String nid, String clickNum, String praiseType, String version) {
        return service.addPraiseLive(uid, nid, clickNum, praiseType, version);
    }

    public Observable<UserPraiseResult> userPraise(String uid, String nid, String praiseType) {
        // Same praisePost call as praise.
        return service.praisePost(uid, nid, praiseType);
    }

    public Observable<UserPraiseResult> praise(String uid, String nid, String praiseType) {
        // Alias of userPraise.
        return service.praisePost(uid, nid, praiseType);
    }

    public Observable<HttpResult> updateCollect(String uid, String jsonstr) {
        // jsonstr carries the collect data, already serialized by the caller.
        return service.addCollect(uid, jsonstr);
    }

    public Observable<HttpResult> report(String uid, String contentId, String type) {
        return service.report(uid, contentId, type);
    }

    public Observable<AttentionResult> attentionUgc(String uid, String id, String title, String type) {
        // AttentionHelper does not use this method; it posts through HttpHelper.
        return service.submitUgc(uid, id, title, type);
    }

    public Observable<CommentDataResult> getCommentList(String uid, String nid, int p) {
        // p is the page, passed through unchanged.
        return service.getCommentList(uid, nid, p);
    }

    public Observable<CommentDataResult> getDisCommentList(String uid, String dataid, int p) {
        // Same getCommentHdList call as getPostCommentList.
        return service.getCommentHdList(uid, dataid, p);
    }

    public Observable<CommentDataResult> getPostCommentList(String uid, String dataid, int p) {
        // Alias of getDisCommentList.
        return service.getCommentHdList(uid, dataid, p);
    }

    public Observable<CommentDetailResult> getCommentDetail(String uid, String nid, String cid, int p) {
        return service.getCommentDetail(uid, nid, cid, p);
    }

    public Observable<CommentDetailResult> getSpecialCommentDetail(String uid, String dataid, String cid, int p) {
        // Uses the Hd detail call, unlike getCommentDetail.
        return service.getCommentHdDetail(uid, dataid, cid, p);
    }

    public Observable<EventCommentCount> getCommentCount(String uid, String dataid, String sourceType) {
        return service.countComments(uid, dataid, sourceType);
    }

    public Observable<SubmitCommentResult> submitComment(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // submitComment, addComment and postComment all make this multipart call. The map carries
        // the text parts and imgs carries the image parts.
        return service.submitComment(params, imgs);
    }

    public Observable<SubmitCommentResult> addComment(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Alias of submitComment.
        return service.submitComment(params, imgs);
    }

    public Observable<SubmitCommentResult> postComment(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Alias of submitComment.
        return service.submitComment(params, imgs);
    }

    public Observable<SubmitCommentResult> submitCommentHdData(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Same multipart shape as submitComment, but calls submitCommentHdData.
        return service.submitCommentHdData(params, imgs);
    }

    public Observable<HttpResult> deleteComment(String uid, String nid, String cid) {
        return service.deleteComment(uid, nid, cid);
    }

    public Observable<HttpResult> praiseComment(String uid, String type, String cid) {
        return service.praiseComment(uid, type, cid);
    }

    public Observable<HttpResult> voteComment(String cid, String upDown, String talkId) {
        // No uid is passed here.
        return service.voteComment(cid, upDown, talkId);
    }

    public Observable<HttpResult> voteHdComment(String cid, String upDown, String talkId) {
        // Differs from voteComment only in the service method.
        return service.voteCommentHd(cid, upDown, talkId);
    }

    // 图集

    public Observable<ImageAdResult> getImageAd() {
        // Takes no arguments.
        return service.getImageAds();
    }

    public Observable<ImageSetResult> getImageSet(String uid, String nid) {
        return service.getImageDetail(uid, nid);
    }

    public Observable<ImageSetRecommendResult> getImageSetRecommend(String uid, String nid, int page) {
        // The page is passed through unchanged.
        return service.getRecommendImages(uid, nid, page);
    }

    // 发布

    public Observable<UpToken> getUploadToken(String uid) {
        return service.getVideoUploadToken(uid);
    }

    public Observable<String> publishArticle(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Calls releaseText and returns raw text.
        return service.releaseText(params, imgs);
    }

    public Observable<String> uploadImage(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Calls releaseTextWithImages and returns raw text.
        return service.releaseTextWithImages(params, imgs);
    }

    // 动态、圈子、关注

    public Observable<DynamicDetailResult> getDynamicDetail(String postId, String uid) {
        // postId comes before uid here, unlike most calls in this class, which lead with uid.
        return service.getPostDetail(postId, uid);
    }

    public Observable<HttpResult> deletePost(String uid, String nid) {
        return service.deletePost(uid, nid);
    }

    public Observable<UploadResult> addCirclePost(Map<String, RequestBody> params, List<MultipartBody.Part> imgs) {
        // Same multipart shape as submitComment, but parsed into UploadResult.
        return service.addCirclePost(params, imgs);
    }

    public Observable<HttpResult> followUser(String uid, String followUid, String status) {
        // Same updateFans call as attentionUser.
        return service.updateFans(uid, followUid, status);
    }

    public Observable<HttpResult> attentionUser(String uid, String followUid, String status) {
        // Alias of followUser.
        return service.updateFans(uid, followUid, status);
    }

    public Observable<CircleMemberResult> getAttentionPeople(String uid, int p) {
        // Returns CircleMemberResult, the same type as getCircleMembers.
        return service.getFansList(uid, p);
    }

    public Observable<CircleListResult> getCircleIndex(String uid, int p) {
        return service.getCircleIndex(uid, p);
    }

    public Observable<CircleSortResult> getCircleSortList(String uid, int p, String isGetMy) {
        // isGetMy is passed as a string, as it is.
        return service.getCircleTypes(uid, p, isGetMy);
    }

    public Observable<CircleSortDetailListResult> getCircleSortDetailList(String uid, String type, int p, String flag, String lookUid) {
        // lookUid comes last, after flag.
        return service.getCircleSortDetailList(uid, type, p, flag, lookUid);
    }

    public Observable<CircleDetailResult> getCircleDetail(String uid, String circleid, int p) {
        return service.getCircleDetail(uid, circleid, p);
    }

    public Observable<CircleInformationResult> getCircleInformation(String uid, String circleid) {
        return service.getCircleInfo(uid, circleid);
    }

    public Observable<CircleMemberResult> getCircleMembers(String uid, String circleid, int p) {
        return service.getCircleUsers(uid, circleid, p);
    }

    public Observable<CheckCircleNameResult> checkCircleName(String uid, String title) {
        return service.checkCircleTitle(uid, title);
    }

    public Observable<CircleCreateResult> createCircle(RequestBody uid, RequestBody type, RequestBody title, RequestBody intro,
                                                      MultipartBody.Part coverPart, RequestBody flag, RequestBody circleId) {
        // The text fields are RequestBody parts and the cover is a file part.
        return service.createCircle(uid, type, title, intro, coverPart, flag, circleId);
    }

    /**
     * 编辑圈子：与创建圈子同一接口，由 flag 区分
     */
    public Observable<CircleCreateResult> updateCircle(RequestBody uid, RequestBody type, RequestBody title, RequestBody intro,
                                                      MultipartBody.Part coverPart, RequestBody flag, RequestBody circleId) {
        // Same call and arguments as createCircle.
        return service.createCircle(uid, type, title, intro, coverPart, flag, circleId);
    }

    public Observable<HttpResult> attentionCircle(String uid, String circleid, String isAttention) {
        return service.attentionCircle(uid, circleid, isAttention);
    }

    public Observable<HttpResult> exitOrDeleteCircle(String uid, String circleid, String flag) {
        // flag is passed unchanged to exitCircle.
        return service.exitCircle(uid, circleid, flag);
    }
}
