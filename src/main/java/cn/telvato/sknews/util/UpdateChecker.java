/*
 * Checks a server for a newer app version and guides the user through updating. checkUpdate posts
 * the request, the JSON reply is parsed into updateInfo, and handleUpdateInfo picks a dialog flow
 * based on the forceupdate value. Confirming starts DownloadService by binding and starting it.
 * When the binder arrives, the download begins, and for forceupdate "2" a polling stream drives a
 * progress dialog. The user's choices are reported through the optional UpdateCallback.
 */
package cn.telvato.sknews.util;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DownloadProgressDialog;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UpdateDialog;
import cn.telvato.sknews.ui.bean.UpdateBase;
import cn.telvato.sknews.ui.supports.download.DownloadService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class UpdateChecker {
    Context context;
    public HttpHelper httpHelper;
    public Gson gson;
    /**
     * Holds the most recent parsed response. The dialogs, startDownload and the service connection
     * all read it, so it must be set before any of them run.
     */
    UpdateBase updateInfo;
    private UpdateCallback listener;
    private DownloadService.DownloadBinder downloadBinder;
    private DownloadProgressDialog progressDialog;

    public UpdateChecker(Context context) {
        this.context = context;
        this.httpHelper = new HttpHelper(context);
        this.gson = new Gson();

    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloadBinder = (DownloadService.DownloadBinder) iBinder;
            // The download starts as soon as the binder arrives. Progress is polled and shown only
            // for forceupdate "2"; any other mode downloads without a dialog.
            long downloadId = downloadBinder.download(updateInfo.getUrl());
            if ("2".equals(updateInfo.getForceupdate())) {
                observeDownloadProgress(downloadId);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            downloadBinder = null;
        }
    };

    private void startDownload() {
        // An empty URL makes confirming a no-op. Binding delivers the binder to the connection,
        // and startService keeps the service running even after the binding goes away.
        if (TextUtils.isEmpty(updateInfo.getUrl())) return;
        Intent intent = new Intent(context, DownloadService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        context.startService(intent);
    }

    public void requestUpdateInfo(final boolean forceDialog) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "android");
        httpHelper.postRequest("https://api.news.example//?m=mobile&c=version&a=index",
                params, forceDialog, new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("UpdateUtil", "onSuccess: " + response);
                        try {
                            // A malformed reply leaves updateInfo null, so the else branch below
                            // shows the empty-update message.
                            updateInfo = gson.fromJson(response, UpdateBase.class);
                        } catch (JsonSyntaxException e) {
                            updateInfo = null;
                            e.printStackTrace();
                        }
                        // Only response code 1111 leads to the update flow; any other code shows
                        // the server's desc text as a toast.
                        if (updateInfo != null && updateInfo.getCode() == 1111) {
                            handleUpdateInfo();
                        } else {
                            String msg = updateInfo == null ? "检查跟新为空" : updateInfo.getDesc();
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Request failures are ignored here, so the user gets no feedback.
                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });
    }

    private void observeDownloadProgress(long downloadId) {
        // The first poll comes after 100 ms, then one every 200 ms on an IO thread. Polls are
        // skipped while the binder is null. takeUntil passes on the first value of 100 or more and
        // then completes, and distinct drops repeated percentages so the dialog is updated only on
        // change.
        Observable.interval(100, 200, TimeUnit.MILLISECONDS, Schedulers.io())
                .filter(l -> downloadBinder != null)
                .map(l -> downloadBinder.getProgress(downloadId))
                .takeUntil(integer -> integer >= 100)
                .distinct()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver());
    }

    private void handleUpdateInfo() {
        LogUtil.logError("UpdateUtil","----getLowestversion----"+updateInfo.getLowestversion());
        // The lowest version is stored before any comparison, so it is saved even when no dialog
        // appears.
        PreferenceUtil.getInstance().putString("app_version", updateInfo.getLowestversion());
        if ("1".equals(updateInfo.getForceupdate())) {
            //非强制更新
            if (compareVersion(CommonUtil.getVersionName(MyApplication.getInstance()), updateInfo.getLowestversion()) < 0) {
                new UpdateDialog(context, context.getString(R.string.version_update),
                        updateInfo.getReason(), "忽略", "更新", true, new UpdateDialog.UpdateDialogListener() {
                    @Override
                    public void cancelClick() {
                        MyApplication.appTag = updateInfo.getLowestversion();
                        if (listener != null)
                            listener.onCancel(false);
                    }

                    @Override
                    public void okClick(int id) {
                        // On Wi-Fi the download starts at once; on other networks a second dialog
                        // asks first.
                        if (CommonUtil.isWifiConnected()) {
                            startDownload();
                            if (listener != null)
                                listener.onConfirm(false);
                        } else {
                            new ConfirmDialog(context, "", "建议在WIFI模式下升级", "暂不更新",
                                    "现在更新", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void cancelClick() {
                                    if (listener != null)
                                        listener.onCancel(false);
                                }

                                @Override
                                public void okClick(int id) {
                                    startDownload();
                                    if (listener != null)
                                        listener.onConfirm(false);
                                }

                                @Override
                                public void dissmissClick() {
                                    if (listener != null)
                                        listener.onDismiss(false);
                                }
                            });
                        }
                    }

                    @Override
                    public void dissmissClick() {
                        if (listener != null)
                            listener.onDismiss(false);
                    }
                });
            } else {
                if (listener != null)
                    listener.onLatestVersion(updateInfo.getLowestversion());//检测到最新版本
            }
        } else if ("2".equals(updateInfo.getForceupdate())) {
            // In forced mode, the cancel button first reports onCancel(true) and then ends the
            // process. A forceupdate value other than "1" or "2" does nothing and calls no
            // callback.
            if (compareVersion(CommonUtil.getVersionName(context), updateInfo.getLowestversion()) < 0) {
                new UpdateDialog(context, context.getString(R.string.version_update),
                        updateInfo.getReason(), "退出", "更新", true,
                        new UpdateDialog.UpdateDialogListener() {
                            @Override
                            public void cancelClick() {
                                if (listener != null)
                                    listener.onCancel(true);
                                System.exit(0);
                            }

                            @Override
                            public void okClick(int id) {
                                startDownload();
                                if (listener != null)
                                    listener.onConfirm(true);
                            }

                            @Override
                            public void dissmissClick() {
                                if (listener != null)
                                    listener.onDismiss(true);
                            }
                        });
            } else {
                if (listener != null)
                    listener.onLatestVersion(updateInfo.getLowestversion());//检测到最新版本
            }
        }
    }

    public void checkUpdate(boolean forceDialog) {
        // 更新更新信息的保存
        if (getSavedUpdateCode() == "") {
            saveUpdateCode(CommonUtil.getVersionName(context));
        }
        requestUpdateInfo(forceDialog);
    }

    private class ProgressObserver implements Observer<Integer> {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Integer integer) {
            // The dialog is created on the first progress value, so it appears only once polling
            // produces a number; it cannot be cancelled, because the update is forced.
            if (progressDialog == null) {
                progressDialog = new DownloadProgressDialog(context);
                progressDialog.setTitle("正在更新");
                progressDialog.setCancelable(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();
            }

            progressDialog.setProgress(integer);
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onComplete() {
            if (progressDialog != null) {
                // Sets the bar to 100 when the stream completes, even if the last value seen was
                // lower.
                progressDialog.setProgress(100);
            }
        }
    }

    private void saveUpdateCode(String versionCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences("updateinfo", Context.MODE_PRIVATE).edit();
        editor.putString("updatecode", versionCode).commit();
    }

    private String getSavedUpdateCode() {
        SharedPreferences share = context.getSharedPreferences("updateinfo", Context.MODE_PRIVATE);
        String updatecode = share.getString("updatecode", "");
        return updatecode;
    }

    public static int compareVersion(String a, String b) {
        // Compares segment by segment and treats missing segments as 0. "1.10" vs "1.9" compares
        // 10 with 9 and returns a positive value, while "2.0" vs "2" returns 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // Keeps only the leading digits of a segment, so "3-beta" reads as 3, and a segment with
        // no leading digit, or an index past the end, reads as 0.
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    public void setCallback(UpdateCallback listener) {
        this.listener = listener;
    }

    public interface UpdateCallback {
        void onConfirm(boolean force);

        void onDismiss(boolean force);

        void onCancel(boolean force);

        void onLatestVersion(String version);
    }
}
