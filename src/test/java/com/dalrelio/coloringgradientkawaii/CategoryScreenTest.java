/*
 * Robolectric tests of the category screen and the picture XML parsers. The first test builds the
 * screen after storing saved names. It then checks the tab titles and, by tapping every thumbnail,
 * which pictures each tab's grid holds. The second test runs the main-thread parser and the
 * background parser under German and French locales, checking tab titles, ids, models and tags.
 * Locale changes are undone after each test.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.parser.XMLParser;
import com.dalrelio.coloringgradientkawaii.parser.XMLParserMainThread;
import com.dalrelio.coloringgradientkawaii.util.Common;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {

    /**
     * Captured when the test object is built, before any test changes the default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void tabsListTheirPicturesAndATapOpensColoring() {
        // Saved latest first; a name with no picture is skipped.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Each add goes to the front, so the stored order becomes pic_1_m, gone_m, pic_3_m.
        // Skipping gone_m leaves pic_1 and then pic_3 for the third tab.
        Common.addToListOfSaveImages(app, "pic_3_m.png");
        Common.addToListOfSaveImages(app, "gone_m.png");
        Common.addToListOfSaveImages(app, "pic_1_m.png");

        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Round", tabs.getTabAt(0).getText());
        assertEquals("Angular", tabs.getTabAt(1).getText());
        assertEquals("My pictures", tabs.getTabAt(2).getText());

        // The round tab holds pic_1 and pic_2, and the angular tab holds pic_3 and pic_4, in tap
        // order.
        assertEquals(Arrays.asList("pic_1.png", "pic_2.png"), gridPictures(activity, 0));
        assertEquals(Arrays.asList("pic_3.png", "pic_4.png"), gridPictures(activity, 1));
        assertEquals(Arrays.asList("pic_1.png", "pic_3.png"), gridPictures(activity, 2));
    }

    /**
     * Taps each thumbnail of a tab's grid; each tap must open ColoringActivity on its picture.
     */
    static List<String> gridPictures(CategoryActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(tab, false);
        // The item was just set without smooth scrolling; idling lets the pager attach that page's
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
        // and each page's root view is the grid.
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for cells that are not laid out, so each
            // grid must fit all its cells on screen.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgCategoryItem).performClick();
            // getNextStartedActivity removes the intent it returns, so each tap is checked on its
            // own.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ColoringActivity.class.getName(), started.getComponent().getClassName());
            // The tap stores its picture in MyApplication before starting the colouring screen, so
            // this reads the picture that was just tapped.
            pictures.add(MyApplication.getInstance().getImageModel().getPicName());
        }
        return pictures;
    }

    @Test
    public void bothParsersTitleTabsInTheDeviceLanguageElseTheFirstAttribute() {
        // German titles exist in the XML and French ones do not, so French falls back to the first
        // title attribute, the English one.
        Locale.setDefault(Locale.GERMAN);
        assertParsed(parseOnMainThread(), "Rund", "Eckig", "Meine Bilder");
        assertParsed(parseInBackground(), "Rund", "Eckig", "Meine Bilder");
        Locale.setDefault(Locale.FRENCH);
        assertParsed(parseOnMainThread(), "Round", "Angular", "My pictures");
        assertParsed(parseInBackground(), "Round", "Angular", "My pictures");
    }

    private static void assertParsed(Parsed parsed, String... titles) {
        assertEquals(titles.length, parsed.tabs.size());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], parsed.tabs.get(i).getTitleLocalize());
        }
        // Tab ids stay the same under every locale.
        assertEquals(Arrays.asList("round", "angular", "my"),
                Arrays.asList(parsed.tabs.get(0).getTitle(), parsed.tabs.get(1).getTitle(), parsed.tabs.get(2).getTitle()));
        assertEquals(4, parsed.models.size());
        // The fourth model's picture name, the name of its coloured copy, and its tag list.
        assertEquals("pic_4.png", parsed.models.get(3).getPicName());
        assertEquals("pic_4_m.png", parsed.models.get(3).getPic_mName());
        assertEquals(Arrays.asList("round"), parsed.models.get(0).getTags());
        assertEquals(Arrays.asList("angular"), parsed.models.get(3).getTags());
    }

    private static class Parsed {
        ArrayList<ImageModel> models;
        ArrayList<CategoryTab> tabs;
    }

    private static Parsed parseOnMainThread() {
        Parsed parsed = new Parsed();
        // The results are read right after construction, so this parser must hand them over before
        // its constructor returns.
        new XMLParserMainThread(RuntimeEnvironment.getApplication(), (models, tabs) -> {
            parsed.models = models;
            parsed.tabs = tabs;
        });
        return parsed;
    }

    private static Parsed parseInBackground() {
        Parsed parsed = new Parsed();
        new XMLParser(RuntimeEnvironment.getApplication(), (models, tabs) -> {
            parsed.models = models;
            parsed.tabs = tabs;
        }).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return parsed;
    }
}
