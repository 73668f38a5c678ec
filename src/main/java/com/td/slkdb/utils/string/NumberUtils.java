/*
 * Masks digit strings by turning each digit that has i digits on both sides into an asterisk.
 */
package com.td.slkdb.utils.string;

public class NumberUtils {
    /**
     * 替换字符串,用*号代替这里regular如果是正则表达式很容易就能控制不是手机号的替换
     */
    private static String replaceAction(String username, String regular) {
        return username.replaceAll(regular, "*");
    }

    /**
     * 将号码的中间数字用*号代替
     */
    public static String replaceWithStar(String idCard, int i) {
        if (idCard == null || idCard.isEmpty()) return null;
        // Lookarounds check the original text, so with i=5 on 22 digits, indices 5 through 16
        // become twelve asterisks.
        return replaceAction(idCard, "(?<=\\d{" + i + "})\\d(?=\\d{" + i + "})");
    }

    public static void main(String[] args) {
        System.out.print("测试时间" + replaceWithStar("1111111111111111111111", 5));
    }
}
