/*
 * Searches two knowledge libraries from the search icon in each library's title bar, and opens
 * what is found. The search helper types a keyword, fires the keyboard's search action, settles,
 * and returns the results list. The tests check that results stay within the library the search
 * came from. They also check that a keyword with no match shows the empty view, and that a found
 * row opens the matching page or PDF.
 */
package com.health.client.doctor.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.DiseaseLibraryActivity;
import com.health.client.doctor.activity.MedicalGuideActivity;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.client.doctor.activity.MyPDFActivity;
import com.health.client.doctor.activity.SearchActivity;
import com.health.client.doctor.activity.WebActivity;
import com.health.server.HealthServer;

import org.junit.Test;

/** Search a library by keyword from its search icon. */
public class SearchTest extends LibraryScreens {

    @Test
    public void searchesTheDiseaseLibraryAndOpensTheFoundPage() {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu2);
        DiseaseLibraryActivity library = follow(hub, DiseaseLibraryActivity.class);
        clickRightTool(library);
        SearchActivity search = follow(library, SearchActivity.class);

        // only diseases, though a guideline also has the word
        ListView results = search(search, "糖尿病");
        assertEquals("2型糖尿病\n", rows(results));
        clickRow(results, 0);
        WebActivity page = follow(search, WebActivity.class);
        assertEquals("https://oss.example/health/knowledge/icd/E11.html", loadedUrl(page));

        // The returned list is not used here; the earlier results list is checked again, because
        // the same ListView is reused.
        search(search, "没有这个词");
        TextView empty = search.findViewById(R.id.empty);
        // With no match, the empty view shows and the list has no rows at all.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("", rows(results));
    }

    @Test
    public void searchesTheGuidelinesAndOpensThePdf() {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu5);
        MedicalGuideActivity guide = follow(hub, MedicalGuideActivity.class);
        clickRightTool(guide);
        SearchActivity search = follow(guide, SearchActivity.class);
        // the clean button before the first search only clears the word
        EditText key = search.findViewById(R.id.et_key);
        key.setText("糖");
        search.findViewById(R.id.btn_clean).performClick();
        assertEquals("", key.getText().toString());

        ListView results = search(search, "糖尿病");
        assertEquals("中国2型糖尿病防治指南\n", rows(results));
        clickRow(results, 0);
        MyPDFActivity pdf = follow(search, MyPDFActivity.class);
        // The PDF screen gets its file location in the web_url extra, built on the test server's
        // base address.
        assertEquals(HealthServer.baseUrl() + "/files/guide/diabetes-2020.pdf", pdf.getIntent().getStringExtra("web_url"));
    }

    /**
     * Sets the keyword and calls onEditorAction with IME_ACTION_SEARCH, as the keyboard's search
     * key would, then settles so the results have loaded before the list is returned.
     */
    private static ListView search(Activity search, String keyword) {
        EditText key = search.findViewById(R.id.et_key);
        key.setText(keyword);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return search.findViewById(R.id.list);
    }
}
