package com.dalrelio.coloringgradientkawaii;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.promo.server.PromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher under Robolectric, with the promo server stand-in running, and writes
 * what the screen shows to target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        PromoServer promoServer = new PromoServer(new File("stubs/promo-server"), 80);
        try {
            ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
            CategoryActivity activity = controller.get();
            // Let the promo list and the thumbnails arrive.
            for (int i = 0; i < 50; i++) {
                shadowOf(activity.getMainLooper()).idle();
                Thread.sleep(20);
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": target/screenshot.png");
        } finally {
            promoServer.stop();
        }
    }
}
