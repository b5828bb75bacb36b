/*
 * Walks the guideline menu down three levels to a guideline's PDF screen, then checks both the
 * downloaded file and the favourite toggle. Each level is entered with clickRow, and follow starts
 * the screen the previous one launched. rows then checks that screen's list exactly. The PDF
 * arrives asynchronously, so the test waits for the pager to be added before it reads the file
 * that was written.
 */
package com.health.client.doctor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.health.client.doctor.R;
import com.health.client.doctor.activity.MedicalGuideActivity;
import com.health.client.doctor.activity.MedicalGuideCategoryActivity;
import com.health.client.doctor.activity.MedicalGuideSubActivity;
import com.health.client.doctor.activity.MyAssistantActivity;
import com.health.client.doctor.activity.MyPDFActivity;
import com.health.client.doctor.view.pdfview.PDFViewPager;
import com.health.server.HealthServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Guidelines menu → category → guideline PDF, and its favourite toggle. */
public class GuidelineTest extends LibraryScreens {

    @Test
    public void opensTheGuidelinePdfAndAddsItToFavourites() throws Exception {
        MyAssistantActivity hub = hub();
        click(hub, R.id.menu5);
        MedicalGuideActivity guide = follow(hub, MedicalGuideActivity.class);
        ListView menus = guide.findViewById(R.id.list);
        assertEquals("心血管\n内分泌\n", rows(menus));

        clickRow(menus, 0);
        MedicalGuideCategoryActivity category = follow(guide, MedicalGuideCategoryActivity.class);
        ListView categories = category.findViewById(R.id.list);
        assertEquals("高血压\n血脂异常\n", rows(categories));

        clickRow(categories, 0);
        MedicalGuideSubActivity sub = follow(category, MedicalGuideSubActivity.class);
        ListView guidelines = sub.findViewById(R.id.list);
        assertEquals("中国高血压防治指南(2018年修订版)\n家庭血压监测指南\n", rows(guidelines));

        clickRow(guidelines, 1);
        MyPDFActivity pdf = follow(sub, MyPDFActivity.class);
        LinearLayout root = pdf.findViewById(R.id.llPdfRoot);
        // The pager is added only when the download reply arrives, so the test waits for the first
        // child.
        await(() -> root.getChildCount() > 0);
        // one pager, added on the reply, over the whole downloaded file (no PDF engine
        // under Robolectric to draw its pages)
        assertEquals(1, root.getChildCount());
        assertTrue(root.getChildAt(0) instanceof PDFViewPager);
        // The screen saves the download under a fixed name in the "temp" folder of external
        // storage.
        File file = new File(Environment.getExternalStorageDirectory() + "/temp", "xin_mai.pdf");
        // ASCII is enough to read the file, because only the "%PDF" header and the embedded file
        // name are checked.
        String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(body, body.startsWith("%PDF") && body.contains("hypertension hbpm-2019.pdf"));

        assertEquals("收藏", rightToolText(pdf));
        clickRightTool(pdf);
        // The toast and the new button text show the tap's effect, and the server record shows
        // that it was stored with the guideline type.
        assertEquals("收藏成功", toast());
        assertEquals("已收藏", rightToolText(pdf));
        assertEquals("防治指南", favourite(HealthServer.baseUrl() + "/files/guide/hbpm-2019.pdf").get("type").getAsString());
    }
}
