// Stand-in for AlphaTabs' AlphaTabsIndicator (com.yinglan.alphatabs, not served): a row of
// AlphaTabView children tied to a ViewPager; a tap on a tab selects its page, the page selects its tab.
package com.yinglan.alphatabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AlphaTabsIndicator extends LinearLayout {
    private final List<AlphaTabView> tabs = new ArrayList<>();
    private int current;

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager) {
        tabs.clear();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AlphaTabView) {
                final int index = tabs.size();
                AlphaTabView tab = (AlphaTabView) getChildAt(i);
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                        viewPager.setCurrentItem(index, false);
                    }
                });
                tabs.add(tab);
            }
        }
        // Only a finished page change reselects a tab here. The library's indicator also fades the
        // two neighbouring tabs while a page is dragged.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int index) {
        current = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
        }
    }

    public AlphaTabView getTabView(int position) {
        return tabs.get(position);
    }

    public AlphaTabView getCurrentItemView() {
        return tabs.get(current);
    }

    public void removeAllBadge() {
        for (AlphaTabView tab : tabs) {
            tab.removeShow();
        }
    }
}
