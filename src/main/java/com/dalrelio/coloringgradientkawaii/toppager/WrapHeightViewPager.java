/*
 * ViewPager that sizes its height to its content. It measures its first child with unbounded
 * height, keeps the tallest result, and then passes that height as an exact spec to the normal
 * ViewPager measure. Until a non-zero height is seen, the parent's height spec is used as given.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WrapHeightViewPager extends ViewPager {

    /**
     * Each pager keeps its own height, and it only ever grows.
     */
    private int height = 0;

    public WrapHeightViewPager(Context context) {
        super(context);
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure the first child and keep the largest height seen so far
        for (int i = 0; i < getChildCount(); i++) {
            if (i == 0) {
                View view = getChildAt(i);
                // An unspecified height spec lets the child report its full natural height, not
                // one clipped by the parent.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                final int h = view.getMeasuredHeight();
                if (h > height) height = h;
            }
        }

        // Example: a first pass measuring 200 px sets height to 200, and a later 150 px child
        // leaves it at 200.
        if (height != 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setCurrentItem(final int item) {
        // Only passes the call to ViewPager.
        super.setCurrentItem(item);
    }
}
