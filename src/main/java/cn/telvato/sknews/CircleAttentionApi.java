/*
 * Static helpers that build ApiClient requests for comments, circles, posts, rewards and tracking,
 * and that upload videos to Qiniu. Most methods compose the call with RxSchedulers.applySchedulers
 * and then the caller's LifecycleTransformer, and return the Observable for the caller to
 * subscribe. request and report subscribe themselves and ignore failures. Post and comment
 * submissions share buildImageParts, and the two comment methods also share commentParams: text
 * fields go as a map of parts and images as a list of file parts. uploadVideo instead wraps
 * Qiniu's UploadManager callbacks in an Observable, with no scheduler or lifecycle composition.
 */
package cn.telvato.sknews;

import android.content.Context;

import cn.telvato.sknews.ui.bean.AdminRewardResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.bean.UploadVideoInfo;
import cn.telvato.sknews.util.ToastUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 圈子、帖子、评论相关的请求：已切换线程并绑定调用方的生命周期
 */
public class CircleAttentionApi {

    /**
     * 视频上传到接口服务器（token 也由它签发），不经七牛的区域查询
     */
    private static final Configuration UPLOAD_CONFIGURATION = new Configuration.Builder()
            .zone(new FixedZone(new String[]{"a.newsportal.example"}))
            .build();

    /**
     * 评论点赞
     */
    public static Observable<HttpResult> praise(Context context, String uid, String type, String cid, LifecycleTransformer lifecycle) {
        // The RxSchedulers transformer is applied first, then the lifecycle binding, so the
        // returned Observable stops when the caller's lifecycle event arrives. The caller still
        // has to subscribe.
        return ApiClient.getInstance(context).praiseComment(uid, type, cid)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(lifecycle);
    }

    /**
     * 关注或取消关注圈子
     */
    public static Observable<HttpResult> attentionCircle(Context context, String circleId, String isAttention, LifecycleTransformer lifecycle) {
        // Unlike praise, the uid is taken from the signed-in user rather than passed in.
        return ApiClient.getInstance(context).attentionCircle(UserManager.getUserInfo(context).getUid(), circleId, isAttention)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(lifecycle);
    }

    public static Observable<HttpResult> setAttention(Context context, String circleId, String isAttention, LifecycleTransformer lifecycle) {
        return attentionCircle(context, circleId, isAttention, lifecycle);
    }

    /**
     * 查询后台奖励，有奖励时提示并标记为已领取
     *
     * @param type 页面类型，见 AdminRewardResult.TYPE_*
     */
    public static void request(final Context context, String type, LifecycleTransformer lifecycle) {
        // Read once so the follow-up update uses the same uid as the query.
        final String uid = UserManager.getUserInfo(context).getUid();
        ApiClient.getInstance(context).getAdminReward(uid, type)
                .compose(RxSchedulers.<AdminRewardResult>applySchedulers())
                .compose(lifecycle)
                .subscribe(new ResultObserver<AdminRewardResult>() {
                    @Override
                    protected void onSuccess(AdminRewardResult result) {
                        // If any level is missing (null result, failed status, no data or no
                        // reward), the method ends quietly without a toast.
                        if (result == null || !result.isOk() || result.getData() == null || !result.getData().hasReward()) {
                            return;
                        }
                        AdminRewardResult.RewardBean reward = result.getData().getData();
                        if (reward == null) {
                            return;
                        }
                        ToastUtils.showToast(reward.getMsg());
                        // Marks the reward as taken, by its arpid, right after the toast. This
                        // call is not composed with the lifecycle, so it continues after the
                        // caller's lifecycle ends, and its result is ignored.
                        ApiClient.getInstance(context).updateAdminReward(uid, reward.getArpid())
                                .compose(RxSchedulers.<HttpResult>applySchedulers())
                                .subscribe(new ResultObserver<HttpResult>() {
                                    @Override
                                    protected void onSuccess(HttpResult value) {
                                    }

                                    @Override
                                    protected void onFailed(Throwable e) {
                                    }
                                });
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * 上报：请求给出的地址，不处理结果
     */
    public static void report(Context context, String url, LifecycleTransformer lifecycle) {
        // The response body is typed as String and discarded, and errors are also swallowed.
        ApiClient.getInstance(context).reportTracking(url)
                .compose(RxSchedulers.<String>applySchedulers())
                .compose(lifecycle)
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String value) {
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * 圈子发帖
     *
     * @param type 1 文字，2 视频，3 图片
     */
    public static Observable<UploadResult> publishPost(Context context, String type, String title, String description,
                                                       String videoUrl, String topic, List<File> files, LifecycleTransformer lifecycle) {
        // Every field is sent as a text part with no media type. A part map lets the same request
        // also carry the optional image parts.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("uid", RequestBody.create(null, UserManager.getUserInfo(context).getUid()));
        params.put("type", RequestBody.create(null, type));
        params.put("title", RequestBody.create(null, title));
        params.put("content", RequestBody.create(null, description));
        params.put("videoUrl", RequestBody.create(null, videoUrl));
        params.put("topic", RequestBody.create(null, topic));
        // buildImageParts returns null when there are no files, which is what a text or video post
        // passes on.
        return ApiClient.getInstance(context).addCirclePost(params, buildImageParts(files))
                .compose(RxSchedulers.<UploadResult>applySchedulers())
                .compose(lifecycle);
    }

    /**
     * 提交新闻评论
     *
     * @param nid  新闻id
     * @param type 评论类型
     * @param cid  回复的评论id
     */
    public static Observable<SubmitCommentResult> submitComment(Context context, String nid, String type, String content, String cid,
                                                                List<File> files, String videoUrl, String lat, String lng,
                                                                String location, LifecycleTransformer lifecycle) {
        // The shared fields come from commentParams. This method differs from submitHdComment only
        // in the target key (nid here, dataid there) and the ApiClient call used.
        Map<String, RequestBody> params = commentParams(context, type, content, cid, videoUrl, lat, lng, location);
        params.put("nid", RequestBody.create(null, nid));
        return ApiClient.getInstance(context).submitComment(params, buildImageParts(files))
                .compose(RxSchedulers.<SubmitCommentResult>applySchedulers())
                .compose(lifecycle);
    }

    /**
     * 提交评论(按dataid)
     */
    public static Observable<SubmitCommentResult> submitHdComment(Context context, String dataid, String type, String content, String cid,
                                                                  List<File> files, String videoUrl, String lat, String lng,
                                                                  String location, LifecycleTransformer lifecycle) {
        Map<String, RequestBody> params = commentParams(context, type, content, cid, videoUrl, lat, lng, location);
        params.put("dataid", RequestBody.create(null, dataid));
        return ApiClient.getInstance(context).submitCommentHdData(params, buildImageParts(files))
                .compose(RxSchedulers.<SubmitCommentResult>applySchedulers())
                .compose(lifecycle);
    }

    /**
     * 上传视频到七牛，上传中发出 UPLOADING 和进度，完成后发出 UPLOADEND 和文件名
     */
    public static Observable<UploadVideoInfo> uploadVideo(final String token, final String filePath) {
        // Each subscription starts a new upload, and the emitter is driven by Qiniu's progress and
        // completion callbacks.
        return Observable.create(new ObservableOnSubscribe<UploadVideoInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<UploadVideoInfo> emitter) {
                // Only a progress handler is supplied among the options. Each progress callback
                // emits a new UPLOADING info carrying the percent.
                UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        UploadVideoInfo info = new UploadVideoInfo();
                        info.setUploadState(UploadVideoInfo.UPLOADING);
                        info.setPercent(percent);
                        emitter.onNext(info);
                    }
                }, null);
                // The key argument is null, so the stored name is read from the upload response.
                // The token is supplied by the caller.
                new UploadManager(UPLOAD_CONFIGURATION).put(filePath, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                        // On success, the last emission is UPLOADEND with percent 1 and videoUrl
                        // set to the response's key field, followed by completion. A failure or a
                        // missing response body ends the stream with an error built from
                        // responseInfo.error.
                        if (responseInfo.isOK() && response != null) {
                            UploadVideoInfo info = new UploadVideoInfo();
                            info.setUploadState(UploadVideoInfo.UPLOADEND);
                            info.setPercent(1);
                            info.setVideoUrl(response.optString("key"));
                            emitter.onNext(info);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable(responseInfo.error));
                        }
                    }
                }, options);
            }
        });
    }

    private static Map<String, RequestBody> commentParams(Context context, String type, String content, String cid,
                                                          String videoUrl, String lat, String lng, String location) {
        // Fields shared by both comment submissions; uid always comes from the signed-in user.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("uid", RequestBody.create(null, UserManager.getUserInfo(context).getUid()));
        params.put("type", RequestBody.create(null, type));
        params.put("content", RequestBody.create(null, content));
        params.put("cid", RequestBody.create(null, cid));
        params.put("videoUrl", RequestBody.create(null, videoUrl));
        params.put("lat", RequestBody.create(null, lat));
        params.put("lng", RequestBody.create(null, lng));
        params.put("location", RequestBody.create(null, location));
        return params;
    }

    private static List<MultipartBody.Part> buildImageParts(List<File> files) {
        // Returns null for both a null and an empty list, never an empty list.
        if (files == null || files.size() == 0) {
            return null;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            // Each image is sent under the same form name "file[]", with the wildcard image type
            // and its own file name, so the server receives the images as one array.
            RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
            parts.add(MultipartBody.Part.createFormData("file[]", file.getName(), body));
        }
        return parts;
    }
}
