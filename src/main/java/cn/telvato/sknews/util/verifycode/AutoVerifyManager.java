/*
 * Reads SMS verification codes automatically for one page at a time through a process-wide
 * singleton. attach and bind keep the activity and input box only as weak references, so the
 * singleton does not keep a closed page alive. start then requests SMS permission if it is missing
 * and registers a receiver on the application context. Each incoming broadcast is joined into one
 * body and filtered by the config's signature and keyword, and the first run of exactly codeLength
 * digits is written into the box and passed to the listener; if a notification id is configured,
 * that notification is also cancelled. stop unregisters the receiver, and release also drops the
 * page, box and listener.
 */
package cn.telvato.sknews.util.verifycode;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.telvato.sknews.OnCodeChangedListener;

/**
 * 自动读取短信验证码：start() 后监听收到的短信，短信含配置的签名和关键字时，
 * 取出其中第一个"验证码位数"长的数字串，填进绑定的输入框并回调 OnCodeChangedListener
 */
public class AutoVerifyManager {
    private static AutoVerifyManager instance;

    private WeakReference<Activity> activityRef;
    private WeakReference<EditText> editTextRef;
    /**
     * Starts with the builder defaults, so findCode works even if setConfig is never called.
     */
    private AutoVerifyCodeConfig config = new AutoVerifyCodeConfig.Builder().build();
    private OnCodeChangedListener onCodeChangedListener;
    private Context receiverContext;

    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            if (messages == null) {
                return;
            }
            // A long SMS arrives as several parts; appending them in order rebuilds the whole text
            // before searching, so a code split across parts is still found.
            StringBuilder body = new StringBuilder();
            for (SmsMessage message : messages) {
                if (message != null && message.getMessageBody() != null) {
                    body.append(message.getMessageBody());
                }
            }
            String code = findCode(body.toString());
            if (code != null) {
                fillCode(context, code);
            }
        }
    };

    private AutoVerifyManager() {
    }

    /**
     * Synchronized so two threads calling it first at the same moment get the same instance.
     */
    public static synchronized AutoVerifyManager getInstance() {
        if (instance == null) {
            instance = new AutoVerifyManager();
        }
        return instance;
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void setActivity(Activity activity) {
        attach(activity);
    }

    public void setConfig(AutoVerifyCodeConfig config) {
        this.config = config;
    }

    public void setOnCodeChangedListener(OnCodeChangedListener listener) {
        this.onCodeChangedListener = listener;
    }

    /**
     * 读到的验证码填入这个输入框
     */
    public void bind(EditText editText) {
        editTextRef = new WeakReference<>(editText);
    }

    public void bindEditText(EditText editText) {
        bind(editText);
    }

    public void setEditText(EditText editText) {
        bind(editText);
    }

    /**
     * 没有短信权限时先向用户申请，然后开始监听短信
     */
    public void start() {
        // Without an attached activity that still exists, nothing is requested or registered.
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS}, config.requestCode);
        }
        // Drops any earlier registration first, so calling start twice leaves one receiver rather
        // than two delivering each code; registration below does not wait for the permission
        // result.
        stop();
        // The application context outlives the activity, so the receiver stays registered until
        // stop or release is called.
        receiverContext = activity.getApplicationContext();
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 短信广播由系统发出，需声明为可接收外部广播
            receiverContext.registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            receiverContext.registerReceiver(smsReceiver, filter);
        }
    }

    /**
     * 停止监听短信
     */
    public void stop() {
        // receiverContext doubles as the registered flag; clearing it makes a second stop do
        // nothing instead of unregistering again.
        if (receiverContext != null) {
            receiverContext.unregisterReceiver(smsReceiver);
            receiverContext = null;
        }
    }

    /**
     * 停止监听并放开页面、输入框和回调
     */
    public void release() {
        stop();
        activityRef = null;
        editTextRef = null;
        onCodeChangedListener = null;
    }

    /** 短信不含配置的签名或关键字时返回 null */
    private String findCode(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        if (!TextUtils.isEmpty(config.smsSignature) && !body.contains(config.smsSignature)) {
            return null;
        }
        if (!TextUtils.isEmpty(config.keyword) && !body.contains(config.keyword)) {
            return null;
        }
        // The lookarounds reject a digit on either side, so with codeLength 4 the text "order
        // 123456, code 5678" yields "5678", not "1234".
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{" + config.codeLength + "}(?!\\d)").matcher(body);
        return matcher.find() ? matcher.group() : null;
    }

    private void fillCode(Context context, String code) {
        EditText editText = editTextRef == null ? null : editTextRef.get();
        if (editText != null) {
            editText.setText(code);
        }
        if (onCodeChangedListener != null) {
            onCodeChangedListener.onCodeChanged(code);
        }
        // 0 is the builder default and means there is no notification to cancel.
        if (config.notificationId != 0) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(config.notificationId);
            }
        }
    }
}
