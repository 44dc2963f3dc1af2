/*
 * Checks whether a string is an 11-digit mobile number starting with 1 and a second digit from 3
 * to 9; the other two methods are aliases of isPhoneNumber.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号校验（中国大陆 11 位手机号）
 */
public class PhoneUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        // Leading and trailing spaces are trimmed before matching, but inner spaces or a country
        // prefix make it fail.
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone.trim()).matches();
    }

    public static boolean isValid(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }
}
