/*
 * Displays one image of an image set in a draggable photo view and takes the image URL from the
 * Bundle argument written by newInstance. initView installs the long-press save dialog and starts
 * a Glide load. Byte progress reaches the round progress bar through a listener that
 * ProgressListenerManager registers under the URL. initView then forwards drag exits, moves and
 * taps to the host's OnFinishInterface. Saving goes through RxSavePicture, bound to the fragment
 * lifecycle until DESTROY, and the host must implement OnFinishInterface or onAttach throws.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.telvato.sknews.ProgressListenerManager.ProgressListener;
import cn.telvato.sknews.ProgressListenerManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.http.progressmanager.body.ProgressInfo;
import cn.telvato.sknews.ui.dialog.nicedialog.BaseNiceDialog;
import cn.telvato.sknews.ui.dialog.nicedialog.DialogViewHolder;
import cn.telvato.sknews.ui.dialog.nicedialog.NiceDialogBuilder;
import cn.telvato.sknews.ui.dialog.nicedialog.ViewConvertListener;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.widget.RoundProgressBar;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.DragPhotoView;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.RxSavePicture;
import cn.telvato.sknews.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageFragment extends BaseFragment {

    private DragPhotoView mViewPhoto;
    private ImageView mIvBack, mMoreIv;
    private RelativeLayout mRootView;
    public static final String IMAGE_SET_INFO_KEY = "imageSetInfoKey";
    private RoundProgressBar mPb;
    /**
     * Main-looper handler used to hide the progress bar on download errors; initView creates it as
     * its last step.
     */
    private android.os.Handler mHandler;
    private static final String TAG = "ImageFragment";

    /**
     * Builds the progress callback for one load: onError hides the bar through mHandler, while
     * onProgress writes the percent straight into the bar and logs percent, speed and the finish
     * flag.
     */
    private ProgressListener getGlideListener(final RoundProgressBar progressBar) {
        return new ProgressListener() {
            @Override
            public void onError(long id, Exception e) {
                // Posting to the main looper makes the visibility change run on the UI thread;
                // nothing changes if the bar is already hidden.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onProgress(ProgressInfo progressInfo) {

                int progress = progressInfo.getProgress();
                progressBar.setProgress(progress);
                Log.d(TAG, "--Glide--" + " " + progress + " %" + "  " + progressInfo.getSpeed()
                        + " byte/s" + "  " + progressInfo.toString());
                if (progressInfo.isFinish()) {
                    Log.d(TAG, "--Glide--" + " finish");
                }
            }
        };
    }

    //加载图片
    private void loadImage(String picUrl) {
        // The bar shows before the request starts, and either Glide outcome below hides it again.
        mPb.setVisibility(View.VISIBLE);
        // Keyed by URL, so the download progress for this picture is routed to this bar.
        ProgressListenerManager.getInstance().addListener(picUrl, getGlideListener(mPb));

        // DATA caches the downloaded source bytes on disk; on failure Glide shows empty_photo in
        // the view.
        Glide.with(context)
                .load(picUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(R.mipmap.empty_photo))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        mPb.setVisibility(View.GONE);
                        ToastUtils.showToast("加载失败");
                        // Returning false lets Glide still apply the error drawable after the
                        // toast.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        mPb.setVisibility(View.GONE);
                        // Returning false leaves putting the drawable into mViewPhoto to Glide.
                        return false;
                    }
                })
                .into(mViewPhoto);
    }

    /**
     * The URL is stored under IMAGE_SET_INFO_KEY, and initView reads it back into mPicUrl.
     */
    public static ImageFragment newInstance(String imageSetInfo) {
        Bundle args = new Bundle();
        args.putString(IMAGE_SET_INFO_KEY, imageSetInfo);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * URL of the shown image, set in initView and read by saveImage.
     */
    private String mPicUrl;
    private void onLongSave() {
        // A long press opens a cancelable save dialog hosted by the child fragment manager; a
        // touch outside it also closes it.
        mViewPhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NiceDialogBuilder holder = NiceDialogBuilder.init();
                holder.setLayoutId(R.layout.dialog_save_image);
                holder.setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(DialogViewHolder holder, final BaseNiceDialog dialog) {
                        holder.getView(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Saving starts before the dialog closes, and a toast reports the
                                // result later.
                                saveImage();
                                dialog.dismiss();
                            }
                        });

                        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                holder.setCancelable(true);
                holder.setOutCancel(true);
                holder.show(getChildFragmentManager());
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }
    private void saveImage() {
        // Without a URL nothing is saved and no message appears.
        if (!TextUtils.isEmpty(mPicUrl)) {
            // bindUntilEvent ends the stream when the fragment reaches DESTROY, so results
            // arriving after that produce no toast.
            RxSavePicture.saveImageAndGetPathObservable(context, mPicUrl)
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .compose(RxSchedulers.<File>ioToMain())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // The toast text is the exception's message.
                            ToastUtils.showToast(e.getMessage());
                        }

                        @Override
                        public void onNext(@NonNull File file) {
                            // The toast names the folder that holds the saved file, formatted
                            // through picture_has_save_to.
                            if (file != null) {
                                File parentFile = file.getParentFile();
                                ToastUtils.showToast(String.format(getString(R.string.picture_has_save_to),
                                        parentFile.getAbsolutePath()));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }
                    });
        }
    }

    @Override
    public void requestData(boolean loadMore) {

    }

    @Override
    public void setData() {

    }

    private void setDragListener() {
        mViewPhoto.setOnExitListener(new DragPhotoView.OnExitListener() {
            @Override
            public void onExit(DragPhotoView view, float downX, float downY, float x, float y) {
                // Unlike the ad page, a downY of exactly zero exits in neither direction.
                if (downY > 0) {
                    if (mListener != null) {
                        mListener.finishPushDownOut(view);
                    }
                } else if (downY < 0) {
                    if (mListener != null) {
                        mListener.finishPushUpOut(view);
                    }
                }
            }

            @Override
            public void onMove(boolean changeAlpha) {
                // Moves and taps are not handled here but passed on to the host activity.
                if (mListener != null) {
                    mListener.onMove(changeAlpha);
                }
            }

            @Override
            public void onTap(DragPhotoView view) {
                if (mListener != null) {
                    mListener.onTap(view);
                }
            }

        });
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mRootView = (RelativeLayout) view.findViewById(R.id.root_View);
        mViewPhoto = (DragPhotoView) view.findViewById(R.id.photo_view);
        onLongSave();
        // mPb must be found before loadImage, which shows the bar and hands it to the progress
        // listener.
        mPb = (RoundProgressBar) view.findViewById(R.id.pb);
        // The arguments must hold the URL from newInstance; loadImage and the save path both
        // depend on it.
        mPicUrl = getArguments().getString(IMAGE_SET_INFO_KEY);
        loadImage(mPicUrl);
        setDragListener();
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    /**
     * Host callbacks, assigned in onAttach from the attaching context.
     */
    private OnFinishInterface mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFinishInterface) {
            mListener = (OnFinishInterface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Holds the fragment only through a weak reference, so pending messages do not keep it alive,
     * and turns share results into toasts.
     */
    public static class ShareHandler extends Handler {
        private final WeakReference<ImageFragment> weakReference;

        public ShareHandler(ImageFragment imagePagerActivity) {
            this.weakReference = new WeakReference<>(imagePagerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageFragment imagePagerActivity = weakReference.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (imagePagerActivity == null) {
                return;
            }
            // what 1 means share success and 2 means failure; any other value is ignored.
            switch (msg.what) {
                case 1:
                    ToastUtils.showToast(R.string.share_sucess);
                    break;
                case 2:
                    ToastUtils.showToast(R.string.share_failed);
                    break;
                default:
                    break;
            }
        }
    }
}
