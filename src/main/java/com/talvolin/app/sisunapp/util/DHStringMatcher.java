package com.talvolin.app.sisunapp.util;

/**
 * Matches one character against a section key: a Hangul initial consonant (ㄱ..ㅎ, doubles such as
 * ㄲ kept apart from ㄱ), a Latin letter (case ignored) or the key itself.
 */
public class DHStringMatcher {
    // 초성 19자, 유니코드 음절 순서
    private static final String CHOSEONG = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";

    public static boolean match(String text, String pattern) {
        if (text == null || pattern == null || text.length() == 0 || pattern.length() == 0)
            return false;
        if (text.equalsIgnoreCase(pattern))
            return true;
        char ch = text.charAt(0);
        // 한글 음절: 21 중성 x 28 종성 = 588 자마다 초성이 바뀐다
        if (pattern.length() == 1 && ch >= 0xAC00 && ch <= 0xD7A3)
            return CHOSEONG.charAt((ch - 0xAC00) / 588) == pattern.charAt(0);
        return false;
    }
}
