package com.dalrelio.coloringgradientkawaii;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchShots {
    static void shot(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        ColoringActivity a = ColoringScreenTest.openColoring().get();
        ColoringScreenTest.tapPicture(a, ColoringScreenTest.UPPER);
        ColoringScreenTest.paletteButton(a, 0, R.id.texture1).performClick();
        ColoringScreenTest.tapPicture(a, ColoringScreenTest.LOWER);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        shot(a.getWindow().getDecorView(), "coloring");
        ((ViewPager) a.findViewById(R.id.palettePager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        shot(a.getWindow().getDecorView(), "coloring_last");
        ColoringScreenTest.paletteButton(a, 2, R.id.colorPickerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "picker");
        a.findViewById(R.id.stickers).performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        StickerScreenActivity s = Robolectric.buildActivity(StickerScreenActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rv = s.findViewById(R.id.rvHorizontalList);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shot(s.getWindow().getDecorView(), "sticker");
    }
}
