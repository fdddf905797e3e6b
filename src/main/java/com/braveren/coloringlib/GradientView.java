/*
 * Two instances of this view make an HSV colour picker. The top field sets hue from the touch's x
 * and saturation from its y, and copies them into a linked brightness field, whose own touches set
 * brightness from x. Each instance keeps its own hsv array, so the pair stays in step only through
 * setBrightnessGradientView, touches on the top field and setColor. After any change a view
 * redraws its gradient and marker and sends the colour of its own array to its listener. That is
 * why the brightness field's listener gets the combined colour.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One field of the colour picker. The top field picks hue (left to right) and saturation (top to
 * bottom) and drives the brightness field set with setBrightnessGradientView, which picks
 * brightness (left to right) and reports its colour.
 */
public class GradientView extends View {

    /**
     * Called after each change with this view's colour, built from its current hue, saturation and
     * brightness.
     */
    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /**
     * The gradient spaces these seven stops evenly, with red at both ends, so hue 0 and hue 360
     * look the same at the two edges.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    /**
     * Hue is in degrees from 0 to 360, and saturation and brightness run from 0 to 1; the start
     * value is full red.
     */
    private final float[] hsv = {0, 1, 1};
    private final Paint paint = new Paint();
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GradientView brightnessView;
    /**
     * Set only on the view passed to another view's setBrightnessGradientView; it switches both
     * touch handling and drawing to a single brightness strip.
     */
    private boolean isBrightness;
    private OnColorChangedListener listener;

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(4);
    }

    /**
     * Copying hue and saturation into the brightness view notifies that view's listener at once,
     * so it only gets this first colour if it was set before this call.
     */
    public void setBrightnessGradientView(GradientView brightnessView) {
        this.brightnessView = brightnessView;
        brightnessView.isBrightness = true;
        brightnessView.setHueSaturation(hsv[0], hsv[1]);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Places the markers of this field and of its brightness field on the given colour.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        // The brightness view receives the whole colour, so both views end up with the same hsv,
        // and its listener is notified before this one.
        if (brightnessView != null) brightnessView.setColor(color);
        colorChanged();
    }

    private void setHueSaturation(float hue, float saturation) {
        hsv[0] = hue;
        hsv[1] = saturation;
        colorChanged();
    }

    private void colorChanged() {
        invalidate();
        // HSVToColor gives an opaque colour.
        if (listener != null) listener.onColorChanged(this, Color.HSVToColor(hsv));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Touches past the edges are clamped to the range 0..1, so a drag off the view pins
            // the marker at the border; for example, x 330 in a 300-pixel view gives 1.
            float x = Math.max(0, Math.min(1, event.getX() / getWidth()));
            float y = Math.max(0, Math.min(1, event.getY() / getHeight()));
            if (isBrightness) {
                hsv[2] = x;
                colorChanged();
            } else {
                // y grows downwards, so the top edge gives saturation 1; a touch at (150, 75) in a
                // 300 by 300 field gives hue 180 and saturation 0.75. This view's own brightness
                // value is kept.
                setHueSaturation(x * 360, 1 - y);
                if (brightnessView != null) brightnessView.setHueSaturation(hsv[0], hsv[1]);
            }
        }
        // Claims every gesture so that MOVE events keep arriving after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float markerX;
        float markerY;
        if (isBrightness) {
            // The strip fades from black to the colour at full brightness, so x divided by the
            // width equals the chosen brightness.
            int brightest = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1});
            paint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, brightest, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            markerX = hsv[2] * w;
            markerY = h / 2f;
        } else {
            paint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // White fades in downwards: saturation falls from 1 at the top to 0 at the bottom.
            paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            markerX = hsv[0] / 360 * w;
            // This is the inverse of the touch mapping: hue 90 on a field 360 wide puts the marker
            // at x 90, and saturation 0.25 on a height of 200 puts it at y 150.
            markerY = (1 - hsv[1]) * h;
        }
        // The radius is capped at 24 and at half the height so the ring fits a thin strip; a
        // height of 30 gives radius 15, with rings at 13 and 9. The black ring outside the white
        // one keeps the marker visible on both light and dark areas.
        float radius = Math.min(h / 2f, 24);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(markerX, markerY, radius - 2, markerPaint);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(markerX, markerY, radius - 6, markerPaint);
    }
}
