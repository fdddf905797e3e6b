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
 * Image view with pinch zoom and pan. At zoom 1 the image fills the view; Start() turns the
 * gestures on. A touch listener set on the view still receives every event.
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
     * Position of the zoomed image's top-left corner in the view, in pixels.
     */
    private float offsetX, offsetY;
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
        offsetX = focusX - (focusX - offsetX) * zoom / currentZoom;
        offsetY = focusY - (focusY - offsetY) * zoom / currentZoom;
        currentZoom = zoom;
        changed();
    }

    /**
     * The visible part of the image as fractions of the whole image.
     */
    public RectF getZoomedRect() {
        float left = -offsetX / (getWidth() * currentZoom);
        float top = -offsetY / (getHeight() * currentZoom);
        return new RectF(left, top, left + 1 / currentZoom, top + 1 / currentZoom);
    }

    public void Start() {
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
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        offsetX += event.getX() - last.x;
                        offsetY += event.getY() - last.y;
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
        if (oldw == 0 || oldh == 0) {
            offsetX = (w - w * currentZoom) / 2;
            offsetY = (h - h * currentZoom) / 2;
        } else {
            offsetX = offsetX * w / oldw;
            offsetY = offsetY * h / oldh;
        }
        applyZoom();
    }

    private void changed() {
        applyZoom();
        if (mainListener != null) mainListener.onChange();
    }

    private void applyZoom() {
        // Called by the super constructor before this class's fields are set.
        if (zoomMatrix == null) return;
        offsetX = clampOffset(offsetX, getWidth());
        offsetY = clampOffset(offsetY, getHeight());
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        zoomMatrix.setScale(getWidth() * currentZoom / drawable.getIntrinsicWidth(),
                getHeight() * currentZoom / drawable.getIntrinsicHeight());
        zoomMatrix.postTranslate(offsetX, offsetY);
        setImageMatrix(zoomMatrix);
    }

    /**
     * Keeps the image over the whole view, or centred while it is smaller than the view.
     */
    private float clampOffset(float offset, int viewSize) {
        float imageSize = viewSize * currentZoom;
        if (imageSize <= viewSize) return (viewSize - imageSize) / 2;
        return Math.min(0, Math.max(viewSize - imageSize, offset));
    }
}
