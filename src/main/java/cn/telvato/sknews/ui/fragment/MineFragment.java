/*
 * Drives the profile tab: a header that shows the stored user's name, avatar and signature, a row
 * of shortcut entries, and an ad banner. Most entries open another screen only when UserManager
 * reports a login, and otherwise show a toast. Each time the fragment resumes or is shown again,
 * refreshLoginState calls requestData and then rebinds the header from stored user data.
 * requestData fires three independent requests whose callbacks fill the about URL, the banner, the
 * unread badge and the saved profile. Two views are bound by ButterKnife in onCreateView and
 * released in onDestroyView; the rest are looked up in initView.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.FeedBackActivity;
import cn.telvato.sknews.ui.activity.HouseViewMainActivity;
import cn.telvato.sknews.ui.activity.LiveListActivity;
import cn.telvato.sknews.ui.activity.LiveListAllActivity;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.MessageNotificationActivity;
import cn.telvato.sknews.ui.activity.MyCommendActivity;
import cn.telvato.sknews.ui.activity.PayOrderActivity;
import cn.telvato.sknews.ui.activity.SearchActivity;
import cn.telvato.sknews.ui.activity.SettingActivity;
import cn.telvato.sknews.ui.activity.SpecialReportActivity;
import cn.telvato.sknews.ui.activity.UserInfoActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.CommonConfigResult;
import cn.telvato.sknews.ui.bean.MineInfo;
import cn.telvato.sknews.ui.bean.UserInfo;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.activity.MyCircleActivity;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.StretchScrollView;
import cn.telvato.sknews.ui.widget.banner.Banner;
import cn.telvato.sknews.ui.widget.banner.listener.OnBannerListener;
import cn.telvato.sknews.ui.widget.banner.loader.GlideImageLoader;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own click listener: initView registers this fragment on the header and menu views,
 * and onClick dispatches on the tapped view's id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bound by ButterKnife; shown only when a logged-in user has a non-empty image status, and
     * hidden in the logged-out branch of refreshLoginState.
     */
    @BindView(R.id.black_model)
    TextView mBlackModel;
    /**
     * Bound by ButterKnife and looked up again in initView; the user-info response makes it
     * visible when the version switch allows it.
     */
    @BindView(R.id.pay_order)
    LinearLayout mPayOrder;
    private CircleImageView userImage;
    private TextView userNameText;
    RelativeLayout userInfoRel;
    private TextView userDetailText;
    /**
     * Filled from the mine-info response; both about entries do nothing while it is null or empty.
     */
    private String aboutUsUrl;
    private String contactInfo;
    /**
     * The purse entry opens its page only when this is non-empty.
     */
    private String purseUrl;
    private RelativeLayout userPurseRel;
    Banner mineEventBanner;
    private FrameLayout bannerFrame;
    private TextView messageCountText;
    private ImageView userHomeMessage;
    private LinearLayout loginTopLayout;
    private LinearLayout loginLayout;
    /**
     * Copied from the mine-info response data.
     */
    private int isInsideUser;
    /**
     * Reset to zero and written to preferences when the fragment is destroyed.
     */
    private int redCloseCount = 0;
    RelativeLayout aboutTextRel;
    RelativeLayout redPocketRel;
    ImageView redPocketImage, redPocketCloseImage;

    StretchScrollView scrollView;
    private ImageView homeLogoImage;
    private TextView commendBadgeText;
    /**
     * Total-count text shown on the comment badge, or the empty string when the config response
     * reports nothing new or cannot be parsed.
     */
    public String unreadCount = "";

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Looks up the views, attaches click listeners and starts the logo animation last, so
     * homeLogoImage must be assigned before startLogoAnimation runs.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        LinearLayout middleLayout = (LinearLayout) view.findViewById(R.id.title_middle);
        middleLayout.setOnClickListener(this);
        homeLogoImage = (ImageView) view.findViewById(R.id.iv_home_logo);
        homeLogoImage.setOnClickListener(this);
        userInfoRel = (RelativeLayout) view.findViewById(R.id.user_info_rel);
        userInfoRel.setOnClickListener(this);
        userImage = (CircleImageView) view.findViewById(R.id.user_image);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        // Seeds the name from stored user data; refreshLoginState later overwrites it with the
        // status-decorated name or the login prompt.
        userNameText.setText(UserManager.getUser(context).getNickname());
        aboutTextRel = (RelativeLayout) view.findViewById(R.id.about_text_rel);
        aboutTextRel.setOnClickListener(this);
        commendBadgeText = (TextView) view.findViewById(R.id.tab_rb_c_text);
        TextView myCommendText = (TextView) view.findViewById(R.id.mycommend_text);
        myCommendText.setOnClickListener(this);
        // setCompoundDrawables draws a drawable at the bounds it already has, so each icon is
        // sized to the dp_27 by dp_26 dimensions before being placed above its text.
        Drawable imgCommend = ContextCompat.getDrawable(context, R.mipmap.center_comment);
        // 这一步必须要做,否则不会显示.
        imgCommend.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_27), (int) getResources().getDimension(R.dimen.dp_26));
        myCommendText.setCompoundDrawables(null, imgCommend, null, null);

        TextView historyText = (TextView) view.findViewById(R.id.history_text);
        historyText.setOnClickListener(this);
        Drawable imgHistory = ContextCompat.getDrawable(context, R.mipmap.center_browsing_history);
        imgHistory.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_27), (int) getResources().getDimension(R.dimen.dp_26));
        historyText.setCompoundDrawables(null, imgHistory, null, null);

        TextView myCollectText = (TextView) view.findViewById(R.id.mycollect_text);
        myCollectText.setOnClickListener(this);
        Drawable imgCollect = ContextCompat.getDrawable(context, R.mipmap.center_collect);
        imgCollect.setBounds(0, 0, (int) getResources().getDimension(R.dimen.dp_27), (int) getResources().getDimension(R.dimen.dp_26));
        myCollectText.setCompoundDrawables(null, imgCollect, null, null);

        userPurseRel = (RelativeLayout) view.findViewById(R.id.user_purse);
        userPurseRel.setOnClickListener(this);

        userDetailText = (TextView) view.findViewById(R.id.user_detal);

        mineEventBanner = (Banner) view.findViewById(R.id.mine_event_banner);
        bannerFrame = (FrameLayout) view.findViewById(R.id.fl_banner);
        RelativeLayout myCircleRelativeLayout = (RelativeLayout) view.findViewById(R.id.rel_my_circle);
        myCircleRelativeLayout.setOnClickListener(this);

        LinearLayout myMessageLayout = (LinearLayout) view.findViewById(R.id.ll_my_message);
        myMessageLayout.setOnClickListener(this);

        // The live-list, house-view and my-live layouts are kept in fields so the user-info
        // response can make them visible later.
        liveListLayout = (LinearLayout) view.findViewById(R.id.live_list);
        liveListLayout.setOnClickListener(this);

        LinearLayout aboutLayout = (LinearLayout) view.findViewById(R.id.ll_as_regards);
        aboutLayout.setOnClickListener(this);

        houseViewLayout = (LinearLayout) view.findViewById(R.id.house_view);
        houseViewLayout.setOnClickListener(this);

        messageCountText = (TextView) view.findViewById(R.id.message_count);

        userHomeMessage = (ImageView) view.findViewById(R.id.user_home_message);

        loginTopLayout = (LinearLayout) view.findViewById(R.id.layout_login_mine_top);

        loginLayout = (LinearLayout) view.findViewById(R.id.login_ll);

        LinearLayout userSettingLayout = (LinearLayout) view.findViewById(R.id.ll_user_setting);
        userSettingLayout.setOnClickListener(this);

        LinearLayout feedbackLayout = (LinearLayout) view.findViewById(R.id.ll_feedback);

        zhiboLayout = (LinearLayout) view.findViewById(R.id.zhibo);
        mPayOrder = view.findViewById(R.id.pay_order);
        feedbackLayout.setOnClickListener(this);
        zhiboLayout.setOnClickListener(this);
        mPayOrder.setOnClickListener(this);

        scrollView = (StretchScrollView) view.findViewById(R.id.mine_scrollview);

        redPocketRel = (RelativeLayout) view.findViewById(R.id.mine_red_pocket_rel);
        redPocketCloseImage = (ImageView) view.findViewById(R.id.mine_red_pocket_close);

        redPocketImage = (ImageView) view.findViewById(R.id.mine_red_pocket);

        //设置动画
        startLogoAnimation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void setData() {
    }

    /**
     * Entries guarded by UserManager.isLogin show the mine_no_login_tips toast when logged out;
     * the search, house-view and settings entries open with no login check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.title_middle:
                SearchActivity.start(context, 0, "");
                break;
            case R.id.ll_my_message:
                if (UserManager.isLogin(context)) {
                    Intent intent = new Intent(context, MessageNotificationActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;
            case R.id.user_info_rel:
                // A tap is ignored without any toast when CommonUtil.isClickAllowed() returns
                // false or the user is logged out; the logged-out case is handled by the
                // loginLayout listener instead.
                if (CommonUtil.isClickAllowed()) {
                    if (UserManager.isLogin(context)) {
                        Intent intent = new Intent(context, UserInfoActivity.class);
                        startActivity(intent);
                    }
                }
                break;

            case R.id.iv_home_logo:
                // Closes the hosting activity and replaces its exit transition with the
                // in-from-right and out-to-left animations; getActivity() must be non-null here.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left);
                break;

            case R.id.mycommend_text:
                if (UserManager.isLogin(context)) {
                    Intent intent = new Intent(getActivity(), MyCommendActivity.class);
                    // MyCommendActivity serves three lists picked by the type extra: 0 from the
                    // comment entry, 2 from the history entry and 1 from the collect entry.
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;

            case R.id.history_text:
                if (UserManager.isLogin(context)) {
                    Intent intent = new Intent(getActivity(), MyCommendActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;

            case R.id.mycollect_text:
                if (UserManager.isLogin(context)) {
                    Intent intent = new Intent(getActivity(), MyCommendActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;

            // Both about views share one action and do nothing until the mine-info response has
            // set aboutUsUrl.
            case R.id.about_text_rel:
            case R.id.ll_as_regards:
                if (!TextUtils.isEmpty(aboutUsUrl)) {
                    WebEventActivity.startWithOptions(context, aboutUsUrl, false, "", "", "");
                }
                break;

            case R.id.rel_my_circle:
                if (UserManager.isLogin(context)) {
                    MyCircleActivity.startActivity(context);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;
            case R.id.live_list:
                if (UserManager.isLogin(context)) {
                    // 显示所有的直播
                    Intent intent = new Intent(context, LiveListAllActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;

            case R.id.zhibo:
                if (UserManager.isLogin(context)) {
                    // 显示我的直播列表
                    Intent intent = new Intent(context, LiveListActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;
            case R.id.house_view:
                startActivity(new Intent(context, HouseViewMainActivity.class));
                break;

            case R.id.user_purse:
                if (!TextUtils.isEmpty(purseUrl)) {
                    // Opens the purse page with the shoppingMail tag; the tap is ignored while
                    // purseUrl is empty.
                    WebEventActivity.startWithOptions(context, purseUrl, false, "", "shoppingMail", "");
                }
                break;
            case R.id.ll_user_setting:
                startActivity(new Intent(context, SettingActivity.class));
                break;
            case R.id.ll_feedback:
                if (UserManager.isLogin(context)) {
                    FeedBackActivity.start(context);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;
            case R.id.pay_order:
                if (UserManager.isLogin(context)) {
                    //支付订单
                    Intent intent = new Intent(context, PayOrderActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(R.string.mine_no_login_tips);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the circle-attention data under the mine tag once at creation; the stream is bound
     * until the next pause, so a response arriving after that is dropped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CircleAttentionApi.request(context, "mine", bindUntilEvent(FragmentEvent.PAUSE));
    }

    Unbinder unbinder;
    LinearLayout houseViewLayout;

    /**
     * Binds the ButterKnife fields to the view the base class returns; after unbinder is released
     * in onDestroyView, mPayOrder and mBlackModel are null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    /**
     * Writes a zero close count under mine_red_close_count, so the stored count starts over each
     * time this fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        redCloseCount = 0;
        PreferenceUtil.getInstance().putInt("mine_red_close_count", redCloseCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Called when a host toggles this fragment with hide and show instead of replacing it. On
     * becoming visible it reloads data and repeats the circle-attention request, which onCreate
     * otherwise makes only once.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.logInfoChunked("MineFragment", "----onHiddenChanged---" + hidden);
        if (!hidden) {
            refreshLoginState();
            CircleAttentionApi.request(context, "mine", bindUntilEvent(FragmentEvent.PAUSE));
        }
    }

    /**
     * Refreshes on every resume, for example after coming back from the login or user-info screen,
     * so the header shows any newly saved profile data.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logInfoChunked("MineFragment", "mineFragment: onResume()");
        refreshLoginState();
    }

    private ArrayList<String> menuList = new ArrayList<>();
    private LinearLayout zhiboLayout;
    private LinearLayout liveListLayout;

    /**
     * Fires three independent requests, and isShow is passed only to the HttpHelper user request.
     * Responses may arrive in any order and each one updates only its own views, so none depends
     * on another's result.
     */
    @Override
    public void requestData(boolean isShow) {
        // 加载轮播图是否展示信息
        ApiClient.getInstance(context).getMineInfo(UserManager.getUser(context).getUid())
                .compose(RxSchedulers.applySchedulers())
                .compose(this.bindUntilEvent(FragmentEvent.STOP))
                .subscribe(new ResultObserver<MineInfo>() {
                    // Runs only while the fragment has not stopped, since the stream is bound
                    // until STOP; onFailed is empty, so a failed request leaves the previous URLs
                    // and banner as they were.
                    @Override
                    protected void onSuccess(MineInfo mineInfo) {
                        // A null or not-ok response shows a toast with its desc, or a fixed
                        // failure text when the response itself is null.
                        if (mineInfo != null && mineInfo.isOk()) {
                            MineInfo.DataBean mineData = mineInfo.getData();
                            if (mineData != null) {
                                aboutUsUrl = mineData.getAboutUsUrl();
                                contactInfo = mineData.getContactCqtimer();
                                isInsideUser = mineData.getIsInsideUser();
                            }
                            // The banner frame is shown only when the ad list has at least one
                            // entry; a missing or empty list hides it with GONE, so it takes no
                            // space.
                            if (mineInfo.getData() != null && mineInfo.getData().getAd() != null && mineInfo.getData().getAd().size() > 0) {
                                bannerFrame.setVisibility(View.VISIBLE);
                                showBanners(mineInfo.getData().getAd());
                            } else {
                                bannerFrame.setVisibility(View.GONE);
                            }
                        } else {
                            ToastUtils.showToast(mineInfo == null ? "请求失败" : mineInfo.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable theError) {

                    }
                });


        // This request is bound until DESTROY, so unlike the mine-info request it can still update
        // the badge after the fragment stops.
        ApiClient.getInstance(getActivity()).getCommonConfig(UserManager.getUser(getActivity()).getUid())
                .compose(RxSchedulers.applySchedulers())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String theData) {
                        LogUtil.logInfoChunked("MineFragment", "公共接口数据：" + theData);
                        CommonConfigResult commonConfigResult = null;
                        // An empty body or malformed JSON leaves commonConfigResult null and falls
                        // through to the branch that clears the badge.
                        if (!TextUtils.isEmpty(theData)) {
                            try {
                                commonConfigResult = gson.fromJson(theData, CommonConfigResult.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                LogUtil.logError("MineFragment", e.getMessage());
                            }
                        }
                        if (commonConfigResult != null && commonConfigResult.isOk()) {
                            // When is_new is "1" the badge shows totalNum, for example is_new "1"
                            // with totalNum "3" displays 3; any other value makes it INVISIBLE,
                            // keeping its space, while a failed or not-ok result uses GONE.
                            if (commonConfigResult.getIs_new() != null && "1".equals(commonConfigResult.getIs_new())) {
                                commendBadgeText.setVisibility(View.VISIBLE);
                                unreadCount = commonConfigResult.getTotalNum();
                                commendBadgeText.setText(unreadCount);
                            } else {
                                unreadCount = "";
                                commendBadgeText.setVisibility(View.INVISIBLE);
                            }
                            // Saves the invitation data from the config response through
                            // UserManager.
                            UserManager.saveUserInvitation(context, commonConfigResult.getUserinvitation());

                            commonConfigResult.getConfig();
                        } else {
                            unreadCount = "";
                            commendBadgeText.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    protected void onFailed(Throwable theError) {

                    }
                });

        // The user request is skipped when the stored uid is the empty string.
        if (!"".equals(UserManager.getUser(context).getUid())) {
            Map<String, String> loginParams = new HashMap<>();
            loginParams.put("uid", UserManager.getUser(context).getUid());
            httpHelp.request("https://a.newsapp.example//?m=mobile&c=users&a=index", loginParams, isShow, new HttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    com.orhanobut.logger.Logger.json(s);
                    UserInfo userInfo = null;
                    try {
                        userInfo = gson.fromJson(s, UserInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Only code "1111" counts as success; the nickname, nick status, image and
                    // image status are then saved to UserManager, which updateUserInfoViews reads
                    // on the next refresh.
                    if (userInfo != null && userInfo.getCode().equals("1111")) {
                        UserManager.saveNickname(context, userInfo.getNickname());
                        UserManager.saveNickStatus(context, userInfo.getNickstatus());
                        UserManager.saveImg(context, userInfo.getImg());
                        UserManager.saveImgStatus(context, userInfo.getImgstatus());
                        // When the apiswitch android value does not contain the current version
                        // name, the pay-order, live-list and house-view entries are shown, plus
                        // the my-live entry if the group name matches; otherwise their visibility
                        // is left unchanged.
                        if (!userInfo.getApiswitch().getAndroid().contains(CommonUtil.getVersionName(context))) {
                            mPayOrder.setVisibility(View.VISIBLE);
                            liveListLayout.setVisibility(View.VISIBLE);
                            houseViewLayout.setVisibility(View.VISIBLE);
                            //直播
                            if ("记者".equals(userInfo.getGroupname())) {
                                zhiboLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showToast(userInfo == null ? "请求失败" : userInfo.getDesc());
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * Reloads data without a progress indicator, then rebinds the header. Logged in, it shows
     * stored profile data and the login area opens UserInfoActivity; logged out, it shows the
     * login prompt, hides mBlackModel, resets the avatar and the login area opens LoginActivity.
     * The login-area listener is replaced on every call.
     */
    private void refreshLoginState() {
        requestData(false);
        if (UserManager.isLogin(getActivity())) {
            updateUserInfoViews();
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, UserInfoActivity.class));
                }
            });
        } else {
            userNameText.setText("登录");
            userDetailText.setText("微信/手机");
            mBlackModel.setVisibility(View.GONE);
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.start(context);
                }
            });
            userImage.setImageResource(R.mipmap.user_logo);
        }
    }

    /**
     * Builds the header from UserManager's stored user. A non-empty nick status is appended in
     * parentheses, for example nickname Tom with status pending shows Tom(pending); a null or
     * empty status shows the nickname alone.
     */
    private void updateUserInfoViews() {
        String realName;
        if (UserManager.getUser(context).getNickstatus() != null) {
            if ("".equals(UserManager.getUser(context).getNickstatus())) {
                realName = UserManager.getUser(context).getNickname();
            } else {
                realName = UserManager.getUser(context).getNickname() + "(" + UserManager.getUser(context).getNickstatus() + ")";
            }
        } else {
            realName = UserManager.getUser(context).getNickname();
        }
        userNameText.setText(realName);
        // mBlackModel is made visible only here and only for a non-empty image status; otherwise
        // its current visibility is kept.
        if (UserManager.getUser(context).getImgstatus() != null) {
            if (!"".equals(UserManager.getUser(context).getImgstatus())) {
                mBlackModel.setVisibility(View.VISIBLE);
                mBlackModel.setText(UserManager.getUser(context).getImgstatus());
            }
        }
        // An empty introduction shows the edit-profile prompt instead of a signature.
        if (!"".equals(UserManager.getUser(context).getIntroduction())) {
            LogUtil.logInfo("获取的签名：" + UserManager.getUser(context).getIntroduction());
            userDetailText.setText(UserManager.getUser(context).getIntroduction());
        } else {
            userDetailText.setText("编辑个人信息>");
        }
        userDetailText.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadImageWithPlaceholder(context, userImage, UserManager.getUser(context).getImg(), R.mipmap.ic_discover_user_avatar);
    }

    /**
     * Moves the logo up by its own height; with repeat count 2 in REVERSE mode it plays three
     * passes, up, down and up, 600 ms in all, after which the view is drawn at its layout position
     * again because fillAfter is not set.
     */
    public void startLogoAnimation() {
        // Y runs from 0 to -1 times the view's own height while X stays at 0.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        // 执行时间200ms
        animation.setDuration(200);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);
        homeLogoImage.startAnimation(animation);
    }

    /**
     * Collects each ad's image into a list in the same order as mineBanners, so a banner position
     * indexes straight back into mineBanners in the click listener. The mine-info response calls
     * it only with a non-empty list.
     */
    public void showBanners(final List<MineInfo.DataBean.AdBean> mineBanners) {
        List<String> images = new ArrayList<>();
        // 字符串形式图片列表
        for (int i = 0; i < mineBanners.size(); i++) {
            LogUtil.logError("MineFragment", "----banner----" + mineBanners.get(i).getImg());
            MineInfo.DataBean.AdBean adBean = mineBanners.get(i);
            images.add(mineBanners.get(i).getImg());
        }
        // 设置banner样式
        mineEventBanner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth(context) / 6));

        // The layout params set just above make the banner height a sixth of the screen width, for
        // example 180 px on a 1080 px wide screen.
        mineEventBanner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setIndicatorGravity(6)
                .setDelayTime(5000)
                .setBannerStyle(1)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        MineInfo.DataBean.AdBean adBean = mineBanners.get(position);
                        String type = adBean.getType();
                        if (!TextUtils.isEmpty(type)) {
                            if ("1".equals(type)) { // 跳转文章详情
                                intent = new Intent(context, WebNewsActivity.class);
                                intent.putExtra("new_id", adBean.getParam());
                            } else if ("2".equals(type)) { // 跳转圈子

                                intent = new Intent(context, CircleDetailActivity.class);
                                intent.putExtra("circle_id", adBean.getParam());
                            } else if ("3".equals(type)) { // 跳转帖子
                                intent = new Intent(context, DiscoveryDetailActivity.class);
                                intent.putExtra("post_id_key", adBean.getParam());
                            } else if ("4".equals(type) || "6".equals(type)) { // 跳转活动
                                intent = new Intent(context, WebEventActivity.class);
                                intent.putExtra("url", adBean.getParam());
                                // 单纯的加载网页
                                intent.putExtra("bundle_start_activity", false);
                            } else if ("5".equals(type)) { // 跳转专题
                                intent = new Intent(context, SpecialReportActivity.class);
                                intent.putExtra("new_id", adBean.getParam());
                            } else {// 跳转活动
                                intent = new Intent(context, WebEventActivity.class);
                                intent.putExtra("url", adBean.getParam());
                                // 单纯的加载网页
                                intent.putExtra("bundle_start_activity", false);
                            }

                            startActivity(intent);
                        }
                    }
                })
                //轮播图片
                .start();
    }
}
