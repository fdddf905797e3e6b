package com.example.promo.model;

/**
 * Stand-in for the promo client's callback; both calls arrive on the main thread.
 */
public interface PromoModelCallback {
    void getPromoModels(PromoModel promoModel);

    void loadPromoFailed(String error);
}
