/*
 * Promo page of the top pager. It inflates its own layout in place of the basic banner and starts
 * a promo request each time its view is built. A result fills a one-row grid of icons through
 * PromoAdapter and shows the recommendation text. The host activity must implement
 * CategoryImageListener, which is checked on attach. Taps passed to onClick reach that listener
 * with the view's tag as text.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.RetrofitCustom.Service;
import com.example.promo.model.ItemModel;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.category.CategoryImageListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopPagerFragmentPromo extends TopPagerFragmentBasic implements View.OnClickListener, PromoModelCallback {
    private CategoryImageListener categoryImageListener;
    /**
     * Base address used both for the promo request and as the prefix of every icon path in
     * PromoAdapter.
     */
    public static final String URL = "http://promo.example/coloringgradientkawaii/";

    private WeakReference<Service> weakReference;
    private TextView recommendText;
    private RecyclerView recyclerView;

    /**
     * No arguments are set, so the inherited number stays 0. The inherited view building is
     * replaced by this class's onCreateView.
     */
    static TopPagerFragmentPromo newInstance() {
        return new TopPagerFragmentPromo();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryImageListener = (CategoryImageListener)activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a host without the interface fails
            // at attach time.
            throw new ClassCastException(activity.toString() + " must implement CategoryImageListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new service is created each time the view is built, and held here until its request
        // is sent.
        Service service = new NetworkService();
        weakReference = new WeakReference<>(service);
        View v = inflater.inflate(R.layout.top_pager_fragment_promo, container, false);
        recommendText = v.findViewById(R.id.recommendText);
        recyclerView = v.findViewById(R.id.recyclerView);

        // The fragment passes itself as the callback, so the outcome arrives through
        // getPromoModels or loadPromoFailed.
        service.initRetrofit(getContext(), URL,this);

        return v;
    }

    @Override
    public void onClick(View view) {
        if(categoryImageListener!= null){
            categoryImageListener.onPromoClick(view.getTag().toString());
        }
    }

    @Override
    public void getPromoModels(PromoModel promoModel) {
        // recyclerView is null before the view is built and after onDestroy; a result arriving
        // then is dropped.
        if(recyclerView != null) {
            initLayoutManager(promoModel.getItems());
            recommendText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadPromoFailed(String error) {
        // A failure is only logged, and the recommendation text keeps the visibility the layout
        // gives it.
        Log.i("promo_adapter","loadPromoFailed - " + error);
    }

    /**
     * One grid column per item keeps all icons in a single row. An empty list still gets one
     * column, as GridLayoutManager needs at least one.
     */
    public void initLayoutManager(ArrayList<ItemModel> dataList){
        // Example: five items give five columns in one row, while an empty list gives one column
        // and no icons.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), Math.max(1, dataList.size()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter( new PromoAdapter( dataList, URL, getContext()));
    }

    @Override
    public void onDestroy() {
        // Clearing these fields makes a late reply skip the update in getPromoModels.
        recyclerView = null;
        recommendText = null;
        super.onDestroy();
    }
}
