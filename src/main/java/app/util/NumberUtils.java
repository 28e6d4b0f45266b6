/*
 * Static helpers that turn amount and number strings into values. normalizeAmount removes
 * thousands separators according to the currency. The parse methods return zero instead of
 * throwing on empty or malformed input, and log the failure.
 */
package app.util;

import android.text.TextUtils;

/**
 * @Description: 数字转换处理
 */
public class NumberUtils {

    /**
     * 货币单位转换 将千分位去除
     */
    public static String normalizeAmount(String amount, String currency) {
        // Null stays null and an empty string comes back unchanged.
        if (amount == null) {
            return null;
        }

        if (TextUtils.isEmpty(amount)) {
            return amount;
        }

        // For these currency markers, matched ignoring case, a comma means commas group thousands.
        // For example, "1,234.56" with "IDR" loses its fraction in trimDecimal and becomes "1234".
        // Other currencies only lose their commas, so "1,234.56" becomes "1234.56".
        if ("Rp".equalsIgnoreCase(currency) || "฿".equalsIgnoreCase(currency) || "IDR".equalsIgnoreCase(currency) || "B".equalsIgnoreCase( currency )) {
            if (amount.contains(",")) {
                String de = trimDecimal(amount);
                amount = de.replaceAll("\\,", "");
            } else  {
                // Only dots that group thousands, as in "50.000", go; a decimal point, as in "12.50", stays.
                if (amount.matches("\\d{1,3}(\\.\\d{3})+")) {
                    amount = amount.replaceAll("\\.", "");
                }
            }
        } else {
            if(amount.contains(",")){
                amount = amount.replaceAll("\\,", "");
            }
        }

        return amount;
    }

    /**
     * 获取整型转换
     */
    public static Integer toInteger(int param) {
        int k = 0;
        try {
            k = param;
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return k;
    }

    /**
     * Keeps the text before the first dot, so "1,234.56" becomes "1,234" and ".5" becomes "". A
     * lone "." splits into an empty array and is returned unchanged.
     */
    public static String trimDecimal(String s) {
        if (s.contains(".")) {
            String[] decimal = s.split("\\.");
            if (decimal != null && decimal.length > 0) {
                s = decimal[0];
            }
        }
        return s;
    }

    public static double intToDouble(int number) {
        double rationFloat = 0.0;
        try {
            rationFloat = Double.valueOf(number);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return rationFloat;
    }

    /**
     * Empty input gives 0, and so does malformed input such as "12a", after logging.
     */
    public static double parseDouble(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) {
            return 0;
        }
        double parseDouble = 0.0;
        try {
            parseDouble = Double.parseDouble(stringNumber);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return parseDouble;
    }

    public static float parseFloat(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) {
            return 0;
        }
        float parseFloat = 0;
        try {
            parseFloat = Float.parseFloat(stringNumber);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return parseFloat;
    }

    /**
     * Text that does not fit an int gives 0 after logging: "3.5" or "3000000000", for example.
     */
    public static int parseInt(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) {
            return 0;
        }
        int number = 0;
        try {
            number = Integer.parseInt(stringNumber);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return number;
    }

    /**
     * Same rules as parseInt, but the result is boxed.
     */
    public static Integer parseIntegerOrZero(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) {
            return 0;
        }
        Integer number = 0;
        try {
            number = Integer.valueOf(stringNumber);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return number;
    }

    public static long parseLong(String stringNumber) {
        if (TextUtils.isEmpty(stringNumber)) {
            return 0;
        }
        long number = 0;
        try {
            number = Long.parseLong(stringNumber);
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return number;
    }

    public static String valueToString(Object value) {
        // A null value becomes the text "null".
        return String.valueOf(value);
    }

}
