package com.talvolin.app.sisunapp.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SisunDBTest {

    @Test
    public void scrapFolderHoldsPoemsUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        SisunDB db = new SisunDB(context, null, 3);

        // the callers refuse a folder name that is already there
        assertFalse(db.ScrapFolderExist("여름 시"));
        int folder = (int) db.addScrapFolder("여름 시");
        assertTrue(db.ScrapFolderExist("여름 시"));
        // "_" and "%" in a name are letters, not patterns that match other folders
        assertFalse(db.ScrapFolderExist("여_ 시"));
        assertFalse(db.ScrapFolderExist("%"));

        db.addScrapPoem(folder, 10, 101, "시집", "바다", "작가", "출판사", "2020");
        assertTrue(db.getIsScrap(10, 101));
        // another collection's poem with the same subcontent id is not scrapped
        assertFalse(db.getIsScrap(20, 101));
        List<Map<String, Object>> poems = db.getScrapListPoem().get(String.valueOf(folder));
        assertEquals(1, poems.size());
        assertEquals("바다", poems.get(0).get("subcontent_title"));

        db.delScrapPoem(Integer.parseInt(poems.get(0).get("numindex").toString()));
        assertFalse(db.getIsScrap(10, 101));
        db.delScrapFolder(folder);
        assertFalse(db.ScrapFolderExist("여름 시"));
    }
}
