/*
 * Robolectric tests of the ads and the no-ads purchase flow on the category and sticker screens.
 * They check that without a billing service the buy buttons change nothing. They check that a
 * reported purchase hides ads on both screens through the shared MyApplication flag. They also
 * check that neither a store answer with a bad signature nor a billing start with nothing owned
 * turns ads off. Billing callbacks are driven directly through new BillingHandler instances bound
 * to the activity's purchase objects.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.billing.purchases.NoAdsPurchases;
import com.dalrelio.coloringgradientkawaii.model.ImageModelCustom;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentSubscribe;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsAndPurchaseTest {

    @Before
    public void pictureForTheStickerScreen() {
        ImageModelCustom model = new ImageModelCustom();
        model.setPicName("pic_2.png");
        MyApplication.getInstance().setImageModel(model);
    }

    /**
     * An ad counts as shown when the view is visible and reads "Ad"; hidden ads are checked
     * against INVISIBLE, not GONE.
     */
    private static void assertAdShown(TextView adView) {
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals("Ad", adView.getText().toString());
    }

    @Test
    public void bothScreensShowALoadedBannerAndNoAdsButtonsBuyNothingWithoutAStore() {
        // setup() takes each screen through create, start and resume.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        StickerScreenActivity stickers = Robolectric.buildActivity(StickerScreenActivity.class).setup().get();
        assertAdShown(category.findViewById(R.id.adView));
        assertAdShown(stickers.findViewById(R.id.adView));
        assertTrue(category.purchasesNoAd instanceof NoAdsPurchases);

        // Tries every no-ads entry point: the category button, the subscribe banner in each top
        // pager fragment, and the sticker screen's removeAds button.
        category.findViewById(R.id.button_ads).performClick();
        for (Fragment fragment : category.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopPagerFragmentSubscribe) {
                fragment.getView().findViewById(R.id.subscribeBanner).performClick();
            }
        }
        stickers.findViewById(R.id.removeAds).performClick();
        // Runs anything the clicks posted to the main thread before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing was bought and no screen was opened, so ads stay on.
        assertTrue(MyApplication.getInstance().getShowAds());
        assertNull(shadowOf(category).getNextStartedActivity());
        assertAdShown(category.findViewById(R.id.adView));
    }

    @Test
    public void aReportedPurchaseTurnsAdsOffEverywhere() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Calls the purchase callback directly with the no-ads product id and null details.
        category.purchasesNoAd.new BillingHandler().onProductPurchased(category.getString(R.string.PURCHASE_NO_AD), null);

        // The purchase shows a toast and hides the banner and its button; the tabs then align to
        // the parent's right edge, and the slider has 2 pages.
        assertEquals(category.getString(R.string.purchase_text), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, category.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, category.findViewById(R.id.button_ads).getVisibility());
        RelativeLayout.LayoutParams tabs = (RelativeLayout.LayoutParams) category.findViewById(R.id.tabs).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, tabs.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(2, ((InfiniteViewPager) category.findViewById(R.id.infiniteSlider)).getAdapter().getCount());

        // A screen created after the purchase reads the shared flag and starts with ads hidden.
        StickerScreenActivity stickers = Robolectric.buildActivity(StickerScreenActivity.class).setup().get();
        assertEquals(View.INVISIBLE, stickers.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, stickers.findViewById(R.id.removeAds).getVisibility());
    }

    @Test
    public void aStoreAnswerWithAForgedSignatureLeavesAdsOn() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // A success response whose product id matches the no-ads product but whose signature is
        // not a valid one.
        Intent answer = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + category.getString(R.string.PURCHASE_NO_AD) + "\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl");
        // The answer is passed to onActivityResult directly, the way a store answer arrives.
        category.onActivityResult(32459, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MyApplication.getInstance().getShowAds());
        assertAdShown(category.findViewById(R.id.adView));
        assertEquals(View.VISIBLE, category.findViewById(R.id.button_ads).getVisibility());
    }

    @Test
    public void billingThatStartsWithNothingOwnedLeavesAdsOn() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Both purchase objects, the no-ads one and the monthly subscription, report billing as
        // ready with no purchase.
        category.purchasesNoAd.new BillingHandler().onBillingInitialized();
        category.subscribeMonth.new BillingHandler().onBillingInitialized();

        assertTrue(MyApplication.getInstance().getShowAds());
        assertAdShown(category.findViewById(R.id.adView));
        assertEquals(View.VISIBLE, category.findViewById(R.id.button_ads).getVisibility());
    }
}
