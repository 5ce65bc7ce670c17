/*
 * Exercises shared UI helpers against a bare Activity: CommonAdapter's ViewHolder numbering,
 * load-more in LoadSwipeRefreshLayout over a RecyclerView and in MySwipeRefreshLayout over a
 * ListView, PermissionUtil's prompt, settings dialog and callbacks, and ImageLoader's placeholder
 * and transforms. The rows list is shared by the adapters, and addRows() grows it by 40 to make
 * lists scrollable. loads counts load-more callbacks, and results records each permission callback
 * as "granted [denied]". Only the image test needs the ApiServer, so only it calls server().
 */
package com.soltebex.njglyyBoneSurgery_patient.common;

import static com.soltebex.njglyyBoneSurgery_patient.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.soltebex.njglyyBoneSurgery_patient.R;
import com.soltebex.njglyyBoneSurgery_patient.common.adapter.CommonAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.model.ViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.common.util.ImageLoader;
import com.soltebex.njglyyBoneSurgery_patient.common.util.PermissionUtil;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.adapter.BaseRecyclerAdapter;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.holder.BaseViewHolder;
import com.soltebex.njglyyBoneSurgery_patient.common.view.RecyclerView.view.LoadSwipeRefreshLayout;
import com.zalveno.fast.gofast.FrameworkBaseTest;
import com.zalveno.fast.gofast.viewutils.MySwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.*;

import apiserver.ApiServer;

/** Shared app code: CommonAdapter, list/recycler refresh layouts, PermissionUtil, ImageLoader. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest {
    private static final String CAM = "android.permission.CAMERA", MIC = "android.permission.RECORD_AUDIO";

    /**
     * A new Activity per test instance, serving as context and as content host.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> rows = new ArrayList<>(Arrays.asList("a", "b")), results = new ArrayList<>();
    private int loads;

    /** Row: TextView, LinearLayout{ImageView, CheckBox, Button, EditText, RadioGroup{2 RadioButtons}}, TextView. */
    static class RowAdapter extends CommonAdapter<String> {
        /**
         * Replaces the adapter's inflater with one that ignores the layout id and builds a known
         * row tree in code.
         */
        RowAdapter(final Context c, List<String> items) {
            super(c, items);
            inflater = new LayoutInflater(c) {
                // cloneInContext is abstract in LayoutInflater; returning this keeps the same
                // code-built inflater.
                public LayoutInflater cloneInContext(Context context) { return this; }

                public View inflate(int resource, ViewGroup root, boolean attach) {
                    LinearLayout row = new LinearLayout(c), inner = new LinearLayout(c);
                    RadioGroup group = new RadioGroup(c);
                    group.addView(new RadioButton(c));
                    group.addView(new RadioButton(c));
                    for (View v : new View[]{new ImageView(c), new CheckBox(c), new Button(c), new EditText(c), group}) {
                        inner.addView(v);
                    }
                    row.addView(new TextView(c));
                    row.addView(inner);
                    row.addView(new TextView(c));
                    return row;
                }
            };
        }

        /**
         * Never inflated: the inflater above ignores the id.
         */
        protected int getLayoutId() { return 0; }

        protected void bindView(ViewHolder holder, int position) { holder.mTextView_2.setText(getItem(position)); }
    }

    @Test
    public void commonAdapterNumbersChildrenByTypeThroughNestedGroups() {
        RowAdapter adapter = new RowAdapter(host, rows);
        ViewGroup row = (ViewGroup) adapter.getView(0, null, null), inner = (ViewGroup) row.getChildAt(1);
        ViewHolder h = (ViewHolder) row.getTag();
        RadioGroup group = (RadioGroup) inner.getChildAt(4);
        // TextViews are numbered across the nesting in tree order, so the row's first and last
        // children are 1 and 2 and mTextView_3 stays null. CheckBox, Button, EditText and the
        // RadioButtons are TextView subclasses but do not take TextView numbers. The RadioGroup's
        // second child is mRadioButton_2.
        assertArrayEquals(new View[]{row.getChildAt(0), row.getChildAt(2), null, inner.getChildAt(0), inner.getChildAt(1),
                inner.getChildAt(2), group, group.getChildAt(1)}, new View[]{h.mTextView_1, h.mTextView_2, h.mTextView_3,
                h.mImageView_1, h.mCheckBox_1, h.mButton_1, h.mRadioGroup_1, h.mRadioButton_2});
        assertEquals("a", h.mTextView_2.getText().toString());
        // Passing the row back as convertView reuses it and rebinds the same holder.
        assertSame(row, adapter.getView(1, row, null));
        assertEquals("b", h.mTextView_2.getText().toString());
        // A null item list counts as zero rows.
        assertEquals(0, new RowAdapter(host, null).getCount());
    }

    private void addRows() {
        for (int i = 0; i < 40; i++) {
            rows.add("row " + i);
        }
    }

    private void scroll(RecyclerView list, int... dys) {
        for (int dy : dys) {
            list.scrollBy(0, dy);
        }
    }

    @Test
    public void recyclerItemClickAndLoadMoreAtTheEnd() {
        addRows();
        List<Integer> clicked = new ArrayList<>();
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(android.R.layout.simple_list_item_1, rows) {
            protected void convert(BaseViewHolder holder, String item, int position) { holder.setText(android.R.id.text1, item); }
        };
        adapter.setOnItemClickListener((view, position) -> clicked.add(position));
        LoadSwipeRefreshLayout layout = new LoadSwipeRefreshLayout(host);
        layout.setAdapter(adapter);
        layout.setOnLoadRefreshListener(new LoadSwipeRefreshLayout.OnLoadRefreshListener() {
            public void onRefresh() { }

            public void onLoadMore() { loads++; }
        });
        host.setContentView(layout);
        idle();
        // The RecyclerView sits at child index 1 of the layout.
        RecyclerView list = (RecyclerView) layout.getChildAt(1);
        // Nothing is scrolled yet, so the fourth child is position 3.
        list.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), clicked);

        // 300 px doesn't reach the last row, so no load is asked for.
        scroll(list, 300);
        assertEquals(0, loads);
        // To the end (load), up 50, to the end again: the second arrival adds nothing while the
        // first load is still marked loading.
        scroll(list, 100000, -50, 100000);
        assertEquals(1, loads);                 // one load at a time
        // setLoading(false) re-arms load-more, so the next arrival at the end counts.
        layout.setLoading(false);
        scroll(list, -50, 100000);
        assertEquals(2, loads);
        layout.setLoading(false);
        // With canLoadMore false, arriving at the end asks for nothing.
        layout.setCanLoadMore(false);
        scroll(list, -50, 100000);
        assertEquals(2, loads);                 // nothing more to load
    }

    private void toEnd(ListView list) {
        // Jumping to row 0 and then to the last row makes each call a fresh scroll to the end;
        // each idle() lets layout and scroll callbacks run.
        list.setSelection(0);
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
    }

    @Test
    public void listRefreshLayoutLoadsMoreAfterScrollingToTheLastRow() {
        MySwipeRefreshLayout layout = new MySwipeRefreshLayout(host, null);
        ListView list = new ListView(host);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(host, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        layout.addView(list);
        layout.setOnLoadListener(() -> loads++);
        host.setContentView(layout);
        toEnd(list);
        assertEquals(0, loads);                 // every row shown, nothing scrolled
        addRows();
        // Forty more rows make the list longer than the screen; changing the data alone triggers
        // no load.
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(0, loads);
        // Two scrolls to the end with the first load outstanding count once.
        toEnd(list);
        toEnd(list);
        assertEquals(1, loads);                 // still loading
        layout.setLoading(false);
        // Refreshing blocks load-more even at the end.
        layout.setRefreshing(true);
        toEnd(list);
        layout.setRefreshing(false);
        assertEquals(1, loads);                 // not while refreshing
        toEnd(list);
        assertEquals(2, loads);
    }

    private void request(boolean settingsDialog, String... perms) {
        PermissionUtil.getInstance().request(host, settingsDialog, perms,
                (granted, denied) -> results.add(granted + " " + Arrays.toString(denied)));
    }

    /** The system prompt (its result forwarded as the app's screens do): allows the given ones, denies the rest. */
    private List<String> answer(String... allow) {
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host.getApplication()).grantPermissions(allow);
        // The results array is empty, so PermissionUtil has to judge each permission by the
        // granted state set just above.
        PermissionUtil.getInstance().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        idle();
        // Returns what was actually asked, which shows whether the already granted ones were left
        // out.
        return Arrays.asList(asked.requestedPermissions);
    }

    @Test
    public void permissionsAskedOnlyWhenMissingAndDeniedReported() {
        shadowOf(host.getApplication()).grantPermissions(CAM);
        request(false, CAM, MIC);
        // CAM was already granted, so only MIC was asked.
        assertEquals(Arrays.asList(MIC), answer());
        shadowOf(host.getApplication()).grantPermissions(MIC);
        request(true, CAM, MIC);                // nothing missing: no prompt
        // A null array asks nothing and reports granted with an empty denied list.
        request(true, (String[]) null);
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertEquals("[false [" + MIC + "], true [], true []]", results.toString());
    }

    @Test
    public void deniedPermissionShowsSettingsDialogThenChecksAgain() {
        request(true, CAM, MIC);
        answer(CAM);
        // With the settings dialog enabled, a denial shows it, and its negative button reports the
        // denial.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[false [" + MIC + "]]", results.toString());   // reported once

        request(true, MIC);
        answer();
        // The positive button opens app details settings for this package.
        press(AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + host.getPackageName(), settings.intent.getDataString());
        shadowOf(host.getApplication()).grantPermissions(MIC);
        // Coming back from settings triggers a fresh check: MIC is now granted, so true [] is
        // reported.
        PermissionUtil.getInstance().onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("[false [" + MIC + "], true []]", results.toString());

        // a cancelable dialog closed with Back reports as its cancel button does
        shadowOf(host.getApplication()).denyPermissions(MIC);
        PermissionUtil.getInstance().request(host, true, true, new String[]{MIC},
                (granted, denied) -> results.add(granted + " " + Arrays.toString(denied)));
        answer();
        // Back on the dialog reports false with MIC denied, just as the negative button did.
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("[false [" + MIC + "], true [], false [" + MIC + "]]", results.toString());
    }

    private ImageView image() {
        ImageView view = new ImageView(host);
        // Sized 40x30 so the loader has a target size to decode and transform for.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        return view;
    }

    /** Size of the loaded bitmap shown after the cross-fade, or null. */
    private static String shown(ImageView view) {
        Drawable d = view.getDrawable();
        // During the cross-fade, layer 1 of the TransitionDrawable holds the loaded image and
        // layer 0 the placeholder.
        d = d instanceof TransitionDrawable ? ((TransitionDrawable) d).getDrawable(1) : d;
        // Placeholder and error drawables are not GlideBitmapDrawables, so they give null.
        Bitmap b = d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
        return b == null ? null : b.getWidth() + "x" + b.getHeight();
    }

    @Test
    public void imageLoaderShowsPlaceholderThenCircleOrRoundedOrError() throws Exception {
        server();
        // Serves the PNG at /img/wide.png; the assertions below show it is 6x4.
        ApiServer.putFile("/img/wide.png", FrameworkBaseTest.image("png"));
        String url = "http://api.hospital.example:18088/img/wide.png";
        ImageView circle = image(), rounded = image(), missing = image();
        ImageLoader.getInstance().loadCircle(host, circle, url);
        await(() -> shown(circle) != null);
        // the image cross-fades in over the placeholder (checked here: the answer may beat a look in between)
        Drawable first = ((TransitionDrawable) circle.getDrawable()).getDrawable(0);
        assertEquals(R.drawable.loading_circle, shadowOf(first).getCreatedFromResId());
        assertEquals("4x4", shown(circle));     // the centre square of 6x4
        ImageLoader.getInstance().loadRoundedCorners(host, rounded, url);
        await(() -> shown(rounded) != null);
        // Rounded corners keep the full 6x4 size, with no crop.
        assertEquals("6x4", shown(rounded));
        ImageLoader.getInstance().loadCircleWithPlaceholder(host, missing, url.replace("wide", "none"), R.mipmap.ic_avatar);
        // The missing file fails the load, and the view ends up showing the given avatar resource.
        await(() -> shadowOf(missing.getDrawable()).getCreatedFromResId() == R.mipmap.ic_avatar);
    }
}
