/*
 * Supplies a lifecycle template for the app's fragments. Subclasses give a layout id and fill in
 * initView, setData and requestData, while the base wires shared helpers. The context is stored in
 * onAttach, then onCreate builds the HttpHelper and Gson used by subclasses. onCreateView inflates
 * the layout and hands it to initView. onDestroy cancels outstanding HTTP requests.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {
    private final String TAG = "BaseFragment";
    protected Context context;
    protected HttpHelper httpHelp;
    public Intent intent = null;
    public Gson gson;

    protected abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void setData();
    protected View getEmptyView() {
        // Inflates with a null root, so the empty_view root's layout params are not applied; it
        // relies on context, which is only set after onAttach.
        return LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
    }
    /**
     * Reuses the empty view and swaps in a smile image and a no-data tip.
     */
    protected View getNoDataView() {
        View view = getEmptyView();
        ImageView ivPicture = view.findViewById(R.id.iv_picture);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        ivPicture.setImageResource(R.mipmap.ic_smile);
        tvTip.setText("亲~暂时没有任何数据");
        return view;
    }

    public abstract void requestData(boolean isRefresh);

    protected void initStatusBarColor(int color) {
        // The status bar colour is changed only from API 23 upward; older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(getActivity(), color);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initRefWatcher();
        // httpHelp is created here, so subclasses may only use it from onCreate onward, and
        // onDestroy can assume it is non-null.
        httpHelp = new HttpHelper(getActivity());
        // HTML escaping is disabled so characters such as <, > and & are serialised as-is rather
        // than as unicode escapes.
        gson=new GsonBuilder().disableHtmlEscaping().create();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        httpHelp.cancelRequests();
        ImageLoader.getInstance()
                .warmUp(context);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, then passed to initView before onCreateView returns, so
        // subclasses find their child views there.
        View view = inflater.inflate(getLayoutId(), null);
        initView(view, savedInstanceState);
        return view;
    }

    private void initRefWatcher() {
    }

}
