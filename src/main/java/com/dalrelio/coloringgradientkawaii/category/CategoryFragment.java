/*
 * Shows one category tab as a two-column grid of coloring images. The category name arrives in the
 * arguments bundle and is kept across recreation through the saved state. The value "my" selects
 * images named in the saved list from Common, and any other value selects images whose tags
 * contain that name. Both filters read the shared model list held by MyApplication, scanning only
 * imageModelsSize entries. onCreateView builds the adapter once, and each onResume either reloads
 * the saved images or just rebinds. The hosting activity must implement CategoryImageListener,
 * which receives image clicks.
 */
package com.dalrelio.coloringgradientkawaii.category;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.MyApplication;
import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.util.Common;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {
    /**
     * Category name taken from the arguments; while it is null, no grid or adapter is built.
     */
    private String gCategory = null;
    private View rootView;
    private CategoryImageListener categoryImageListener;
    private CategoryRecyclerAdapter mAdapter;
    /**
     * Number of shared models the filters scan; it is taken from the shared list just before
     * filtering, so each filter reads at most that many entries.
     */
    private int imageModelsSize = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting the host at attach makes an activity without CategoryImageListener fail at once
        // with a clear message, instead of on the first click.
        try {
            categoryImageListener = (CategoryImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CategoryImageListener");
        }
    }

    /**
     * Passes the category through the arguments bundle, so a fragment recreated by the framework
     * gets the same category back.
     */
    static CategoryFragment newInstance(String category) {
        CategoryFragment categoryFragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString("gCategory", category);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gCategory = getArguments().getString("gCategory", null);
        }
        // Saved state is read after the arguments, so a saved category replaces the argument
        // value.
        if (savedInstanceState != null) {
            gCategory = savedInstanceState.getString("gCategory", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateRVAdapter();
    }

    /**
     * Runs on every resume: for "my" the saved-images list is read again because it may have
     * changed, while other categories keep their list and only rebind. It needs mAdapter from
     * onCreateView and a non-null gCategory.
     */
    private void updateRVAdapter() {
        if (gCategory.equals("my")) {
            mAdapter.swap(getRVData());
        } else {
            mAdapter.onlyRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.category_fragment, container, false);

        // With no category the layout is returned empty and mAdapter stays null.
        if (gCategory != null) {
            initRV();
        }

        return rootView;
    }

    private ArrayList<ImageModel> getRVData() {
        // Re-reads the size first, so entries added to the shared list since the last build are
        // scanned.
        imageModelsSize = MyApplication.getInstance().getImageModels().size();
        if (gCategory.equals("my")) {
            return getImageModelsFromSaveImages();
        } else {
            return getImageModelsWithSelectedTag(gCategory);
        }
    }

    private void initRV() {
        // A null shared list leaves the size unchanged, which is zero on a first build.
        if (MyApplication.getInstance().getImageModels() != null) {
            imageModelsSize = MyApplication.getInstance().getImageModels().size();
        }
        RecyclerView rvSelection = rootView.findViewById(R.id.rvSelection);
        rvSelection.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        ArrayList<ImageModel> imageModels;

        if (gCategory.equals("my")) {
            imageModels = getImageModelsFromSaveImages();
        } else {
            imageModels = getImageModelsWithSelectedTag(gCategory);
        }

        mAdapter = new CategoryRecyclerAdapter(getContext(), categoryImageListener, imageModels, gCategory);
        rvSelection.setAdapter(mAdapter);
        // A pool limit of zero for view type 0 keeps no spare item views, so a cell scrolled back
        // in is created anew rather than taken from the pool.
        rvSelection.getRecycledViewPool().setMaxRecycledViews(0, 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("gCategory", gCategory);
    }

    /**
     * Walks the first imageModelsSize shared models in order and adds each model that has a tag
     * equal to tag.
     */
    private ArrayList<ImageModel> getImageModelsWithSelectedTag(String tag) {
        ArrayList<ImageModel> resultModels = new ArrayList<>();
        for (int i = 0; i < imageModelsSize; i++) {
            ImageModel model = MyApplication.getInstance().getImageModels().get(i);
            for (int j = 0; j < model.getTags().size(); j++) {
                if (model.getTags().get(j).equals(tag)) {
                    resultModels.add(model);
                }
            }
        }
        return resultModels;
    }

    /**
     * Keeps the order of the saved list: for each saved name, the first model whose pic name
     * matches is added and the search for that name stops. A name with no match adds nothing. For
     * example, saved names [b, a] with models [a, b] give [b, a].
     */
    private ArrayList<ImageModel> getImageModelsFromSaveImages() {
        ArrayList<ImageModel> resultModels = new ArrayList<>();
        ArrayList<String> listOfSaveImages = Common.loadListOfSaveImages(getActivity());

        ArrayList<ImageModel> imageModels = MyApplication.getInstance().getImageModels();

        for (int i = 0; i < listOfSaveImages.size(); i++) {
            for (int j = 0; j < imageModelsSize; j++) {
                ImageModel model = imageModels.get(j);
                if (model.getPic_mName().equals(listOfSaveImages.get(i))) {
                    resultModels.add(model);
                    break;
                }
            }
        }
        return resultModels;
    }
}
