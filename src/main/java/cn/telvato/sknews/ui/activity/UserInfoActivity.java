/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, avatar, introduction and
 * phone, with hobby and image rows that open another screen. onCreate builds the sex popup and the
 * birthday picker and requests the profile. A successful response fills the views through setData,
 * which then attaches text watchers. Each edit is compared against the loaded values to decide
 * whether the save action in the title bar shows. Saving validates the name and posts every field,
 * with the avatar sent as a compressed Base64 string; logout and account cancellation also start
 * from here.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.telvato.office.weight.DatePopWindow;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.Tipoff;
import cn.telvato.sknews.ui.bean.UpdateUserInfo;
import cn.telvato.sknews.ui.bean.UserInfo;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.PopWindowSelect;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ImageEncoder;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = UserInfoActivity.class.getSimpleName();

    private EditText nameEdit;
    private TextView titleRightText;
    private TextView titleMiddle;
    private LinearLayout titleLeftLayout;
    private RelativeLayout sexLayout;
    private TextView sexText;
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    private RelativeLayout avatarLayout;
    private CircleImageView avatarImage;
    private EditText introEdit;
    private TextView userType;
    private TextView phoneText;
    private RelativeLayout phoneLayout;
    /**
     * Last parsed profile response. setData and the watchers it installs read this field, and they
     * are reached only after a response with the success code.
     */
    private UserInfo userInfo = null;

    private PopWindowSelect sexPopup; //性别弹窗
    private DatePopWindow birthdayPicker; //生日选择框
    private DatePopWindow.OnDateSelectListener birthdayListener;

    /**
     * Values as loaded from the server. The watchers compare the current input against nickname
     * and introduction to decide whether save shows.
     */
    private String nickname = "";
    private String introduction = "";
    private String sexName = "";
    /**
     * Sex code sent on save. It starts as "1" and is replaced by the server value in setData or by
     * a popup selection.
     */
    private String sexCode = "1";
    /**
     * Birthday exactly as the server returned it. It stays null until setData runs.
     */
    private String birthday;
    /**
     * Birthday value sent on save. After the user picks a date it holds Unix seconds as a string.
     * setData copies the server value into it, so an untouched birthday compares equal to
     * birthday.
     */
    private String birthdayRaw = "";
    /**
     * Paths picked for the avatar; the selector is configured for a single pick. A non-empty list
     * counts as a pending change in both watchers.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Compressed Base64 of the chosen avatar, or empty when none was chosen. It is passed as the
     * img parameter on save.
     */
    private String avatarPath = "";

    private TextView hobbyText;
    private TextView imageText;
    private TextView clearUserText;
    /**
     * Assigned by UserInfoActivity_ViewBinding rather than by findViewById in this class.
     */
    @BindView(R.id.img_status)
    TextView mImgStatus;
    @BindView(R.id.nik_status)
    TextView mNikStatus;


    /**
     * No extras are needed, because the user id is read from UserManager.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, UserInfoActivity.class));
    }


    /**
     * assignViews must run first, because the listeners below use the views it assigns. The save
     * action starts hidden and only becomes visible when a field changes.
     */
    @Override
    protected void initView() {
        assignViews();

        TextView logout = findViewById(R.id.tv_logout);
        logout.setOnClickListener(this);

        titleRightText.setText("保存");
        titleRightText.setVisibility(View.GONE);
        titleRightText.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        titleMiddle.setText("资料修改");
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        hobbyText = findViewById(R.id.tv_hobby);
        imageText = findViewById(R.id.tv_image);
    }

    /**
     * Looks up the remaining views and registers this activity as the click handler for the phone,
     * hobby, image and cancel rows; the other rows are wired in initView.
     */
    private void assignViews() {
        userType = (TextView) findViewById(R.id.user_type);
        nameEdit = (EditText) findViewById(R.id.user_info_name);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        sexLayout = (RelativeLayout) findViewById(R.id.user_sex_rel);
        sexText = (TextView) findViewById(R.id.user_sex);
        birthdayLayout = (RelativeLayout) findViewById(R.id.user_birthday_rel);
        birthdayText = (TextView) findViewById(R.id.user_birthday);
        avatarLayout = (RelativeLayout) findViewById(R.id.user_avatar_rel);
        avatarImage = (CircleImageView) findViewById(R.id.user_avatar);
        introEdit = (EditText) findViewById(R.id.user_info_detail);
        phoneText = findViewById(R.id.tv_phone_number);
        phoneLayout = findViewById(R.id.rel_phone_number);
        phoneLayout.setOnClickListener(this);
        findViewById(R.id.relative_your_hobby).setOnClickListener(this);
        findViewById(R.id.relative_your_image).setOnClickListener(this);
        clearUserText = findViewById(R.id.clear_user);
        clearUserText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    /**
     * 选择照片
     */
    private void selectImagePaths() {
        // Opens the selector for one photo, with crop and camera. The result comes back in
        // onActivityResult under request code 2000, which must match the check there.
        ImageSelector.open(this, new ImageConfig.Builder(new GlideLoader())
                // 状态栏的颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.titleBg))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.text_black))
                .singleSelect()
                .crop()
                .mutiSelectMaxSize(1)
                .pathList(selectedImages)
                .showCamera()
                .showVideo(false)
                .requestCode(2000).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2000 is the avatar pick started by selectImagePaths. data is required
        // because the paths come from its select_result extra.
        if (requestCode == 2000 && resultCode == RESULT_OK && null != data) {
            //上传头像选择图片途径
            List<String> pathList = data.getStringArrayListExtra("select_result");
            for (int i = 0; i < pathList.size(); i++) {
                LogUtil.logError(TAG, "-pathList->" + pathList.get(i));
            }
            // Replaces any earlier pick and resets avatarPath, so an encoding failure below leaves
            // nothing to upload.
            selectedImages.clear();
            avatarPath = "";
            selectedImages.addAll(pathList);
            if (selectedImages != null && selectedImages.size() > 0) {
                String headImage = selectedImages.get(0);
                LogUtil.logInfoChunked(TAG, "选择图片的地址：" + headImage);
                titleRightText.setVisibility(View.VISIBLE);
                titleRightText.setTextColor(getResources().getColor(R.color.text_black));

                // The picked image is compressed and encoded as Base64. An empty result returns
                // before avatarPath is set and before the preview changes.
                String avatarPath1 = ImageEncoder.compressToBase64(headImage);
                if (TextUtils.isEmpty(avatarPath1)) {
                    ToastUtils.showToast("选择头像有误,请重新选择头像");
                    return;
                }
                avatarPath = ImageEncoder.compressToBase64(headImage);
                // The preview loads the local file path, while the server receives the Base64
                // string on save.
                ImageLoader.getInstance().loadImageWithPlaceholder(context, avatarImage, headImage, R.mipmap.ic_discover_user_avatar);
            } else {
                LogUtil.logInfoChunked(TAG, "选择图片的地址为空");
            }

        }
        else if (requestCode == 1000 && resultCode == RESULT_OK) {
            requestData(false);
        }
    }


    @Override
    public void onClick(View view) {
        // One handler serves every row registered in initView and assignViews, chosen by view id.
        switch (view.getId()) {
            // Hobby and image are edited on the same screen, which is selected by mode 1 or 2.
            case R.id.relative_your_hobby:
                // 你的爱好
                ChoiceHobbyOrImageActivity.start(this, 1);
                break;
            case R.id.relative_your_image:
                // 你的形象
                ChoiceHobbyOrImageActivity.start(this, 2);
                break;

            case R.id.title_left_layout:
                finish();
                break;
            case R.id.user_sex_rel:
                sexPopup.showAsDropDown(sexLayout);
                break;
            case R.id.user_birthday_rel:
                // setData may have replaced the picker with one that starts at the server
                // birthday. This call shows whichever instance is current.
                birthdayPicker.show(birthdayText);
                break;
            case R.id.user_avatar_rel:
                // Clearing first means the selector opens with no preselected path.
                selectedImages.clear();
                selectImagePaths();
                break;
            case R.id.title_right_text:
                // Only the trimmed name is validated, and submitUserInfo sends that same trimmed
                // value. The save shows a progress indicator and passes the current avatarPath,
                // which is empty when no new avatar was chosen.
                if (CommonUtil.isAlphanumeric(nameEdit.getText().toString().trim())) {
                    submitUserInfo(true, avatarPath);
                } else {
                    Toast.makeText(this, "用户名只能包含汉字/数字/英文", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_logout:
                // 退出登录
                if (!CommonUtil.isNetworkAvailable(context)) {
                    ToastUtils.showToast(R.string.no_network);
                    return;
                }
                logout();
                break;
            case R.id.rel_phone_number:
                //如果没有绑定手机
                if (TextUtils.isEmpty(UserManager.getUser(context).getPhone())) {
                    BindPhoneActivity.startActivity(context);
                }

                break;
            case R.id.clear_user:
                //注销账号按钮
                context.startActivity(new Intent(context,CancelUserActivity.class));
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The profile request is issued before the popup and the picker are built. setData, which
        // runs from the response, fills the views and may replace the picker.
        requestData(true);
        // Codes "1" and "2" match the mapping that setData applies to the server's sex value.
        List<Tipoff> list = new ArrayList<>();
        list.add(new Tipoff("1", "男"));
        list.add(new Tipoff("2", "女"));
        sexPopup = new PopWindowSelect(this, list, "type_sex");
        sexPopup.setOnPopButtonListener(new PopWindowSelect.PopItemSelectCallBack() {
            @Override
            public void onSelectItem(String selectName, String selectId) {
                // Reselecting the current label changes nothing. A different pick updates the
                // label and the code sent on save, and shows the save action.
                if (!sexName.equals(selectName)) {
                    titleRightText.setVisibility(View.VISIBLE);
                    sexName = selectName;
                    sexText.setText(sexName);
                    sexCode = selectId;
                }
            }

        });

        // The picker starts at the server birthday when it is known; otherwise it starts at the
        // current time in Unix seconds, as a string.
        if (!TextUtils.isEmpty(birthday)) {
            birthdayPicker = new DatePopWindow(context, birthday);
        }
        else {
            String substringBefore = DateUtil.toUnixSeconds(new Date()) + "";
            birthdayPicker = new DatePopWindow(context, substringBefore);
        }

        // The listener is kept in a field so that setData can attach the same one to a picker it
        // recreates.
        birthdayPicker.setOnDateSelectListener(birthdayListener = new DatePopWindow.OnDateSelectListener() {
            @Override
            public void onDateSelected(String birthday) {
                // A changed pick is shown as picked, parsed back with the same display pattern,
                // and stored in birthdayRaw as the Unix seconds DateUtil returns for that date.
                if (!birthdayRaw.equals(birthday)) {
                    titleRightText.setVisibility(View.VISIBLE);
                    birthdayText.setText(birthday);
                    Date date = DateUtil.parse(birthday, "yyyy年MM月dd日");
                    birthdayRaw = DateUtil.toUnixSeconds(date) + "";
                }
            }
        });
    }



    @Override
    protected void requestData(boolean showProgress) {
        // The profile is looked up by the uid of the stored user.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUser(context).getUid());
        // showProgress is passed through, so the first load shows a progress indicator and the
        // reload after request code 1000 does not.
        httpHelp.request("https://app.newsportal.example//?m=mobile&c=users&a=index", params, showProgress, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String jsonString) {
                LogUtil.logError(TAG, "onSuccess: " + jsonString);
                try {
                    // A JSON syntax error is only printed. userInfo then keeps its previous value,
                    // and the check below decides on that value.
                    userInfo = gson.fromJson(jsonString, UserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only code "1111" fills the views. Any other result shows the server's desc as a
                // toast, or a fixed message when nothing was parsed.
                if (userInfo != null && userInfo.getCode().equals("1111")) {
                    setData();
                }
                else {
                    ToastUtils.showToast(userInfo == null ? "请求失败" : userInfo.getDesc());
                }
            }
        });
    }


    /**
     * Copies the loaded profile into the fields and the views. It reads userInfo, so it is called
     * only after a successful response.
     */
    @Override
    protected void setData() {
        // An empty server nickname keeps the previous nickname, which is empty on the first load.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nickname = userInfo.getNickname();
        }
        // Any value other than "1" or "2", including empty, shows the placeholder label. sexCode
        // still keeps the raw server value.
        sexCode = userInfo.getSex();
        if (!TextUtils.isEmpty(sexCode)) {

            if ("1".equals(sexCode)) {
                sexName = "男";
            } else if ("2".equals(sexCode)) {
                sexName = "女";
            } else {
                sexName = "请选择";
            }
        } else {
            sexName = "请选择";
        }

        sexText.setText(sexName);
        birthday = userInfo.getBirthday();
        // A non-empty server birthday is formatted for display in the picker's pattern. It becomes
        // the baseline in birthdayRaw and replaces the picker, so the picker opens on that date.
        if (birthday != null && !"".equals(birthday)){
            birthdayText.setText(DateUtil.format(DateUtil.toTimestamp(birthday), "yyyy年MM月dd日"));
            birthdayRaw = birthday;
            birthdayPicker = new DatePopWindow(context, birthday);
            birthdayPicker.setOnDateSelectListener(birthdayListener);
        }else{
            birthdayText.setText("请选择");
        }

        nameEdit.setText(nickname);

        if (!TextUtils.isEmpty(userInfo.getIntroduction())) {
            introduction = userInfo.getIntroduction();
        }
        if (!TextUtils.isEmpty(introduction)) {
            introEdit.setText(introduction);
        }
        userType.setText(userInfo.getGroupname().trim());

        ImageLoader.getInstance().loadImageWithPlaceholder(context, avatarImage, userInfo.getImg(), R.mipmap.ic_discover_user_avatar);
        //手机号
        String phone = userInfo.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        //昵称和头像状态
        if(!TextUtils.isEmpty(userInfo.getNickstatus())){
            mNikStatus.setText("昵称("+userInfo.getNickstatus()+")");
        }
        if(!TextUtils.isEmpty(userInfo.getImgstatus())){
            mImgStatus.setText("头像("+userInfo.getImgstatus()+")");
        }

        //爱好
        String mHobby = userInfo.getHobby();
        //形象
        String mFigure = userInfo.getFigure();
        //判断一下爱好是否为空
        if (TextUtils.isEmpty(mHobby)) {
            hobbyText.setText(R.string.to_improve);
        } else {
            hobbyText.setText(mHobby);
        }
        //判断一下形象是否为空
        if (TextUtils.isEmpty(mFigure)) {
            imageText.setText(R.string.to_improve);
        } else {
            imageText.setText(mFigure);
        }

        // The watchers are attached after the texts are set, so filling the fields above does not
        // trigger them.
        addTextWatchers();
    }

    /**
     * Both watchers decide whether save shows. They compare the current input with the loaded
     * values, plus the other tracked edits: a chosen avatar, a changed sex code or a changed
     * birthday.
     */
    private void addTextWatchers() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name that differs from the loaded nickname shows save. Otherwise save stays
                // visible only while another tracked edit is pending. The introduction field is
                // not part of this check.
                if (!nickname.equals(nameEdit.getText().toString())) {
                    titleRightText.setVisibility(View.VISIBLE);
                } else {
                    if (selectedImages.size() > 0 || !TextUtils.equals(sexCode, userInfo.getSex())
                            || !birthdayRaw.equals(TextUtils.isEmpty(birthday) ? "" : birthday)) {
                        titleRightText.setVisibility(View.VISIBLE);
                    } else {
                        titleRightText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        introEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String intro = introEdit.getText().toString();
                // pending covers every tracked edit except the introduction itself.
                boolean pending = selectedImages.size() > 0 || !nickname.equals(nameEdit.getText().toString())
                        || !TextUtils.equals(sexCode, userInfo.getSex())
                        || !birthdayRaw.equals(TextUtils.isEmpty(birthday) ? "" : birthday);
                // When no introduction was loaded, any typed text shows save; typing and then
                // deleting back to empty hides it again unless pending is true. When one was
                // loaded, save hides only when the text equals it and nothing else is pending.
                if (TextUtils.isEmpty(introduction)) {
                    if (!TextUtils.isEmpty(intro) || pending) {
                        titleRightText.setVisibility(View.VISIBLE);
                    } else {
                        titleRightText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (!TextUtils.isEmpty(introduction)) {
                        if (introduction.equals(intro)) {
                            if (pending) {
                                titleRightText.setVisibility(View.VISIBLE);
                            } else {
                                titleRightText.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            titleRightText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    // 退出登录
    private void logout() {

        // Asks the server to log out the stored uid. bindUntilEvent(DESTROY) drops the
        // subscription when this activity is destroyed, so no callback runs after that.
        ApiClient.getInstance(this.context)
                .logout(UserManager.getUser(context).getUid())
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onFailed(Throwable throwable) {
                        // Failures are only logged, and the user stays logged in.
                        if (throwable != null)
                            LogUtil.logError(TAG, throwable.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResult result) {
                        // Local sign-out happens only after the server confirms: the stored user
                        // is overwritten with an empty string, the analytics profile is signed
                        // off, push state is cleared and the screen closes.
                        if (result != null && result.isOk()) {
                            UserManager.saveUserInfo(UserInfoActivity.this, "");
                            MobclickAgent.onProfileSignOff();
                            PushManager.getInstance(UserInfoActivity.this).clear();
                            finish();
                        } else {
                            ToastUtils.showToast(result == null ? "请求失败" : result.getDesc());
                        }
                    }
                });
    }


    /**
     * 提交用户信息
     */
    private void submitUserInfo(boolean b, String imagePath) {
        // Sends every field in one request, whether changed or not: trimmed name and introduction,
        // birthdayRaw, sexCode, the Base64 avatar or empty, and the location. b controls the
        // progress indicator.
        String nickname1 = nameEdit.getText().toString().trim();
        String introduction1 = introEdit.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("nickname", nickname1);
        params.put("birthday", birthdayRaw);
        params.put("sex", sexCode);
        params.put("img", imagePath);
        params.put("introduction", introduction1);
        // Location is optional. Without one, lng and lat are sent as empty strings rather than
        // left out.
        if (MyApplication.getLocation() != null) {
            params.put("lng", MyApplication.getLocation().getLongitude() + "");
            params.put("lat", MyApplication.getLocation().getLatitude() + "");
        } else {
            params.put("lng", "");
            params.put("lat", "");
        }
        httpHelp.request("https://app.newsportal.example//?m=mobile&c=users&a=edit_user", params, b, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                LogUtil.logError(TAG, e.toString());
            }

            @Override
            public void onSuccess(String jsonString) {
                UpdateUserInfo info = null;

                try {
                    info = gson.fromJson(jsonString, UpdateUserInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // On success the save action is hidden and UserManager's local copies are updated
                // from the form, not from a new fetch. The avatar URL is stored only when the
                // response contains one.
                if (info != null && info.getCode().equals("1111")) {
                    titleRightText.setVisibility(View.INVISIBLE);
                    String imgUrl = info.getImg();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        UserManager.saveAvatar(context, imgUrl);
                    }

                    // The introduction is saved untrimmed here. The signature below is saved
                    // trimmed, and only when it is non-empty.
                    UserManager.saveIntroduction(context, introEdit.getText().toString());
                    String userName = nameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(userName)) {
                        // The stored nickname gets a fixed parenthesised suffix; a name N is saved
                        // as N plus that suffix, while the form keeps N.
                        UserManager.saveNickname(context, userName + "(审核中)");
                    }

                    String introduce = introEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(introduce)) {
                        UserManager.saveSignature(context, introEdit.getText().toString().trim());
                    }

                    ToastUtils.showToast("修改成功");
                } else {
                    // A parse failure or any other code shows a message and leaves the save action
                    // visible.
                    ToastUtils.showToast(info == null ? "修改用户信息失败" : info.getDesc());
                }
            }
        });
    }


}
