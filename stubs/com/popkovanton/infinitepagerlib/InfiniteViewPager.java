package com.popkovanton.infinitepagerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for the outside infinite pager library's pager: a swipe past the last page goes round
 * to the first and past the first to the last, and a row of dots shows the pages.
 */
public class InfiniteViewPager extends ViewPager {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int indicatorCount;
    private float downX;

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        updateIndicator();
    }

    /**
     * Redraws the page indicator for the adapter's current page count.
     */
    public void updateIndicator() {
        indicatorCount = getAdapter() == null ? 0 : getAdapter().getCount();
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int before = getCurrentItem();
        boolean handled = super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && getAdapter() != null) {
            int last = getAdapter().getCount() - 1;
            float moved = event.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (before == last && getCurrentItem() == last && moved < -slop) {
                setCurrentItem(0, false);
            } else if (before == 0 && getCurrentItem() == 0 && moved > slop) {
                setCurrentItem(last, false);
            }
        }
        return handled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float spacing = 16 * density;
        // The canvas scrolls with the pages, so the dots are placed from the scroll position.
        float x = getScrollX() + (getWidth() - (indicatorCount - 1) * spacing) / 2;
        float y = getHeight() - 12 * density;
        for (int i = 0; i < indicatorCount; i++) {
            dotPaint.setColor(i == getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * spacing, y, 4 * density, dotPaint);
        }
    }
}
