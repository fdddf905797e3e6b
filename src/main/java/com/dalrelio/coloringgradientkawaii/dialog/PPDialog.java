/*
 * Shows a full-screen dialog fragment whose layout holds a WebView that loads the URL in the
 * privacy_policy_link string resource. showDialog creates and shows an instance. onCreate picks a
 * dialog theme with no action bar, onCreateView inflates pp_fragment and onViewCreated starts the
 * page load. onStart runs once the dialog window exists, then stretches that window and clears its
 * background.
 */
package com.dalrelio.coloringgradientkawaii.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dalrelio.coloringgradientkawaii.R;

public class PPDialog extends DialogFragment {
    private final static String TAG = PPDialog.class.getSimpleName();

    /**
     * Shows a new instance through the activity's support fragment manager, using the class simple
     * name as the fragment tag; the bundle is empty, so no arguments are carried.
     */
    public static void showDialog(AppCompatActivity activity) {
        Bundle args = new Bundle();
        PPDialog dialog = new PPDialog();
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    public PPDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.pp_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is sized here rather than in onCreate because it only exists once the dialog
        // has been built; MATCH_PARENT replaces whatever size the dialog theme would give.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.webView);
        webView.loadUrl(getResources().getString(R.string.privacy_policy_link));
    }
}
