/*
 * Passes a 2xx response with a non-null body to getPromoModels. A non-2xx code, a null body or a
 * transport failure goes to loadPromoFailed as text, such as "HTTP 404" or the exception's string.
 */
package com.example.promo.RetrofitCustom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * Stand-in for the promo client: fetches promo.json under the base URL over HTTP with Retrofit
 * and Gson, and answers on the main thread.
 */
public class NetworkService implements Service {

    interface PromoApi {
        @GET("promo.json")
        Call<PromoModel> getPromo();
    }

    @Override
    public void initRetrofit(Context context, String baseUrl, final PromoModelCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainHandler::post)
                .build();
        retrofit.create(PromoApi.class).getPromo().enqueue(new Callback<PromoModel>() {
            @Override
            public void onResponse(Call<PromoModel> call, Response<PromoModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callback.getPromoModels(response.body());
                } else {
                    callback.loadPromoFailed("HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PromoModel> call, Throwable t) {
                callback.loadPromoFailed(String.valueOf(t));
            }
        });
    }
}
