/*
 * Actions the category screens send to the host activity: share, rate, choosing an image together
 * with its category, a promo chosen by package name, the policy link and subscribe.
 */
package com.dalrelio.coloringgradientkawaii.category;

import com.braveren.coloringlib.model.ImageModel;

public interface CategoryImageListener {
    void onShareClick();

    void onRateClick();

    void onImageClick(ImageModel imageModel, String gCategory);

    void onPromoClick(String packageName);

    void onPPLinkClick();

    void onSubscribeClick();
}
