package com.health.client.doctor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.client.doctor.activity.MyCollectionActivity;
import com.health.client.doctor.activity.MyPDFActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.server.HealthServer;

import org.junit.Test;

/** My favourites, reopen one by its type, pull for the server's list. */
public class FavouritesTest extends LibraryScreens {

    @Test
    public void listsFavouritesAndReopensEachByItsType() {
        MyAssistantActivity hub = hub();
        clickRightTool(hub);
        MyCollectionActivity mine = follow(hub, MyCollectionActivity.class);
        ListView list = mine.findViewById(R.id.collect_list);
        String shown = rows(list);
        assertTrue(shown, shown.startsWith("中国高血压防治指南(2018年修订版)\n防治指南\n"));
        assertTrue(shown, shown.contains("二甲双胍片\n药品库\n"));

        // newest first: guideline, index, drug, disease
        clickRow(list, 0);
        MyPDFActivity pdf = follow(mine, MyPDFActivity.class);
        assertEquals(HealthServer.baseUrl() + "/files/guide/hypertension-2018.pdf", pdf.getIntent().getStringExtra("web_url"));

        clickRow(list, 2);
        WebActivity page = follow(mine, WebActivity.class);
        String url = "https://files.example/health/knowledge/drug/metformin.html";
        assertEquals(url, loadedUrl(page));
        assertEquals(7, page.getIntent().getIntExtra("web_type", 0));
        // reopened from the list, the page can be taken out of the favourites
        assertEquals("已收藏", rightToolText(page));
        clickRightTool(page);
        assertNull(favourite(url));
        // back on the list, a pull shows the server's list
        pull((RefreshableView) mine.findViewById(R.id.update_bar));
        assertFalse(rows(list).contains("二甲双胍片"));
    }
}
