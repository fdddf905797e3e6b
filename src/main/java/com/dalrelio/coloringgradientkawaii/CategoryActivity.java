/*
 * Home screen that shows image categories in a tabbed ViewPager beneath an endless promo slider,
 * with an optional banner ad. onCreate wires the views once and hands the activity to
 * XMLParserMainThread as its ImageModelListGetter; getImageModels saves the received images and
 * tabs in the MyApplication singleton. Each onStart refreshes the pager, re-applies the ad state
 * and recreates the subscription and purchase clients, whose shared listener turns ads off; each
 * onResume re-requests promo data. Clicks play a sound and open the coloring screen, a share
 * chooser, a two-step rating dialog or a store page.
 */
package com.dalrelio.coloringgradientkawaii;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.example.promo.RetrofitCustom.NetworkService;
import com.example.promo.model.PromoModel;
import com.example.promo.model.PromoModelCallback;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.braveren.coloringlib.model.ImageModel;
import com.dalrelio.coloringgradientkawaii.billing.BillingCore;
import com.dalrelio.coloringgradientkawaii.billing.BillingFactory;
import com.dalrelio.coloringgradientkawaii.billing.listener.BillingListener;
import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;
import com.dalrelio.coloringgradientkawaii.category.CategoryImageListener;
import com.dalrelio.coloringgradientkawaii.category.CategoryPagerAdapter;
import com.dalrelio.coloringgradientkawaii.category.CategoryTab;
import com.dalrelio.coloringgradientkawaii.dialog.PPDialog;
import com.dalrelio.coloringgradientkawaii.parser.ImageModelListGetter;
import com.dalrelio.coloringgradientkawaii.parser.XMLParserMainThread;
import com.dalrelio.coloringgradientkawaii.toppager.TopPagerAdapter;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;
import com.popkovanton.infinitepagerlib.InfiniteViewPager;

import hotchemi.android.rate.AppRate;

import java.util.ArrayList;

public class CategoryActivity extends AppCompatActivity implements
        CategoryImageListener,
        ImageModelListGetter
{
    private static final int RATE_ME_DAYS = 3;
    private static final int RATE_ME_LAUNCHES = 3;

    private CategoryPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Set to true when rate() shows either of its second-stage dialogs.
     */
    boolean showDialog = false;
    /**
     * Kept only for the current promo request: replaced on every onResume and cleared once promo
     * data arrives.
     */
    private NetworkService networkService;

    private InfiniteViewPager mImageSliderView;
    private TopPagerAdapter mImageSliderAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Removes the window's own background drawable, so the screen shows only what the layout
        // draws.
        getWindow().setBackgroundDrawable(null);
        // The activity is passed as the list receiver; see getImageModels for how results are
        // stored.
        new XMLParserMainThread(this, this);
        initRateMe();
        initTopPager();
        // The view pager must exist before initTabs binds the tab layout to it.
        initViewPager();
        initTabs();

        // Captured here so initAds, first run from onStart and later from billing callbacks, can
        // align the tabs to the right once ads are off.
        layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tabs).getLayoutParams();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the category pages on every start, so changes made while the activity was
        // stopped become visible.
        pagerAdapter.notifyDataSetChanged();

        // Runs before the billing clients are rebuilt, so the views first follow the ad flag
        // MyApplication already holds and billing callbacks may update them later.
        initAds();
        initSubscribe();
        initPurchases();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Billing clients are released here as well as before each re-creation in onStart.
        subscribeRelease();
        purchasesRelease();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A failed load leaves the slider as it was; a successful one goes through promoInit.
        topPagerNetworkCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void topPagerNetworkCheck() {
        networkService = new NetworkService();
        String baseUrl = "http://promo.example/coloringgradientkawaii/";
        networkService.initRetrofit(this, baseUrl, new PromoModelCallback() {
            @Override
            public void getPromoModels(PromoModel promoModels) {
                promoInit();
            }

            @Override
            public void loadPromoFailed(String err) {
            }
        });
    }

    /**
     * Configures the AppRate library with thresholds of 3 days since install and 3 launches, then
     * starts monitoring.
     */
    private void initRateMe(){
        AppRate.with(this)
                .setInstallDays(RATE_ME_DAYS)
                .setLaunchTimes(RATE_ME_LAUNCHES)
                .monitor();

    }

    RelativeLayout.LayoutParams layoutParams;
    /**
     * With ads on, the banner is shown and loaded with MyApplication's shared request. With ads
     * off, the slider adapter is told of the subscription, the banner becomes INVISIBLE (keeping
     * its space) while the ads button is GONE (freeing its space), and the tabs are aligned to the
     * parent's right edge.
     */
    private void initAds(){
        if (MyApplication.getInstance().getShowAds()) {
            AdView myAdView = findViewById(R.id.adView);
            myAdView.setVisibility(View.VISIBLE);
            myAdView.loadAd(((MyApplication) getApplication()).getAdRequest());
        } else {
            if (mImageSliderAdapter != null) {
                mImageSliderAdapter.subscribed();
                mImageSliderView.updateIndicator();
            }
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            findViewById(R.id.button_ads).setVisibility(View.GONE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    private void initTopPager(){
        mImageSliderView = findViewById(R.id.infiniteSlider);
        mImageSliderAdapter = new TopPagerAdapter(getSupportFragmentManager());
        mImageSliderView.setAdapter(mImageSliderAdapter);
    }

    /**
     * Only the slider is updated; afterwards the service reference is dropped so the next onResume
     * starts a fresh request.
     */
    private void promoInit(){
        if (mImageSliderAdapter != null){
            mImageSliderAdapter.promoInit();
            mImageSliderView.updateIndicator();
        }
        networkService = null;
    }

    private void initViewPager()
    {
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive alongside it.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initTabs() {
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The second argument makes the tabs rebuild when the pager adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }

    /**
     * Returns one title color per category tab in tab order, or null when no tabs have been stored
     * yet.
     */
    private int[] getColorsForTabs(){
        int[] colorsForTab = null;
        if (MyApplication.getInstance().getCategoryTabs() != null) {
            int tabsCount = MyApplication.getInstance().getCategoryTabs().size();
            colorsForTab = new int[tabsCount];
            for (int i = 0; i<tabsCount; i++){
                colorsForTab[i] = MyApplication.getInstance().getCategoryTabs().get(i).getTitleColor();
            }
        }
        return colorsForTab;
    }

    @Override
    public void onImageClick(ImageModel imageModel, String tag) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        startColoringActivity(imageModel);
    }

    /**
     * The model travels through the MyApplication singleton instead of the intent, and is set
     * before startActivity so it is in place when the coloring screen starts.
     */
    private void startColoringActivity(ImageModel imageModel) {
        Intent i = new Intent(this, ColoringActivity.class);
        MyApplication.getInstance().setImageModel(imageModel);
        startActivity(i);
    }

    @Override
    public void onShareClick() {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        share();
    }

    @Override
    public void onRateClick() {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        rate();
    }

    /**
     * The tag is treated as a package name and opened on the store.
     */
    @Override
    public void onPromoClick(String tag) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        showMarket(tag);
    }

    @Override
    public void onSubscribeClick() {
    }

    @Override
    public void onPPLinkClick() {
        PPDialog.showDialog(this);
    }

    /**
     * Body example: share_body, a space, then the store prefix followed by this app's package
     * name.
     */
    private void share() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        String subject = getString(R.string.share_subject);
        String body = getString(R.string.share_body);
        body += " " + getString(R.string.market_url_details_prefix) + getPackageName();

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
    }

    /**
     * Two-step prompt: answering the first question no offers to send feedback mail, yes offers to
     * open this app's store page. Each answer builds and shows its follow-up dialog before
     * dismissing the current one.
     */
    public void rate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.DialogCustom));
        builder
                .setMessage(R.string.rate_like)
                .setNegativeButton(R.string.rate_like_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //No button pressed
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CategoryActivity.this, R.style.DialogCustom));
                        builder
                                .setMessage(R.string.rate_mail)
                                .setNegativeButton(R.string.rate_mail_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //No button pressed
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.rate_mail_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Yes button pressed
                                        showMail();
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        // A transparent window, so only the styled dialog content is visible.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        showDialog = true;

                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.rate_like_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Yes button pressed
                        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CategoryActivity.this, R.style.DialogCustom));
                        builder
                                .setMessage(R.string.rate_market)
                                .setNegativeButton(R.string.rate_market_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //No button pressed
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.rate_market_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //Yes button pressed
                                        showMarket(getPackageName());
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        showDialog = true;

                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Builds a mailto URI with the subject and body percent-encoded by Uri.encode, so spaces or
     * ampersands in the strings cannot break the query; ACTION_SENDTO with a mailto URI limits the
     * chooser to apps that handle mailto links.
     */
    private void showMail() {
        Uri uri = Uri.parse("mailto:" + getString(R.string.mail_email)
                + "?subject=" + Uri.encode(getString(R.string.mail_subject))
                + "&body=" + Uri.encode(getString(R.string.mail_body)));

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    /**
     * Used both for this app's own page and for promo packages; the market: scheme needs an
     * installed app that handles it, as the catch below notes.
     */
    private void showMarket(String appPackageName){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + appPackageName));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles market: links, so the tap does nothing.
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    //In App Billing
    //Subscription
    BillingCore subscribeMonth, purchasesNoAd;

    /**
     * Launches the purchase flow of purchasesNoAd, not the monthly subscription.
     */
    public void onSubscribeButtonClick(View v) {
        Sound.getInstance(this).playSound(SoundType.CLICK);
        purchasesNoAd.purchase(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both clients see every result because each call runs before the check; the result goes
        // to the superclass only when neither reports it as handled.
        boolean subscrResult = subscribeMonth.handelResult(requestCode, resultCode, data);
        boolean purchasesResult = purchasesNoAd.handelResult(requestCode, resultCode, data);

        if (!subscrResult && !purchasesResult){
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Releases any client left from a previous onStart before creating its replacement;
     * initPurchases does the same for the purchases client.
     */
    private void initSubscribe(){
        subscribeRelease();
        subscribeMonth = BillingFactory.getSubscribe(this);
        subscribeMonth.init(billingListener);
    }

    private void initPurchases(){
        purchasesRelease();
        purchasesNoAd = BillingFactory.getPurchases(this);
        purchasesNoAd.init(billingListener);
    }

    private void subscribeRelease(){
        if (subscribeMonth != null) subscribeMonth.release();
    }

    private void purchasesRelease(){
        if (purchasesNoAd != null) purchasesNoAd.release();
    }

    /**
     * Shared by both billing clients. Every callback except the empty onSubscribedCallback calls
     * initAds so the views follow the current ad flag; only onSubscribedInitialized leaves the
     * flag unchanged, when isSubscribed is false.
     */
    private final BillingListener billingListener = new BillingListener() {
        @Override
        public void onSubscribedInitialized(boolean isSubscribed, SubscribeType subscribeType, String productId) {
            if (isSubscribed) MyApplication.getInstance().setShowAds(false);
            initAds();
        }

        @Override
        public void onSubscribedCallback(SubscribeType subscribeType) {
        }

        @Override
        public void onPurchasesCallback() {
            MyApplication.getInstance().setShowAds(false);
            initAds();
            showToast(getString(R.string.purchase_text));
        }

        @Override
        public void onPurchasesInitialized() {
            // Takes no arguments and turns ads off each time it is called, like
            // onPurchasesCallback but without the toast.
            MyApplication.getInstance().setShowAds(false);
            initAds();
        }
    };

    @Override
    public void getImageModels(ArrayList<ImageModel> imageModelArrayList, ArrayList<CategoryTab> categoryTabs) {
        // Returns early only when both lists are empty; if just one is empty, both are still
        // stored, so an empty list can replace earlier data.
        if (imageModelArrayList.isEmpty() && categoryTabs.isEmpty()) return;
        MyApplication.getInstance().setImageModels(imageModelArrayList);
        MyApplication.getInstance().setCategoryTabs(categoryTabs);
    }
}
