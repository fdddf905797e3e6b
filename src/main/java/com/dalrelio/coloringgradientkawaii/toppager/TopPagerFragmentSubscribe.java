/*
 * Shows the subscription banner. The number from newInstance is kept in the arguments and read
 * back in onCreate, but the view always gets the same subscribe banner whatever the number.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;

public class TopPagerFragmentSubscribe extends Fragment {

    private int number;

    static TopPagerFragmentSubscribe newInstance(int num) {
        final TopPagerFragmentSubscribe f = new TopPagerFragmentSubscribe();

        final Bundle args = new Bundle();
        args.putInt("number", num);
        // Storing the value in the arguments lets it survive the system recreating the fragment.
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            number = getArguments().getInt("number");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.top_pager_fragment_subscribe, container, false);
        ImageView imageView = v.findViewById(R.id.subscribeBanner);
        // The banner is set in code on every view build, whatever the layout gives the image.
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.banner_subscribe));
        return v;
    }
}
