/*
 * Renders caption text into ARGB bitmaps for an opening card and a closing card, using one shared
 * TextPaint that is set up once with a font loaded from assets. Callers first fill the start and
 * end lists through the add methods, then ask for bitmaps at the target size, and text size scales
 * with the bitmap width against a 960-pixel reference. The start bitmap draws only the first start
 * entry, while the end bitmap reads the first four end entries and stacks them. Each bitmap call
 * replaces mBitmap, and release recycles that bitmap, clears both lists and drops the singleton.
 */
package com.elvozo.main.video.gl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elvozo.Env;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SubtitleManager {

    private TextPaint mTextPaint;

    private static SubtitleManager sInstance;

    /**
     * Only element 0 is ever drawn; enableRenderSubtitle treats a non-empty list as the signal to
     * render.
     */
    private List<SpannableString> mStartSubTitles = new ArrayList<>(1);

    /**
     * getEndSubTitleBitmap reads indices 0 to 3, so fewer than four entries makes it throw
     * IndexOutOfBoundsException.
     */
    private List<SpannableString> mEndSubtitles = new ArrayList<>(4);

    /**
     * Opaque dark gray applied in initTextPaint; the start bitmap overrides it, and the end bitmap
     * sets no color, so it keeps whatever color the paint last had.
     */
    private int mR = 34;
    private int mG = 34;
    private int mB = 34;
    private int mA = 255;

    /**
     * Only the most recently created bitmap is kept, and it is the one recycled by release.
     */
    private Bitmap mBitmap;

    private float mStartScaleRatio = 1.0f;
    private float mEndScaleRatio = 1.0f;

    private SubtitleManager() {
        initTextPaint();
    }

    private void initTextPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        // Env.getContext() must already return a usable context at the first getInstance call.
        Typeface fontType = Typeface.createFromAsset(Env.getContext().getAssets(), "font/msyh.ttf");
        mTextPaint.setTypeface(fontType);
        mTextPaint.setARGB(mA, mR, mG, mB);
    }

    /**
     * After release sets sInstance to null, the next call builds a new instance with empty lists
     * and a fresh paint.
     */
    public static SubtitleManager getInstance() {
        if (sInstance == null) {
            synchronized (SubtitleManager.class) {
                if (sInstance == null) {
                    sInstance = new SubtitleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * index must lie between 0 and the current size, otherwise List.add throws
     * IndexOutOfBoundsException.
     */
    public void addStartSubtitle(String subTitle, int index) {
        SpannableString spannableString = new SpannableString(subTitle);
        mStartSubTitles.add(index, spannableString);
    }

    public void addEndSubtitle(String subTitle, int index) {
        SpannableString spannableString = new SpannableString(subTitle);
        mEndSubtitles.add(index, spannableString);
    }

    public Bitmap getStartSubTitleBitmap(int width, int height) {
        // For example, width 1920 gives ratio 2.0, so the text size below becomes 80 * 2.0 = 160.
        mStartScaleRatio = width * 1.0f / 960;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        System.currentTimeMillis();
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(80 * mStartScaleRatio);
        mTextPaint.setColor(ResourceUtil.getColor(GlobalVideoState.startSubtitleColor));
        // Layout width equals the bitmap width, so long text wraps and each line is centered; an
        // empty start list throws here.
        StaticLayout startSubtitleLayout = new StaticLayout(mStartSubTitles.get(0), mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        Canvas startCanvas = new Canvas(mBitmap);
        // The layout's top edge starts 30% of the way down the bitmap.
        startCanvas.translate(0, height * 0.3f);
        startSubtitleLayout.draw(startCanvas);
        return mBitmap;
    }


    public Bitmap getEndSubTitleBitmap(int width, int height) {
        mEndScaleRatio = width * 1.0f / 960;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        System.currentTimeMillis();
        mTextPaint.setFakeBoldText(false);
        Canvas endCanvas = new Canvas(mBitmap);

        mTextPaint.setFakeBoldText(false);
        // With width 1920 the ratio is 2.0 and all four end lines use size 90.
        mTextPaint.setTextSize(45 * mEndScaleRatio);
        StaticLayout authorTemp = new StaticLayout(mEndSubtitles.get(0), mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        // Translations accumulate, so the four layouts start at 20%, 32%, 44% and 56% of the
        // height; lines that wrap can run into the next block.
        endCanvas.translate(0, height * 0.2f);
        authorTemp.draw(endCanvas);
        StaticLayout describeTemp = new StaticLayout(mEndSubtitles.get(1), mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        endCanvas.translate(0, height * 0.12f);
        describeTemp.draw(endCanvas);
        StaticLayout remarkSongTemp = new StaticLayout(mEndSubtitles.get(2), mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        endCanvas.translate(0, height * 0.12f);
        remarkSongTemp.draw(endCanvas);
        StaticLayout singerTemp = new StaticLayout(mEndSubtitles.get(3), mTextPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        endCanvas.translate(0, height * 0.12f);
        singerTemp.draw(endCanvas);

        return mBitmap;
    }

    public boolean enableRenderSubtitle() {
        return mStartSubTitles.size() > 0;
    }

    public void release() {
        if (mBitmap != null) {
            mBitmap.recycle();
        }

        mStartSubTitles.clear();
        mEndSubtitles.clear();
        sInstance = null;
    }

}
