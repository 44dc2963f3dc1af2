/*
 * Third step of creating a circle: it takes the introduction text and passes it to the host
 * through onNextDown. onAttach requires the host to implement OnFragmentInteractionListener. For
 * hosts that switch steps by hiding fragments, onHiddenChanged closes the soft keyboard so it does
 * not stay open over the next page.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.circle.OnFragmentInteractionListener;
import cn.telvato.sknews.ui.circle.bean.CircleTransmitData;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.ToastUtils;

/**
 * 创建圈子
 * 第三步：输入圈子介绍，提交创建
 */
public class CircleSetIntroduceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Cleared in onDetach, so the click handler null-checks it.
     */
    private OnFragmentInteractionListener mListener;
    private EditText mEtIntroduce;

    public static CircleSetIntroduceFragment newInstance() {
        CircleSetIntroduceFragment fragment = new CircleSetIntroduceFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.circle_set_introduce_fragment;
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding closes the keyboard; showing the fragment again does not open it.
        if (hidden) {
            KeyboardUtil.hideKeyboard(mEtIntroduce, context);
        }
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        mEtIntroduce = contentView.findViewById(R.id.et_circle_introduce);
        contentView.findViewById(R.id.tv_create_circle).setOnClickListener(this);
    }

    @Override
    public void setData() {
    }

    @Override
    public void requestData(boolean isRefresh) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_create_circle) {
            // Trimming makes whitespace-only input count as empty, and strips leading and trailing
            // spaces from the value passed on.
            String introduce = mEtIntroduce.getText().toString().trim();
            if (TextUtils.isEmpty(introduce)) {
                ToastUtils.showToast("请输入圈子介绍");
                return;
            }
            if (mListener != null) {
                CircleTransmitData data = new CircleTransmitData();
                data.setCircleIntroduce(introduce);
                // Only the introduction field is set, and the class simple name tags which step
                // sent it.
                mListener.onNextDown(CircleSetIntroduceFragment.class.getSimpleName(), data);
            }
        }
    }
}
