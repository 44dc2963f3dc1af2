/*
 * Shows a friend's profile from data passed in its starting intent and lets the user delete that
 * friend. start copies the uid, username, phone number and portrait URL from a FriendListBean into
 * extras, and initData reads them back, keeping the uid in friendId for the delete request.
 * setupStatusBar builds and shows the bottom dialog, whose delete entry closes the dialog and
 * sends the request. A response code of "10001" closes the page, while any other code shows the
 * server's message.
 */
package cn.telvato.wkassistant.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.AppConfig2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.wkassistant.bean.base.BasicBean;
import cn.telvato.wkassistant.bean.response.FriendListBean;
import cn.telvato.wkassistant.net.BasicObserver;
import cn.telvato.wkassistant.net.RequestApi;
import cn.telvato.wkassistant.ui.widget.BaseBottomDialog;
import cn.telvato.wkassistant.ui.widget.BottomDialog;
import cn.telvato.wkassistant.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 描述:好友资料：头像、用户名、手机号；右上角“更多”弹出底部对话框，可删除好友
 */
public class FriendInfoActivity extends BaseActivity {

    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_USERNAME = "username";
    private static final String EXTRA_TEL = "tel";
    private static final String EXTRA_PORTRAIT = "portrait";

    BaseBottomDialog bottomDialog;
    private String friendId;

    /**
     * The extras carry only these four strings, not the bean, so the page needs nothing else to
     * render.
     */
    public static void start(Context context, FriendListBean friend) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra(EXTRA_UID, friend.getUid());
        intent.putExtra(EXTRA_USERNAME, friend.getUsername());
        intent.putExtra(EXTRA_TEL, friend.getTel());
        intent.putExtra(EXTRA_PORTRAIT, friend.getPortrait());
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_friend_info;
    }

    @Override
    protected void initView() {
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new FriendInfoClickListener(this));
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // friendId is set only here, so deleteFriend must not run before initData.
        friendId = intent.getStringExtra(EXTRA_UID);
        ((TextView) findViewById(R.id.tv_userName)).setText(intent.getStringExtra(EXTRA_USERNAME));
        ((TextView) findViewById(R.id.tv_phone_number)).setText(intent.getStringExtra(EXTRA_TEL));
        ImageView avatarView = (ImageView) findViewById(R.id.iv_user_avatar);
        // Loads the portrait URL into the avatar view, with a local image shown as the
        // placeholder.
        ImageLoader.getInstance().loadImageWithPlaceholder(this, avatarView, intent.getStringExtra(EXTRA_PORTRAIT),
                R.mipmap.ic_discover_user_avatar);
    }

    /**
     * 弹出底部对话框：删除好友 / 取消
     */
    void setupStatusBar() {
        bottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(view -> {
                    view.findViewById(R.id.tv_delete_friend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed and the field cleared before the request
                            // starts; the next setupStatusBar call builds a new dialog.
                            bottomDialog.dismiss();
                            bottomDialog = null;
                            deleteFriend();
                        }
                    });
                    // Inside the lambda, this is the activity, not the dialog view.
                    view.findViewById(R.id.tv_cancle).setOnClickListener(new DismissClickListener(this));
                })
                .setLayoutRes(R.layout.dialog_friend_info)
                .setDimAmount(0.3f)
                .show();
    }

    private void deleteFriend() {
        // Sends the current user's id from AppConfig2 with the friend's uid;
        // bindUntilEvent(DESTROY) ends the subscription when the page is destroyed, so no callback
        // runs on a destroyed activity.
        RequestApi.getInstance().getRequestAdapter().deleteFriend(AppConfig2.userId, friendId)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BasicObserver<BasicBean<String>>() {
                    @Override
                    protected void onSuccess(BasicBean<String> response) {
                        if ("10001".equals(response.getCode())) {
                            finish();
                        } else {
                            ToastUtils.show(response.getMessage());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }
}
