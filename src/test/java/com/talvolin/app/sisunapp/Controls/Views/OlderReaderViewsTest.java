/*
 * Robolectric tests for the two older reader views, each built on the test application and checked
 * through the TextViews inside its page children. setContent takes the first line as the title and
 * turns [b] and [i] tags in the body into StyleSpans over the tag-free text. setBackground
 * followed by a left fling checks that the chosen text color also reaches the other page, not only
 * the one showing first.
 */
package com.talvolin.app.sisunapp.Controls.Views;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

// 예전 읽기 화면들(두 쪽짜리 TextView 판 SisunReaderView, SisunReaderView_2): 태그 글꼴, 제목, 글자색
@RunWith(RobolectricTestRunner.class)
public class OlderReaderViewsTest {

    /**
     * Child index picks a page of the view: the tests read child 0 for text set by setContent and
     * child 1 for the page reached after a fling.
     */
    private static TextView page(android.view.ViewGroup view, int page, int id) {
        return (TextView) view.getChildAt(page).findViewById(id);
    }

    @Test
    public void nestedTagsClosingInnerFirstStyleBothRanges() {
        SisunReaderView_2 view = new SisunReaderView_2(RuntimeEnvironment.getApplication());
        view.setContent("제목\n[b]가[i]나[/i]다[/b]");
        Spanned text = (Spanned) page(view, 0, R.id.tvContent).getText();
        assertEquals("가나다", text.toString());
        // Spans are gathered as a set of "style:start-end" strings because getSpans returns them
        // in no defined order; style 1 is Typeface.BOLD and 2 is ITALIC, with offsets into the
        // tag-free "가나다".
        Set<String> ranges = new HashSet<>();
        for (StyleSpan span : text.getSpans(0, text.length(), StyleSpan.class))
            ranges.add(span.getStyle() + ":" + text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        assertEquals(new HashSet<>(Arrays.asList("1:0-3", "2:1-2")), ranges); // 굵게 가나다, 기울게 나
    }

    @Test
    public void firstLineIsTheTitleOfThePoemJustSet() {
        SisunReaderView_2 view = new SisunReaderView_2(RuntimeEnvironment.getApplication());
        // Content is set twice so the check proves the title view is replaced rather than kept
        // from the first poem.
        view.setContent("새벽의 창\n창을 열면");
        view.setContent("두 번째 시\n본문");
        assertEquals("두 번째 시", page(view, 0, R.id.tvPoemTitle).getText().toString());
    }

    @Test
    public void textColorFollowsToTheOtherPage() {
        SisunReaderView_2 view = new SisunReaderView_2(RuntimeEnvironment.getApplication());
        view.setData(0, 3);
        view.setBackground(R.color.read_setting_text_type2, 0);
        // Both events share down time t; the up comes 60 ms later and 500 px to the left, and the
        // -2000 x velocity makes it a leftward fling.
        long t = SystemClock.uptimeMillis();
        view.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0),
                MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0), -2000, 0); // 다음 시로 넘긴다
        int color = view.getResources().getColor(R.color.read_setting_text_type2);
        assertEquals(color, page(view, 1, R.id.tvContent).getCurrentTextColor());
        assertEquals(color, page(view, 1, R.id.tvPoemTitle).getCurrentTextColor());

        // The older view gets the same check with a different text and background color pair.
        SisunReaderView older = new SisunReaderView(RuntimeEnvironment.getApplication());
        older.setData(0, 3);
        older.setBackground(R.color.read_text_type5, R.color.read_bg_type5);   // 어두운 배경의 흰 글자
        older.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0),
                MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 500, 0), -2000, 0);
        color = older.getResources().getColor(R.color.read_text_type5);
        assertEquals(color, page(older, 1, R.id.tvContent).getCurrentTextColor());
    }
}
