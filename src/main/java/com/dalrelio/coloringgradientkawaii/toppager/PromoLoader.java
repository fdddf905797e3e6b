/*
 * Loads an image from a URI into an ImageView with Glide, using request options built once in the
 * constructor. The loader registers itself as the request listener and forwards success or failure
 * to an optional callback. Without a callback, both outcomes are ignored, and Glide's default
 * handling runs either way.
 */
package com.dalrelio.coloringgradientkawaii.toppager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dalrelio.coloringgradientkawaii.R;

public class PromoLoader implements RequestListener<Drawable> {

    private Context context;

    /**
     * Null when the one-argument constructor is used; both listener methods check for this before
     * calling it.
     */
    private IPromoLoadCallback promoLoadCallback;

    private RequestOptions requestOptions;

    public PromoLoader(Context context){
        this.context = context;
        initRequestOptions();
    }

    public PromoLoader(Context context, final IPromoLoadCallback loadCallback){
        this.context = context;
        this.promoLoadCallback = loadCallback;
        initRequestOptions();
    }

    private void initRequestOptions() {
        requestOptions = new RequestOptions();
        // The timeout is in milliseconds, so a request gives up after two seconds. Every file is
        // then kept in the disk cache under DiskCacheStrategy.ALL.
        requestOptions.timeout(2000);
        requestOptions.placeholder(getProgressDrawable());
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public void loadPromoIconFromOnline(ImageView view, final Uri url){
        // Glide.with(view) ties the request to the lifecycle of the view's host, so it stops when
        // that host is destroyed.
        Glide.with(view)
                .load(url)
                .apply(requestOptions)
                .listener(this)
                .into(view);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        if(promoLoadCallback != null){
            promoLoadCallback.onLoadFailed();
        }
        // Returning false keeps Glide's own handling, so the target is still told of the failure
        // after the callback runs.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if(promoLoadCallback != null){
            promoLoadCallback.onResourceReady();
        }
        // False lets Glide still set the loaded image on the target after the callback.
        return false;
    }

    private Drawable getProgressDrawable(){
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(15f);
        progressDrawable.setColorSchemeColors(context.getResources().getColor(R.color.black_overlay));
        // Starting the drawable here makes the spinner animate while it is shown as the
        // placeholder.
        progressDrawable.start();
        return progressDrawable;
    }

    /**
     * Carries no data; implementers learn only whether the load ended in success or failure.
     */
    public interface IPromoLoadCallback {
        void onResourceReady();
        void onLoadFailed();
    }
}
