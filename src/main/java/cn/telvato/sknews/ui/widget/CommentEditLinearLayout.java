/*
 * A bottom comment bar for an Activity. It inflates its own layout and switches which share,
 * collect, count, image and submit controls are shown, according to a saved status and whether the
 * input has focus. Text edits, image-list changes and submit clicks post message codes to a weakly
 * referenced Handler, which enables or disables the submit button and shows or dismisses an
 * optional progress dialog. Clicks, focus changes and dialog cancellation are passed to one
 * OnCommentClickListener. The host drives the upload cycle with setAdapterDate, setProgress,
 * closeDialog or dismissDialogAbleSubmit, and reset.
 */
package cn.telvato.sknews.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.SpaceItemDecoration;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.activity.PublishActivity;
import cn.telvato.sknews.ui.adapter.TopicImageAdapter;
import cn.telvato.sknews.ui.listener.KeyboardChangeHelper;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.NumberParser;

import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带有发布图片的列表，点击事件已经集成
 */
public class CommentEditLinearLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Status codes read by setEdittextStatus; a value outside 0 to 5 matches no case, so nothing
     * changes.
     */
    public static final int STATUS_NO_COMMENT = 0;//无输入框，只显示分享
    public static final int STATUS_EDIT = 1;//编辑评论
    public static final int STATUS_NORMAL_SHARE = 2;//常规状态，只有分享
    public static final int STATUS_NORMAL_SHARE_COUNT = 3;//常规状态，有分享、有评论量
    public static final int STATUS_NORMAL_SHARE_COUNT_COLLECT = 4;//常规状态，有分享、有收藏、有评论量
    public static final int STATUS_NORMAL_COUNT = 5;//常规状态，只有评论量

    /**
     * Request code for the image selector; the publish screen is started with REQUEST_CODE + 1,
     * which is 101.
     */
    public static final int REQUEST_CODE = 100;


    private LinearLayout mLinearReadCount, comment_ll, new_collect_ll, new_share_ll;
    private TextView mTvCount, mTvSubmit, mHotTopicTipTv;
    /**
     * Last known comment total; only the add, sub and set methods below change it, and the label
     * caps its display at 99+.
     */
    private int commentCount = 0;

    /**
     * Updated by the KeyboardChangeHelper listener; it is true only while the keyboard is reported
     * shown and taller than 200.
     */
    public boolean isKeyBoardOpened = false;


    private ImageView mNewCollect, mFooterShare, mNewShare, mImSelector;

    /**
     * Saved bar status, changed only by setStatus; losing focus restores this value after an edit.
     */
    private int status = STATUS_NORMAL_SHARE_COUNT_COLLECT;//当前状态


    private RecyclerView mTopicHorListview;
    private BackEditText mEditInput;

    private boolean isShowVideo = true;//设置是否显示视频
    private ArrayList<String> mSelectPaths = new ArrayList<>();//选中的图片集合
    private TopicImageAdapter mAdapter;//图片适配器
    /**
     * Passed unchanged to TopicImageAdapter when it is built.
     */
    private int selectorType = 2;


    /**
     * Selects the light-on-dark icon, background and hint colours throughout this class.
     */
    private boolean mIsImageSet = false;

    private Context context;

    /**
     * Public and may be null; every call through it is null-checked first.
     */
    public OnCommentClickListener linstener;
    private boolean mNeedProgress;

    ProgressDialog mProgress;

    private boolean mIsFromActivity;

    public CommentEditLinearLayout(Context context) {
        this(context, null);
    }

    public CommentEditLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentEditLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommentEditLinearLayout, defStyleAttr, 0);


        // Styleable values are read by index: index 2 gives mNeedProgress (default true), 1 gives
        // mIsImageSet (default false) and 0 gives mIsFromActivity (default true).
        mNeedProgress = typedArray.getBoolean(2, true);
        mIsImageSet = typedArray.getBoolean(1, false);
        mIsFromActivity = typedArray.getBoolean(0, true);

        // The TypedArray must be recycled once the three values are read.
        typedArray.recycle();

        // Inflated with no parent, then added with addView, so this layout becomes the only child
        // of the vertical bar.
        View contentView = LayoutInflater.from(context).inflate(R.layout.footer_comment, null);

        assignViews(contentView);



        addView(contentView);


        // When mNeedProgress is false, mProgress stays null, and every later use of it checks for
        // null.
        if (mNeedProgress) {
            mProgress = CommonUtil.createProgressDialog(context);
            mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (linstener != null) {
                        linstener.onCancel(dialog);
                    }
                }
            });
        }
        // The handler is created only after assignViews returns, so the listeners registered there
        // depend on it not being used while the view is being built.
        mHandler = new CommentHandler(this);

    }

    private void assignViews(View view) {

        mLinearReadCount = view.findViewById(R.id.linear_read_count);

        mEditInput = view.findViewById(R.id.edit_input);
        // A back press routed through BackEditText clears focus, which runs the focus listener
        // below and leaves edit mode.
        mEditInput.setBackListener(new BackEditText.BackListener() {
            @Override
            public void onBack(View view) {
                clearEditFocus();
            }
        });


        comment_ll = (LinearLayout) view.findViewById(R.id.comment_ll);
        comment_ll.setOnClickListener(this);

        mTvCount = view.findViewById(R.id.tv_count);


        mNewCollect = view.findViewById(R.id.new_collect);
        new_collect_ll = (LinearLayout) view.findViewById(R.id.new_collect_ll);
        new_collect_ll.setOnClickListener(this);


        mNewShare = view.findViewById(R.id.new_share);

        new_share_ll = (LinearLayout) view.findViewById(R.id.new_share_ll);
        new_share_ll.setOnClickListener(this);

        mTvSubmit = view.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);

        // Submit starts disabled; only the handler's SUBMIT_ABLE or DIALOG_CLOSE_ABLE_SUBMIT
        // messages enable it again.
        mTvSubmit.setEnabled(false);

        mFooterShare = view.findViewById(R.id.footer_share_imageview);
        mFooterShare.setOnClickListener(this);
        mImSelector = view.findViewById(R.id.im_selector);
        mImSelector.setOnClickListener(this);

        ImageView iv_comment = view.findViewById(R.id.iv_comment);


        mEditInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change posts a message instead of toggling submit directly; any
                // non-empty text enables submit, even if no images are selected.
                if (!TextUtils.isEmpty(s.toString())) {
                    mHandler.sendEmptyMessage(SUBMIT_ABLE);
                } else {
                    mHandler.sendEmptyMessage(SUBMIT_DISABLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*判断键盘弹出与否*/

        KeyboardChangeHelper keyboardChangeHelper = new KeyboardChangeHelper((Activity) context);
        // The Activity cast requires the context to be an Activity; heights of 200 or less count
        // as closed.
        keyboardChangeHelper.setOnKeyboardChangeListener(new KeyboardChangeHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {

                if (isShow&&keyboardHeight>200) {//键盘打开
                    isKeyBoardOpened = true;
                } else {
                    isKeyBoardOpened = false;

                }
            }
        });
        mEditInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener is told first, then the bar switches layout.
                if (linstener != null) {
                    linstener.onFocusChange(v, hasFocus);

                }

                // STATUS_EDIT is passed as an argument and not stored, so on focus loss the saved
                // status field brings back the earlier layout.
                if (hasFocus) {
                    setEdittextStatus(STATUS_EDIT);
                    setDrawableAndEditBag(mEditInput, false);
                } else {
                    KeyboardUtil.hideKeyboard(mEditInput, context);
                    setDrawableAndEditBag(mEditInput, true);
                    setEdittextStatus(status);
                }
            }
        });

        /*初始化图片选择*/
        mTopicHorListview = (RecyclerView) view.findViewById(R.id.upload_gridview);
        // Horizontal list of selected image paths; its adapter shares mSelectPaths, so list
        // changes only show after notifyDataSetChanged.
        mTopicHorListview.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTopicHorListview.setLayoutManager(linearLayoutManager);
        initRecyclerViewAdapter();

        // Initial colours only; setEdittextStatus later sets the bar background again (black or
        // titleBg).
        if (mIsImageSet) {
            mLinearReadCount.setBackgroundColor(0);
            iv_comment.setImageResource(R.mipmap.ic_comment_white);
            mNewShare.setImageResource(R.mipmap.ic_share_white);
            mEditInput.setHintTextColor(context.getResources().getColor(R.color.white));

        } else {
            mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
            iv_comment.setImageResource(R.mipmap.ic_comment);
            mNewShare.setImageResource(R.mipmap.ic_comment_share);
            mEditInput.setHintTextColor(context.getResources().getColor(R.color.text_tab));

        }

        // Starts in the unfocused style, with the edit icon at the left.
        setDrawableAndEditBag(mEditInput, true);


    }

    private void initRecyclerViewAdapter() {
        mAdapter = new TopicImageAdapter(context, mSelectPaths, selectorType);


        // The adapter works directly on mSelectPaths, so removing here also changes what it shows.
        mAdapter.setDeleteListener(new TopicImageAdapter.DeleteListener() {

            public void add() {
                selectImagePaths();
            }

            @Override
            public void delete(int position) {
                mSelectPaths.remove(position);
                // Deleting can only disable submit, and only when no images and no text remain; it
                // never enables submit.
                if (mSelectPaths.size() == 0 && TextUtils.isEmpty(mEditInput.getText().toString()))
                    mHandler.sendEmptyMessage(SUBMIT_DISABLE);

                mAdapter.notifyDataSetChanged();
            }
        });
        mTopicHorListview.setAdapter(mAdapter);
    }

    private void selectImagePaths() {

        // Picker limited to 9 items, preselected with the current paths, with video and camera
        // shown; its result comes back under REQUEST_CODE (100).
        ImageConfig imageConfig =
                new ImageConfig.Builder(new GlideLoader())
                        .steepToolBarColor(getResources().getColor(R.color.blue))
                        .titleBgColor(getResources().getColor(R.color.titleBg))
                        .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                        .titleTextColor(getResources().getColor(R.color.text_black))
                        .mutiSelectMaxSize(9)
                        .pathList(mSelectPaths)
                        .showVideo(isShowVideo)
                        .showCamera()
                        .requestCode(REQUEST_CODE)
                        .build();

        // The context must be an Activity for this cast.
        ImageSelector.open((Activity) context, imageConfig);   // 开启图片选择器

    }

    public void setComeFromFragment(Fragment comeFromFragment) {
        // Required before the image button is used when mIsFromActivity is false, or the launch
        // throws IllegalArgumentException.
        mComeFromFragment = comeFromFragment;
    }

    /**
     * 设置编辑框的样式
     */
    private void setDrawableAndEditBag(EditText editText, boolean isOriginal) {
        // Focused input always gets the gray background; unfocused input gets a white-translucent
        // background when mIsImageSet is set, gray otherwise.
        if (isOriginal) {
            if (mIsImageSet) {
                mEditInput.setBackgroundResource(R.drawable.shape_corner_white_trans);

            } else {
                mEditInput.setBackgroundResource(R.drawable.shape_corner_gray_radius);

            }
        } else {
            mEditInput.setBackgroundResource(R.drawable.shape_corner_gray_radius);
        }

        Drawable nav_up;
        if (mIsImageSet) {
            nav_up = getResources().getDrawable(R.mipmap.ic_comment_edit_white);
        } else {
            nav_up = getResources().getDrawable(R.mipmap.ic_comment_edit_black);
        }


        // setCompoundDrawables draws nothing unless bounds are set first, so the drawable is sized
        // to its minimum width and height.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        // The edit icon shows only in the unfocused style.
        editText.setCompoundDrawables(isOriginal ? nav_up : null, null, null, null);
    }


    /**
     * 设置输入框的显示状态
     */
    private void setEdittextStatus(int status) {
        // Each case sets all seven controls, so the result depends only on the status value and
        // mIsImageSet, not on the previous layout.
        switch (status) {
            case STATUS_NO_COMMENT:
                mFooterShare.setVisibility(View.VISIBLE);
                comment_ll.setVisibility(View.GONE);
                new_collect_ll.setVisibility(View.GONE);
                new_share_ll.setVisibility(View.GONE);
                mImSelector.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mEditInput.setVisibility(View.GONE);
                if (mIsImageSet) {
                    mLinearReadCount.setBackgroundColor(Color.BLACK);
                } else {
                    mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
                }
                break;
            case STATUS_EDIT:
                mFooterShare.setVisibility(View.GONE);
                comment_ll.setVisibility(View.GONE);
                new_collect_ll.setVisibility(View.GONE);
                new_share_ll.setVisibility(View.GONE);
                mImSelector.setVisibility(View.VISIBLE);
                mTvSubmit.setVisibility(View.VISIBLE);
                mEditInput.setVisibility(View.VISIBLE);
                // Edit mode always uses the titleBg background, even when mIsImageSet would
                // otherwise make the bar black.
                mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));

                break;
            case STATUS_NORMAL_SHARE:
                mFooterShare.setVisibility(View.GONE);
                comment_ll.setVisibility(View.GONE);
                new_collect_ll.setVisibility(View.GONE);
                new_share_ll.setVisibility(View.VISIBLE);
                mImSelector.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mEditInput.setVisibility(View.VISIBLE);
                if (mIsImageSet) {
                    mLinearReadCount.setBackgroundColor(Color.BLACK);
                } else {
                    mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
                }
                break;
            case STATUS_NORMAL_SHARE_COUNT:
                mFooterShare.setVisibility(View.GONE);
                comment_ll.setVisibility(View.VISIBLE);
                new_collect_ll.setVisibility(View.GONE);
                new_share_ll.setVisibility(View.VISIBLE);
                mImSelector.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mEditInput.setVisibility(View.VISIBLE);
                if (mIsImageSet) {
                    mLinearReadCount.setBackgroundColor(Color.BLACK);
                } else {
                    mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
                }
                break;
            case STATUS_NORMAL_SHARE_COUNT_COLLECT:
                mFooterShare.setVisibility(View.GONE);
                comment_ll.setVisibility(View.VISIBLE);
                new_collect_ll.setVisibility(View.VISIBLE);
                new_share_ll.setVisibility(View.VISIBLE);
                mImSelector.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mEditInput.setVisibility(View.VISIBLE);
                if (mIsImageSet) {
                    mLinearReadCount.setBackgroundColor(Color.BLACK);
                } else {
                    mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
                }
                break;
            case STATUS_NORMAL_COUNT:
                mFooterShare.setVisibility(View.GONE);
                comment_ll.setVisibility(View.VISIBLE);
                new_collect_ll.setVisibility(View.GONE);
                new_share_ll.setVisibility(View.GONE);
                mImSelector.setVisibility(View.GONE);
                mTvSubmit.setVisibility(View.GONE);
                mEditInput.setVisibility(View.VISIBLE);
                if (mIsImageSet) {
                    mLinearReadCount.setBackgroundColor(Color.BLACK);
                } else {
                    mLinearReadCount.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // Both share views fall through to the same onShare callback.
            case R.id.footer_share_imageview: //底部分享
            case R.id.new_share_ll:

                if (linstener != null)
                    linstener.onShare();
                break;
            case R.id.new_collect_ll:
                if (linstener != null)
                    linstener.onCollect();
                break;


            case R.id.tv_submit:
                // The message is queued, so onSubmit runs before the handler shows the progress
                // dialog and disables submit; it stays disabled until closeDialog,
                // dismissDialogAbleSubmit or reset.
                mHandler.sendEmptyMessage(DIALOG_OPEN_DISABLE_SUBMIT);
                if (linstener != null)
                    linstener.onSubmit();

                break;
            case R.id.comment_ll:
                if (linstener != null)
                    linstener.onCommentCount();

                break;

            case R.id.im_selector://图片选择器
                // The selection is cleared before the publish screen opens, without notifying the
                // adapter.
                mSelectPaths.clear();

                // On API 23 and above, camera and record-audio permissions are requested first;
                // the launch happens only in onGranted.
                if (Build.VERSION.SDK_INT >= 23) {
                    // 运行时权限
                    BaseFragmentActivity.requestRuntimePermission((Activity) context,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                            new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    /*启动发布*/
                                    Intent intent = new Intent(context, PublishActivity.class);
                                    // Opens PublishActivity with type_key 2 and request code 101,
                                    // from the Activity or from the stored fragment depending on
                                    // mIsFromActivity.
                                    intent.putExtra("type_key",2);
                                    if(mIsFromActivity){
                                        ((Activity)context).startActivityForResult(intent,REQUEST_CODE+1);
                                    }else{
                                        if(mComeFromFragment!=null){
                                            mComeFromFragment.startActivityForResult(intent,REQUEST_CODE+1);
                                        }else{
                                            throw new IllegalArgumentException("fragment 实例为空需要调用setCOmeFromFragment(Fragment fragment)方法");
                                        }
                                    }


                                }

                                @Override
                                public void onDenied(List<String> deniedList) {

                                    // When permission is denied, a dialog explains how to enable
                                    // it; OK opens this app's system details settings page.
                                    new ConfirmDialog(context, "权限申请", "在设置-应用-" + context.getString(R.string.app_name) + "-权限中开启相机、录音权限，以正常使用App功能", "取消", "去设置", new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void okClick(int msgCode) {
                                            Intent alertIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            alertIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                            context.startActivity(alertIntent);
                                        }

                                        @Override
                                        public void cancelClick() {

                                        }

                                        @Override
                                        public void dissmissClick() {

                                        }
                                    });
                                }
                            });
                } else {
                    /*启动发布*/
                    Intent intent = new Intent(context, PublishActivity.class);
                    intent.putExtra("type_key",2);

                    // Same launch as the granted-permission path, used on API levels below 23,
                    // where no runtime request is needed.
                    if(mIsFromActivity){
                        ((Activity)context).startActivityForResult(intent,REQUEST_CODE+1);
                    }else{
                        if(mComeFromFragment!=null){
                            mComeFromFragment.startActivityForResult(intent,REQUEST_CODE+1);
                        }else{
                            throw new IllegalArgumentException("fragment 实例为空需要调用setComeFromFragment(Fragment fragment)方法");
                        }
                    }

                }



                break;
        }
    }

    /**
     * Used only when mIsFromActivity is false; set through setComeFromFragment.
     */
    private Fragment mComeFromFragment;//发布来自相应的fragment

    /*设置提交和不可提交状态*/
    public void setSubmitAbleOrDisable(boolean isSubmitAble) {
        // Both drawables are loaded on every call, and the background and enabled flag always
        // change together.
        Drawable mAbleDrawable = context.getResources().getDrawable(R.drawable.shape_corner_slide_orange_enable);
        Drawable mDisableDrawable = context.getResources().getDrawable(R.drawable.shape_corner_slide_orange_disenable);
        if (isSubmitAble) {
            mTvSubmit.setBackground(mAbleDrawable);
            mTvSubmit.setEnabled(true);
        } else {
            mTvSubmit.setBackground(mDisableDrawable);
            mTvSubmit.setEnabled(false);
        }
    }


    /**
     * Returns the live list shared with the adapter, not a copy.
     */
    public ArrayList<String> getmSelectPaths() {
        return mSelectPaths;
    }

    public EditText getEditInput() {
        return mEditInput;
    }

    /**
     * Handler message codes: each sets submit enabled or disabled, and codes 1, 2 and 5 also show
     * or dismiss the progress dialog.
     */
    private static final int DIALOG_OPEN_DISABLE_SUBMIT = 1, DIALOG_CLOSE_DISABLE_SUBMIT = 2, SUBMIT_ABLE = 3, SUBMIT_DISABLE = 4, DIALOG_CLOSE_ABLE_SUBMIT = 5;

    //Handler避免内存泄漏
    private CommentEditLinearLayout.CommentHandler mHandler;

    /**
     * Static with a WeakReference, so queued messages do not keep the bar alive; once it has been
     * collected, messages are dropped.
     */
    private static class CommentHandler extends Handler {
        private final WeakReference<CommentEditLinearLayout> weakReference;

        CommentHandler(CommentEditLinearLayout view) {
            weakReference = new WeakReference<CommentEditLinearLayout>(view);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            CommentEditLinearLayout commentEditLinearLayout = weakReference.get();

            if (commentEditLinearLayout == null) {
                return;
            }

            switch (msg.what) {

                case DIALOG_OPEN_DISABLE_SUBMIT:
                    // mProgress is null when mNeedProgress is false, so in that case only the
                    // submit state changes.
                    if (commentEditLinearLayout.mProgress != null) {
                        commentEditLinearLayout.mProgress.show();
                    }
                    commentEditLinearLayout.setSubmitAbleOrDisable(false);
                    break;
                case DIALOG_CLOSE_DISABLE_SUBMIT:
                    if (commentEditLinearLayout.mProgress != null && commentEditLinearLayout.mProgress.isShowing())
                        commentEditLinearLayout.mProgress.dismiss();
                    commentEditLinearLayout.setSubmitAbleOrDisable(false);

                    break;
                case SUBMIT_ABLE:
                    commentEditLinearLayout.setSubmitAbleOrDisable(true);
                    break;
                case SUBMIT_DISABLE:
                    commentEditLinearLayout.setSubmitAbleOrDisable(false);

                    break;
                case DIALOG_CLOSE_ABLE_SUBMIT:
                    if (commentEditLinearLayout.mProgress != null && commentEditLinearLayout.mProgress.isShowing())
                        commentEditLinearLayout.mProgress.dismiss();
                    commentEditLinearLayout.setSubmitAbleOrDisable(true);

                    break;
            }
        }
    }


    /**
     * Callbacks for the bar; every method except onFocusChange and onCancel is triggered by a
     * click in onClick.
     */
    public interface OnCommentClickListener {


        void onSubmit();

        void onFocusChange(View v, boolean hasFocus);

        void onShare();

        void onCollect();

        void onCommentCount();

        /**
         * Called when the user cancels the progress dialog, which exists only when mNeedProgress
         * is true.
         */
        void onCancel(DialogInterface dialog);
    }


    /*关闭上传*/
    public void closeDialog() {
        // Refreshes the image list, then chooses the close message from the text alone; selected
        // images are not counted here.
        mAdapter.notifyDataSetChanged();

        if (mEditInput.getText().toString().length() > 0) {
            mHandler.sendEmptyMessage(DIALOG_CLOSE_ABLE_SUBMIT);

        } else {

            mHandler.sendEmptyMessage(DIALOG_CLOSE_DISABLE_SUBMIT);
        }

    }

    /**
     * 获取当前界面的编辑内容
     *
     * @return 字符串
     */
    public String getText() {
        // Returns an empty string if the input was never bound.
        return mEditInput != null ? mEditInput.getText().toString() : "";
    }

    /*设置进度*/
    public void setProgress(final int num) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null)
                    mProgress.setProgress(num);
            }
        });
    }

    /*关闭对话框-提交*/
    public void dismissDialogAbleSubmit() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(DIALOG_CLOSE_ABLE_SUBMIT);
        }
    }

    /**
     * Appends to the current selection instead of replacing it; for example, 2 existing paths plus
     * a list of 3 gives 5.
     */
    public void setAdapterDate(List<String> list, int mode) {
        mSelectPaths.addAll(list);
        mAdapter.setMode(mode);
        mAdapter.notifyDataSetChanged();
        // Submit is enabled when there are images or text, and disabled only when both are empty.
        if (mSelectPaths.size() > 0 || !TextUtils.isEmpty(mEditInput.getText().toString())) {
            mHandler.sendEmptyMessage(SUBMIT_ABLE);

        } else {
            mHandler.sendEmptyMessage(SUBMIT_DISABLE);

        }
    }

    /*键盘是否已打开*/
    public boolean isKeyBoardOpened() {
        return isKeyBoardOpened;
    }

    /*打开键盘*/
    public void openKeyBoard() {
        if (mEditInput != null) {
            KeyboardUtil.showKeyboard(mEditInput, context);
        }
    }

    /*关闭键盘*/
    public void closeKeyBoard() {
        if (mEditInput != null) {
            KeyboardUtil.hideKeyboard(mEditInput, context);
        }
    }

    /*清除输入框焦点*/
    public void clearEditFocus() {
        if (mEditInput != null) {
            mEditInput.clearFocus();
        }
    }

    /*设置底部栏的显示状态*/
    public void setStatus(int status) {
        // Stores the status first, so the layout can be restored after focus leaves the input.
        this.status = status;
        setEdittextStatus(status);
    }

    /*设置收藏图标*/
    public void setCollectImage(int collectType) {
        // Type 1 shows the collected icon in both colour schemes; any other value shows the
        // uncollected icon for the current scheme.
        if (collectType == 1) {

            if (mIsImageSet) {
                mNewCollect.setImageResource(R.mipmap.ic_collect);
            } else {
                mNewCollect.setImageResource(R.mipmap.ic_collect);

            }

        } else {
            if (mIsImageSet) {
                mNewCollect.setImageResource(R.mipmap.ic_no_collect_white);

            } else {
                mNewCollect.setImageResource(R.mipmap.ic_no_collect);

            }
        }
    }

    /*增加评论量*/
    public void addCommentCount(int count) {
        if (mTvCount != null) {
            // Below 99, the count is added and shown, for example 10 plus 1 shows 评论(11). At 99 or
            // more, the stored count stays unchanged and the label reads 99+.
            if (commentCount < 99) {
                int addCount = commentCount + count;

                commentCount += count;

                mTvCount.setText("评论(" + addCount + ")");

            } else {
                mTvCount.setText("评论(99+)");

            }

        }
    }

    /*减少评论量*/
    public void subCommentCount(int count) {
        if (mTvCount != null) {
            // Above 100, nothing is stored and 99+ is shown. Otherwise the stored count is reduced
            // only when commentCount >= count, for example 5 minus 1 stores and shows 4.
            if (commentCount <= 100) {
                int subCount = commentCount - count;
                if(commentCount>=count)
                commentCount = commentCount - count;
                mTvCount.setText("评论(" + subCount + ")");

            } else {
                mTvCount.setText("评论(99+)");

            }

        }
    }

    /**
     * 设置评论具体值
     */
    public void setCommentCount(int count) {
        if (mTvCount != null) {
            // The exact value is kept even when only 99+ is shown; for example, 120 is stored but
            // displays 评论(99+).
            commentCount = count;
            if (commentCount < 99) {
                mTvCount.setText("评论(" + commentCount + ")");

            } else {
                mTvCount.setText("评论(99+)");
            }
        }
    }

    /*重置编辑框数据*/
    public void reset() {
        // Clearing the text also fires the TextWatcher, which posts SUBMIT_DISABLE.
        mEditInput.getText().clear();
        mSelectPaths.clear();

        // Progress is reset only when a dialog was created.
        if (mNeedProgress && mProgress != null)
            mProgress.setProgress(0);

        mHandler.sendEmptyMessage(DIALOG_CLOSE_DISABLE_SUBMIT);
        mAdapter.notifyDataSetChanged();


        // Clearing focus runs the focus listener, which hides the keyboard and restores the saved
        // status layout.
        clearEditFocus();

    }

    public void setHintText(String text) {
        // Null or empty text keeps the current hint.
        if (mEditInput != null && !TextUtils.isEmpty(text)) {
            mEditInput.setHint(text);
        }
    }

    /*添加回调*/
    public void setOnCommentClickLinstener(OnCommentClickListener linstener) {
        // Replaces any previous listener; passing null silences all callbacks.
        this.linstener = linstener;
    }
}
