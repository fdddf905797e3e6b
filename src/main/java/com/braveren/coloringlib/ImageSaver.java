/*
 * Writes and reads a bitmap as one PNG file. Its name and folder come from the chained setters,
 * which must be called before save or load.
 */
package com.braveren.coloringlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves and loads PNG pictures in the app's private storage, one folder per directory name.
 */
public class ImageSaver {

    private Context context;
    private String directoryName;
    private String fileName;

    public ImageSaver(Context context) {
        this.context = context;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public void save(Bitmap bitmap) {
        // Errors are only logged, so the caller gets no sign that saving failed.
        try (FileOutputStream out = new FileOutputStream(getFile())) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "Saving " + fileName + " failed", e);
        }
    }

    /**
     * Returns null when there is no such file.
     */
    public Bitmap load() {
        File file = getFile();
        // decodeFile can still return null for a file that exists but is not a readable image.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    private File getFile() {
        // getDir creates the private folder when it does not exist yet.
        return new File(context.getDir(directoryName, Context.MODE_PRIVATE), fileName);
    }
}
