/*
 * Shows a MineFragment in the container view and leaves with a custom slide animation when the
 * back key is pressed.
 */
package cn.telvato.sknews.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.fragment.MineFragment;

import com.orhanobut.logger.Logger;

public class MyCenterActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void initView() {
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        fragmentTrans.replace(R.id.container, new MineFragment());
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, instead of throwing.
        fragmentTrans.commitAllowingStateLoss();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean isRefresh) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // overridePendingTransition comes after finish so its animation replaces the default exit
        // transition. The event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.d("监听到了返回按钮");
            finish();
            overridePendingTransition(R.anim.in_from_right2, R.anim.out_to_left);
        }
        return super.onKeyDown(keyCode, event);
    }
}
