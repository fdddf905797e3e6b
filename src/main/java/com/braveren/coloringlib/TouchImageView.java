package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom and pan. At zoom 1 the whole image shows, as large as the view allows;
 * start() turns the gestures on. A touch listener set on the view still receives every event.
 */
public class TouchImageView extends AppCompatImageView {

    public interface TouchViewListener {
        void onChange();
    }

    private final Matrix zoomMatrix = new Matrix();
    private final PointF last = new PointF();
    private float minZoom = 1;
    private float maxZoom = 3;
    private float currentZoom = 1;
    /**
     * The image point at the view's centre, as fractions of the image.
     */
    private float centerX = 0.5f, centerY = 0.5f;
    private TouchViewListener mainListener;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMainListener(TouchViewListener mainListener) {
        this.mainListener = mainListener;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setZoom(float zoom) {
        zoomTo(zoom, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Zooms so that the image point under the focus stays there.
     */
    public void zoomTo(float zoom, float focusX, float focusY) {
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        float width = shownWidth();
        float height = shownHeight();
        if (width > 0) {
            centerX += (focusX - getWidth() / 2f) / width * (1 - currentZoom / zoom);
            centerY += (focusY - getHeight() / 2f) / height * (1 - currentZoom / zoom);
        }
        currentZoom = zoom;
        changed();
    }

    /**
     * The visible part of the image as fractions of the whole image.
     */
    public RectF getZoomedRect() {
        float width = shownWidth();
        if (width == 0) return new RectF(0, 0, 1, 1);
        float halfWidth = Math.min(1, getWidth() / width) / 2;
        float halfHeight = Math.min(1, getHeight() / shownHeight()) / 2;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    public void start() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(currentZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && shownWidth() > 0) {
                        centerX -= (event.getX() - last.x) / shownWidth();
                        centerY -= (event.getY() - last.y) / shownHeight();
                        changed();
                    }
                    last.set(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Panning goes on from the finger that stays down.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    last.set(event.getX(stays), event.getY(stays));
                    break;
                case MotionEvent.ACTION_DOWN:
                    last.set(event.getX(), event.getY());
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    private void changed() {
        applyZoom();
        if (mainListener != null) mainListener.onChange();
    }

    /**
     * Image pixels to view pixels at the current zoom; 0 while there is no image or no size.
     */
    private float imageScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return 0;
        return currentZoom * Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
    }

    /**
     * The image's width in the view at the current zoom; 0 while there is no image or no size.
     */
    private float shownWidth() {
        float scale = imageScale();
        return scale == 0 ? 0 : getDrawable().getIntrinsicWidth() * scale;
    }

    private float shownHeight() {
        float scale = imageScale();
        return scale == 0 ? 0 : getDrawable().getIntrinsicHeight() * scale;
    }

    private void applyZoom() {
        // Called by the super constructor before this class's fields are set.
        if (zoomMatrix == null) return;
        float scale = imageScale();
        if (scale == 0) return;
        float width = shownWidth();
        float height = shownHeight();
        centerX = clampCenter(centerX, getWidth() / width);
        centerY = clampCenter(centerY, getHeight() / height);
        zoomMatrix.setScale(scale, scale);
        zoomMatrix.postTranslate(getWidth() / 2f - centerX * width, getHeight() / 2f - centerY * height);
        setImageMatrix(zoomMatrix);
    }

    /**
     * Keeps the image over the whole view, or centred while it is smaller than the view.
     */
    private static float clampCenter(float center, float visible) {
        if (visible >= 1) return 0.5f;
        return Math.max(visible / 2, Math.min(1 - visible / 2, center));
    }
}
