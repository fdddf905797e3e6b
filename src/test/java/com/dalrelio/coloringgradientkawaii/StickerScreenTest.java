/*
 * Tests the sticker screen reached from the colouring screen. openStickers colours the upper zone,
 * clicks the stickers button and builds StickerScreenActivity from the intent that click started,
 * so the sticker screen shows the coloured picture. The tests add a sticker and check the rendered
 * composition, save a JPEG to the public pictures folder, get the permission message when storage
 * is denied, and share a PNG through a content URI. Without the storage permission, saveShare asks
 * for it with request code 456.
 */
package com.dalrelio.coloringgradientkawaii;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.UPPER;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.assertColor;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.openColoring;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerScreenTest {

    /**
     * Colours the upper zone red and goes on to the sticker screen as the colouring screen does.
     */
    private static StickerScreenActivity openStickers() {
        // tapPicture fills UPPER with the default pal_0_0.
        ColoringActivity coloring = openColoring().get();
        tapPicture(coloring, UPPER);
        coloring.findViewById(R.id.stickers).performClick();
        // Checks that the click's intent carries the picture name, then builds the next screen
        // from that intent.
        Intent intent = shadowOf(coloring).getNextStartedActivity();
        assertEquals("pic_1.png", intent.getStringExtra("picName"));
        StickerScreenActivity activity = Robolectric.buildActivity(StickerScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Dialog openSaveShareDialog(StickerScreenActivity activity) {
        activity.findViewById(R.id.saveShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aStickerFromTheStripGoesOverTheColouredPicture() throws Exception {
        StickerScreenActivity activity = openStickers();
        ImageView background = activity.findViewById(R.id.backPhotoView);
        int red = activity.getResources().getColor(R.color.pal_0_0);
        // The background shows the coloured picture: UPPER is red in its bitmap, read at picture
        // coordinates.
        assertColor(red, ((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(UPPER[0], UPPER[1]));

        RecyclerView strip = activity.findViewById(R.id.rvHorizontalList);
        // The strip holds 80 stickers. Clicking position 1 adds the sticker whose image the test
        // loads from assets/stickers/1.
        assertEquals(80, strip.getAdapter().getItemCount());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();

        StickerView stickerView = activity.findViewById(R.id.sticker_view);
        // createBitmap renders the background and stickers together at view size.
        Bitmap picture = stickerView.createBitmap();
        Bitmap sticker;
        try (InputStream in = activity.getAssets().open("stickers/1")) {
            sticker = BitmapFactory.decodeStream(in);
        }
        // The new sticker sits at the centre, so the composed centre pixel matches the sticker's
        // own pixel (48, 48).
        assertColor(sticker.getPixel(48, 48), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        float[] upper = {UPPER[0], UPPER[1]};
        // The image matrix maps UPPER from bitmap to view coordinates, where the composed picture
        // must still be red.
        background.getImageMatrix().mapPoints(upper);
        assertColor(red, picture.getPixel((int) upper[0], (int) upper[1]));

        activity.findViewById(R.id.back).performClick();
        // Back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesAJpegIntoThePicturesFolderWhenAllowed() throws Exception {
        StickerScreenActivity activity = openStickers();
        // With the permission granted, the saveShare click opens the dialog directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSaveShareDialog(activity).findViewById(R.id.saveButton).performClick();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                activity.getString(R.string.saveFolderName));
        // Exactly one file is expected, and the toast must name its full path.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertEquals("saved in " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the format without loading pixels, and the saved file must be
        // a JPEG.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), options);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void deniedStorageGivesThePermissionMessage() {
        StickerScreenActivity activity = openStickers();
        activity.findViewById(R.id.saveShare).performClick();
        // Without the permission, the click requests it with code 456.
        assertEquals(456, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Feeds back a denial. The save button in the latest dialog must then show the permission
        // message.
        activity.onRequestPermissionsResult(456, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(R.id.saveButton).performClick();
        assertEquals(activity.getString(R.string.permission_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersThePictureAsAPngThroughTheFileProvider() throws Exception {
        StickerScreenActivity activity = openStickers();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSaveShareDialog(activity).findViewById(R.id.shareButton).performClick();

        // Share starts a chooser wrapping an ACTION_SEND whose stream is a content URI from the
        // app's file provider.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.dalrelio.coloringgradientkawaii.fileprovider", uri.getAuthority());
        // Reading the URI back through the content resolver must give a PNG as wide as the sticker
        // view.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap shared = BitmapFactory.decodeStream(in, null, options);
            assertEquals("image/png", options.outMimeType);
            StickerView stickerView = activity.findViewById(R.id.sticker_view);
            assertEquals(stickerView.getWidth(), shared.getWidth());
        }
    }
}
