/*
 * Checks resident ID numbers in three steps and returns false at the first one that fails; null
 * input is rejected before any parsing.
 */
package cn.quavevik.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * @说明:格式校验
 *
 */
public class RegUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18位居民身份证号校验：17位数字、真实的出生日期、GB 11643 校验码
     *
     * @param idcard 身份证号
     * @return 是否合法
     */
    public static boolean checkIDCard(String idcard) {
        if (idcard == null || !idcard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19880230 instead of rolling them
        // into March.
        format.setLenient(false);
        try {
            format.parse(idcard.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Worked example: for the first 17 digits 44030519880808004 the weighted sum is 302, and
        // 302 % 11 = 5, so the last character must be '7'; a lower-case x matches X through
        // toUpperCase.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idcard.charAt(17));
    }
}
