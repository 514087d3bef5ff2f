/*
 * Pins DHStringMatcher.match(text, key): a syllable matches only its own initial consonant, a
 * double consonant such as ㄲ is kept apart from ㄱ in both directions, and Latin letters match
 * regardless of case.
 */
package com.talvolin.app.sisunapp.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// 작가·시집 목록의 초성 섹션 나누기와 색인 찾기가 이 규칙에 기댄다
public class DHStringMatcherTest {

    @Test
    public void syllableMatchesItsInitialConsonant() {
        assertTrue(DHStringMatcher.match("김", "ㄱ"));
        assertFalse(DHStringMatcher.match("김", "ㄴ"));
    }

    @Test
    public void doubleConsonantIsItsOwnSection() {
        assertTrue(DHStringMatcher.match("꽃", "ㄲ"));
        assertFalse(DHStringMatcher.match("꽃", "ㄱ"));
        assertFalse(DHStringMatcher.match("길", "ㄲ"));
    }

    @Test
    public void latinLetterMatchesIgnoringCase() {
        assertTrue(DHStringMatcher.match("r", "R"));
        assertFalse(DHStringMatcher.match("r", "S"));
    }
}
