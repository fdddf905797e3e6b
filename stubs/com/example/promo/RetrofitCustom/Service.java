package com.example.promo.RetrofitCustom;

import android.content.Context;

import com.example.promo.model.PromoModelCallback;

/**
 * Stand-in for the promo client's service: fetches the promo list found under baseUrl.
 */
public interface Service {
    void initRetrofit(Context context, String baseUrl, PromoModelCallback callback);
}
