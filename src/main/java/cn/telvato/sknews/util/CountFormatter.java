/*
 * Singleton that turns a count string into display text. It parses the string as a long and
 * switches to the 万 unit from ten thousand upward.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 阅读/参与人数的显示格式：一万以下原样显示，一万起以"万"为单位保留一位小数，如 12345 显示为 1.2万
 */
public class CountFormatter {
    private static CountFormatter instance;

    private CountFormatter() {
    }

    public static synchronized CountFormatter getInstance() {
        if (instance == null) {
            instance = new CountFormatter();
        }
        return instance;
    }

    public String format(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            // Text that is not a whole number is returned unchanged.
            return count;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        // Rounds down to one decimal: 19999 gives 1.9万, and 20000 gives 2.0, which
        // stripTrailingZeros turns into "2万".
        BigDecimal wan = new BigDecimal(value).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return wan.stripTrailingZeros().toPlainString() + "万";
    }
}
