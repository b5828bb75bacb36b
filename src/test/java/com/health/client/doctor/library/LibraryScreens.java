package com.health.client.doctor.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.health.client.doctor.AppTestBase;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.server.HealthServer;

/** Helpers the knowledge-assistant tests share: the hub, title-bar tools, list rows, favourites on the server. */
abstract class LibraryScreens extends AppTestBase {

    /** The "my assistant" hub, signed in as the seeded doctor. */
    static MyAssistantActivity hub() {
        signIn(DOCTOR_PHONE);
        return start(MyAssistantActivity.class, null);
    }

    /** Taps the title bar's right tool (text button or icon, whichever the screen shows). */
    static void clickRightTool(Activity a) {
        View b = a.findViewById(R.id.common_title_bar_right_btn);
        if (b == null || b.getVisibility() != View.VISIBLE) {
            b = a.findViewById(R.id.common_title_bar_right_img);
        }
        b.performClick();
        settle();
    }

    static String rightToolText(Activity a) {
        return textOf(a, R.id.common_title_bar_right_btn);
    }

    /** The texts of every row of the list, as its adapter draws them, one a line. */
    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (v != null) sb.append(shownTexts(v));
        }
        return sb.toString();
    }

    /** Taps row {@code pos} of the list as the user would. */
    static void clickRow(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        settle();
    }

    /** The url the page's WebView loaded last. */
    static String loadedUrl(Activity page) {
        return shadowOf(page.<WebView>findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The doctor's favourite with this url on the server, or null. */
    static JsonObject favourite(String url) {
        for (JsonElement e : HealthServer.state().getAsJsonArray("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (url.equals(f.get("url").getAsString())) return f;
        }
        return null;
    }
}
