// Stand-in for AlphaTabs' AlphaTabView (com.yinglan.alphatabs, not served): one bottom tab, its
// text and icon from android:text / android:drawableTop, selected state in colour, a number badge.
package com.yinglan.alphatabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AlphaTabView extends TextView {
    private int badgeNumber;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphaTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Text colours are fixed here. The library's AlphaTabView takes its normal and selected
        // colours and icons from its own attributes, and fades between them while the pager
        // scrolls.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF1E88E5, 0xFF757575}));
    }

    public void showNumber(int number) {
        badgeNumber = number;
        invalidate();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void removeShow() {
        showNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber <= 0) {
            return;
        }
        float r = getTextSize() * 0.6f;
        float cx = getWidth() - r * 2, cy = r + 2;
        badgePaint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, r, badgePaint);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextSize(r * 1.2f);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber), cx, cy + r * 0.4f, badgePaint);
    }
}
