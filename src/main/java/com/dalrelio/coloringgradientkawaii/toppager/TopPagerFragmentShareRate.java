/*
 * Page with rate, share and privacy-policy controls. Each tap goes to the host activity through
 * CategoryImageListener, which the activity must implement or attaching fails. The number given to
 * newInstance is not stored, so every instance behaves the same.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;
import com.dalrelio.coloringgradientkawaii.category.CategoryImageListener;

public class TopPagerFragmentShareRate extends Fragment {
    /**
     * Set in onAttach; each click handler checks it for null before calling it.
     */
    private CategoryImageListener categoryImageListener;

    static TopPagerFragmentShareRate newInstance(int num) {
        return new TopPagerFragmentShareRate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            categoryImageListener = (CategoryImageListener)activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's description, so the error names the host that lacks the
            // interface.
            throw new ClassCastException(activity.toString() + " must implement CategoryImageListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.top_pager_fragment_share_rate, container, false);

        // The link listener is set before the buttons, and the view is returned only after all
        // three listeners are in place.
        initLinks(v);

        // Both ids must exist in the inflated layout, or setting the listeners below throws a
        // NullPointerException.
        ImageView rateButton = v.findViewById(R.id.topPagerRate);
        ImageView shareButton = v.findViewById(R.id.topPagerShare);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(categoryImageListener!= null){
                    categoryImageListener.onRateClick();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(categoryImageListener!= null){
                    categoryImageListener.onShareClick();
                }
            }
        });
        return v;
    }

    /**
     * Turns the privacy-policy text into a link by forwarding its taps to onPPLinkClick.
     */
    private void initLinks(View v){
        TextView privacyPolicy = v.findViewById(R.id.privacyPolicyLink);

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(categoryImageListener!= null){
                    categoryImageListener.onPPLinkClick();
                }
            }
        });
    }
}
