package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the outside sticker library's sticker: a drawable at a place on the StickerView.
 */
public class DrawableSticker {

    private final Drawable drawable;
    private final RectF bounds = new RectF();

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Centres the sticker in a view of the given size, a quarter of its shorter side wide.
     */
    void place(int width, int height) {
        float size = Math.min(width, height) / 4f;
        float ratio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        bounds.set(0, 0, size, size * ratio);
        bounds.offset((width - bounds.width()) / 2, (height - bounds.height()) / 2);
    }

    RectF getBounds() {
        return bounds;
    }

    void moveBy(float dx, float dy) {
        bounds.offset(dx, dy);
    }

    void keepInside(int width, int height) {
        bounds.offset(Math.max(0, -bounds.left) - Math.max(0, bounds.right - width),
                Math.max(0, -bounds.top) - Math.max(0, bounds.bottom - height));
    }

    void draw(Canvas canvas) {
        drawable.setBounds(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right),
                Math.round(bounds.bottom));
        drawable.draw(canvas);
    }
}
