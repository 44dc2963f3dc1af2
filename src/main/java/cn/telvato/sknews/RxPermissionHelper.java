/*
 * Wraps runtime permission requests in a one-item Observable. At subscribe time it checks every
 * permission and emits true at once if all are held. Otherwise it routes the request through a
 * headless fragment attached to the activity, which emits the result when the system dialog
 * answers. The fragment keeps a map from request code to callback, so several pending requests
 * stay apart.
 */
package cn.telvato.sknews;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 申请运行时权限：request 返回的 Observable 发出一个 Boolean，全部权限都已获得时为 true。
 * 已经有权限时直接发出；否则弹出系统授权框，用户选择后发出结果。需在主线程订阅。
 */
public class RxPermissionHelper {

    private static final String FRAGMENT_TAG = "RxPermissionHelper";

    private final FragmentActivity activity;

    public RxPermissionHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String[] permissions) {
        // Observable.create defers the work, so nothing is checked or asked until subscription,
        // and each new subscription runs the check again.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) {
                if (allGranted(permissions)) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                getFragment().request(permissions, new ResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        emitter.onNext(granted);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionFragment getFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) manager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // commitNow attaches the fragment synchronously, so it can call requestPermissions
            // right away; the fragment manager also requires this to run on the main thread.
            manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(boolean granted);
    }

    /**
     * 不显示界面的 Fragment，用来接收授权结果
     */
    public static class PermissionFragment extends Fragment {

        private int nextRequestCode = 1;
        private final SparseArray<ResultCallback> callbacks = new SparseArray<>();

        void request(String[] permissions, ResultCallback callback) {
            // Codes start at 1 and grow per fragment instance. The callback is stored under its
            // code before the system dialog can answer.
            int requestCode = nextRequestCode++;
            callbacks.put(requestCode, callback);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ResultCallback callback = callbacks.get(requestCode);
            // A code with no stored callback is ignored.
            if (callback == null) {
                return;
            }
            callbacks.remove(requestCode);
            // An empty result array, which the system delivers when a request is interrupted,
            // counts as denied. Otherwise a single denied permission makes the whole result false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            callback.onResult(granted);
        }
    }
}
