/*
 * Binds a list of image models to grid cells, each holding a card, an image and a progress bar
 * that Common.loadBitmapToImageSelection fills. The list from the constructor is kept as the same
 * object and changed in place by swap and setItem, so the caller's list changes too. A click on an
 * image sends the model at that position, with this adapter's category, to the listener.
 */
package com.dalrelio.coloringgradientkawaii.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.util.Common;

import java.util.ArrayList;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.ViewHolder> {

    private Context context;
    private CategoryImageListener categoryImageListener;
    private ArrayList<ImageModel> imageModels;
    private String gCategory;

    CategoryRecyclerAdapter(Context context, CategoryImageListener categoryImageListener, ArrayList<ImageModel>
            imageModels, String gCategory) {
        this.context = context;
        this.categoryImageListener = categoryImageListener;
        this.imageModels = imageModels;
        this.gCategory = gCategory;
    }

    /**
     * Clears and then copies into the same list object, so the argument must be a different list:
     * passing the held list itself would empty it before the copy.
     */
    void swap(ArrayList<ImageModel> imageModels) {
        this.imageModels.clear();
        this.imageModels.addAll(imageModels);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every cell without changing the data, so each visible image is loaded again.
     */
    void onlyRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clearing the old bitmap and turning clicks off before the load means a reused cell shows
        // no previous picture while the new one loads; nothing in this adapter turns clicks back
        // on.
        holder.imgCategoryItem.setImageBitmap(null);
        holder.imgCategoryItem.setClickable(false);

        Common.loadBitmapToImageSelection(context, imageModels.get(position), holder.imgCategoryItem, holder.imgProgressbar);
        holder.cardView.setBackgroundResource(R.drawable.my_card_border);
    }

    @Override
    public int getItemCount() {
        return imageModels.size();
    }

    /**
     * Inserts at the front, moving every other item down one place, then rebinds all cells.
     */
    public void setItem(ImageModel imageModel) {
        imageModels.add(0, imageModel);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCategoryItem;
        CardView cardView;
        ProgressBar imgProgressbar;

        ViewHolder(View itemView) {
            super(itemView);

            imgCategoryItem = itemView.findViewById(R.id.imgCategoryItem);
            cardView = itemView.findViewById(R.id.cardView);
            imgProgressbar = itemView.findViewById(R.id.progress);

            imgCategoryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (categoryImageListener != null) {
                        // The model is looked up by layout position when the click happens, not
                        // when the cell was bound.
                        categoryImageListener.onImageClick(imageModels.get(getLayoutPosition()), gCategory);
                    }
                }
            });
        }
    }
}
