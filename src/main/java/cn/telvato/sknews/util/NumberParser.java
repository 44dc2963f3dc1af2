/*
 * Parses strings to numbers, returning 0 instead of throwing when the text is null, empty or not a
 * valid number.
 */
package cn.telvato.sknews.util;

import android.text.TextUtils;

/**
 * 描述：数字转化类
 */
public class NumberParser {

    public static double parseDouble(String str){
        if(!TextUtils.isEmpty(str)){
            try {

               // Double.parseDouble trims surrounding whitespace and accepts exponents, so " 1e3 "
               // gives 1000.0.
               return Double.parseDouble(str);

            } catch (NumberFormatException e) {

                e.printStackTrace();
            }
        }

        return (double)0;
    }

    public static int parseInt(String str){
        try {
            if(!TextUtils.isEmpty(str)){

                // Integer.parseInt does not trim, so " 12" fails and returns 0, as does any value
                // beyond the int range.
                return Integer.parseInt(str);
            }

        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        return 0;
    }

    public static long parseLong(String str){
        try {
            if(!TextUtils.isEmpty(str)){

                return Long.parseLong(str);

            }
        } catch (NumberFormatException e) {

            e.printStackTrace();
        }
        return 0L;
    }

    public static String doubleToString(double num){
        String str = "";

        try {

            str = Double.toString(num);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return str;
    }
}
