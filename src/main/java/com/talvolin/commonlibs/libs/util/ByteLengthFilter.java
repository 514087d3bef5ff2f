package com.talvolin.commonlibs.libs.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

/**
 * Limits input by encoded byte length instead of by char count.
 */
public class ByteLengthFilter implements InputFilter {
  protected int mMaxByte; // 제한하는 Byte 길이
  private String mCharset;	// 길이 계산에 사용하는 Charset

  public ByteLengthFilter(int maxByte, String charset) {
    mMaxByte = maxByte;
    mCharset = charset;
  }

  /**
   * Builds the text as it would be after the edit, then works out how many of the new chars still
   * fit.
   */
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // 전체 문자열을 구한다.
    String sOriginal = new String()
        + dest.subSequence(0, dstart)
        + source.subSequence(start, end)
        + dest.subSequence(dend, dest.length());

    // 최대 글자 길이(필터 적용한 길이)에서 기존에 남는 길이를 뺀 것이
    // 입력에서 남길 수 있는 길이.
    int nKeep = calculateMaxLength(sOriginal) - (dest.length() - (dend - dstart));
    // Returning "" rejects the whole insertion, while null accepts the source unchanged, as the
    // InputFilter contract defines.
    if (nKeep <= 0) {
      return "";
    } else if (nKeep >= end - start) {
      return null;
    } else {
      // 입력의 앞에서부터 남길 수 있는 길이만큼만 반환한다.
      return source.subSequence(start, start+nKeep);
    }
  }

  /**
   * Turns the byte limit into a char limit, with each char counted as one byte plus its extra
   * bytes. Example: maxByte 10, "가나" in UTF-8 is 6 bytes and 2 chars, giving 10 - (6 - 2) = 8.
   */
  protected int calculateMaxLength(String sOriginal) {
    // 최대 글자 길이(필터 적용한 길이)에서 byte 길이와 문자열 길이의 차이를 뺀다.
    return mMaxByte - (getByteLength(sOriginal) - sOriginal.length());
  }

  private int getByteLength(String str) {
    try {
      return str.getBytes(mCharset).length;
    } catch (UnsupportedEncodingException e) {
      return 0;
    }
  }
}
