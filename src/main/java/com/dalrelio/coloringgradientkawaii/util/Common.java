/*
 * Keeps the names of coloured pictures as one JSON array string in shared preferences. It also
 * loads grid thumbnails, preferring the coloured copy in the private "bitmaps" folder. Adding a
 * name reads the whole list, edits it and writes it back.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.model.ImageModel;
import com.braveren.coloringlib.utils.DefaultBitmapDecoder;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The list of pictures the user has coloured, and the grid thumbnails.
 */
public class Common {

    private static final String SAVED_IMAGES_PREFS = "saved_images";
    private static final String SAVED_IMAGES_KEY = "list";

    /**
     * The pic_mNames of the coloured pictures, the latest first.
     */
    public static ArrayList<String> loadListOfSaveImages(Context context) {
        ArrayList<String> list = new ArrayList<>();
        // When nothing is stored, the default "[]" gives an empty list.
        String json = context.getSharedPreferences(SAVED_IMAGES_PREFS, Context.MODE_PRIVATE)
                .getString(SAVED_IMAGES_KEY, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // Malformed data keeps the names read before the error and drops the rest.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Puts a saved picture first in the list.
     */
    public static void addToListOfSaveImages(Context context, String pic_mName) {
        ArrayList<String> list = loadListOfSaveImages(context);
        // Removing the name first keeps the names unique; for example, [a, b] plus b gives [b, a].
        list.remove(pic_mName);
        list.add(0, pic_mName);
        // apply updates the in-memory preferences at once and writes to disk later, so a load that
        // follows already sees the change.
        context.getSharedPreferences(SAVED_IMAGES_PREFS, Context.MODE_PRIVATE).edit()
                .putString(SAVED_IMAGES_KEY, new JSONArray(list).toString())
                .apply();
    }

    /**
     * Shows the saved coloured copy when there is one, else the picture itself.
     */
    public static void loadBitmapToImageSelection(Context context, ImageModel imageModel, ImageView imageView,
                                                  ProgressBar progressBar) {
        Bitmap bitmap = new ImageSaver(context)
                .setFileName(imageModel.getPic_mName())
                .setDirectoryName("bitmaps")
                .load();
        if (bitmap == null) {
            // Falls back to the uncoloured asset under pic_b, found by picName.
            bitmap = DefaultBitmapDecoder.loadBitmapImageFromAsset(context, "pic_b/" + imageModel.getPicName());
        }
        imageView.setImageBitmap(bitmap);
        // The spinner hides, and the thumbnail accepts taps, only once an image, or null, has been
        // set.
        progressBar.setVisibility(View.GONE);
        imageView.setClickable(true);
    }
}
