/*
 * Loads one circle's details for the logged-in user and fills the header, counts, description,
 * owner avatar and a horizontal row of member avatars. onCreate reads the circle id from the
 * launching Intent and then starts the single detail request; the share fields and owner uid
 * cached from that response are read later by click handlers. Owner-only controls are toggled by
 * comparing the current uid with the circle's uid, and the quit button by the attention flag in
 * the response. All clicks route through one onClick switch: share opens a share dialog, while
 * quit and dissolve first ask for confirmation and then call exitOrDeleteCircle. Both network
 * subscriptions are disposed on the DESTROY lifecycle event.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleInformationData;
import cn.telvato.sknews.ui.circle.bean.CircleInformationResult;
import cn.telvato.sknews.ui.circle.bean.CircleMember;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.ActivityStack;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子资料页面
 */
public class CircleInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key: startActivity writes the circle id under it and onCreate reads it back, so
     * any other launcher must use the same key.
     */
    private static final String CIRCLE_ID_KEY = "circleIdKey";
    /**
     * Flag the quit confirmation passes to exitOrDeleteCircle; DELETE_CIRCLE_FLAG below is the one
     * the dissolve confirmation passes.
     */
    private static final String EXIT_CIRCLE_FLAG = "exit";
    private static final String DELETE_CIRCLE_FLAG = "dele";
    /**
     * Set once in onCreate; null if the Intent lacked the extra. It is sent in both requests and
     * passed to the share dialog and the member page.
     */
    private String mCircleID;
    private ImageView mIvCircleAvatar;
    private TextView mTvCircleName;
    private TextView mTvJoinNumber;
    private TextView mTvPostNum;
    private TextView mTvCircleDesc;
    private ImageView mIvCircleMasterAvatar;
    private TextView mTvCircleMemberNumber;
    private TextView mTvQuitCircle;
    private TextView mTvDissolutionCircle;
    /**
     * Created in onCreate and handed to every share dialog this screen opens; it keeps only a weak
     * reference back to the activity.
     */
    private DetailShareResult mDetailShareResult;
    private LinearLayout mLinearEditCircle;
    private TextView mTvEditCircle;
    /**
     * Owner uid from the last successful detail response, compared with the current uid in
     * isCircleMaster.
     */
    private String mCircleMasterUid;
    /**
     * Detail object from the last successful response; it stays null until that response arrives
     * and is passed unchanged to the edit screen.
     */
    CircleInfo circleDetail;

    private RecyclerView mRecycler;
    private String circleName;
    private CircleMemberAvatarAdapter mAdapter;
    private LinearLayout mLinearShareCircle;
    private TextView mTvShareCircle;
    /**
     * Share content, title and URL are copied from the detail response and read when the share
     * dialog is built, so they are null until the response arrives.
     */
    private String mShareContent;
    private String mShareTitle;
    private String mShareUrl;

    /**
     * Called from initView. It must run before any listener or adapter work that uses these
     * fields.
     */
    private void assignViews() {
        mIvCircleAvatar = findViewById(R.id.iv_circle_avatar);
        mTvCircleName = findViewById(R.id.tv_circle_name);
        mTvJoinNumber = findViewById(R.id.tv_join_number);
        mTvPostNum = findViewById(R.id.tv_post_num);
        mTvCircleDesc = findViewById(R.id.tv_circle_desc);
        mIvCircleMasterAvatar = findViewById(R.id.iv_circle_master_avatar);
        mTvCircleMemberNumber = findViewById(R.id.tv_circle_member_number);
        mTvQuitCircle = findViewById(R.id.tv_quit_circle);
        mTvDissolutionCircle = findViewById(R.id.tv_dissolution_circle);
        mLinearShareCircle = findViewById(R.id.linear_share_circle);
        mTvShareCircle = findViewById(R.id.tv_share_circle);
        mLinearEditCircle = findViewById(R.id.linear_edit_circle);
        mTvEditCircle = findViewById(R.id.tv_edit_circle);

        LinearLayout linearLayout = findViewById(R.id.linear_circle_member);
        linearLayout.setOnClickListener(this);


        mRecycler = findViewById(R.id.recycler_view);
        // A horizontal, non-reversed layout lays the member avatars out in a single scrolling row.
        mRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Needs mRecycler, which the line above assigns, because initAdapter attaches the adapter
        // to it.
        initAdapter();
        mIvCircleMasterAvatar.setOnClickListener(this);
    }

    /**
     * 退出或者解除圈子
     */
    private void exitOrDeleteCircle(String delOrExit) {
        // One request serves both actions; only the delOrExit flag tells the server which one to
        // perform.
        ApiClient.getInstance(context).exitOrDeleteCircle(UserManager.getInstance(context).getUid(), mCircleID, delOrExit)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult data) {
                        if (data != null && data.isOk()) {
                            ToastUtils.showToast(data.getDesc());
                            List<Activity> activities = ActivityStack.getInstance().getActivities();
                            // Takes the second-to-last entry of ActivityStack's list. For example,
                            // with 3 entries it picks index 1. With fewer than 2 entries, nothing
                            // besides this activity is finished.
                            Activity activity = activities.size() >= 2 ? activities.get(activities.size() - 2) : null;
                            if (activity != null) {
                                // The activity is removed from the stack before finish, so the
                                // list does not keep the finished activity.
                                ActivityStack.getInstance().removeActivity(activity);
                                activity.finish();
                            }
                            CircleInfoActivity.this.finish();
                        } else {
                            // A null response falls back to a fixed failure message; otherwise the
                            // server's description is shown.
                            ToastUtils.showToast(data == null ? "失败" : data.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    private void initAdapter() {
        // Starts with an empty list. requestData later replaces the contents with setNewData.
        mAdapter = new CircleMemberAvatarAdapter(context, R.layout.item_circle_member_avatar, new ArrayList<CircleMember>());
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                // Every avatar opens the same member page, whatever its position.
                jumpToMemberNumberPage();
            }
        });
    }

    /**
     * Dissolve and edit are shown only when the current uid equals the owner uid, ignoring case;
     * share is visible in both branches. The current uid must be non-null because equalsIgnoreCase
     * is called on it, while a null CircleUid simply counts as not the owner.
     */
    private void isCircleMaster(String CircleUid) {
        String uid = UserManager.getInstance(context).getUid();
        if (uid.equalsIgnoreCase(CircleUid)) {
            mTvDissolutionCircle.setVisibility(View.VISIBLE);
            mLinearEditCircle.setVisibility(View.VISIBLE);
            mLinearShareCircle.setVisibility(View.VISIBLE);
        } else {
            mTvDissolutionCircle.setVisibility(View.GONE);
            mLinearEditCircle.setVisibility(View.GONE);
            mLinearShareCircle.setVisibility(View.VISIBLE);
        }
    }

    private void jumpToMemberNumberPage() {
        CircleMemberActivity.startActivity(context, mCircleID);
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void initView() {
        LinearLayout llLeft = findViewById(R.id.title_left_layout);
        llLeft.setOnClickListener(this);

        TextView tvCenter = findViewById(R.id.title_middle);
        tvCenter.setText(R.string.circle_info);

        ImageView ivRight = findViewById(R.id.title_right);
        ivRight.setImageResource(R.mipmap.ic_right_more);
        ivRight.setOnClickListener(this);
        ivRight.setVisibility(View.VISIBLE);
        assignViews();
        mTvQuitCircle.setOnClickListener(this);
        mTvDissolutionCircle.setOnClickListener(this);
        mTvShareCircle.setOnClickListener(this);
        mTvEditCircle.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_infomation;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The title's right icon and the share text fall through to the
        // same share case.
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
            case R.id.linear_circle_member:
                jumpToMemberNumberPage();
                break;
            case R.id.title_right:
            case R.id.tv_share_circle:
                // The dialog is built from whatever share fields are cached at click time, so
                // tapping before the response arrives passes nulls. The circle name goes in as an
                // extra share parameter.
                ShareDialogFragment dialogFragment = ShareDialogFragment.newInstance(mShareUrl, mCircleID);
                dialogFragment.setTitle(mShareTitle);
                dialogFragment.setSubtitle(mShareContent);
                dialogFragment.addShareParams("圈子资料分享", circleName);
                dialogFragment.addReportItem(false, "5");
                dialogFragment.setListener(mDetailShareResult);
                dialogFragment.show(getSupportFragmentManager());
                break;
            case R.id.tv_dissolution_circle:
                // Only okClick triggers the dissolve request; cancel and dismiss do nothing.
                new ConfirmDialog(context, "", "确定解散圈子？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void okClick(int i) {
                        exitOrDeleteCircle(DELETE_CIRCLE_FLAG);
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void dissmissClick() {

                    }
                });
                break;
            case R.id.tv_quit_circle:
                // Same confirmation pattern as dissolve, but it sends the exit flag.
                new ConfirmDialog(context, "", "确定退出圈子？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void okClick(int i) {
                        exitOrDeleteCircle(EXIT_CIRCLE_FLAG);
                    }

                    @Override
                    public void cancelClick() {

                    }

                    @Override
                    public void dissmissClick() {

                    }
                });
                break;
            case R.id.tv_edit_circle:
                // Passes circleDetail, which is null if the details have not loaded yet.
                CircleEditActivity.StartCircleEditActivity(context, circleDetail);
                break;

        }
    }

    /**
     * Static entry point that stores the id under CIRCLE_ID_KEY, the only key onCreate reads.
     */
    public static void startActivity(Context context, String circleID) {
        Intent intent = new Intent(context, CircleInfoActivity.class);
        intent.putExtra(CIRCLE_ID_KEY, circleID);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id has to be read before requestData, because the request sends it.
        mCircleID = getIntent().getStringExtra(CIRCLE_ID_KEY);
        mDetailShareResult = new DetailShareResult(context,this);
        // The refresh argument is not used by requestData.
        requestData(false);
    }

    @Override
    protected void requestData(boolean refresh) {
        // This single request fills the entire screen; no other call populates these views.
        ApiClient.getInstance(context).getCircleInformation(UserManager.getInstance(context).getUid(), mCircleID)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<CircleInformationResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<CircleInformationResult>() {
                    @Override
                    protected void onSuccess(CircleInformationResult data) {
                        if (data != null && data.isOk()) {
                            CircleInformationData data1 = data.getData();
                            if (data1 != null) {
                                // Cached for the edit screen. The owner uid and share fields read
                                // below are likewise kept in fields for later clicks.
                                circleDetail = data1.getCircleDetail();
                                String path = circleDetail.getPath();
                                circleName = circleDetail.getTitle();
                                String joins = circleDetail.getJoins();
                                String posts = circleDetail.getPosts();
                                String intro = circleDetail.getIntro();
                                String img = circleDetail.getImg();
                                mCircleMasterUid = circleDetail.getUid();
                                String isAttention = circleDetail.getIsAttention();

                                mShareContent = circleDetail.getShareContent();
                                mShareTitle = circleDetail.getShareTitle();
                                mShareUrl = circleDetail.getShareUrl();

                                ImageLoader.getInstance().loadImage(context, mIvCircleAvatar, path);
                                TextStyler.FormattedText text = TextStyler.from(circleName);
                                text.setBold();
                                SpannableStringBuilder span = text.create();
                                mTvCircleName.setText(span);

                                // For example, joins "12" shows "12人关注" on the join label, while
                                // the member-count label shows the bare "12". A null count is
                                // formatted as the text "null".
                                String joinNumber = String.format("%s%s", joins, "人关注");
                                mTvCircleMemberNumber.setText(joins);
                                mTvJoinNumber.setText(joinNumber);

                                // Posts are formatted the same way; for example, "8" becomes
                                // "8条帖子".
                                String postNum = String.format("%s%s", posts, "条帖子");
                                mTvPostNum.setText(postNum);

                                mTvCircleDesc.setText(intro);
                                ImageLoader.getInstance().loadImage(context, mIvCircleMasterAvatar, img);

                                List<CircleMember> circleUsersList = data1.getCircleUsersList();
                                // A null member list leaves the adapter's current avatars in
                                // place.
                                if (circleUsersList != null) {
                                    mAdapter.setNewData(circleUsersList);
                                }
                                isCircleMaster(mCircleMasterUid);

                                // "1" hides the quit button and "2" shows it. Any other value,
                                // including null, leaves its visibility unchanged.
                                if ("1".equalsIgnoreCase(isAttention)) {
                                    mTvQuitCircle.setVisibility(View.GONE);
                                } else if ("2".equalsIgnoreCase(isAttention)) {
                                    mTvQuitCircle.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // The error path mirrors the exit request: a null response falls back
                            // to fixed text.
                            ToastUtils.showToast(data == null ? "获取圈子资料失败" : data.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * A static class with a weak reference, so the listener never keeps the activity reachable
     * after it is gone.
     */
    private static class DetailShareResult implements ShareDialogFragment.ShareListener {

        private Context context;
        WeakReference<CircleInfoActivity> weakReference;

        DetailShareResult(Context context,CircleInfoActivity activity) {
            this.context = context;
            Looper.getMainLooper();
            weakReference = new WeakReference<CircleInfoActivity>(activity);
        }

        @Override
        public void onShareResult(int state, String platName) {
            // state: 0 = nothing, 1 = success, 2 = failure
            if (state == 0 || TextUtils.isEmpty(platName)) {
                return;
            }
            if (state == 1) {
                CircleInfoActivity activity = weakReference.get();
                String  mCircleId = activity == null ? null : activity.mCircleID;
                String  mCircleName = activity == null ? null : activity.circleName;

                // Compares against the ShareSDK platform NAME constants; a successful share on any
                // other platform shows no toast.
                if (platName.equals(WechatMoments.NAME)) {
                    ToastUtils.showToast("微信朋友圈分享成功");
                } else if (platName.equals(QQ.NAME)) {
                    ToastUtils.showToast("QQ分享成功");
                } else if (platName.equals(Wechat.NAME)) {
                    ToastUtils.showToast("微信分享成功");
                }

            } else if (state == 2) {
                // Every failure shows the same message, whatever the platform.
                ToastUtils.showToast("分享失败,请检查客户端是否安装");
            }
        }

        @Override
        public void onUpdateData(String data, Map<String, String> params) {

        }

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialogFragment) {
        }

    }

    /**
     * A non-static inner class, so convert can reach the enclosing activity's context field.
     */
    private class CircleMemberAvatarAdapter extends BaseRecyclerAdapter<CircleMember, BaseViewHolder> {
        private Context mContext;

        public CircleMemberAvatarAdapter(Context context, int layoutResId, List<CircleMember> data) {
            super(layoutResId, data);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, CircleMember item) {
            if (item != null) {
                String img = item.getImg();
                // The item layout's iv_user_avatar must be a CircleImageView, or this cast throws.
                CircleImageView view = (CircleImageView) helper.getView(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadImage(CircleInfoActivity.this.context, view, img);
            }
        }
    }
}
