/*
 * Base activity that fixes the setup order for subclasses. It sets the layout from getLayoutId,
 * binds views with ButterKnife, colours the status bar, then calls initView and initData. The
 * bindings are released in onDestroy.
 */
package cn.telvato.wkassistant.activity;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.telvato.sknews.R;
import cn.telvato.wkassistant.utils.StatusBarUtils;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

/**
 * 描述:Activity基类
 */
public abstract class BaseActivity extends RxFragmentActivity {


    private Unbinder unbinder;

    protected abstract int getLayoutId();


    protected abstract void initView();
    protected abstract void initData();

    /**
     * 设置状态栏
     */
    private void setupStatusBar() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.toolbar_bg), 0);
        StatusBarUtils.apply(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Views must be bound before initView so that the subclass's annotated fields can be used
        // there.
        unbinder = ButterKnife.bind(this);
        setupStatusBar();
        initView();
        initData();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding clears the bound view fields, so subclasses must not use them after onDestroy.
        unbinder.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
