package com.talvolin.app.sisunapp.Controls;

/**
 * String order for lists: character by character, Hangul first, then digits, then Latin letters
 * (case ignored), then every other character. null counts as an empty string.
 */
public class OrderingByKoreanNumbuerEnglishSpecial {

    public static int compare(String strLeft, String strRight) {
        if (strLeft == null) strLeft = "";
        if (strRight == null) strRight = "";

        int nLen = Math.min(strLeft.length(), strRight.length());
        for (int i = 0; i < nLen; i++) {
            char cl = strLeft.charAt(i);
            char cr = strRight.charAt(i);
            int nRet = group(cl) - group(cr);
            if (nRet == 0)
                nRet = Character.toLowerCase(cl) - Character.toLowerCase(cr);
            if (nRet == 0)
                nRet = cl - cr;
            if (nRet != 0)
                return nRet;
        }
        return strLeft.length() - strRight.length();
    }

    // 0 한글, 1 숫자, 2 영문, 3 특수문자
    private static int group(char ch) {
        if ((ch >= 0xAC00 && ch <= 0xD7A3) || (ch >= 0x3131 && ch <= 0x318E))
            return 0;
        if (ch >= '0' && ch <= '9')
            return 1;
        if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))
            return 2;
        return 3;
    }
}
