/*
 * Robolectric tests for the category screen's top slider. Each screen test builds
 * CategoryActivity, jumps the InfiniteViewPager to index 2 and idles the main looper so the
 * share-and-rate fragment is attached. It then clicks views on that page and checks the intents
 * the activity queues, the dialogs it answers and the click sound. Every dialog click is followed
 * by another idle, so work the click posts runs before the next step. The last test checks
 * FragmentsFactory page order without an activity, for three flag settings.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalrelio.coloringgradientkawaii.toppager.FragmentsFactory;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentBasic;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentPromo;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentShareRate;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerFragmentSubscribe;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TopSliderTest {

    /**
     * The category screen with its slider on the share-and-rate page.
     */
    private static CategoryActivity onShareRatePage() {
        // setup() takes the activity through create, start, resume and visible, so the slider and
        // its adapter exist before the jump.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        ((InfiniteViewPager) activity.findViewById(R.id.infiniteSlider)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View sharePageView(CategoryActivity activity, int id) {
        // A fragment's getView() is non-null only after its view is created. onShareRatePage
        // guarantees this by idling the main looper after the jump.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TopPagerFragmentShareRate) return fragment.getView().findViewById(id);
        }
        // Failing here reports a missing page directly instead of as a NullPointerException
        // further on.
        throw new AssertionError("no share-and-rate page");
    }

    /**
     * Answers the most recently shown AlertDialog, so calls must follow the order in which dialogs
     * appear. The idle lets the click's handling, such as showing the next dialog, finish first.
     */
    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooserWithAClick() throws Exception {
        CategoryActivity activity = onShareRatePage();
        // The Sound instance keeps its SoundPool in a private field, so reflection is needed to
        // reach its shadow.
        Field pool = Sound.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        SoundPool soundPool = (SoundPool) pool.get(Sound.getInstance(activity));
        // Clearing first means the later check sees only sounds played after the clear, not any
        // played while the screen was set up.
        shadowOf(soundPool).clearPlayed();

        sharePageView(activity, R.id.topPagerShare).performClick();
        // getNextStartedActivity returns and removes the oldest intent the activity started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The expected text is the share_body string, one space, then the store page URL for this
        // package.
        assertEquals(activity.getString(R.string.share_body) + " "
                        + "https://play.google.com/store/apps/details?id=com.dalrelio.coloringgradientkawaii",
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void likingLeadsToTheStorePageAndNotLikingToAMail() {
        CategoryActivity activity = onShareRatePage();
        sharePageView(activity, R.id.topPagerRate).performClick();
        // Two dialogs are answered in turn: positive then positive must end in a market VIEW
        // intent, while negative then positive ends in mail.
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.dalrelio.coloringgradientkawaii", market.getDataString());

        sharePageView(activity, R.id.topPagerRate).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // The mail intent also arrives wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Spaces are percent-encoded as %20 and the colon as %3A in both subject and body.
        assertEquals("mailto:support@example.com?subject=Coloring%20Gradient%20Kawaii%20feedback"
                + "&body=Hello!%20I%20would%20like%20to%20suggest%3A", mail.getDataString());
    }

    @Test
    public void withNoStoreAppRatingLeavesTheScreenAsItIs() {
        CategoryActivity activity = onShareRatePage();
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent, as for a market link with no store app. The test
        // expects that case to start nothing and leave the activity open.
        shadowOf(activity.getApplication()).checkActivities(true);
        sharePageView(activity, R.id.topPagerRate).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void thePrivacyLinkShowsThePolicyShippedWithTheApp() throws Exception {
        CategoryActivity activity = onShareRatePage();
        sharePageView(activity, R.id.privacyPolicyLink).performClick();
        // DialogFragment.show commits its transaction asynchronously, so the looper must run
        // before the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PPDialog");
        WebView webView = dialog.getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(webView).getLastLoadedUrl());
        // AssetManager.open throws IOException for a missing file, so this line fails the test
        // unless the policy file exists in the app's assets.
        activity.getAssets().open("privacy_policy.html").close();
    }

    @Test
    public void pageOrderFollowsSubscriptionAndPromo() {
        // By default, index 3 is a second basic page. Promo loading puts the promo page there, and
        // subscribing drops the subscribe page, moving share-rate from index 2 to index 1.
        assertPages(new FragmentsFactory(), TopPagerFragmentBasic.class, TopPagerFragmentSubscribe.class,
                TopPagerFragmentShareRate.class, TopPagerFragmentBasic.class);
        assertPages(new FragmentsFactory().setPromoLoad(true), TopPagerFragmentBasic.class,
                TopPagerFragmentSubscribe.class, TopPagerFragmentShareRate.class, TopPagerFragmentPromo.class);
        assertPages(new FragmentsFactory().setSubscribe(true).setPromoLoad(true), TopPagerFragmentBasic.class,
                TopPagerFragmentShareRate.class, TopPagerFragmentPromo.class);
    }

    @SafeVarargs
    private static void assertPages(FragmentsFactory factory, Class<? extends Fragment>... pages) {
        for (int i = 0; i < pages.length; i++) {
            // assertSame on the classes requires the exact class, not a subclass. The message
            // names the expected list and the failing index.
            assertSame(Arrays.toString(pages) + " at " + i, pages[i], factory.getFragment(i).getClass());
        }
    }
}
