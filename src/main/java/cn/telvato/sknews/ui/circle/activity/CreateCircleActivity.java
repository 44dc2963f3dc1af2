/*
 * Runs a step-by-step circle creation: name, then avatar with category, then introduction, after
 * which all collected fields are uploaded in one multipart request. Each step is a fragment added
 * once into fl_content under its simple class name and afterwards only hidden or shown.
 * mCurFragment tracks the visible step so that onBackPressed can step back. Steps report through
 * onNextDown and onJumpCircleSort, which copy the values they carry into the mCircle fields, and
 * these fields are saved and restored across recreation. On success, depending on the page-from
 * extra, the screen either shows a link into the new circle or returns the circle to the caller.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ActivityResultObserver;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.circle.OnFragmentInteractionListener;
import cn.telvato.sknews.ui.circle.bean.CircleCreateResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleTransmitData;
import cn.telvato.sknews.ui.circle.fragment.CircleChoiceSortFragment;
import cn.telvato.sknews.ui.circle.fragment.CircleInputNameFragment;
import cn.telvato.sknews.ui.circle.fragment.CircleSetAvatarFragment;
import cn.telvato.sknews.ui.circle.fragment.CircleSetIntroduceFragment;
import cn.telvato.sknews.util.LogUtil;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CreateCircleActivity extends BaseFragmentActivity implements View.OnClickListener, OnFragmentInteractionListener {



    private LinearLayout mLinearContentLayout;

    /**
     * The step currently shown; onBackPressed compares it by identity with the step fields to
     * decide where to go.
     */
    private Fragment mCurFragment;
    private String mComePage;

    private static final String PAGE_FROM_KEY = "page_from_key";

    /**
     * Values for the page-from extra. Only COME_COMMUNITY_PAGE is tested; any other value makes a
     * successful create return the circle to the caller.
     */
    public static final String COME_COMMUNITY_PAGE = "community_page";  // 圈子界面过来
    public static final String COME_UPLOAD_PUBLISH_PAGE = "upload_publish_page";  // 发布界面过来

    public static void startActivity(Context context, String pageFrom) {
        Intent intent = new Intent(context, CreateCircleActivity.class);
        intent.putExtra(PAGE_FROM_KEY, pageFrom);
        context.startActivity(intent);
    }

    /**
     * For callers that want the created circle back: with a page-from other than
     * COME_COMMUNITY_PAGE, success sets RESULT_OK with the CircleInfo stored under "circle_info".
     */
    public static void startActivityForResult(Activity activity, String pageFrom, int requestCode) {
        Intent intent = new Intent(activity, CreateCircleActivity.class);
        intent.putExtra(PAGE_FROM_KEY, pageFrom);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_circle;
    }

    @Override
    protected void initView() {

        LinearLayout linearBack = (LinearLayout) findViewById(R.id.title_left_layout);
        linearBack.setOnClickListener(this);

        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle);
        tvTitleMiddle.setText(R.string.circle_create);

        mLinearContentLayout = (LinearLayout) findViewById(R.id.linear_content);
    }

    @Override
    protected void setData() {


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the name step is added. On recreation the fragment manager has
        // restored the steps, so they are found again by tag instead of being added twice.
        if (savedInstanceState == null) {
            mInputNameFragment = CircleInputNameFragment.newInstance();
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            // This tag equals CIRCLE_SET_NAME_PAGE, which is the tag the restore branch looks it
            // up by.
            manager.add(R.id.fl_content, mInputNameFragment, CircleInputNameFragment.class.getSimpleName());
            manager.commit();
            mCurFragment = mInputNameFragment;
        } else {
            mInputNameFragment = (CircleInputNameFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_SET_NAME_PAGE);
            mAvatarFragment = (CircleSetAvatarFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_SET_AVATAR_PAGE);
            mIntroduceFragment = (CircleSetIntroduceFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_SET_INTRODUCE_PAGE);
            mSortFragment = (CircleChoiceSortFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_SORT_PAGE);
            // The visible step is the last non-hidden one in this order; steps never added stay
            // null and are skipped.
            for (Fragment f : new Fragment[]{mInputNameFragment, mAvatarFragment, mIntroduceFragment, mSortFragment}) {
                if (f != null && !f.isHidden()) {
                    mCurFragment = f;
                }
            }
            // These keys must match the ones written in onSaveInstanceState. The page-from value
            // is not saved because it is read from the intent again below.
            mCircleName = savedInstanceState.getString("circle_name");
            mCircleAvatar = savedInstanceState.getString("circle_avatar");
            mCircleSortId = savedInstanceState.getString("circle_sort_id");
            mCircleSortName = savedInstanceState.getString("circle_sort_name");
            mCircleIntroduce = savedInstanceState.getString("circle_introduce");
        }

        mComePage = getIntent().getStringExtra(PAGE_FROM_KEY);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("circle_name", mCircleName);
        outState.putString("circle_avatar", mCircleAvatar);
        outState.putString("circle_sort_id", mCircleSortId);
        outState.putString("circle_sort_name", mCircleSortName);
        outState.putString("circle_introduce", mCircleIntroduce);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                onBackPressed();
                break;
        }
    }

    /**
     * Set once the create succeeds and the completion panel is shown. From then on, back presses,
     * including the title bar button, are ignored.
     */
    private boolean mCreateSuc = false;

    @Override
    public void onBackPressed() {
        if (mCreateSuc) {
            return;
        }

        // The name step closes the screen and avatar goes back to name. Introduction and category
        // both go back to the avatar step, because category is opened from there.
        if (mCurFragment == mInputNameFragment) {
            finish();
        } else if (mCurFragment == mAvatarFragment) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.hide(mCurFragment);
            manager.show(mInputNameFragment);
            manager.commit();

            mCurFragment = mInputNameFragment;
        } else if (mCurFragment == mIntroduceFragment) {

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.hide(mCurFragment);
            manager.show(mAvatarFragment);
            manager.commit();

            mCurFragment = mAvatarFragment;
        } else if (mCurFragment == mSortFragment) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            manager.hide(mCurFragment);
            manager.show(mAvatarFragment);
            manager.commit();

            mCurFragment = mAvatarFragment;
        }
    }

    private final String TAG = "CreateCircleActivity";
    private CircleInputNameFragment mInputNameFragment;
    private CircleSetAvatarFragment mAvatarFragment;
    private CircleSetIntroduceFragment mIntroduceFragment;

    private static final String CIRCLE_SET_NAME_PAGE = CircleInputNameFragment.class.getSimpleName();
    private static final String CIRCLE_SET_AVATAR_PAGE = CircleSetAvatarFragment.class.getSimpleName();
    private static final String CIRCLE_SET_INTRODUCE_PAGE = CircleSetIntroduceFragment.class.getSimpleName();
    private static final String CIRCLE_SORT_PAGE = CircleChoiceSortFragment.class.getSimpleName();

    private CircleChoiceSortFragment mSortFragment;



    @Override
    public void onNextDown(String fromPage, CircleTransmitData data) {
        // fromPage is matched case-insensitively against the step tags. The name and avatar steps
        // move forward, creating the next fragment on first use and showing it later. The
        // introduction step submits instead of moving, and the category step returns to avatar. A
        // null data keeps the previously stored values.
        if (CIRCLE_SET_NAME_PAGE.equalsIgnoreCase(fromPage)) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            if (mAvatarFragment == null) {
                mAvatarFragment = CircleSetAvatarFragment.newInstance();
                manager.add(R.id.fl_content, mAvatarFragment, CIRCLE_SET_AVATAR_PAGE);
            } else {
                manager.show(mAvatarFragment);
            }
            // Hiding the current step in the same transaction keeps exactly one step visible,
            // which the restore loop in onCreate relies on.
            manager.hide(mInputNameFragment);
            manager.commit();

            mCurFragment = mAvatarFragment;

            if (data != null) {
                mCircleName = data.getCircleName();
            }
        } else if (CIRCLE_SET_AVATAR_PAGE.equalsIgnoreCase(fromPage)) {

            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            if (mIntroduceFragment == null) {
                mIntroduceFragment = CircleSetIntroduceFragment.newInstance();
                manager.add(R.id.fl_content, mIntroduceFragment, CIRCLE_SET_INTRODUCE_PAGE);
            } else {
                manager.show(mIntroduceFragment);
            }
            manager.hide(mAvatarFragment);
            manager.commit();

            mCurFragment = mIntroduceFragment;

            if (data != null) {
                // Besides the avatar path, the avatar step carries the category id and name.
                mCircleAvatar = data.getCircleAvatar();
                mCircleSortId = data.getCircleSortId();
                mCircleSortName = data.getCircleSortName();
            }
        } else if (CIRCLE_SET_INTRODUCE_PAGE.equalsIgnoreCase(fromPage)) {
            // 创建
            if (data != null) {
                mCircleIntroduce = data.getCircleIntroduce();
                // Submission happens only when data is non-null, using the fields collected by the
                // earlier steps.
                requestData(false);
            }
        } else if (CIRCLE_SORT_PAGE.equalsIgnoreCase(fromPage)) {
            FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
            // Nothing is stored here; the category id and name reach this activity through the
            // avatar step's own onNextDown.
            manager.hide(mSortFragment);
            manager.show(mAvatarFragment);
            manager.commit();

            mCurFragment = mAvatarFragment;
        }
    }

    @Override
    public void onJumpCircleSort() {
        // The avatar step must already exist, since it is hidden here and set as the category
        // fragment's target.
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        if (mSortFragment == null) {
            mSortFragment = CircleChoiceSortFragment.newInstance();
            // The target and request code 100 are set only when the fragment is first created; a
            // reused fragment keeps its original target.
            mSortFragment.setTargetFragment(mAvatarFragment, 100);
            manager.add(R.id.fl_content, mSortFragment, CIRCLE_SORT_PAGE);
        } else {
            manager.show(mSortFragment);
        }
        manager.hide(mAvatarFragment);
        manager.commit();

        mCurFragment = mSortFragment;
    }

    /**
     * Values gathered across the steps; onSaveInstanceState keeps them across recreation.
     */
    private String mCircleName, mCircleIntroduce, mCircleAvatar, mCircleSortId, mCircleSortName;

    @Override
    protected void requestData(boolean showProgress) {

        // Each text field is sent as its own part. The uid and every collected field must be
        // non-null, because RequestBody.create and new File throw on a null string before any
        // request is made.
        RequestBody uid = RequestBody.create(null, UserManager.getUserInfo(context).getUid());
        RequestBody cId = RequestBody.create(null, mCircleSortId);
        RequestBody dataName = RequestBody.create(null, mCircleName);
        RequestBody datatype = RequestBody.create(null, "add");
        RequestBody actionId = RequestBody.create(null, "");
        RequestBody introduce = RequestBody.create(null, mCircleIntroduce);

        // mCircleAvatar is treated as a local file path; the file is sent under the form name
        // "file" with its own file name.
        File file = new File(mCircleAvatar);
        LogUtil.logError(TAG, "---avatarFile---" + file.getAbsolutePath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        ApiClient.getInstance(context).createCircle(uid, cId, dataName, introduce, part, datatype, actionId)
                .compose(this.<CircleCreateResult>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<CircleCreateResult>applySchedulers())
                .subscribe(new ActivityResultObserver<CircleCreateResult>(this) {
                    @Override
                    protected void onSuccess(CircleCreateResult result) {
                        if (result != null && result.isOk()) {
                            CircleInfo circleInfo = result.getData();
                            if (circleInfo != null) {
                                // mComePage comes from the intent, so a launch without the
                                // page-from extra makes this comparison throw. Only a
                                // community-page launch shows the go-to-circle panel.
                                if (mComePage.equalsIgnoreCase(COME_COMMUNITY_PAGE)) {
                                    // 显示进入圈子的入口
                                    final String circleId = circleInfo.getId();
                                    showGotoCircle(circleId);
                                } else {
                                    // 返回上一个界面
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("circle_info", circleInfo);
                                    intent.putExtras(bundle);
                                    CreateCircleActivity.this.setResult(RESULT_OK, intent);
                                    CreateCircleActivity.this.finish();
                                }
                            }
                        } else {
                            // A rejected create is only logged, and the screen stays on the
                            // introduction step.
                            LogUtil.logError("dev", result == null ? "创建失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    private void showGotoCircle(final String circleId) {
        // Hides the wizard and blocks back presses before the completion panel appears.
        mLinearContentLayout.setVisibility(View.GONE);
        mCreateSuc = true;

        ViewStub viewStub = (ViewStub) findViewById(R.id.create_circle_complete_viewStub);
        // A ViewStub can be inflated only once, so this method must run at most once per activity.
        viewStub.inflate();

        TextView tvGotoCircle = (TextView) findViewById(R.id.tv_go_to_circle);
        tvGotoCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleDetailActivity.startActivity(context, circleId, false);
                finish();
            }
        });

    }

}
