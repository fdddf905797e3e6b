/*
 * Keeps stickers in the order they were added: the last is drawn on top and hit first, and one
 * selection drives drawing, hit tests and dragging. configDefaultIcons here turns on only a delete
 * control, and only one-finger dragging is handled. The library's view also adds zoom and flip
 * controls and handles two-finger zoom and rotation, which this stub does not.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the outside sticker library's view: draws stickers over its child views. A touched
 * sticker is selected and follows the finger; with the default icons on, the selected one shows a
 * delete control at its top-left corner. createBitmap renders the children with the stickers.
 */
public class StickerView extends FrameLayout {

    private final ArrayList<DrawableSticker> stickers = new ArrayList<>();
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawableSticker selected;
    private boolean showIcons;
    private boolean locked;
    private boolean constrained;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void configDefaultIcons() {
        showIcons = true;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(DrawableSticker sticker) {
        sticker.place(getWidth(), getHeight());
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    /**
     * The children and the stickers, without the controls.
     */
    public Bitmap createBitmap() {
        DrawableSticker wasSelected = selected;
        selected = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        selected = wasSelected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (DrawableSticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (showIcons && selected != null) {
            RectF bounds = selected.getBounds();
            float r = iconRadius();
            iconPaint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, r, iconPaint);
            iconPaint.setColor(Color.WHITE);
            canvas.drawLine(bounds.left - r / 2, bounds.top - r / 2, bounds.left + r / 2, bounds.top + r / 2, iconPaint);
            canvas.drawLine(bounds.left - r / 2, bounds.top + r / 2, bounds.left + r / 2, bounds.top - r / 2, iconPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onDeleteIcon(event.getX(), event.getY()) || findSticker(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDeleteIcon(x, y)) {
                    stickers.remove(selected);
                    selected = null;
                } else {
                    selected = findSticker(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null) {
                    selected.moveBy(x - lastX, y - lastY);
                    if (constrained) selected.keepInside(getWidth(), getHeight());
                    invalidate();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return selected != null;
    }

    private boolean onDeleteIcon(float x, float y) {
        if (!showIcons || selected == null) return false;
        RectF bounds = selected.getBounds();
        return Math.hypot(x - bounds.left, y - bounds.top) <= iconRadius();
    }

    /**
     * The topmost sticker under the point.
     */
    private DrawableSticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).getBounds().contains(x, y)) return stickers.get(i);
        }
        return null;
    }

    private float iconRadius() {
        return 12 * getResources().getDisplayMetrics().density;
    }
}
