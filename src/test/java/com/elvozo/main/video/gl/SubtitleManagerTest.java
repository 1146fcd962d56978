/*
 * Renders the SubtitleManager singleton's opening and closing subtitles into bitmaps with native
 * graphics, then checks which bands of rows hold visible pixels and what colour they are. Lines
 * are added to the shared singleton, a bitmap is taken for a frame size, and release is called
 * after each test so lines from one test never reach the next.
 */
package com.elvozo.main.video.gl;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.elvozo.R;
import com.elvozo.utils.ResourceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 片头、片尾字幕的行：片头一行在 30% 高处，片尾四行在 20%、32%、44%、56% 处
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubtitleManagerTest {

    @After
    public void tearDown() {
        // The manager is a singleton and keeps every added line, so it must be cleared here or the
        // next test would draw this test's lines too.
        SubtitleManager.getInstance().release();
    }

    @Test
    public void startTitleIsOneLineInItsColourAndReleaseDropsIt() {
        SubtitleManager manager = SubtitleManager.getInstance();
        manager.addStartSubtitle("课程标题", 0);
        assertTrue(manager.enableRenderSubtitle());

        // At 960 by 540 the title band starts at 30% of 540, which is row 162, so rows 0 to 159
        // must be blank, 162 to 261 must hold ink and rows from 270 down must be blank again.
        Bitmap bitmap = manager.getStartSubTitleBitmap(960, 540);
        assertFalse(hasInk(bitmap, 0, 160));
        assertTrue(hasInk(bitmap, 162, 262));
        assertFalse(hasInk(bitmap, 270, 540));
        // solidInk returns the first fully opaque pixel. The resource colour is ORed with
        // 0xFF000000 so that it compares with full alpha even when it is stored without an alpha
        // byte.
        assertEquals(ResourceUtil.getColor(R.color.com_text_red) | 0xFF000000, solidInk(bitmap));

        manager.release();
        assertFalse(SubtitleManager.getInstance().enableRenderSubtitle());
    }

    @Test
    public void endLinesAreStackedDownTheFrame() {
        SubtitleManager manager = SubtitleManager.getInstance();
        String[] lines = {"主讲：张老师", "课程简介", "剪辑：李明", "出品：学院"};
        for (int i = 0; i < lines.length; i++) {
            manager.addEndSubtitle(lines[i], i);
        }

        Bitmap bitmap = manager.getEndSubTitleBitmap(960, 540);
        // The first closing line starts at 0.2 times 540, row 108, so the rows above 105 must stay
        // empty.
        assertFalse(hasInk(bitmap, 0, 105));
        for (float top : new float[]{0.2f, 0.32f, 0.44f, 0.56f}) {
            // Each band is 55 rows from its top. For example, 0.44 gives row 237 and checks rows
            // 237 to 291. The last line, at row 302, ends before the empty check from row 380.
            assertTrue("line at " + top, hasInk(bitmap, (int) (540 * top), (int) (540 * top) + 55));
        }
        assertFalse(hasInk(bitmap, 380, 540));
    }

    /**
     * Scans rows fromRow up to but not including toRow across the full width and reports any pixel
     * with alpha above zero; rows must lie inside the bitmap height.
     */
    private static boolean hasInk(Bitmap bitmap, int fromRow, int toRow) {
        for (int y = fromRow; y < toRow; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks the pixels row by row and returns the first one with alpha 255, skipping the
     * part-transparent edge pixels of the glyphs, or 0 when nothing is opaque.
     */
    private static int solidInk(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
                    return bitmap.getPixel(x, y);
                }
            }
        }
        return 0;
    }
}
