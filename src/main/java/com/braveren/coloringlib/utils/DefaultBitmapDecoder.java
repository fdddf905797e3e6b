/*
 * Loads drawable and asset images as RGB_565 bitmaps and pads them onto a white background whose
 * aspect ratio matches a target size. The resource path first decodes only the bounds, picks a
 * power-of-two sample size so the image stays above about 500 by 500, then decodes the reduced
 * bitmap. createAdaptedBitmap sizes a new white bitmap from the original and the target
 * dimensions, draws the original centred on it and recycles the original.
 */
package com.braveren.coloringlib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class DefaultBitmapDecoder {
    /**
     * Raw bounds of the most recently decoded resource, overwritten on every call.
     */
    private static int bmpOriginalHeight, bmpOriginalWidth;

    public static Bitmap createAdaptedBitmap(Resources resources, int id, boolean screenIsWider, int currentWidth, int currentHeight){
        Bitmap bmpOriginal = decodeSampledBitmapFromResource(resources, id, 500, 500);
        return createAdaptedBitmap(bmpOriginal, screenIsWider, currentWidth, currentHeight);
    }

    /**
     * The passed bitmap is recycled before returning, so callers must not use it afterwards; only
     * the returned bitmap stays valid.
     */
    public static Bitmap createAdaptedBitmap(Bitmap bmpOriginal, boolean screenIsWider, int currentWidth, int currentHeight){
        Log.i("bitmap", String.format("bmpOriginal size = %sx%s, byteCount = %s", bmpOriginal.getWidth(), bmpOriginal.getHeight(), bmpOriginal.getByteCount()/1024));
        Bitmap bmpAdapted = createBackBitmapAdapter(screenIsWider, bmpOriginal, currentWidth, currentHeight);
        Log.i("bitmap", String.format("bmpAdapted size = %sx%s, byteCount = %s", bmpAdapted.getWidth(), bmpAdapted.getHeight(), bmpAdapted.getByteCount()/1024));

        Canvas canvas = new Canvas(bmpAdapted);
        // Centring offsets: a 1000x800 original on a 1280x800 back bitmap is drawn at
        // x=(1280-1000)/2=140, y=0.
        canvas.drawBitmap(bmpOriginal, (bmpAdapted.getWidth() - bmpOriginal.getWidth())/2.0f, (bmpAdapted.getHeight() - bmpOriginal.getHeight())/2.0f, null);
        bmpOriginal.recycle();

        return bmpAdapted;
    }

    public static Bitmap loadBitmapImageFromAsset(Context context, String name) {
        try (InputStream ims = context.getAssets().open(name)) {
            // Copies the decoded image into a mutable RGB_565 bitmap; an asset that cannot be
            // opened gives null, and try-with-resources closes the stream either way.
            return BitmapFactory.decodeStream(ims).copy(Bitmap.Config.RGB_565, true);
        } catch (IOException ex) {
            return null;
        }

    }

    private static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Disabling density scaling makes outWidth and outHeight the raw pixel size, which the
        // sample size calculation relies on.
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        bmpOriginalHeight = options.outHeight;
        bmpOriginalWidth = options.outWidth;

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Worked case: a 2000x1600 image with 500x500 requested gives halves 1000 and 800;
        // 800/1>500 and 1000/1>500 so the size doubles to 2, then 800/2=400 fails the test,
        // returning 2 and decoding 1000x800. Images already within the request keep 1.
        if (height > reqHeight|| width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createBackBitmapAdapter(boolean screenIsWider, Bitmap bitmapOriginal, int currentWidth, int currentHeight) {
        Bitmap adaptedBitmap = Bitmap.createBitmap(
                getBmpResizeWidth(screenIsWider, bitmapOriginal, currentWidth, currentHeight),
                getBmpResizeHeight(screenIsWider, bitmapOriginal, currentWidth, currentHeight),
                Bitmap.Config.RGB_565
        );
        adaptedBitmap.eraseColor(Color.WHITE); // fill transparent image with white background
        Log.i("bitmap", "create back btm");
        return adaptedBitmap;
    }

    private static int getBmpResizeHeight(boolean screenIsWider, Bitmap bitmap, int currentWidth, int currentHeight) {
        int result;
        // Only when screenIsWider and the image is relatively wider than the target is the height
        // grown: 1000x500 against 1600x1000 gives 1000*1000/1600=625, padding 62.5 pixels above
        // and below.
        if (screenIsWider && ((float)bitmap.getWidth()/bitmap.getHeight() > (float)currentWidth/currentHeight)){
            result = (int) (bitmap.getWidth() * (float)currentHeight/currentWidth);
        } else result = bitmap.getHeight();
        return result;
    }

    private static int getBmpResizeWidth(boolean screenIsWider, Bitmap bitmap, int currentWidth, int currentHeight) {
        int result;
        // The mirror case grows the width instead: 1000x800 against 1600x1000 gives
        // 800*1600/1000=1280. The strict comparisons mean at most one side changes, and when
        // screenIsWider is false the original size is kept.
        if (screenIsWider && ((float)bitmap.getWidth()/bitmap.getHeight() < (float)currentWidth/currentHeight)){
            result = (int) (bitmap.getHeight() * (float)currentWidth/currentHeight);
        } else result = bitmap.getWidth();
        return result;
    }

    public static void logMemory() {
        // Reports the heap size the runtime currently holds, in kilobytes, not the memory actually
        // in use.
        Log.i("bitmap", String.format("Total memory = %s", Runtime.getRuntime().totalMemory()/1024));
    }
}
