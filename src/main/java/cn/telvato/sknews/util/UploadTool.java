/*
 * Publishes a post of one of three kinds: text (type "1"), images (type "3") or video (type "2").
 * While work runs it shows a progress dialog and tells a listener to disable the submit button. A
 * video post fetches an upload token, uploads the file, then publishes the resulting URL with a
 * frame taken from the video. An image post compresses one list and pairs it with an uncompressed
 * list before publishing. Publish-request progress reaches a listener registered by URL in the
 * constructor, and cancelling the dialog disposes the stored subscription and re-enables submit.
 */
package cn.telvato.sknews.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ProgressListenerManager.ProgressListener;
import cn.telvato.sknews.ImageCompressor;
import cn.telvato.sknews.ProgressListenerManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.progressmanager.body.ProgressInfo;
import cn.telvato.sknews.ui.bean.UpToken;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.bean.UploadVideoInfo;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布图文帖、图片帖、视频帖
 */
public class UploadTool {

    private ProgressDialog progressDialog;
    /**
     * Holds only one subscription. It is set by the video upload stream or by addDisposable, and
     * is disposed when the dialog is cancelled.
     */
    private Disposable disposable;
    private Context context;
    /**
     * Type of the current post. When it is "2" (video), the progress listener stops updating the
     * dialog because the file upload stream drives it instead.
     */
    private String uploadType;
    /**
     * Lifecycle transformer passed to every publish call.
     */
    private LifecycleTransformer<UploadResult> callback;
    private SubmitEnableListener listener;
    /**
     * Progress of the newest publish request seen so far, compared by id.
     */
    private ProgressInfo progressInfo;

    /**
     * 创建上传工具类
     *
     * @param ctx      上下文，一般取Activity，用来获取对特定ui控件上的响应
     * @param callback 上传绑定生命周期
     */
    public UploadTool(Context ctx, LifecycleTransformer<UploadResult> callback) {
        this.context = ctx;
        this.progressDialog = CommonUtil.createProgressDialog(ctx);
        // Ties the progress listener to the publish endpoint's URL.
        ProgressListenerManager.getInstance().addRequestListener(
                "https://api.newsapp.example//?m=mobile&c=circle&a=addPost", createProgressListener());
        this.callback = callback;

        setupCancelListener();
    }

    private ProgressListener createProgressListener() {

        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // The first event seeds the tracked progress.
                if (UploadTool.this.progressInfo == null)
                    UploadTool.this.progressInfo = progressInfo;

                // 只跟踪id最新的一次上传
                if (progressInfo.getId() < UploadTool.this.progressInfo.getId())
                    return;

                if (progressInfo.getId() > UploadTool.this.progressInfo.getId())
                    UploadTool.this.progressInfo = progressInfo;

                int percent = UploadTool.this.progressInfo.getPercent();
                // Video posts skip this, since their bar follows the file upload stream.
                if (!"2".equalsIgnoreCase(uploadType)) {
                    if (progressDialog != null) {
                        progressDialog.setProgress(percent);
                    }
                }
                Log.i("PublishUpload", UploadTool.this.progressInfo.getId() + "--upload--" + percent + " %  " + UploadTool.this.progressInfo.getCurrentBytes() + "  " + UploadTool.this.progressInfo.getContentLength() + "  " + UploadTool.this.progressInfo.getIntervalTime());
                Log.i("PublishUpload", UploadTool.this.progressInfo.getSpeed() + " byte/s");

                if (UploadTool.this.progressInfo.isFinish())
                    Log.i("PublishUpload", "Upload -- finish");
            }

            @Override
            public void onError(long progressId, Exception e) {
                ToastUtils.showToast("上传失败");
            }
        };
    }

    private void setupCancelListener() {
        // 加载loading时, 开启取消请求功能
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // 关闭请求
                    if (disposable != null && !disposable.isDisposed()) {
                        disposable.dispose();
                        if (listener != null) {
                            listener.onSubmitEnable(true);
                        }
                        ToastUtils.showToast(R.string.cancel_upload);
                        LogUtil.logError("PublishUpload", "取消网络请求");
                    }
                }
            });
        }
    }


    /**
     * Chains token fetch, file upload and publish. The upload stream may emit many times, and only
     * the finished state (2) starts the publish.
     */
    public void uploadVideo(final String filePath, final String title, final String description,
                            final String topic, final ResultObserver<UploadResult> observer) {

        uploadType = "2";

        showProgress();

        //获取视频缩略图
        File file = MediaUtils.extractVideoFrame(filePath);

        final List<File> files = new ArrayList<>();
        files.add(file);

        LogUtil.logInfoChunked("PublishUpload", "文件名：" + file.getAbsolutePath());

        // The token is requested for the signed-in user's uid. A null or failed token becomes an
        // error carrying its description, and onFailed receives it.
        ApiClient.getInstance(context).getUploadToken(UserManager.getUserInfo(context).getUid())
                .concatMap(new Function<UpToken, ObservableSource<UploadVideoInfo>>() {
                    @Override
                    public ObservableSource<UploadVideoInfo> apply(@NonNull UpToken upToken) {
                        if (upToken != null && upToken.isOk()) {
                            //上传视频
                            return CircleAttentionApi.uploadVideo(upToken.getToken(), filePath);
                        } else { // 请求token错误
                            String desc = upToken == null ? "请求token失败" : upToken.getDesc();
                            return Observable.error(new Throwable(desc));
                        }
                    }
                }).compose(RxSchedulers.<UploadVideoInfo>applySchedulers())
                .subscribe(new ResultObserver2<UploadVideoInfo>() {
                    @Override
                    protected void onSuccess(UploadVideoInfo info) {
                        int uploadState = info.getUploadState();
                        switch (uploadState) {
                            case 1: //上传中
                                // The percent arrives as a fraction: 0.456 becomes 45. Values of
                                // 97 and above are not shown, so this stage never fills the bar.
                                int percent = (int) (info.getPercent() * 100.0);
                                LogUtil.logInfoChunked("PublishUpload", "上传进度："+percent);
                                if (percent < 97 && progressDialog != null)
                                    progressDialog.setProgress(percent);
                                break;
                            case 2: //上传完毕
                                // The full URL is the stored base URL from preferences, then a
                                // slash, then the video key returned by the upload.
                                String videoUrl = CommonUtil.readPreference(context, "qiniu_video_name",
                                        "qiniu_video_url") + "/" + info.getVideoUrl();
                                LogUtil.logInfoChunked("PublishUpload", "上传完毕：" + videoUrl);
                                // The publish result goes to the caller's observer, not to this
                                // stream.
                                CircleAttentionApi.publishPost(context, "2", title, description, videoUrl,
                                        topic, files, callback).subscribe(observer);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // A token or upload failure closes the dialog and re-enables submit. The
                        // caller's observer is not told.
                        dismissAndEnable();
                    }

                    @Override
                    public void onDisposable(Disposable d) {
                        // Kept so cancelling the dialog can stop the token and upload chain.
                        disposable = d;
                    }
                });

    }

    public void uploadImages(List<File> compressList, List<File> oriList, final String title,
                            final String description, final String topic,
                            final ResultObserver<UploadResult> observer) {

        uploadType = "3";

        showProgress();

        // Each source emits one list, so buffer(2) gathers both lists into a single pair before
        // publishing. merge passes items in arrival order, so the pair's order depends on which
        // list is ready first.
        Observable.merge(compressFiles(compressList), wrapFiles(oriList))
                // 两个列表都到达后再一起发布
                .buffer(2)
                .flatMap(new Function<List<List<File>>, ObservableSource<UploadResult>>() {
                    @Override
                    public ObservableSource<UploadResult> apply(@NonNull List<List<File>> data) {

                        List<File> publishL =
                                data.get(0);
                        List<File> publishC =
                                data.get(1);

                        //发布补上全部图片地址
                        List<File> publishAll = new ArrayList<>();
                        // Both lists go into one file list, so the post carries every file
                        // whichever order they arrived in.
                        publishAll.addAll(publishC);
                        publishAll.addAll(publishL);

                        return CircleAttentionApi.publishPost(context, "3",
                                title, description, "", topic, publishAll,
                                callback);
                    }
                }).subscribe(observer);
    }

    public void uploadText(String title, String description, String topic,
                           final ResultObserver<UploadResult> observer) {
        uploadType = "1";

        showProgress();

        // A text post sends no files and passes null for the list.
        CircleAttentionApi.publishPost(context, "1",
                title, description, "", topic, null,
                callback).subscribe(observer);
    }

    public void setSubmitEnableListener(SubmitEnableListener listener) {
        this.listener = listener;
    }

    /**
     * Disables submit while work runs; dismissAndEnable undoes both the dialog and the disabled
     * state.
     */
    private void showProgress() {
        if (progressDialog != null)
            progressDialog.show();

        if (listener != null) listener.onSubmitEnable(false);
    }

    /**
     * Within this class, only the video upload failure path calls this.
     */
    public void dismissAndEnable() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listener != null) listener.onSubmitEnable(true);
    }

    private Observable<List<File>> wrapFiles(final List<File> filesOri) {
        return Observable.just(filesOri);
    }

    private Observable<List<File>> compressFiles(final List<File> filesCompress) {
        // An empty list is passed through as it is and never reaches the compressor.
        return filesCompress.isEmpty() ? Observable.just(filesCompress) :
                new ImageCompressor(context).compress(filesCompress);
    }

    /**
     * Replaces the subscription that cancelling the dialog will dispose.
     */
    public void addDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public interface SubmitEnableListener {
        //图片上传过程中可不可以点击发布按钮
        void onSubmitEnable(boolean is);
    }
}
