/*
 * Sends a comment, with optional images or a video, to the comment API and forwards the result to
 * a caller-supplied observer; it also sends comment votes. The constructor reads the location
 * once, picks the upload URL from the channel and registers a progress listener for that URL,
 * which drives the edit layout's progress bar. submitComment stores its arguments in fields,
 * because the Rx functions that run later read those fields rather than parameters. Channels "3"
 * and "4" always use the Hd endpoints, and every other channel uses the plain ones. Progress
 * listeners stay registered until the static cancelAll clears them.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.util.Log;

import cn.telvato.sknews.ProgressListenerManager.ProgressListener;
import cn.telvato.sknews.ImageCompressor;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.ProgressListenerManager;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.http.progressmanager.body.ProgressInfo;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.bean.UpToken;
import cn.telvato.sknews.ui.bean.UploadVideoInfo;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;

import com.amap.api.location.AMapLocation;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentController {
    private String channel;
    private Context context;
    private CommentEditLinearLayout editLayout;

    private String commentId;
    private String commentText;
    private String targetId;
    private String parentId;
    /**
     * Applied to every submit chain; it is kept as a field so the chains built in submitWithImages
     * and submitVideo can reach it.
     */
    private LifecycleTransformer<SubmitCommentResult> resultTransformer;
    private ResultObserver2<SubmitCommentResult> resultObserver;
    /**
     * Stays an empty string when no location is available at construction, and that empty value is
     * sent with the comment.
     */
    private String latitude = "";
    private String longitude = "";
    private String address = "";
    AMapLocation location;
    /**
     * Read by the progress listener; 1 means video, so the listener leaves the progress bar alone
     * and submitVideo drives it instead.
     */
    private int mediaType;


    public CommentController(Context context, String channel, CommentEditLinearLayout editLayout) {
        this.context = context;
        this.channel = channel;
        this.editLayout = editLayout;

        String url;
        // The same channel test as in submitComment, so the listener is keyed to the URL that the
        // upload for this channel posts to.
        if (channel.equalsIgnoreCase("4") || this.channel.equalsIgnoreCase("3")) {
            url = new String("https://api.news.example//?m=mobile&c=comment&a=submitCommentHdData");
        } else {
            url = new String("https://api.news.example//?m=mobile&c=comment&a=submitCommentData");
        }

        // The location is read only here, so a controller kept alive across moves still sends its
        // first position.
        location = MyApplication.getLocation();
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());//获取纬度
            longitude = String.valueOf(location.getLongitude());//获取经度
            address = String.valueOf(location.getAddress());//获取地址
        }

        // The listener is registered for every new controller; nothing here removes it, apart from
        // the global cancelAll.
        ProgressListenerManager.getInstance().addRequestListener(url, createProgressListener());
    }

    /**
     * Clears listeners for every controller, not only this one.
     */
    public static void cancelAll() {
        ProgressListenerManager.clear();
    }

    /**
     * The progress snapshot kept across callbacks; the first callback seeds it.
     */
    private ProgressInfo progressInfo;

    private ProgressListener createProgressListener() {

        return new ProgressListener() {
            @Override
            public void onError(long id, Exception e) {
                ToastUtils.showToast("上传失败");
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // Callbacks with a smaller d() than the stored snapshot are dropped and a larger
                // d() replaces it, so the bar follows only one value of d() at a time.
                if (CommentController.this.progressInfo == null) {
                    CommentController.this.progressInfo = progressInfo;
                }

                if (progressInfo.getId() < CommentController.this.progressInfo.getId()) {
                    return;
                }

                if (progressInfo.getId() > CommentController.this.progressInfo.getId()) {
                    CommentController.this.progressInfo = progressInfo;
                }

                // f() of the kept snapshot is passed straight to setProgress.
                final int progress = CommentController.this.progressInfo.getPercent();
                if (mediaType != 1) {
                    editLayout.setProgress(progress);
                }

                Log.e("zzs", CommentController.this.progressInfo.getId() + "--upload--" + progress + " %  " + CommentController.this.progressInfo.getCurrentBytes() + "  " + CommentController.this.progressInfo.getContentLength() + "  " + CommentController.this.progressInfo.getIntervalTime());
                Log.e("zzs", CommentController.this.progressInfo.getSpeed() + " byte/s");
                if (CommentController.this.progressInfo.isFinish()) {
                    Log.e("zzs", "Upload -- finish");
                }
            }
        };
    }

    /**
     * mediaType 2 uploads the selected images, 1 uploads the first selected path as a video, and
     * any other value sends text only. The comment text is read from the edit layout at call time,
     * and the result or error reaches resultObserver through resultTransformer.
     */
    public void submitComment(int mediaType, String commentId, String targetId, String parentId, LifecycleTransformer<SubmitCommentResult> resultTransformer, ResultObserver2<SubmitCommentResult> resultObserver) {

        this.mediaType = mediaType;
        this.commentId = commentId;
        commentText = editLayout.getText();
        this.targetId = targetId;
        this.parentId = parentId;
        this.resultTransformer = resultTransformer;
        this.resultObserver = resultObserver;

        switch (mediaType) {
            // Text-only comment: the file list is null and the video URL is empty.
            default: {
                Observable<SubmitCommentResult> observable;
                if (channel.equalsIgnoreCase("4") || channel.equalsIgnoreCase("3")) {
                    observable = CircleAttentionApi.submitHdComment(context, this.commentId, this.targetId, commentText, this.parentId, null, "", latitude, longitude, address, resultTransformer);
                } else {
                    observable = CircleAttentionApi.submitComment(context, this.commentId, this.targetId, commentText, this.parentId, null, "", latitude, longitude, address, resultTransformer);
                }
                observable.compose(RxSchedulers.applySchedulers()).compose(this.resultTransformer).subscribe(this.resultObserver);
                break;
            }

            case 2: {//多图
                List<File> gifImages = new ArrayList<>();
                List<File> staticImages = new ArrayList<>();
                // Each path is sorted by its detected type; a file whose type cannot be read is
                // treated as static, so it still gets compressed and sent.
                for (String filePath : editLayout.getmSelectPaths()) {
                    try {
                        String format = ImageTypeUtil.getFileType(filePath);
                        if ("gif".equalsIgnoreCase(format)) {
                            gifImages.add(new File(filePath));
                        } else {
                            staticImages.add(new File(filePath));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        staticImages.add(new File(filePath));
                    }
                }

                submitWithImages(gifImages, staticImages);
                break;
            }

            case 1: {//视频
                // Only the first selected path is used; an empty selection list would fail here.
                String filepath = (String) editLayout.getmSelectPaths().get(0);
                submitVideo(filepath);
                break;
            }
        }
    }

    /**
     * GIFs are sent as they are, while other images go through ImageCompressor first. An empty
     * static list skips compression and is wrapped directly, so the merge still gets two sources.
     */
    private void submitWithImages(List<File> gifImages, List<File> staticImages) {
        Observable<List<File>> gifObservable = Observable.just(gifImages);
        Observable<List<File>> staticObservable = staticImages.isEmpty() ?
                Observable.just(staticImages) : new ImageCompressor(context).compress(staticImages);//压缩

        // merge subscribes to the just() source first, and it emits at once, so the GIF list is
        // the first item. buffer(2) then pairs it with the compressed list into one emission,
        // provided compress emits a single list.
        Observable.merge(gifObservable, staticObservable).buffer(2).flatMap(new Function<List<List<File>>, ObservableSource<SubmitCommentResult>>() {
            @Override
            public ObservableSource<SubmitCommentResult> apply(@NonNull List<List<File>> lists) {
                List<File> gifsImages = lists.get(0);//gif图
                List<File> compressImages = lists.get(1);//压缩后的图
                List<File> allImages = new ArrayList<>();
                // Compressed images come first in the upload list, followed by the GIFs.
                allImages.addAll(compressImages);
                allImages.addAll(gifsImages);
                if (channel.equalsIgnoreCase("4") || channel.equalsIgnoreCase("3")) {

                    return CircleAttentionApi.submitHdComment(context, commentId, targetId, commentText, parentId, allImages, "", latitude, longitude, address, resultTransformer);
                } else {
                    return CircleAttentionApi.submitComment(context, commentId, targetId, commentText, parentId, allImages, "", latitude, longitude, address, resultTransformer);
                }

            }
        }).compose(RxSchedulers.applySchedulers()).compose(resultTransformer).subscribe(resultObserver);
    }

    /**
     * One frame is taken from the video as an image file and sent with the comment along with the
     * hosted video URL. The chain runs in strict order: request a token, upload the video, then
     * submit the comment.
     */
    private void submitVideo(String filepath) {
        File bitmap = MediaUtils.extractVideoFrame(filepath);
        List<File> files = new ArrayList<>();
        files.add(bitmap);

        ApiClient.getInstance(context).getUploadToken(UserManager.getUserInfo(context).getUid()).concatMap(new Function<UpToken, ObservableSource<UploadVideoInfo>>() {
            @Override
            public ObservableSource<UploadVideoInfo> apply(@NonNull UpToken data) {
                // A null or failed token becomes an error. The upload and submit are skipped, and
                // the observer receives the server's description, or a fixed message when the
                // response is null.
                if (data == null || !data.isOk()) {
                    String errorDesc = data == null ? "请求token失败" : data.getDesc();
                    return Observable.error(new Throwable(errorDesc));
                } else {
                    String token = data.getToken();
                    return CircleAttentionApi.uploadVideo(token, filepath);
                }
            }
        }).concatMap(new Function<UploadVideoInfo, ObservableSource<SubmitCommentResult>>() {
            @Override
            public ObservableSource<SubmitCommentResult> apply(@NonNull UploadVideoInfo uploadVideoInfo) {
                // Each upload state is mapped separately: state 1 only updates the bar and state 2
                // submits the comment. Every other state falls through to empty(), so no result is
                // emitted for it.
                switch (uploadVideoInfo.getUploadState()) {
                    case 1: {//正在上传
                        // The fraction becomes a whole percentage; for example 0.456 × 100 = 45.6,
                        // which casts to 45.
                        int percent = (int) (uploadVideoInfo.getPercent() * 100.0);
                        // Values of 97 and above are not shown, so the bar stops at 96 until the
                        // submit result arrives; 0.98 gives 98, which is skipped.
                        if (percent < 97) {
                            editLayout.setProgress(percent);
                        }
                        break;
                    }
                    case 2: {//完成
                        String videoUrl = uploadVideoInfo.getVideoUrl();
                        if (channel.equalsIgnoreCase("4") || channel.equalsIgnoreCase("3")) {
                            return CircleAttentionApi.submitHdComment(context, commentId, targetId, commentText, parentId, files, videoUrl, latitude, longitude, address, resultTransformer);
                        } else {
                            return CircleAttentionApi.submitComment(context, commentId, targetId, commentText, parentId, files, videoUrl, latitude, longitude, address, resultTransformer);
                        }
                    }
                }
                return Observable.empty();
            }
        }).compose(RxSchedulers.applySchedulers()).compose(resultTransformer).subscribe(resultObserver);
    }


    /**
     * Sends a vote on a comment with the given upDown value and talkId, choosing the Hd or plain
     * endpoint by channel.
     */
    public void requestComment(String commentId, String upDown, String talkId, LifecycleTransformer<HttpResult> resultTransformer, ResultObserver<HttpResult> resultObserver) {
        Observable<HttpResult> observable;
        if (channel.equalsIgnoreCase("4") || channel.equalsIgnoreCase("3")) {
            observable = ApiClient.getInstance(context).voteHdComment(commentId, upDown, talkId);
        } else {
            observable = ApiClient.getInstance(context).voteComment(commentId, upDown, talkId);
        }
        observable.compose(RxSchedulers.applySchedulers()).compose(resultTransformer).subscribe(resultObserver);
    }

    /**
     * Deletes comment cid of news nid on behalf of user uid.
     */
    public void deleteComment(String uid, String nid, String cid, LifecycleTransformer<HttpResult> resultTransformer, ResultObserver<HttpResult> resultObserver) {
        ApiClient.getInstance(context).deleteComment(uid, nid, cid)
                .compose(RxSchedulers.applySchedulers()).compose(resultTransformer).subscribe(resultObserver);
    }

}
