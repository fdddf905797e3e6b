/*
 * Fills in the shared colouring screen with this app's layout, sounds and button marks. It takes
 * the picture chosen earlier from MyApplication, passes the views and palette to the base class,
 * and handles the back, revert, clean and sticker buttons. Saving also records the picture in the
 * list of coloured pictures.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.braveren.coloringlib.ColoringActivityLib;
import com.dalrelio.coloringgradientkawaii.util.Common;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;

/**
 * Colouring screen for the picture set in MyApplication; from here the user goes on to the sticker
 * screen.
 */
public class ColoringActivity extends ColoringActivityLib {

    private static final int PALETTE_PAGES_COUNT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        // The picture must already be stored in MyApplication before this screen starts.
        mainModel = MyApplication.getInstance().getImageModel();
        setColoringView(findViewById(R.id.coloringView));
        zoomBtn = findViewById(R.id.zoomBtn);

        // The palette reads the picture's coloring, so the image is loaded before the pager starts.
        setResources(findViewById(R.id.palettePager), R.layout.dialog_color_picker,
                R.layout.selection_palette_fragment);
        loadImage();
        initPalettePager(coloring, findViewById(R.id.prevPal), findViewById(R.id.nextPal));
        startColoringView();

        // Every button plays the click sound before doing its action.
        findViewById(R.id.back).setOnClickListener(view -> {
            runClickSound();
            finish();
        });
        findViewById(R.id.revert).setOnClickListener(view -> {
            runClickSound();
            revert();
        });
        findViewById(R.id.clean).setOnClickListener(view -> {
            runClickSound();
            clean();
        });
        findViewById(R.id.stickers).setOnClickListener(view -> {
            runClickSound();
            openStickerScreen();
        });
    }

    /**
     * The sticker screen shows the picture saved as "1_" + picName.
     */
    private void openStickerScreen() {
        // The picture is saved to the private "bitmaps" folder before the next screen starts, so
        // the file already exists when it opens; only the plain picName goes into the intent.
        saveBitmap("1_" + mainModel.getPicName(), "bitmaps", getBitmap());
        Intent intent = new Intent(this, StickerScreenActivity.class);
        intent.putExtra("picName", mainModel.getPicName());
        startActivity(intent);
    }

    @Override
    protected void saveBitmap() {
        super.saveBitmap();
        // A picture counts as saved only when there was something to save; its pic_mName then
        // moves to the head of the saved list.
        if (coloring != null && getBitmap() != null) {
            Common.addToListOfSaveImages(this, mainModel.getPic_mName());
        }
    }

    @Override
    protected int getPalettePagesCount() {
        // The palette has three pages of colours.
        return PALETTE_PAGES_COUNT;
    }

    @Override
    protected void runClickSound() {
        Sound.getInstance(this).playSound(SoundType.CLICK);
    }

    @Override
    protected void markColorDropperActive(View colorDropperButton, boolean isAnimated) {
        // isAnimated is not used; the mark switches at once by changing the background colour.
        colorDropperButton.setBackgroundResource(R.color.dropper_active);
    }

    @Override
    protected void markColorDropperInactive(View colorDropperButton) {
        colorDropperButton.setBackgroundResource(R.color.dropper_inactive);
    }

    @Override
    protected void markColorButtonActive(View button, boolean isAnimated) {
        ((ImageButton) button).setImageResource(R.drawable.mark_selected);
    }

    /**
     * Clearing the image removes the selection mark.
     */
    @Override
    protected void markColorButtonInactive(View button) {
        ((ImageButton) button).setImageDrawable(null);
    }
}
