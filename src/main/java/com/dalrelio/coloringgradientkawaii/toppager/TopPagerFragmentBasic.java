/*
 * Shows a banner image. The number passed to newInstance is stored in the arguments, read back in
 * onCreate, and only when it is 0 does onCreateView set the main banner drawable.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.R;

public class TopPagerFragmentBasic extends Fragment {

    private int number;

    static TopPagerFragmentBasic newInstance(int num) {
        final TopPagerFragmentBasic f = new TopPagerFragmentBasic();

        final Bundle args = new Bundle();
        args.putInt("number", num);
        // Keeping the number in the arguments, not in a field set directly, lets it survive the
        // system recreating the fragment.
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
        final View v = inflater.inflate(R.layout.top_pager_fragment_basic, container, false);

        ImageView imageView = v.findViewById(R.id.imageBanner);
        // For any other number, the image keeps whatever the layout gives it.
        if(number == 0){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.banner_main));
        }
        return v;
    }
}
