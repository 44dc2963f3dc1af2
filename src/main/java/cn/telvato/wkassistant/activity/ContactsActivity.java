/*
 * Lists the phone's contacts with a sticky letter header and an alphabet index bar, and looks up a
 * tapped contact's number on the server. initView builds the list around one shared contacts list,
 * then asks for READ_CONTACTS. Once the permission is granted, all contacts are appended to that
 * list and Handler message 100 makes the adapter redraw. The adapter, SuspensionDecoration and
 * IndexBar receive the same list instance, so they all see the appended contacts. A tapped
 * contact's number is normalised and, if it passes the checks, sent to queryUserByPhoneOrUserName;
 * the request ends when the activity is destroyed.
 */
package cn.telvato.wkassistant.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.telvato.sknews.AppConfig2;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ContactsAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxPermissionHelper;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.wkassistant.bean.ContactsName;
import cn.telvato.wkassistant.bean.base.BaseListBean;
import cn.telvato.wkassistant.bean.response.WkUser;
import cn.telvato.wkassistant.net.BasicObserver;
import cn.telvato.wkassistant.net.RequestApi;
import cn.telvato.wkassistant.ui.widget.DividerGridItemDecoration;
import cn.telvato.wkassistant.ui.widget.Indexbar.widget.IndexBar;
import cn.telvato.wkassistant.ui.widget.suspension.SuspensionDecoration;
import cn.telvato.wkassistant.utils.ContactsUtils;
import cn.telvato.wkassistant.utils.LogUtils;
import cn.telvato.wkassistant.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:手机联系人
 */

public class ContactsActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_search)
    ImageButton ibSearch;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.indexbar)
    IndexBar indexbar;
    @BindView(R.id.tv_sidebar_hint)
    TextView tvSidebarHint;
    private SuspensionDecoration suspensionDecoration;
    /**
     * One list instance shared by the adapter, the decoration and the index bar; it is filled in
     * place and never replaced.
     */
    private List<ContactsName> contacts;
    private LinearLayoutManager layoutManager;


    private ContactsAdapter adapter;
    private ContactsHandler handler;



    /**
     * 申请读取联系人权限，获得后读取联系人
     */
    private void setupStatusBar() {

        // This method is private, so it does not replace BaseActivity's status-bar method of the
        // same name, which still runs in onCreate; this one is called from initView.
        RxPermissionHelper rxPermissionHelper = new RxPermissionHelper(this);
        rxPermissionHelper.request(new String[]{"android.permission.READ_CONTACTS"})
                .subscribe(
                        granted -> {
                            if (granted) {
                                LogUtils.info("ContactsActivity", "requestPermissions() ==granted ");
                                //先一次性获取联系人Name和phoneNum
                                contacts.addAll(ContactsUtils.getAllContacts());
                                // The redraw goes through the Handler, created in initView on the
                                // main looper, so notifyDataSetChanged runs on the UI thread.
                                handler.sendEmptyMessage(100);

                            } else {
                                LogUtils.info("ContactsActivity", "requestPermissions() == no granted");

                            }
                        });

    }

    @Override
    protected void initView() {
        // The handler must exist before setupStatusBar runs, because the permission callback posts
        // to it.
        handler = new ContactsHandler(this);
        ivAdd.setVisibility(View.GONE);

        tvTitle.setText("");
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The list must exist before setupStatusBar, whose grant callback appends to it, and
        // before the adapter, index bar and decoration receive it.
        contacts = new ArrayList<>();

        setupStatusBar();

        adapter = new ContactsAdapter(R.layout.item_phone_contacts,contacts);

        //添加分割线
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {

            }
        });


        //顶部浮动的分类Title
        mRecyclerView.addItemDecoration(suspensionDecoration = new SuspensionDecoration(this,
                contacts, true));
        //右侧字母表 ， 设置indexbar
        indexbar.setmPressedShowTextView(tvSidebarHint)
                .setNeedRealIndex(true).setmLayoutManager(layoutManager);

        indexbar.setmSourceDatas(contacts).invalidate();

        suspensionDecoration.setmDatas(contacts);
        //修改悬停颜色、字体颜色
        suspensionDecoration.setColorTitleBg(Color.parseColor("#FFEBEBEB"));
        suspensionDecoration.setColorTitleFont(Color.parseColor("#FF333333"));


        //点击联系人查询
        adapter.setOnContactClickListener(new ContactsAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(View v, int position) {
                queryUserByPhone(contacts.get(position).getPhoneNum(),position);



            }
        });

    }

    @Override
    protected void initData() {


    }



    @Override
    protected int getLayoutId() {

        return R.layout.activity_contacts;
    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }


    /**
     * Static, holding only a weak reference, so that pending messages do not keep a finished
     * activity alive. Messages that arrive after the activity is collected are dropped.
     */
    private static class ContactsHandler extends Handler {
        private WeakReference<ContactsActivity> activityRef;

        private ContactsHandler(ContactsActivity activity) {
            activityRef = new WeakReference<ContactsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            ContactsActivity activity = activityRef.get();
            if (activity != null) {
                // Only what 100 is handled; other codes are ignored.
                switch (msg.what) {
                    // 联系人读取完成
                    case 100: {
                        LogUtils.info("ContactsActivity", "GET_CONTACTS_SUCCESS");
                        activity.adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }


    /**
     * Builds the number to query in tele. A number that passes the mobile check is used as it is.
     * A number with dashes has them joined out without a second check. A number with spaces is
     * joined and must then pass the check. Anything else is rejected with a toast.
     */
    private void queryUserByPhone(String phoneNum,int position) {
        Log.i("ContactsActivity", "phoneNum=" + phoneNum);
        String mPhoneNum = phoneNum.trim();
        StringBuilder tele = new StringBuilder();
        if (ContactsUtils.isMobileNumber(mPhoneNum)){
            tele.append(mPhoneNum);
        }else{
            if (mPhoneNum.contains("-")){
                // Dashes become spaces and trim removes the outer ones. For example, "1234-"
                // becomes "1234" with no inner space and is rejected, while "12-34" becomes "12
                // 34" and is joined to "1234".
                mPhoneNum = mPhoneNum.replace('-', ' ').trim();
                int one = mPhoneNum.indexOf(' ');
                if (one == -1){
                    Log.e("ContactsActivity","");
                    ToastUtils.showShort("该联系人手机号码有误!");
                    return;
                }
                tele.append(mPhoneNum.replace(" ", ""));
                LogUtils.debug("",tele.toString()+""+tele.length()+""+mPhoneNum.indexOf(' '));
            }else  if (mPhoneNum.contains(" ")) {
                int one = mPhoneNum.indexOf(' ');
                if (one == -1){
                    Log.e("ContactsActivity","");
                    ToastUtils.showShort("该联系人手机号码有误!");
                    return;
                }
                // Spaces are removed and the joined digits must pass the mobile check, e.g. "138
                // 0013 8000" becomes "13800138000".
                tele.append(mPhoneNum.replace(" ", ""));
                LogUtils.debug("",tele.toString()+""+tele.length()+""+mPhoneNum.indexOf(' '));
                if (ContactsUtils.isMobileNumber(String.valueOf(tele))){
                    //是合法的
                }else{//无效
                    ToastUtils.showShort("该联系人手机号码有误!");
                    return;
                }
            }else{
                // A number that fails the mobile check and has neither a dash nor a space is
                // rejected.
                ToastUtils.showShort("该联系人手机号码有误!");
                return;
            }
        }

        // bindUntilEvent ends the subscription at DESTROY, so callbacks never reach a destroyed
        // activity.
        RequestApi.getInstance().getRequestAdapter().queryUserByPhoneOrUserName(AppConfig2.REQUEST_KEY, tele.toString())
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BasicObserver<BaseListBean<WkUser>>() {
                    @Override
                    protected void onSuccess(BaseListBean<WkUser> response) {
                        // Any code other than "10001" is treated as user not found; it shows a
                        // toast and logs the code.
                        if (!"10001".equals(response.getCode())){//没找到该好友
                            ToastUtils.showShort("");
                            Log.e("ContactsActivity",response.getCode());
                            return;
                        }


                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });

    }

}
