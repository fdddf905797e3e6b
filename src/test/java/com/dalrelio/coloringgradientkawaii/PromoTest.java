/*
 * Checks the promo page added to the category screen's slider, using a PromoServer on port 80 that
 * serves a folder containing the promo JSON. showPromoPage idles the looper until the slider has
 * four pages, turns to the fourth and waits for its list, so callers read the list only after
 * loading has finished. The tests stop the server in finally. A last test calls NetworkService
 * with no server running and expects the failure callback while the slider keeps its three pages.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentPromo;
import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.example.promo.server.PromoServer;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromoTest {

    /**
     * A fresh folder per test, removed afterwards, holds the empty promo list.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Lets the main looper run until the condition holds, for at most about four seconds.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before each round, so the method returns at once if it already
        // holds. It gives up without failing, so callers assert afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void theSliderGainsThePromoPageListingEachAppAndATapOpensItsStorePage() throws Exception {
        // The try/finally stops the server even when an assertion fails.
        PromoServer server = new PromoServer(new File("stubs/promo-server"), 80);
        try {
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
            RecyclerView list = showPromoPage(activity);
            // The stub list gives two apps, and the recommend text shows on the page holding the
            // list.
            assertEquals(2, list.getAdapter().getItemCount());
            View page = (View) list.getParent();
            assertEquals(View.VISIBLE, page.findViewById(R.id.recommendText).getVisibility());

            // The extra idle lets the list lay out before a view holder is looked up. Position 1
            // is the second app.
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent market = shadowOf(activity).getNextStartedActivity();
            // Clicking the second app starts a market URI for its package.
            assertEquals("market://details?id=com.example.apptwo", market.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyPromoListGivesThePageNoApps() throws Exception {
        File root = temp.getRoot();
        File folder = new File(root, "coloringgradientkawaii");
        folder.mkdirs();
        // Writes coloringgradientkawaii/promo.json under the server root with an empty items
        // array.
        Files.write(new File(folder, "promo.json").toPath(), "{\"items\": []}".getBytes());
        PromoServer server = new PromoServer(root, 80);
        try {
            CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
            assertEquals(0, showPromoPage(activity).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    /**
     * Waits for the slider to gain the promo page, turns to it and waits for its list.
     */
    private static RecyclerView showPromoPage(CategoryActivity activity) throws InterruptedException {
        InfiniteViewPager slider = activity.findViewById(R.id.infiniteSlider);
        // The slider has three pages without the promo and four once it arrives, so waiting for 4
        // waits for the download.
        idleUntil(() -> slider.getAdapter().getCount() == 4);
        assertEquals(4, slider.getAdapter().getCount());

        // Index 3 is the added promo page, and false jumps there without scrolling.
        slider.setCurrentItem(3, false);
        // The page's fragment gets a view, and its list an adapter, only after the turn is
        // processed.
        idleUntil(() -> promoList(activity) != null && promoList(activity).getAdapter() != null);
        return promoList(activity);
    }

    private static RecyclerView promoList(CategoryActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first promo fragment's list once that fragment has a view, or null while
            // none has one.
            if (fragment instanceof TopPagerFragmentPromo && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    @Test
    public void withTheServerDownTheFailureIsReportedAndTheSliderStaysAsItIs() throws Exception {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        String[] failure = new String[1];
        // Calls the loader directly with the page's URL and a callback that fails on success and
        // records the error.
        new NetworkService().initRetrofit(activity, TopPagerFragmentPromo.URL, new PromoModelCallback() {
            @Override
            public void getPromoModels(PromoModel promoModel) {
                throw new AssertionError("no server is running");
            }

            @Override
            public void loadPromoFailed(String error) {
                failure[0] = error;
            }
        });
        idleUntil(() -> failure[0] != null);
        assertNotNull(failure[0]);
        // After the failure the slider still has its three pages.
        assertEquals(3, ((InfiniteViewPager) activity.findViewById(R.id.infiniteSlider)).getAdapter().getCount());
    }
}
