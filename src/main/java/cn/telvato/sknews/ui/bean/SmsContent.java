/*
 * Watches the SMS inbox and, whenever a change is reported, reads the newest message and extracts
 * a short numeric code from it for a listener. onChange queries the inbox newest-first, passes the
 * message body through getDynamicPassword, and hands the result to the DynamicVerificationListener
 * given at construction.
 */
package cn.telvato.sknews.ui.bean;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {

    private Context mContext;
    private DynamicVerificationListener mListener;

    public SmsContent(Handler handler, Context context, DynamicVerificationListener listener) {
        super(handler);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            Log.i(TAG, "Begin");
            // Sorting by _id descending puts the newest message first, so only that row is read.
            mCursor = mContext.getContentResolver().query(Uri.parse(SMS_INBOX), new String[]{"_id", "address", "read", "body"}, null, null, "_id desc");
            if (mCursor != null && mCursor.getCount() > 0) {
                Log.i(TAG, "cursor.isBeforeFirst(): " + mCursor.isBeforeFirst() + " cursor.getCount():  " + mCursor.getCount());
                mCursor.moveToFirst();
                int bodyColumn = mCursor.getColumnIndex("body");
                String smsBody = mCursor.getString(bodyColumn);
                Log.i(TAG, "smsBody = " + smsBody);
                // The listener is called even when no code is found, in which case it receives an
                // empty string.
                String dynamicPassword = getDynamicPassword(smsBody);
                if (mListener != null) {
                    mListener.dynamicVerify(dynamicPassword);
                }
            }
        } catch (Exception e) {
            // Any exception from the query or the parsing, including a null body reaching the
            // matcher, is printed and swallowed, so the listener is simply not called.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
    }

    private static final String TAG = "SmsContent";
    private static final String SMS_INBOX = "content://sms/inbox";
    private Cursor mCursor;
    private Pattern mContinuousNumberPattern = Pattern.compile("[0-9]+");

    /**
     * Keeps the last run of at most six digits and skips longer runs; for example, "Code 4821,
     * order 1234567" gives "4821" because the seven-digit run is ignored.
     */
    public String getDynamicPassword(String resultSms) {
        // 取最后一段不超过6位的连续数字作为动态密码
        String dynamicPassword = "";
        Matcher m = mContinuousNumberPattern.matcher(resultSms);
        while (m.find()) {
            if (m.group().length() <= 6) {
                System.out.print(m.group());
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

    public interface DynamicVerificationListener {
        void dynamicVerify(String code);
    }
}
