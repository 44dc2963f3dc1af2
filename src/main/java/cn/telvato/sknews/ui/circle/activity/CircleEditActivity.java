/*
 * Lets a user edit an existing circle's avatar, name and introduction and send the change to the
 * server. The CircleInfo passed in the intent fills the form in onCreate; tapping the name or
 * introduction opens a DialogEdit whose text is written back and rechecked, and tapping the avatar
 * opens a single-select, cropping image picker whose first path becomes the new avatar. Submit
 * checks the lengths, then posts a multipart update of type "edit" with the circle's id, adding a
 * file part only when a new avatar was picked. The submit button's background tracks whether the
 * current input passes.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.circle.bean.CircleCreateResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.weight.DialogEdit;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 编辑圈子页面
 */
public class CircleEditActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String TAG = "CircleEditActivity";

    private ImageView mEditImage;
    private TextView mEditName;
    private TextView mEditContent;
    private TextView mEditSubmit;
    private ImageView mTitleLeft;
    private TextView mTitleMiddle;

    /**
     * Circle being edited: its id names it in the update request, and its path, title and intro
     * seed the form.
     */
    private CircleInfo mCircleInfo;

    /**
     * Both dialogs are made on first tap and reused on later taps.
     */
    private DialogEdit mCircleIntroduceDialog;
    private DialogEdit mCircleNameDialog;

    /**
     * Passed to the image picker; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE = 2000;   // 请求标识
    public static final String INTENT_CIRCLE_INFO = "circleInfo";

    /**
     * 启动编辑圈子的页面
     * @param context 上下文
     * @param circleInfo bean {@link CircleInfo}
     */
    public static void StartCircleEditActivity(Context context, CircleInfo circleInfo) {
        Intent intent = new Intent(context, CircleEditActivity.class);
        intent.putExtra(INTENT_CIRCLE_INFO, circleInfo);
        context.startActivity(intent);
    }

    /**
     * Paths given to the picker as its preselection and replaced with its result; cleared before
     * each opening, so the picker starts empty.
     */
    private ArrayList<String> mAvatarPathList = new ArrayList<>();
    /**
     * Local path of the picked image; stays null until one is picked, in which case no file part
     * is sent.
     */
    private String mUpdateCircleAvatar = null;   // 新的圈子头像

    private void assignViews() {
        mEditImage = (ImageView) findViewById(R.id.edit_image);
        mEditName = (TextView) findViewById(R.id.edit_name);
        mEditContent = (TextView) findViewById(R.id.edit_content);
        mEditSubmit = (TextView) findViewById(R.id.edit_submit);
        mTitleLeft = (ImageView) findViewById(R.id.title_left);
        mTitleMiddle = (TextView) findViewById(R.id.title_middle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_edit;
    }

    @Override
    protected void initView() {
        assignViews();
        mTitleLeft.setOnClickListener(this);
        mTitleMiddle.setText("编辑圈子");

        mEditImage.setOnClickListener(this);
        mEditName.setOnClickListener(this);
        mEditContent.setOnClickListener(this);
        mEditSubmit.setOnClickListener(this);
        mTitleLeft.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE &&  resultCode == Activity.RESULT_OK && data != null) {
            // 添加新的内容
            List<String> newAvatarPathList = data.getStringArrayListExtra("select_result");
            mAvatarPathList.clear();    // 清除历史添加的
            mAvatarPathList.addAll(newAvatarPathList);

            // 重新加载头像
            mUpdateCircleAvatar = newAvatarPathList.get(0);
            // The submit button turns to the active style here without rechecking the name and
            // introduction.
            mEditSubmit.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
            ImageLoader.getInstance().loadImageWithPlaceholder(context, mEditImage, mUpdateCircleAvatar, R.mipmap.ic_discover_user_avatar);
        }
    }

    /**
     * Returns true only when the trimmed name has 2 to 12 characters and the trimmed intro 15 to
     * 100; the name is checked first, so at most one toast appears. Each Chinese character counts
     * as one. Example: name "A" fails with the name message; name "Ab" with a 14-character intro
     * fails with the intro message. The button background is set either way; isNotice is true on
     * submit and false after dialog edits, so typing never toasts.
     */
    private boolean checkInputContent(boolean isNotice){
        String editName = mEditName.getText().toString().trim();
        String editContent = mEditContent.getText().toString().trim();

        if (TextUtils.isEmpty(editName) || editName.length() < 2 || editName.length() > 12) {
            mEditSubmit.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange_shallow);
            if (isNotice) ToastUtils.showToast("圈子名必须在2-12个字之间");
            return false;
        } else if (TextUtils.isEmpty(editContent) || editContent.length() < 15 || editContent.length() > 100) {
            mEditSubmit.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange_shallow);
            if (isNotice) ToastUtils.showToast("圈子介绍文字只能在15-100字之间");
            return false;
        }
        mEditSubmit.setBackgroundResource(R.drawable.selector_corner_stroke_slide_orange);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.edit_submit:
                // Trimmed the same way as in checkInputContent, so what passes the check is
                // exactly what is sent; isOneTag is sent empty.
                String circleName = mEditName.getText().toString().trim();
                String circleContent = mEditContent.getText().toString().trim();
                if (checkInputContent(true)) {
                    requestUpdateCircle(circleName, circleContent, mUpdateCircleAvatar, "", "edit");
                }
                break;

            case R.id.edit_image:
                // 选择图片
                mAvatarPathList.clear();
                selectImagePaths();
                break;
            case R.id.edit_name:
                if (mCircleNameDialog == null) {
                    mCircleNameDialog = new DialogEdit(context, getString(R.string.circle_name));
                }

                // The listener is set again on every tap; it only writes the text back and
                // rechecks the form.
                mCircleNameDialog.setOnDialogResultListener(new DialogEdit.OnDialogResultListener() {
                    @Override
                    public void onResult(String content) {
                        mEditName.setText(content);
                        checkInputContent(false);
                    }
                });
                mCircleNameDialog.show();
                // The dialog is filled with the current name each time it opens, after show.
                String currentName = mEditName.getText().toString();
                mCircleNameDialog.setContent(currentName);
                break;
            case R.id.edit_content:
                if (mCircleIntroduceDialog == null) {
                    mCircleIntroduceDialog = new DialogEdit(context, getString(R.string.circle_introduce));
                }
                mCircleIntroduceDialog.setOnDialogResultListener(new DialogEdit.OnDialogResultListener() {
                    @Override
                    public void onResult(String content) {
                        mEditContent.setText(content);
                        checkInputContent(false);
                    }
                });
                mCircleIntroduceDialog.show();
                String circleIntro = mEditContent.getText().toString();
                mCircleIntroduceDialog.setContent(circleIntro);
                break;
        }
    }

    /**
     * 选择圈子头像图片
     */
    private void selectImagePaths() {
        GlideLoader loader = new GlideLoader();

        // Configured for one image with cropping, camera shown and videos hidden; the result comes
        // back to onActivityResult under REQUEST_CODE.
        ImageConfig imageConfig
                = new ImageConfig.Builder(loader)

                // 状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))

                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.titleBg))

                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))

                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.text_black))

                // 开启单选
                .singleSelect()

                // 开启裁剪功能
                .crop()

                // 多选时的最大数量
                .mutiSelectMaxSize(1)

                // 已选择的图片路径
                .pathList(mAvatarPathList)

                // 显示相机
                .showCamera()

                // 不显示视频
                .showVideo(false)

                // 选择图片的请求码
                .requestCode(REQUEST_CODE)

                .build();

        // 打开相册
        ImageSelector.open(this, imageConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 重新加载数据
        mCircleInfo = (CircleInfo) getIntent().getSerializableExtra(INTENT_CIRCLE_INFO);
        String circleAvatarUri = mCircleInfo.getPath();
        ImageLoader.getInstance().loadImageWithPlaceholder(context, mEditImage, circleAvatarUri, R.mipmap.ic_discover_user_avatar);
        String circleName = mCircleInfo.getTitle();
        String circleIntro = mCircleInfo.getIntro();
        mEditName.setText(circleName);
        mEditContent.setText(circleIntro);
    }

    @Override
    protected void requestData(boolean isMore) {

    }

    /**
     * @param name 圈子名称
     * @param intro 圈子介绍
     * @param path 圈子头像
     * @param isOneTag 是否支持一级分类
     * @param type "edit" 更新圈子信息
     */
    public void requestUpdateCircle(String name, String intro, String path, String isOneTag, String type) {
        String uid = UserManager.getInstance(context).getUid();
        MultipartBody.Part fileParams = null;
        // Every text field goes as a RequestBody with no media type.
        RequestBody requestUid = RequestBody.create(null, uid);
        RequestBody requestOneTag = RequestBody.create(null, isOneTag);
        RequestBody requestName = RequestBody.create(null, name);
        RequestBody requestIntro = RequestBody.create(null, intro);
        RequestBody requestType = RequestBody.create(null, type);
        RequestBody requestId = RequestBody.create(null, mCircleInfo.getId());
        // With a null or empty path, fileParams stays null and is passed as such, so only the text
        // fields are updated.
        if (!TextUtils.isEmpty(path)) {
            // 选了自定义图标才添加,否则没有
            File f = new File(path);
            RequestBody file= RequestBody.create(MediaType.parse("multipart/form-data"), f);
            // The avatar is sent under the form field "file" with the file's own name.
            fileParams = MultipartBody.Part.createFormData("file", f.getName(), file);
        }

        ApiClient.getInstance(context)
                .updateCircle(requestUid, requestOneTag, requestName, requestIntro, fileParams, requestType, requestId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ActivityResultObserver<CircleCreateResult>(this) {

                    @Override
                    protected void onSuccess(CircleCreateResult result) {
                        // A null result shows a fixed message and a not-ok result the server's
                        // description, both keeping the page open; success shows the description
                        // and closes.
                        if (result == null || !result.isOk()) {
                            ToastUtils.showToast(result == null ? "创建失败" : result.getDesc());
                        } else {
                            ToastUtils.showToast(result.getDesc());
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    @Override
    protected void setData() {

    }
}
