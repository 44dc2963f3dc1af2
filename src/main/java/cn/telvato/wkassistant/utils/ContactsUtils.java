/*
 * Reads the display name and number of every row in the phone-number table through the
 * application's ContentResolver. Each row is wrapped in a ContactsName with the same default
 * avatar, so a contact with two numbers appears twice. A separate check tests whether a string has
 * the mainland mobile format.
 */
package cn.telvato.wkassistant.utils;

import android.database.Cursor;
import android.provider.ContactsContract;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.wkassistant.bean.ContactsName;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 手机通讯录：读取联系人姓名和号码，判断手机号
 */
public class ContactsUtils {

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        // Null gives false. Spaces, dashes or a +86 prefix also fail, since the whole string must
        // be the 11 digits.
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }

    /**
     * 读取通讯录里全部的联系人号码（需要 READ_CONTACTS 权限）
     */
    public static List<ContactsName> getAllContacts() {
        List<ContactsName> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        // With no selection and no sort order, every row comes back in the provider's default
        // order.
        Cursor cursor = MyApplication.getInstance().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        // query may return null, for example when the provider is unavailable; the caller then
        // gets an empty list.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the order of the projection: name, then number.
                contacts.add(new ContactsName(cursor.getString(0), R.mipmap.ic_discover_user_avatar, cursor.getString(1)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
