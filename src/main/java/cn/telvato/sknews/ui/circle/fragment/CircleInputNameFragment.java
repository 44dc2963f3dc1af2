/*
 * Takes a new circle's name, checks it with the server and passes it on to the next step, or shows
 * an existing circle of that name with a follow toggle. Typing re-checks the length silently and
 * recolours the next button. Pressing next checks again with a toast, requires the protocol
 * checkbox and then calls requestData. A free name goes to onButtonPressed and the host listener;
 * a taken name fills mCircleInfo and the add-circle panel. mAttentionState holds the last
 * confirmed follow state, which is used to undo the early icon change when a follow call fails.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.OnFragmentInteractionListener;
import cn.telvato.sknews.ui.circle.bean.CheckCircleNameResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleTransmitData;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

/**
 * 创建群
 * 输入群名
 */
public class CircleInputNameFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inclusive name length bounds, counted in chars after trimming; both feed the validity check
     * and its toast text.
     */
    public static final int MIN_CIRCLE_NAME = 2;
    public static final int MAX_CIRCLE_NAME = 12;

    private OnFragmentInteractionListener mListener;

    private EditText mInputCircleNameEt;
    private TextView mNextTv;
    private LinearLayout mAddCircleLayout;
    private TextView mTvCircleName;
    private TextView mTvMemberNumber;
    private TextView mTvAddCircle;
    private ImageView mIvCircleAvatar;
    /**
     * Existing circle returned when the name is taken. It stays null until then, and while it is
     * null the follow button does nothing.
     */
    private CircleInfo mCircleInfo;
    /**
     * Last follow state confirmed by the server: "1" draws the follow label and "2" the followed
     * label in setAttentionIcon.
     */
    private String mAttentionState;
    private CheckBox mChoiceCb;

    public static CircleInputNameFragment newInstance() {
        CircleInputNameFragment fragment = new CircleInputNameFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_input_circle_name;
    }

    private void addEditListener() {
        mInputCircleNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 检查输入，不弹提示
                checkInputValidity(false);
            }
        });
    }

    /**
     * Sends the new follow state. The caller has already switched the icon, so success only
     * records isAttention as confirmed, while a rejection or an error redraws the icon from the
     * previous mAttentionState.
     */
    private void attentionCircle(String circleId, final String isAttention) {
        CircleAttentionApi.attentionCircle(context, circleId, isAttention, bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result != null && result.isOk()) {
                            mAttentionState = isAttention;
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            setAttentionIcon(mAttentionState);
                            String desc = result == null ? "关注失败" : result.getDesc();
                            ToastUtils.showToast(desc);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        setAttentionIcon(mAttentionState);
                        ToastUtils.showToast("关注失败");
                    }
                });
    }

    /**
     * 检查输入有效性
     */
    private boolean checkInputValidity(boolean isShowTip) {
        // Validity is decided on the trimmed length: for example, "  ab " trims to 2 chars and
        // passes, while a 13-char name fails.
        String circleName = mInputCircleNameEt.getText().toString().trim();
        boolean isValid = !TextUtils.isEmpty(circleName)
                && circleName.length() >= MIN_CIRCLE_NAME
                && circleName.length() <= MAX_CIRCLE_NAME;
        // Both branches pick a background drawable: solid orange for a valid name, a lighter
        // orange otherwise.
        int color = isValid ? R.drawable.selector_corner_stroke_slide_orange :
                R.drawable.selector_corner_stroke_slide_orange_shallow;
        mNextTv.setBackgroundResource(color);
        if (isValid){
            return true;
        }
        if (isShowTip) {
            ToastUtils.showToast("圈子名必须在" + MIN_CIRCLE_NAME  + "-" + MAX_CIRCLE_NAME + "个字之间");
        }
        return false;
    }

    /**
     * 检查协议同意状态
     */
    private boolean checkProtocolChoice() {
        if (mChoiceCb.isChecked()) {
            return true;
        }
        ToastUtils.showToast(R.string.not_agree_protocol);
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed() {
        if (mListener != null) {
            CircleTransmitData data = new CircleTransmitData();
            // Sends the field text as typed, without the trim used by validation and by the server
            // check.
            String circleName = mInputCircleNameEt.getText().toString();
            data.setCircleName(circleName);
            // The class's simple name tells the host which step finished, so the host decides what
            // comes next.
            mListener.onNextDown(CircleInputNameFragment.class.getSimpleName(), data);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hides the soft keyboard when this step is hidden behind another.
            KeyboardUtil.hideKeyboard(mInputCircleNameEt, context);
        }
    }

    /**
     * 检查群名
     */
    @Override
    public void requestData(boolean isLoadMore) {
        final String circleName = mInputCircleNameEt.getText().toString().trim();
        // Server check of the trimmed name, bound to the DESTROY event; a network error is
        // silently ignored.
        ApiClient.getInstance(context).checkCircleName(UserManager.getInstance(context).getUid(), circleName)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver<CheckCircleNameResult>() {
                    @Override
                    protected void onFailed(Throwable e) {
                    }

                    @Override
                    protected void onSuccess(CheckCircleNameResult result) {
                        // OK means the name is free and the flow moves on. hasExist means a circle
                        // with this name exists, so that circle is shown instead. Any other reply
                        // does nothing.
                        if (result != null && result.isOk()) {
                            onButtonPressed();
                        } else if (result != null && result.hasExist()) {
                            mCircleInfo = result.getData();
                            showAddCircle(mCircleInfo);
                            ToastUtils.showToast(result.getDesc());
                        }
                    }
                });
    }

    @Override
    public void setData() {
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        TextView tvTextInputCircleName = contentView.findViewById(R.id.tv_circle_input_name);
        String desc = context.getResources().getString(R.string.circle_create_input_circle_name);
        TextStyler.FormattedText fText = TextStyler.from(desc);
        fText.setBold();
        tvTextInputCircleName.setText(fText.create());
        mInputCircleNameEt = contentView.findViewById(R.id.et_input_circle_name);
        mNextTv = contentView.findViewById(R.id.tv_go_to_next);
        mNextTv.setOnClickListener(this);
        addEditListener();

        mAddCircleLayout = contentView.findViewById(R.id.linear_add_circle);
        mIvCircleAvatar = contentView.findViewById(R.id.iv_circle_avatar);
        mTvCircleName = contentView.findViewById(R.id.tv_circle_name);
        mTvMemberNumber = contentView.findViewById(R.id.tv_member_number);
        mTvAddCircle = contentView.findViewById(R.id.tv_add_circle);
        mTvAddCircle.setOnClickListener(this);
        mChoiceCb = contentView.findViewById(R.id.cb_choice_protocol);
        // 创群协议
        TextView tvDescProtocol = contentView.findViewById(R.id.tv_desc_protocol);
        // Protocol line made of a fixed lead-in plus the quoted title, coloured blue; tapping it
        // opens the protocol page in WebEventActivity.
        TextStyler.FormattedText fText2 =
                TextStyler.from("我已充分阅读并同意");
        fText2.append("“创群协议”");
        int color = context.getResources().getColor(R.color.blue);
        fText2.setForegroundColor(color);
        tvDescProtocol.setText(fText2.create());
        tvDescProtocol.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_go_to_next:
                // The order matters: the length check runs first and shows its own toast, so the
                // protocol toast appears only for a valid name.
                if (checkInputValidity(true) && checkProtocolChoice()){
                    requestData(false);
                }
                break;
            case R.id.tv_desc_protocol:
                WebEventActivity.startWithOptions(this.context, "https://circle.example//h5/Home//Master/xieyi.html", false, "", "", "");
                break;
            case R.id.tv_add_circle:
                if (mCircleInfo == null){
                    return;
                }
                String isAttention = mAttentionState;
                final String circleId = mCircleInfo.getId();
                // Follow changes are shown before the server answers: "1" sends "2" and draws the
                // followed icon at once, while "2" asks for confirmation before sending "1". Any
                // other state does nothing.
                if ("1".equalsIgnoreCase(isAttention)){
                    attentionCircle(circleId, "2");
                    setAttentionIcon("2");
                }else if ("2".equalsIgnoreCase(isAttention)){
                    new ConfirmDialog(context, "", "确定不再关注此圈？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void okClick(int requestCode) {
                            attentionCircle(circleId, "1");
                            setAttentionIcon("1");
                        }

                        @Override
                        public void cancelClick() {
                        }

                        @Override
                        public void dissmissClick() {
                        }
                    });
                }
                break;
        }
    }


    private void showAddCircle(CircleInfo circleInfo) {
        mAddCircleLayout.setVisibility(View.VISIBLE);
        if (circleInfo != null){
            String circleIcon = circleInfo.getPath();
            String circleName = circleInfo.getTitle();
            String memberNumber = circleInfo.getJoins();
            String uid = circleInfo.getUid();

            // The user's own circle gets no follow button and mAttentionState stays unchanged. A
            // null uid in the result counts as another user's circle.
            if (UserManager.getInstance(context).getUid().equalsIgnoreCase(uid)){
                mTvAddCircle.setVisibility(View.GONE);
            }else {
                mTvAddCircle.setVisibility(View.VISIBLE);
                String isAttention = circleInfo.getIsAttention();
                mAttentionState = isAttention;
                setAttentionIcon(isAttention);
            }

            ImageLoader.getInstance().loadImage(context, mIvCircleAvatar, circleIcon);
            mTvCircleName.setText(circleName);
            mTvMemberNumber.setText(memberNumber);
        }
    }

    /**
     * 关注状态图标
     */
    private void setAttentionIcon(String isAttention) {
        // Values other than "1" or "2" leave the button's look as it was.
        if ("1".equalsIgnoreCase(isAttention)){
            mTvAddCircle.setBackgroundResource(R.drawable.shape_circle_stroke_orange_solid_white);
            mTvAddCircle.setText(R.string.add_addention);
            mTvAddCircle.setTextColor(getResources().getColor(R.color.text_yellow));
        }else if ("2".equalsIgnoreCase(isAttention)){
            mTvAddCircle.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
            mTvAddCircle.setText(R.string.has_attention);
            mTvAddCircle.setTextColor(getResources().getColor(R.color.text_gray));
        }
    }

}
