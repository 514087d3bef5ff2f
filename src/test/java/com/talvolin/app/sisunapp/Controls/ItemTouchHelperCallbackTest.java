/*
 * The test builds a three-poem adapter, shows it in a laid-out RecyclerView so view holders exist,
 * and calls ItemTouchHelperCallback.onMove directly with the holders at positions 0 and 1. It then
 * checks that only those two items traded places in the adapter.
 */
package com.talvolin.app.sisunapp.Controls;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.SisunAdapter.SijakSubContentListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

// 내 시집의 시 순서 바꾸기: 끌어 놓은 시가 다른 시와 자리를 바꾼다
@RunWith(RobolectricTestRunner.class)
public class ItemTouchHelperCallbackTest {

    @Test
    public void draggingAPoemOverTheNextSwapsThem() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<HashMap<String, Object>> poems = new ArrayList<>();
        for (String title : new String[]{"하나", "둘", "셋"}) {
            HashMap<String, Object> poem = new HashMap<>();
            // The ids are 1, 2 and 3, because the size is read before each add.
            poem.put("id", poems.size() + 1);
            poem.put("subcontenttitle", title);
            poems.add(poem);
        }
        SijakSubContentListAdapter adapter = new SijakSubContentListAdapter(context, poems, "시인", null);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Measure and layout create and bind the child views; without them,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // The anonymous actions override nothing, since the test only drags and never swipes.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter, new SwipeControllerActions() {});
        callback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));

        // After the move, "하나" and "둘" have swapped and "셋" keeps position 2.
        assertEquals("둘", adapter.getItems().get(0).get("subcontenttitle"));
        assertEquals("하나", adapter.getItems().get(1).get("subcontenttitle"));
        assertEquals("셋", adapter.getItems().get(2).get("subcontenttitle"));
    }
}
