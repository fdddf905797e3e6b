/*
 * Drives the last palette page's colour picker, dropper and colour history on a Robolectric
 * colouring screen, reusing ColoringScreenTest's helpers to tap the picture and read its pixels.
 * Each palette action is a click followed by draining the main looper, so posted work such as
 * showing the picker dialog or applying a fill has run before any assertion reads state. History
 * slots are read from the tags of the six history buttons. The last test checks the two linked
 * gradient fields directly, with no activity.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.braveren.coloringlib.GradientView;
import com.braveren.coloringlib.SelectionPaletteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.LOWER;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.OUTSIDE;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.UPPER;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.assertColor;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.openColoring;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.paletteButton;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.pixel;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.tap;
import static com.dalrelio.coloringgradientkawaii.ColoringScreenTest.tapPicture;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Index of the page holding the picker, dropper and history buttons. toLastPage reaches it
     * with two next clicks from page 0, so the two must stay in step.
     */
    private static final int LAST_PAGE = 2;

    /**
     * Draining the looper after the two clicks lets the page change be processed before
     * paletteButton searches page 2's fragment.
     */
    private static void toLastPage(ColoringActivity activity) {
        activity.findViewById(R.id.nextPal).performClick();
        activity.findViewById(R.id.nextPal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The most recently shown dialog is the picker only because the looper is drained after the
     * click, so the dialog has already been shown.
     */
    private static Dialog openPicker(ColoringActivity activity) {
        paletteButton(activity, LAST_PAGE, R.id.colorPickerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Unboxes the button's tag, so each history button must carry an Integer colour. A slot
     * outside 0..5 makes the array index throw.
     */
    private static int historyColor(ColoringActivity activity, int slot) {
        int[] ids = {R.id.colorHist0, R.id.colorHist1, R.id.colorHist2, R.id.colorHist3, R.id.colorHist4, R.id.colorHist5};
        return (int) paletteButton(activity, LAST_PAGE, ids[slot]).getTag();
    }

    @Test
    public void okPutsThePickedColourFirstInTheKeptHistoryAndPaintsWithItCancelChangesNothing() {
        ActivityController<ColoringActivity> controller = openColoring();
        ColoringActivity activity = controller.get();
        toLastPage(activity);
        Dialog dialog = openPicker(activity);
        View top = dialog.findViewById(R.id.top);
        View bottom = dialog.findViewById(R.id.bottom);
        // Hue 120 at a third of the width, full saturation at the top, full brightness at the right.
        tap(top, top.getWidth() / 3f, 0);
        tap(bottom, bottom.getWidth(), bottom.getHeight() / 2f);
        // OK puts the colour into the history and makes it the paint colour, which the tap on
        // UPPER then fills with.
        dialog.findViewById(R.id.buttonOkDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.GREEN, historyColor(activity, 0));
        tapPicture(activity, UPPER);
        assertColor(Color.GREEN, pixel(activity, UPPER));

        // A second picker is opened, hue 0 is tapped at the top left, and the picker is cancelled.
        // Green must stay selected, so LOWER also fills green.
        dialog = openPicker(activity);
        tap(dialog.findViewById(R.id.top), 0, 0);
        dialog.findViewById(R.id.buttonCancelDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapPicture(activity, LOWER);
        assertColor(Color.GREEN, pixel(activity, LOWER));

        // Recreating the activity checks that the history outlives the instance. Green stays
        // first, and the colour the test expects at slot 1, #cccccc, is the one pushed down one
        // place by the OK.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, historyColor(controller.get(), 0));
        assertEquals(Color.parseColor("#cccccc"), historyColor(controller.get(), 1));
    }

    @Test
    public void theDropperPicksTheColourOfAFilledZoneAndTurnsOff() {
        ColoringActivity activity = openColoring().get();
        // color1 fills UPPER with pal_0_1, then color3 is selected, so a later fill shows whether
        // the dropper replaced it.
        paletteButton(activity, 0, R.id.color1).performClick();
        tapPicture(activity, UPPER);
        paletteButton(activity, 0, R.id.color3).performClick();
        toLastPage(activity);
        View dropper = paletteButton(activity, LAST_PAGE, R.id.colorDropperButton);
        dropper.performClick();
        assertEquals(activity.getResources().getColor(R.color.dropper_active), ((ColorDrawable) dropper.getBackground()).getColor());

        // In dropper mode the tap on UPPER picks up its colour, and the button background returns
        // to the inactive colour.
        tapPicture(activity, UPPER);
        assertEquals(activity.getResources().getColor(R.color.dropper_inactive), ((ColorDrawable) dropper.getBackground()).getColor());
        // OUTSIDE then fills with the picked pal_0_1 rather than color3, which proves the dropper
        // set the paint colour.
        tapPicture(activity, OUTSIDE);
        assertColor(activity.getResources().getColor(R.color.pal_0_1), pixel(activity, OUTSIDE));
    }

    @Test
    public void historyKeepsAnExistingColourInPlaceAndDropsTheOldestWhenFull() {
        ColoringActivity activity = openColoring().get();
        toLastPage(activity);
        SelectionPaletteFragment last = null;
        // Finds the page-2 fragment by its pageI argument so saveColorToHist can be called
        // directly. The loop keeps the last match and leaves null if no fragment matches.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectionPaletteFragment && fragment.getArguments().getInt("pageI") == LAST_PAGE) {
                last = (SelectionPaletteFragment) fragment;
            }
        }
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // Each new colour returns 0 and goes in at slot 0. After all six the order is MAGENTA,
        // CYAN, YELLOW, BLUE, GREEN, RED.
        for (int color : colors) {
            assertEquals(0, last.saveColorToHist(color));
        }
        // Saving GREEN again returns its existing slot 4 and leaves it there, so MAGENTA is still
        // first.
        assertEquals(4, last.saveColorToHist(Color.GREEN));
        assertEquals(Color.MAGENTA, historyColor(activity, 0));

        // A new colour on the full six-slot history goes in at 0 and pushes the others down,
        // dropping RED from the end.
        assertEquals(0, last.saveColorToHist(Color.BLACK));
        List<Integer> history = new ArrayList<>();
        for (int slot = 0; slot < 6; slot++) history.add(historyColor(activity, slot));
        assertEquals(java.util.Arrays.asList(Color.BLACK, Color.MAGENTA, Color.CYAN, Color.YELLOW, Color.BLUE, Color.GREEN), history);
    }

    @Test
    public void gradientFieldsGiveTheColourUnderTheFingerAndPlaceAGivenColour() {
        // Both fields are built without an activity. Layout gives top 360 × 200 and bottom 360 ×
        // 40, the sizes the numbers below rely on.
        GradientView top = new GradientView(RuntimeEnvironment.getApplication(), null);
        GradientView bottom = new GradientView(RuntimeEnvironment.getApplication(), null);
        top.layout(0, 0, 360, 200);
        bottom.layout(0, 0, 360, 40);
        // Linking the fields makes bottom's listener report the combined colour: hue and
        // saturation from top, brightness from bottom.
        top.setBrightnessGradientView(bottom);
        int[] reported = new int[1];
        bottom.setOnColorChangedListener((view, color) -> reported[0] = color);

        // x 180 of 360 gives hue 180 and y 0 gives saturation 1. With brightness 1 this is exactly
        // CYAN.
        tap(top, 180, 0);
        assertEquals(Color.CYAN, reported[0]);
        // y 100 of 200 halves the saturation to 0.5 and keeps hue 180.
        tap(top, 180, 100);
        assertEquals(Color.HSVToColor(new float[]{180, 0.5f, 1}), reported[0]);
        // x 90 of 360 sets brightness to 0.25 while hue and saturation stay as they were.
        tap(bottom, 90, 20);
        assertEquals(Color.HSVToColor(new float[]{180, 0.5f, 0.25f}), reported[0]);

        // setColor places the colour on the fields and reports it back unchanged, a round trip of
        // the exact value.
        top.setColor(0xFF336699);
        assertEquals(0xFF336699, reported[0]);
    }
}
