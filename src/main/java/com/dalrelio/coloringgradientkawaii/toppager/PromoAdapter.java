/*
 * Shows one promo icon per list item. Each icon is loaded from the base address plus the item's
 * icon path. A tap passes the item's app value to the host when the context is a CategoryActivity.
 * The list, base address and context are taken in the constructor and read each time a row is
 * bound.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.model.ItemModel;
import com.dalrelio.coloringgradientkawaii.CategoryActivity;
import com.dalrelio.coloringgradientkawaii.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<PromoAdapter.ViewHolder> {

    private ArrayList<ItemModel> dataList;
    private String url;
    private Context context;

    public PromoAdapter(ArrayList<ItemModel> dataList, String url, Context context) {
        this.url = url;
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new loader is made per bind with empty callbacks, so loading progress shows only
        // through the loader's placeholder drawable.
        new PromoLoader(context, new PromoLoader.IPromoLoadCallback() {
            @Override
            public void onResourceReady() {
                // do nothing
            }

            @Override
            public void onLoadFailed() {
                // do nothing
            }
        }).loadPromoIconFromOnline(holder.imageViewHolder, Uri.parse(url + dataList.get(position).getIcon()));
        // The handler reads the item at the position captured at bind time. It does nothing when
        // the context is any other kind of object.
        holder.imageViewHolder.setOnClickListener(view -> {
            if(context instanceof CategoryActivity){
                ((CategoryActivity)context).onPromoClick(dataList.get(position).getApp());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every item its own view type, so RecyclerView never reuses
        // a holder from one position for another.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewHolder;

        ViewHolder(View view) {
            super(view);
            // The icon view is looked up once here and reused on every bind.
            imageViewHolder = view.findViewById(R.id.promo_item);
        }
    }

}
