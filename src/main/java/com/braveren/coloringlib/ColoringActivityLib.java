/*
 * Drives a coloring screen. It builds a Coloring from a line-art picture read from assets under
 * pic_b, plus any colored bitmap saved earlier through ImageSaver in the "bitmaps" directory, and
 * shows the result in a TouchImageView. Short taps become flood or texture fills, or a color pick
 * while the dropper is active. Each change cross-fades from a copy of the old bitmap to the new
 * one. A subclass must call setColoringView and set mainModel, may call setLayoutTouchImage, and
 * must call loadImage before startColoringView, because that method reads coloring's size. The
 * picture is saved on pause and on destroy.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Defines a basic structure for coloring activity
 */
public abstract class ColoringActivityLib extends SelectionPalette {


    /**
     * Upper zoom limit passed to the view in startColoringView; the minimum comes from the view
     * itself.
     */
    private static float MAX_ZOOM = 25;
    /**
     * Set through setColoringView; startColoringView, the zoom handlers, clean and revert all
     * dereference it without checking for null.
     */
    TouchImageView coloringView;
    /**
     * Shown only while zoomed beyond the minimum; updateZoomButton toggles it and never checks it
     * for null.
     */
    public ImageView zoomBtn;

    public void setColoringView(TouchImageView coloringView) {
        this.coloringView = coloringView;
    }

    private int windowWidth;
    private int windowHeight;
    private int layoutHeight;
    private int layoutWidth;
    private boolean layoutSet = false;

    /**
     * Takes the margins around the view in pixels and derives a fixed view size from the usable
     * window. Example: a 1080x1920 display with a 72 px status bar and top 100, bottom 48 gives
     * layoutHeight 1920-72-148 = 1700. Once layoutSet is true, loadImage adapts the picture to
     * this size and startColoringView applies it to the view.
     */
    protected void setLayoutTouchImage(int top, int bottom, int start, int end) {
        initWidthAndHeight(getApplicationContext());
        layoutHeight = windowHeight - (top + bottom);
        layoutWidth = windowWidth - (start + end);
        layoutSet = true;
    }

    /**
     * The status bar height comes from the platform dimen resource; if that resource is not found
     * the height counts as 0, so the full display height is used.
     */
    private void initWidthAndHeight(Context context) {
        int statusBarHeight;
        int resourcesId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourcesId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourcesId);
        } else {
            statusBarHeight = 0;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        windowWidth = size.x;
        windowHeight = size.y - statusBarHeight;
    }


    /**
     * Writes the bitmap as a lossless PNG into cache/images, then rebuilds the same path to get a
     * content URI from the FileProvider whose authority is the package name plus ".fileprovider".
     * The read-permission flag lets the receiving app open that URI. An IOException is only
     * printed, and no chooser appears.
     */
    private void shareBitmap(Bitmap bitmap, String fileName, String postText) {
        try {
            File file = new File(getCacheDir() + "/" + "images");
            file.mkdirs();
            try (FileOutputStream fOut = new FileOutputStream(file + "/" + fileName + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            }
            File imagePath = new File(getCacheDir(), "images");
            File newFile = new File(imagePath, fileName + ".png");
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", newFile);
            if (contentUri != null) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, postText);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*==============================================================================================
                                        SAVE AND LOAD
    ==============================================================================================*/

    protected void saveBitmap() {
        // Returns early when loadImage has not run yet, since onPause and onDestroy can come
        // first.
        if (coloring == null) {
            return;
        }
        Bitmap bitmap = coloring.getUpdatedBitmap();
        if (bitmap == null) {
            return;
        }
        // Two files are written: the full-size picture under getPicName, which loadBitmap reads
        // back, and a copy shrunk by getOnSaveResizeRatio under getPic_mName. Example: 800x600
        // with the default ratio 2 gives 400x300.
        saveBitmap(mainModel.getPicName(), "bitmaps", bitmap);
        Bitmap bitmapM = Bitmap.createScaledBitmap(
                bitmap,
                Math.round(bitmap.getWidth() / getOnSaveResizeRatio()),
                Math.round(bitmap.getHeight() / getOnSaveResizeRatio()),
                false);
        saveBitmap(mainModel.getPic_mName(), "bitmaps", bitmapM);
    }

    protected void saveBitmap(String fileName, String directoryName, Bitmap bitmap) {
        new ImageSaver(this)
                .setFileName(fileName)
                .setDirectoryName(directoryName)
                .save(bitmap);
    }

    /**
     * Returns null when nothing was saved for this picture. A found bitmap is copied as mutable
     * RGB_565, which takes 2 bytes per pixel.
     */
    protected Bitmap loadBitmap() {
        DefaultBitmapDecoder.logMemory();
        Bitmap res = new ImageSaver(this)
                .setFileName(mainModel.getPicName())
                .setDirectoryName("bitmaps")
                .load();
        if (res != null) {
            res = res.copy(Bitmap.Config.RGB_565, true);
        }
        DefaultBitmapDecoder.logMemory();
        return res;
    }

    /*==============================================================================================
                                        FIELDS AND METHODS FOR COLORING
    ==============================================================================================*/
    protected ImageModel mainModel;

    protected Coloring coloring;

    private Bitmap loadDefaultBitmap() {
        return loadBtmFromAssets("pic_b", mainModel.getPicName());
    }

    private Bitmap loadBtmFromAssets(String dir, String filename) {
        return DefaultBitmapDecoder.loadBitmapImageFromAsset(this, dir + "/" + filename);
    }

    /**
     * The asset picture is adapted to the layout size only when setLayoutTouchImage was called. A
     * saved bitmap, if there is one, is passed with it to Coloring so earlier work is restored.
     */
    protected void loadImage() {
        Bitmap old = loadBitmap();
        Bitmap inner = DefaultBitmapDecoder.createAdaptedBitmap(
                loadDefaultBitmap(),
                layoutSet,
                layoutWidth, layoutHeight);

        if (old == null) {
            coloring = new Coloring(inner);
        } else {
            coloring = new Coloring(inner, old);
        }
    }

 /*==============================================================================================
                                    LAUNCH COLORING VIEW
==============================================================================================*/
 protected float getOnSaveResizeRatio() {
     // Divisor for the smaller saved copy; subclasses may override it. It must be nonzero, and
     // values below 1 enlarge the copy.
     return 2;
 }

    /**
     * Time and x position of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag
     * or pinch.
     */
    private long lastTime;
    private float lastX;

    /**
     * Main method to launch color view
     * Sets image from image model and sizes the layout
     */
    protected void startColoringView() {

        // Read before anything else, so coloring must already exist (loadImage) or this throws.
        final short width = coloring.getBtmWidth();
        final short height = coloring.getBtmHeight();
        // Reads the saved file again; when there is none, the view shows coloring's current
        // bitmap.
        Bitmap bmp = loadBitmap();

        if (bmp != null) {
            coloringView.setImageBitmap(bmp);
        } else {
            coloringView.setImageBitmap(coloring.getUpdatedBitmap());
        }
        coloringView.setMaxZoom(MAX_ZOOM);

        // Posted so that it runs after the view is laid out and getWidth/getHeight are real. With
        // no fixed layout, one side is shrunk to match the picture's aspect ratio. Example: a
        // 1000x800 view with a 400x300 picture gives 1.25 < 1.333, so the height becomes
        // 1000*300/400 = 750.
        coloringView.post(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coloringView.getLayoutParams();
                if (layoutSet) {
                    lp.width = layoutWidth;
                    lp.height = layoutHeight;
                } else {
                    if ((float) coloringView.getWidth() / coloringView.getHeight() > (float) width / height) {
                        lp.width = coloringView.getHeight() * width / height;
                    } else {
                        lp.height = coloringView.getWidth() * height / width;

                    }
                }
                coloringView.requestLayout();
            }
        });


        coloringView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastX = event.getX();
                        lastTime = event.getEventTime();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        float x = event.getX();
                        float xDiff = Math.abs(lastX - x);
                        long timeDiff = event.getEventTime() - lastTime;
                        // Counts as a tap only when released within 100 ms and within 100 px
                        // horizontally of the press.
                        if (timeDiff < 100 && xDiff < 100) {
                            TouchImageView imageView = (TouchImageView) view;
                            RectF rect = imageView.getZoomedRect();
                            float currentZoom = imageView.getCurrentZoom();
                            float w = imageView.getWidth() * currentZoom;
                            float h = imageView.getHeight() * currentZoom;
                            // Maps the touch to a fraction of the whole zoomed image, treating
                            // rect.left and rect.top as fractions. Example: view width 500 at zoom
                            // 2 gives w = 1000; left 0.25 and a touch at x = 100 give
                            // (250+100)/1000 = 0.35.
                            double xPercent = (rect.left * w + event.getX()) / w;
                            double yPercent = (rect.top * h + event.getY()) / h;
                            Point p = getPointByRelativeXY(xPercent, yPercent);

                            // The dropper picks one color and then switches itself off, so the
                            // next tap fills again.
                            if (isColorDropperActive()) {
                                setPickedColor(coloring.getPointColor(p.x, p.y));
                                setColorDropperInactive();
                            } else {
                                // The copy keeps the before image for the fade, since the fill
                                // changes coloring's bitmap.
                                Bitmap old = Bitmap.createBitmap(coloring.getUpdatedBitmap());
                                if (isPaintTexture()) {
                                    Bitmap pattern = DefaultBitmapDecoder.loadBitmapImageFromAsset(ColoringActivityLib.this, "textures/" + coloring.getTexturePaintName() + ".png");
                                    coloring.fill(p.x, p.y, pattern, true);
                                } else {
                                    coloring.fill(p.x, p.y);
                                }
                                updateView(old, coloring.getUpdatedBitmap());
                            }
                        }
                        break;
                    }
                }
                // Every event is reported as consumed.
                return true;
            }
        });
        // Called on each change of the view, so the zoom button follows pinches and pans.
        coloringView.setMainListener(new TouchImageView.TouchViewListener() {
            @Override
            public void onChange() {
                updateZoomButton();
            }
        });
        coloringView.start();
    }

    /* ZOOMING */
    public void onZoomButtonClick(View view) {
        if (coloringView == null) {
            return;
        }
        // Zooms back to the minimum around the view's center, and only when not already there.
        if (coloringView.getCurrentZoom() != coloringView.getMinZoom()) {
            coloringView.zoomTo(coloringView.getMinZoom(), coloringView.getWidth() / 2, coloringView.getHeight() / 2);
        }
    }

    public void updateZoomButton() {
        if (coloringView.getCurrentZoom() > coloringView.getMinZoom()) {
            zoomBtn.setVisibility(View.VISIBLE);
        } else {
            zoomBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Converts relative coordinates (0 <= xPicture, yPicture <= 1) into pixel coordinates
     *
     * @param xPicture x rel
     * @param yPicture y rel
     * @return - p as Point
     */
    private Point getPointByRelativeXY(double xPicture, double yPicture) {
        // Example: width 400 and xPicture 0.9995 give round(399.8) = 400, which is clamped to 399
        // so the point stays inside the bitmap. Negative fractions are not clamped.
        short width = coloring.getBtmWidth();
        short height = coloring.getBtmHeight();
        int x, y;
        x = (int) Math.round(width * xPicture);
        y = (int) Math.round(height * yPicture);
        if (x >= width) x = width - 1;
        if (y >= height) y = height - 1;
        return new Point(x, y);
    }
 /*==============================================================================================
                                        LIFECYCLE CONTROL
 ==============================================================================================*/


    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause so progress survives the app being killed in the background.
        saveBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        saveBitmap();
        // As in saveBitmap, there is nothing to release when loadImage never ran.
        if (coloring == null) return;
        // History is cleared before the bitmap is recycled; the picture has already been saved
        // above.
        coloring.clearHistory();
        coloring.recycleBitmap();
    }

    /*==============================================================================================
                                        REVERT, CLEAR
   ==============================================================================================*/

    @Override
    public Coloring getColoring() {
        return coloring;
    }

    /**
     * Clears all changes to picture
     */
    public void clean() {
        // Clearing history returns the picture to its uncolored state; the copy lets the fade
        // start from the colored image.
        Bitmap old = Bitmap.createBitmap(coloring.getUpdatedBitmap());
        coloring.clearHistory();
        updateView(old, coloring.getUpdatedBitmap());
    }

    /**
     * Reverts last action on picture
     */
    public void revert() {
        Bitmap old = Bitmap.createBitmap(coloring.getUpdatedBitmap());
        coloring.revert();
        updateView(old, coloring.getUpdatedBitmap());
    }

    /**
     * Length of the cross-fade in milliseconds.
     */
    private static int fadeDuration = 150;

    /**
     * Puts the old and new bitmaps in a two-layer TransitionDrawable, so the view fades from the
     * previous picture to the updated one.
     */
    private void updateView(Bitmap oldImage, Bitmap newImage) {
        BitmapDrawable oldD = new BitmapDrawable(getResources(), oldImage);
        BitmapDrawable newD = new BitmapDrawable(getResources(), newImage);
        TransitionDrawable transition = new TransitionDrawable(new Drawable[]{oldD, newD});
        coloringView.setImageDrawable(transition);
        transition.startTransition(fadeDuration);
    }

    /*==============================================================================================
                                        UTILITY
   ==============================================================================================*/
    public static float[] RGBToHSV(int color) {
        // The output array holds hue in [0,360) and saturation and value in [0,1].
        float[] resColor = new float[3];
        Color.colorToHSV(color, resColor);
        return resColor;
    }

    public Bitmap getBitmap() {
        // Gives the bitmap that coloring currently holds; throws if loadImage has not run.
        return coloring.getUpdatedBitmap();
    }

}
