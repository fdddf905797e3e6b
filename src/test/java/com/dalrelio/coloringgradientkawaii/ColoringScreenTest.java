/*
 * Shared helpers and tests for the colouring screen, run under Robolectric with pic_1 loaded
 * through the application's image model. openColoring comes first. tapPicture converts picture
 * coordinates to view coordinates at zoom 1, and tap sends a down–up pair and then drains the
 * looper, while pixel and assertColor read and compare the activity's bitmap in picture
 * coordinates. Palette pages are located by their pageI argument. The tests cover flood fills,
 * texture fills, undo and clear, saving on leave, and the zoom and pan mapping, and
 * ColorPickerTest and StickerScreenTest reuse the helpers.
 */
package com.dalrelio.coloringgradientkawaii;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.SelectionPaletteFragment;
import com.braveren.coloringlib.TouchImageView;
import com.dalrelio.coloringgradientkawaii.model.ImageModelCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColoringScreenTest {

    /**
     * Opaque white, which the tests expect in every zone not yet filled.
     */
    static final int WHITE = 0xFFFFFFFF;
    // pic_1: a circle split by a line; picture points in each zone and on the outline.
    static final int[] UPPER = {150, 90};
    static final int[] LOWER = {150, 210};
    static final int[] OUTSIDE = {20, 20};
    /**
     * OUTLINE lies on a drawn line, so fills must leave it untouched.
     */
    static final int[] OUTLINE = {150, 40};

    /**
     * The model is set on the application before the activity is built, so the activity opens
     * pic_1.png and pic_1_m.png. setup runs the lifecycle to resumed, and the idle lets posted
     * loading finish.
     */
    static ActivityController<ColoringActivity> openColoring() {
        ImageModelCustom model = new ImageModelCustom();
        model.setPicName("pic_1.png");
        model.setPic_mName("pic_1_m.png");
        MyApplication.getInstance().setImageModel(model);
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * A short touch on the picture at a point of the picture, as at zoom 1.
     */
    static void tapPicture(ColoringActivity activity, int[] point) {
        View view = activity.findViewById(R.id.coloringView);
        // Scales by view size over 300, so picture points run 0..300 on each axis. For example,
        // UPPER (150, 90) on a 600 px square view is tapped at (300, 180).
        tap(view, point[0] * view.getWidth() / 300f, point[1] * view.getHeight() / 300f);
    }

    static void tap(View view, float x, float y) {
        // Both events share the down time and the point, with the up 20 ms later. Idling
        // afterwards lets work posted by the view run before the caller checks pixels.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View paletteButton(ColoringActivity activity, int page, int id) {
        // getView is read without a null check, so the page must already have a view (page 2 needs
        // toLastPage first). If no fragment has the page, an AssertionError names it.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectionPaletteFragment && fragment.getArguments().getInt("pageI") == page) {
                return fragment.getView().findViewById(id);
            }
        }
        throw new AssertionError("no palette page " + page);
    }

    static int pixel(ColoringActivity activity, int[] point) {
        // Reads the bitmap at picture coordinates with no scaling, unlike tapPicture.
        return activity.getBitmap().getPixel(point[0], point[1]);
    }

    /**
     * Equal but for the rounding of the picture's 16-bit pixels.
     */
    static void assertColor(int expected, int actual) {
        // Shifts 0, 8 and 16 cover blue, green and red; alpha is not compared. Each channel may
        // differ by at most 8: for example, 0xFF808080 against 0xFF848078 differs by 8, 0 and 4
        // and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            int difference = Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF));
            assertTrue(String.format("expected %08X, was %08X", expected, actual), difference <= 8);
        }
    }

    @Test
    public void aTapFillsTheTappedZoneWithThePickedColour() {
        ColoringActivity activity = openColoring().get();
        // Taken before the fill and compared exactly afterwards, so the outline must come through
        // unchanged.
        int outline = pixel(activity, OUTLINE);
        // Selecting color1 makes the fill use pal_0_1, as the assertions below check.
        paletteButton(activity, 0, R.id.color1).performClick();
        tapPicture(activity, UPPER);

        int orange = activity.getResources().getColor(R.color.pal_0_1);
        assertColor(orange, pixel(activity, UPPER));
        // A second point of the upper zone shows the whole zone was filled, while LOWER and
        // OUTSIDE, across the outline, stay white.
        assertColor(orange, pixel(activity, new int[]{150, 60}));
        assertColor(WHITE, pixel(activity, LOWER));
        assertColor(WHITE, pixel(activity, OUTSIDE));
        assertEquals(outline, pixel(activity, OUTLINE));
        // The view fades to the filled picture.
        TransitionDrawable shown = (TransitionDrawable) ((ImageView) activity.findViewById(R.id.coloringView)).getDrawable();
        // Layer 1 of the transition is the layer it fades to, and it must be the activity's own
        // bitmap instance.
        assertSame(activity.getBitmap(), ((BitmapDrawable) shown.getDrawable(1)).getBitmap());
    }

    @Test
    public void aTextureFillTakesTheTexturePixels() {
        ColoringActivity activity = openColoring().get();
        // texture2 sits on palette page 1. The filled pixel must take the texture value the test
        // expects, and the other zone stays white.
        paletteButton(activity, 1, R.id.texture2).performClick();
        tapPicture(activity, LOWER);
        assertColor(0xFFB2EBF2, pixel(activity, LOWER));
        assertColor(WHITE, pixel(activity, UPPER));
    }

    @Test
    public void undoTakesBackAtMostTheLastFiveFillsAndClearRestoresTheBlankPicture() {
        ColoringActivity activity = openColoring().get();
        int[] blank = pixels(activity);
        // With no swatch clicked, this first fill uses the default colour pal_0_0, as the later
        // check shows.
        tapPicture(activity, UPPER);
        int red = activity.getResources().getColor(R.color.pal_0_0);
        int[] colors = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.color0};
        // Five more fills of LOWER make six fills in all, ending with color0.
        for (int id : colors) {
            paletteButton(activity, 0, id).performClick();
            tapPicture(activity, LOWER);
        }
        // The first undo removes the color0 fill and brings back color4's pal_0_4.
        activity.findViewById(R.id.revert).performClick();
        assertColor(activity.getResources().getColor(R.color.pal_0_4), pixel(activity, LOWER));
        // Of five more undos, four remove the fills of color4 down to color1, and the fifth has
        // nothing left to take. LOWER ends white and UPPER keeps the first fill.
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.revert).performClick();
        }
        // The first fill is older than the five kept.
        assertColor(red, pixel(activity, UPPER));
        assertColor(WHITE, pixel(activity, LOWER));

        // A fresh fill before clean shows that clean resets the whole picture. The pixels are
        // compared as strings so a failure prints both arrays.
        tapPicture(activity, LOWER);
        activity.findViewById(R.id.clean).performClick();
        assertEquals(java.util.Arrays.toString(blank), java.util.Arrays.toString(pixels(activity)));
    }

    private static int[] pixels(ColoringActivity activity) {
        Bitmap bitmap = activity.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // The stride equals the width, so rows pack without gaps into width × height entries.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Test
    public void leavingSavesThePictureForReopeningAndForTheMyTab() {
        ActivityController<ColoringActivity> controller = openColoring();
        tapPicture(controller.get(), UPPER);
        int red = controller.get().getResources().getColor(R.color.pal_0_0);
        // Pausing, stopping and destroying the screen makes it save, and reopening with the same
        // model must show the red fill.
        controller.pause().stop().destroy();

        assertColor(red, pixel(openColoring().get(), UPPER));

        // The category screen's page 2 then lists the saved picture.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList("pic_1.png"), CategoryScreenTest.gridPictures(category, 2));
        RecyclerView grid = (RecyclerView) category.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":2").getView();
        ImageView thumbnail = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCategoryItem);
        Bitmap saved = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        // The thumbnail is 150 px wide, so UPPER is sampled at halved coordinates, (75, 45).
        assertEquals(150, saved.getWidth());
        assertColor(red, saved.getPixel(UPPER[0] / 2, UPPER[1] / 2));
    }

    @Test
    public void zoomAndPanMoveTheTapMappingAndTheZoomButtonReturnsToTheWholePicture() {
        ColoringActivity activity = openColoring().get();
        TouchImageView view = activity.findViewById(R.id.coloringView);
        View zoomButton = activity.findViewById(R.id.zoomBtn);
        // The zoom button is hidden at zoom 1.
        assertEquals(View.GONE, zoomButton.getVisibility());

        pinch(view, 3);
        assertEquals(View.VISIBLE, zoomButton.getVisibility());
        // After a threefold pinch only a zoom above 2 is asserted.
        assertTrue("zoom " + view.getCurrentZoom(), view.getCurrentZoom() > 2);
        // At zoom 4 the visible rect spans a quarter of each axis, centred: left 0.5 − 0.125 =
        // 0.375 and bottom 0.5 + 0.125 = 0.625.
        view.zoomTo(4, view.getWidth() / 2f, view.getHeight() / 2f);
        RectF rect = view.getZoomedRect();
        assertEquals(0.375f, rect.left, 0.001f);
        assertEquals(0.625f, rect.bottom, 0.001f);

        // The picture shows 112.5..187.5: near the bottom of the view lies the lower zone.
        tap(view, view.getWidth() / 2f, view.getHeight() * 0.9f);
        // The tap at 0.9 of the height maps to picture y 112.5 + 0.9 × 75 = 180.0 at x 150. It
        // fills the lower zone with the default red, while (150, 270) stays white.
        assertColor(activity.getResources().getColor(R.color.pal_0_0), pixel(activity, LOWER));
        assertColor(WHITE, pixel(activity, new int[]{150, 270}));

        // Dragging right by an eighth of the view moves an eighth of the visible quarter, 0.125 /
        // 4 = 0.03125, so left drops to 0.34375.
        drag(view, view.getWidth() / 8f);
        assertEquals(0.375f - 0.125f / 4, view.getZoomedRect().left, 0.001f);

        // The button returns to zoom 1, showing the whole picture as rect 0..1, and hides itself.
        zoomButton.performClick();
        assertEquals(1f, view.getCurrentZoom(), 0f);
        assertEquals(0, view.getZoomedRect().left, 0.001f);
        assertEquals(1, view.getZoomedRect().bottom, 0.001f);
        assertEquals(View.GONE, zoomButton.getVisibility());
    }

    /**
     * Two fingers 200 px apart moving away from the centre until they are the given times as far
     * apart.
     */
    private static void pinch(View view, float times) {
        // The first finger goes down alone at cx − 100. Step 0 adds the second finger at pointer
        // index 1, and each step sets half the spacing to 100 × (1 + (times − 1) × step / 10). For
        // times 3 that grows from 100 to 300 in 20 px steps.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 100, cy, 0));
        for (int step = 0; step <= 10; step++) {
            float half = 100 * (1 + (times - 1) * step / 10f);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = cx - half;
            coords[0].y = cy;
            coords[1].x = cx + half;
            coords[1].y = cy;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, starting 200 ms after the down, and pointer 1 carries id 1
            // so the two fingers stay distinct.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200 + step * 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, cx, cy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts at x 10, moves right in two equal halves 100 ms apart, lifts, and then drains the
     * looper.
     */
    private static void drag(View view, float dx) {
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + dx / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10 + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
