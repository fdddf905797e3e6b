/*
 * Adapter for a row of sticker thumbnails. Each cell decodes the asset at its path when it is
 * bound. Tapping a cell copies its shown drawable into a new sticker on the given StickerView. The
 * path list and the sticker view are fixed when the adapter is built.
 */
package com.dalrelio.coloringgradientkawaii.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.coloringgradientkawaii.R;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The strip of stickers, read from the assets named by the paths. A tap adds that sticker to the
 * sticker view.
 */
public class StickerRVAdapter extends RecyclerView.Adapter<StickerRVAdapter.ViewHolder> {

    /**
     * Paths inside the assets folder, one per cell, in display order.
     */
    private final ArrayList<String> paths;
    private final StickerView stickerView;

    public StickerRVAdapter(ArrayList<String> paths, StickerView stickerView) {
        this.paths = paths;
        this.stickerView = stickerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false attaches nothing now, because the RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The asset is decoded again on every bind, on the calling thread; a failed read leaves
        // the cell empty.
        holder.imageView.setImageDrawable(loadSticker(holder.imageView.getContext(), paths.get(position)));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    private static Drawable loadSticker(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable asset gives no drawable instead of an exception.
            return null;
        }
    }

    /**
     * Declared as an inner class, not a static one, so its click handler can reach stickerView.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be an ImageView, or this cast throws.
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each sticker added gets its own drawable over the bitmap the strip shows.
                    Drawable shown = imageView.getDrawable();
                    // Tapping an empty cell adds nothing.
                    if (shown != null) {
                        // A BitmapDrawable, which is what loadSticker makes, always has a constant
                        // state.
                        stickerView.addSticker(new DrawableSticker(shown.getConstantState().newDrawable(view.getResources())));
                    }
                }
            });
        }
    }
}
