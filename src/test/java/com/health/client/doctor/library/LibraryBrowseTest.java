/*
 * Browses the disease, drug and index libraries from the assistant hub, from a menu to a list and
 * on to a knowledge page, and checks each page's favourite toggle against the server's stored
 * favourites. The lists are expandable. rows reads group labels and child rows together, so a
 * "more" group's toggle label shows up as a row. openChild taps a flat position, asserts that
 * something was started, and follows to the WebActivity. The seed already holds the hypertension
 * page as a favourite, so its first tap removes it.
 */
package com.health.client.doctor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.DiseaseLibraryActivity;
import com.health.client.doctor.activity.DiseaseNewListActivity;
import com.health.client.doctor.activity.DrugLibraryActivity;
import com.health.client.doctor.activity.DrugListSubActivity;
import com.health.client.doctor.activity.IndexLibraryActivity;
import com.health.client.doctor.activity.IndexListSubActivity;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.doctor.domain.assistant.FavoritesInfo;

import org.junit.Test;

/** Disease, drug and index libraries: menu → list → page, and the page's favourite toggle. */
public class LibraryBrowseTest extends LibraryScreens {

    /**
     * Common prefix of the disease pages' urls, joined with a code and ".html".
     */
    private static final String ICD = "https://oss.example/health/knowledge/icd/";

    @Test
    public void diseasePageAlreadyFavouriteIsRemovedThenAddedAgain() {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu2);
        DiseaseLibraryActivity library = follow(hub, DiseaseLibraryActivity.class);
        ListView menus = library.findViewById(R.id.list_disease);
        assertEquals("内科\n外科\n妇产科\n", rows(menus));

        clickRow(menus, 0);
        DiseaseNewListActivity list = follow(library, DiseaseNewListActivity.class);
        ExpandableListView diseases = list.findViewById(R.id.index_list);
        // the common group is open, the "more" group folded
        assertEquals("常见疾病\n高血压\n2型糖尿病\n展开\n更多\n", rows(diseases));

        // Flat position 1 is the first child under the open common group.
        WebActivity page = openChild(list, diseases, 1);
        assertEquals(ICD + "I10.html", loadedUrl(page));
        // the seed has it as a favourite: the first tap removes it
        assertEquals("已收藏", rightToolText(page));
        clickRightTool(page);
        assertEquals("已取消收藏", toast());
        assertNull(favourite(ICD + "I10.html"));
        assertEquals("收藏", rightToolText(page));

        // The second tap adds the favourite back, stored with the disease type and with the page's
        // title.
        clickRightTool(page);
        assertEquals("疾病库", favourite(ICD + "I10.html").get("type").getAsString());
        assertEquals("高血压", favourite(ICD + "I10.html").get("title").getAsString());
        assertEquals("已收藏", rightToolText(page));
    }

    @Test
    public void drugPageIsAddedToFavourites() {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu4);
        DrugLibraryActivity library = follow(hub, DrugLibraryActivity.class);
        ListView menus = library.findViewById(R.id.list);
        assertEquals("心血管用药\n降糖药\n调脂药\n", rows(menus));

        clickRow(menus, 1);
        DrugListSubActivity list = follow(library, DrugListSubActivity.class);
        assertTrue(texts(list).contains("药品-降糖药"));
        ExpandableListView drugs = list.findViewById(R.id.index_list);
        assertEquals("常见疾病\n二甲双胍片\n展开\n更多\n", rows(drugs));

        // unfold "more" and open the drug there
        drugs.performItemClick(null, 2, 2);
        settle();
        assertEquals("常见疾病\n二甲双胍片\n收起\n更多\n阿卡波糖片\n", rows(drugs));
        // Position 3 is valid only after the unfold, because the list had one row fewer before it.
        WebActivity page = openChild(list, drugs, 3);
        String url = "https://files.example/health/knowledge/drug/acarbose.html";
        assertEquals(url, loadedUrl(page));
        assertEquals("收藏", rightToolText(page));
        clickRightTool(page);
        assertEquals("收藏成功", toast());
        assertEquals("药品库", favourite(url).get("type").getAsString());

        // a category with common drugs only shows them open
        clickRow(menus, 2);
        DrugListSubActivity lipids = follow(library, DrugListSubActivity.class);
        // A category with only common drugs shows no toggle and no "more" group.
        assertEquals("常见疾病\n阿托伐他汀钙片\n", rows(lipids.findViewById(R.id.index_list)));
    }

    @Test
    public void indexSubListShowsTheFreshListAndThePageIsAddedToFavourites() {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu3);
        IndexLibraryActivity library = follow(hub, IndexLibraryActivity.class);
        ListView menus = library.findViewById(R.id.list_index);
        assertEquals("血液检查\n生化检查\n", rows(menus));

        clickRow(menus, 1);
        IndexListSubActivity list = follow(library, IndexListSubActivity.class);
        ExpandableListView indexes = list.findViewById(R.id.index_list);
        String shown = rows(indexes);
        // The list must match the server's current answer: it must include the expected rows and
        // must lack a row that the fresh list no longer holds.
        assertTrue(shown, shown.contains("空腹血糖\n总胆固醇\n") && !shown.contains("血红蛋白"));

        WebActivity page = openChild(list, indexes, 2);
        String url = "https://oss.example/health/knowledge/index/TCHO.html";
        assertEquals(url, loadedUrl(page));
        // The page carries a serializable favorites_info extra, and its title is checked further
        // down.
        assertNotNull(page.getIntent().getSerializableExtra("favorites_info"));
        clickRightTool(page);
        assertEquals("指标库", favourite(url).get("type").getAsString());
        assertEquals("总胆固醇", ((FavoritesInfo) page.getIntent().getSerializableExtra("favorites_info")).getTitle());
    }

    /** Taps the child row at the flat position and follows to the page it opens. */
    private static WebActivity openChild(Activity list, ExpandableListView view, int flatPos) {
        // Flat positions count group and child rows together. A null view is enough for the list
        // to handle the click.
        view.performItemClick(null, flatPos, flatPos);
        settle();
        Intent next = shadowOf(list).peekNextStartedActivity();
        // Fails here if the tap started nothing, instead of inside follow.
        assertNotNull(next);
        return follow(list, WebActivity.class);
    }
}
