/*
 * A process-wide store, reached through a static instance that is set when the application starts.
 * Screens put the parsed lists and the current picture here and read them back elsewhere. Nothing
 * is written to storage, so every value goes back to its default in a new process.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Application;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

/**
 * Holds what the screens share: the parsed pictures and tabs, the picture being coloured and
 * whether ads show. Ads show until a purchase turns them off.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate has run.
     */
    private static MyApplication instance;

    private boolean showAds = true;
    /**
     * These stay null until a parser result is stored; the setters keep the given lists
     * themselves, not copies.
     */
    private ArrayList<ImageModel> imageModels;
    private ArrayList<CategoryTab> categoryTabs;
    private ImageModel imageModel;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public boolean getShowAds() {
        return showAds;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    /**
     * Builds a fresh default request on each call.
     */
    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public ArrayList<ImageModel> getImageModels() {
        return imageModels;
    }

    public void setImageModels(ArrayList<ImageModel> imageModels) {
        this.imageModels = imageModels;
    }

    public ArrayList<CategoryTab> getCategoryTabs() {
        return categoryTabs;
    }

    public void setCategoryTabs(ArrayList<CategoryTab> categoryTabs) {
        this.categoryTabs = categoryTabs;
    }

    public ImageModel getImageModel() {
        return imageModel;
    }

    public void setImageModel(ImageModel imageModel) {
        this.imageModel = imageModel;
    }
}
