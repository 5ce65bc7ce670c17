/*
 * Covers the framework's base classes: BaseApplication's static activity registry, ToolBarActivity
 * placing content beneath its toolbar, the order of calls NormalFragmentAcitivity makes on its
 * subclasses, and the GifBitmapWrapper decoder and encoder built from Glide components. Small
 * nested subclasses give each base class something Robolectric can launch. The registry is static
 * and outlives a single test, so the stack test clears it before use. The Glide test decodes
 * generated GIF, PNG and JPEG bytes and encodes each result again.
 */
package com.zalveno.fast.gofast;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.*;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.*;
import com.bumptech.glide.load.resource.gif.*;
import com.bumptech.glide.load.resource.gifbitmap.*;
import com.zalveno.fast.gofast.base.*;
import com.zalveno.fast.gofast.util.GifBitmapWrapperDecoder;
import com.zalveno.fast.gofast.util.GifBitmapWrapperEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.*;

import javax.imageio.ImageIO;

/** BaseApplication's stack, ToolBarActivity, NormalFragmentAcitivity; GifBitmapWrapperDecoder / GifBitmapWrapperEncoder over Glide 3.7. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkBaseTest {
    /**
     * Empty activities of distinct classes, used only as registry entries.
     */
    public static class Alpha extends Activity { }

    public static class Beta extends Activity { }

    public static class Screen extends ToolBarActivity {
        @Override protected void onCreate(Bundle state) {
            super.onCreate(state);
            setContentView(android.R.layout.simple_list_item_1);
        }
    }

    public static class Normal extends NormalFragmentAcitivity {
        /**
         * Records the order of calls: initViews notes whether the content view exists and whether
         * the activity is already registered, so "layout true true data" shows the layout is set
         * and registration done before initViews, with initData last.
         */
        String calls = "";
        public int getLayoutId() { calls += "layout "; return android.R.layout.simple_list_item_1; }
        public void initViews() { calls += (findViewById(android.R.id.text1) != null) + " " + BaseApplication.hasActivity(Normal.class); }
        public void initData() { calls += " data"; }
    }

    @Test
    public void activityStackFindsFinishesAndRemoves() {
        // The registry is static, so leftovers from other tests are cleared first.
        BaseApplication.activityStack.clear();
        Alpha alpha = Robolectric.buildActivity(Alpha.class).setup().get();
        Beta beta = Robolectric.buildActivity(Beta.class).setup().get();
        BaseApplication.addActivity("Alpha", alpha);
        BaseApplication.addActivity("Beta", beta);
        assertTrue(BaseApplication.hasActivity(Alpha.class));
        assertFalse(BaseApplication.hasActivity(Normal.class));
        // Finishes every registered activity except those of the given class; closeActivity then
        // finishes the given class's own.
        BaseApplication.finishActivitiesExcept(Alpha.class);
        assertTrue(beta.isFinishing());
        assertFalse(alpha.isFinishing());
        BaseApplication.closeActivity(Alpha.class);
        assertTrue(alpha.isFinishing());

        // Removal by key leaves the other entries in place, and a null activity added under a key
        // does not count for hasActivity.
        BaseApplication.removeActivity("Alpha");
        assertFalse(BaseApplication.hasActivity(Alpha.class));
        assertTrue(BaseApplication.hasActivity(Beta.class));
        BaseApplication.addActivity("Alpha", null);
        assertFalse(BaseApplication.hasActivity(Alpha.class));
    }

    private static int topMargin(Activity a) {
        return ((FrameLayout.LayoutParams) a.findViewById(android.R.id.text1).getLayoutParams()).topMargin;
    }

    @Test
    public void toolbarActivityPutsContentUnderToolbar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(R.id.gofast_tool_bar, screen.toolbar.getId());
        View content = screen.findViewById(android.R.id.text1);
        // The content shares the toolbar's FrameLayout at index 0, and its top margin equals the
        // theme's actionBarSize, so the toolbar does not cover it.
        assertSame(content.getParent(), screen.toolbar.getParent());
        assertSame(content, ((FrameLayout) content.getParent()).getChildAt(0));
        TypedValue bar = new TypedValue();
        screen.getTheme().resolveAttribute(R.attr.actionBarSize, bar, true);
        assertEquals((int) bar.getDimension(screen.getResources().getDisplayMetrics()), topMargin(screen));
    }

    @Test
    public void normalActivityRunsContractInOrderAndRegistersItself() {
        ActivityController<Normal> controller = Robolectric.buildActivity(Normal.class).setup();
        assertEquals("layout true true data", controller.get().calls);
        controller.destroy();
        // Destroying the activity removes its registration.
        assertFalse(BaseApplication.hasActivity(Normal.class));
    }

    /** A 1x1 two-colour GIF of the given number of frames. */
    static byte[] gif(int frames) {
        // A fixed header, then one fixed block per requested frame, then a closing byte, so gif(2)
        // always produces the same bytes and the encoder's output can be compared exactly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, -1, -1, -1}, 0, 19);
        for (int i = 0; i < frames; i++) {
            out.write(new byte[]{0x21, -7, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0}, 0, 23);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    public static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 6x4 image written by ImageIO in the given format gives a still input whose size
        // the decoder must keep.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void glideDecoderKeepsAnimatedGifsAndTurnsStillImagesToBitmaps() throws Exception {
        // BitmapPoolAdapter pools nothing, so every decode allocates fresh bitmaps.
        BitmapPool pool = new BitmapPoolAdapter();
        GifBitmapWrapperDecoder decoder = new GifBitmapWrapperDecoder(new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool),
                new FileDescriptorBitmapDecoder(pool, DecodeFormat.DEFAULT)),
                new GifResourceDecoder(RuntimeEnvironment.getApplication(), pool), pool);
        GifBitmapWrapperEncoder encoder = new GifBitmapWrapperEncoder(new BitmapEncoder(), new GifResourceEncoder(pool));
        byte[][] inputs = {gif(2), gif(1), image("png"), image("jpg")};
        // Worked cases: a two-frame GIF stays a GIF resource with 2 frames, a one-frame GIF
        // becomes a 1x1 bitmap, and PNG and JPEG become 6x4 bitmaps; the 100x100 target is larger
        // than every input, so nothing is downscaled.
        String[] expected = {"gif 2", "1x1", "6x4", "6x4"};
        for (int i = 0; i < 4; i++) {
            GifBitmapWrapper w = decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(inputs[i]), null), 100, 100).get();
            Bitmap b = w.getBitmapResource() == null ? null : w.getBitmapResource().get();
            assertEquals(expected[i], b == null ? "gif " + w.getGifResource().get().getFrameCount() : b.getWidth() + "x" + b.getHeight());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertTrue(encoder.encode(new GifBitmapWrapperResource(w), out));
            // The animated GIF must re-encode to its exact input bytes, while bitmap outputs only
            // need to be non-empty.
            assertTrue(i == 0 ? java.util.Arrays.equals(gif(2), out.toByteArray()) : out.size() > 0);
        }
    }
}
