/*
 * Drives the expert list screen under Robolectric, reading results from the adapter rows rather
 * than from drawn views. listSearchAndDetail waits for the six experts to load and types queries
 * into the search box, checking the names left after each one. It then taps a filtered row and
 * starts the detail screen from the intent that tap produced. The second test starts with the
 * server out of reach, checks that the no-data view replaces the list, brings the server back and
 * taps that view to reload. Each test assigns the list field before names() reads it.
 */
package com.soltebex.njglyyBoneSurgery_patient.expert;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.expert.activity.ExpertActivity;
import com.soltebex.njglyyBoneSurgery_patient.expert.activity.ExpertDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** Experts: list, search by name or pinyin, no-data retry, detail. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {

    /**
     * Set by each test right after launch; names() reads it, so it must be assigned before the
     * first names() call.
     */
    private ListView list;

    @Before
    public void setUp() {
        // Runs before every test; both tests expect the six experts to load once the server is
        // reachable.
        server();
    }

    /** The names the list shows, row by row. */
    private String names() {
        // Keeps the text of each row up to its first newline, which is the name: "李明\n主任医师 教授\n"
        // yields "李明".
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(row(list, i).split("\n")[0]).append(' ');
        }
        // The names are joined by single spaces and the trailing space is trimmed, so an empty
        // adapter gives "".
        return out.toString().trim();
    }

    @Test
    public void listSearchAndDetail() {
        ExpertActivity a = launch(ExpertActivity.class);
        list = (ListView) a.findViewById(R.id.lv_expert_content);
        // The list fills asynchronously, so the test polls until all six rows are present before
        // reading any of them.
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals("李明\n主任医师 教授\n", row(list, 0));
        assertEquals("李明 王芳 赵强 陈静 周杰 孙丽", names());

        // "zh" keeps 赵强 and 周杰, whose pinyin begins with zh; "ZHOU" shows that case is ignored;
        // "芳" matches a character of the name.
        type(a, R.id.cet_expert_search, "zh");
        assertEquals("赵强 周杰", names());
        type(a, R.id.cet_expert_search, "ZHOU");
        assertEquals("周杰", names());
        type(a, R.id.cet_expert_search, "芳");
        assertEquals("王芳", names());
        type(a, R.id.cet_expert_search, "xyz");   // no match: an empty list
        assertEquals("", names());
        // An empty query restores the full list of six.
        type(a, R.id.cet_expert_search, "");
        assertEquals(6, list.getAdapter().getCount());

        type(a, R.id.cet_expert_search, "zh");
        // Position 1 refers to the filtered rows. In the full list it would be 王芳, so the click
        // must resolve against what the filter shows.
        list.performItemClick(null, 1, 1);   // 周杰, the second row shown
        // The detail screen is launched with this exact intent, so it gets its extras from the
        // list click.
        Intent next = nextStarted();
        assertEquals(ExpertDetailActivity.class.getName(), next.getComponent().getClassName());
        ExpertDetailActivity d = launch(ExpertDetailActivity.class, next);
        TextView name = (TextView) d.findViewById(R.id.tv_expertdetail_name);
        await(() -> name.getText().length() > 0);
        assertEquals("周杰", name.getText().toString());
        assertEquals("副主任医师", ((TextView) d.findViewById(R.id.tv_expertdetail_title)).getText().toString());
        // The specialty and introduction texts carry a label line ("擅长", "简介") ahead of the
        // content.
        assertEquals("擅长\n小儿骨科、脊柱侧弯", ((TextView) d.findViewById(R.id.tv_expertdetail_specialty)).getText().toString());
        assertEquals("简介\n专注儿童骨骼发育与畸形矫正。", ((TextView) d.findViewById(R.id.tv_expertdetail_content)).getText().toString());
    }

    @Test
    public void unreachableServerShowsNoDataAndTapRetries() {
        // The property is set before launch, so the very first load already fails.
        System.setProperty("http.proxyPort", "1");   // the server is out of reach
        ExpertActivity a = launch(ExpertActivity.class);
        list = (ListView) a.findViewById(R.id.lv_expert_content);
        View noData = a.findViewById(R.id.tv_expert_nodata);
        // The no-data view only appears once the failed load returns, so the test waits for it.
        await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        ApiServer.start();   // back up
        // Tapping the no-data view must retry the load. The test then expects six rows, the
        // no-data view hidden and the list shown again.
        noData.performClick();
        await(() -> list.getAdapter().getCount() == 6);
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
