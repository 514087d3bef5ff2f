/*
 * Sorts a mixed list of titles with the title comparator as a List.sort comparator and checks the
 * resulting group order.
 */
package com.talvolin.app.sisunapp.Controls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// 검색 결과와 오늘의 시 목록의 제목순 정렬
public class OrderingByKoreanNumbuerEnglishSpecialTest {

    @Test
    public void sortsKoreanThenNumbersThenEnglishThenSpecial() {
        List<String> titles = new ArrayList<>(Arrays.asList("#새벽", "Winter", "10월", "나무", "apple", "가을"));
        titles.sort(OrderingByKoreanNumbuerEnglishSpecial::compare);
        // Hangul comes first, then digit-led, then Latin, then symbol-led titles; apple precedes
        // Winter even though 'W' sorts before 'a' in raw code order.
        assertEquals(Arrays.asList("가을", "나무", "10월", "apple", "Winter", "#새벽"), titles);
    }
}
