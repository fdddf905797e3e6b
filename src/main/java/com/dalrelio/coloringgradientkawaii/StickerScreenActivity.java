/*
 * Shows the user's saved coloring page behind a sticker canvas and lets them place stickers picked
 * from a horizontal list. It then saves or shares a snapshot of that canvas. The save path runs
 * from initRequestPermission or onRequestPermissionsResult into showDialog, which captures the
 * snapshot that the dialog's save and share buttons both use. Write permission is kept as a static
 * flag in FileUtil, and saveImage checks it. Billing is rebuilt on every onStart: a subscription
 * core and a purchase core share one listener, whose callbacks switch ads off in MyApplication and
 * refresh the banner through initAds; both cores are released in onDestroy.
 */
package com.dalrelio.coloringgradientkawaii;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.braveren.coloringlib.ImageSaver;
import com.braveren.coloringlib.TouchImageView;
import com.dalrelio.coloringgradientkawaii.billing.BillingCore;
import com.dalrelio.coloringgradientkawaii.billing.BillingFactory;
import com.dalrelio.coloringgradientkawaii.billing.listener.BillingListener;
import com.dalrelio.coloringgradientkawaii.billing.subscribe.SubscribeType;
import com.dalrelio.coloringgradientkawaii.util.FileUtil;
import com.dalrelio.coloringgradientkawaii.util.Sound;
import com.dalrelio.coloringgradientkawaii.util.SoundType;
import com.dalrelio.coloringgradientkawaii.util.StickerRVAdapter;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerScreenActivity extends AppCompatActivity {
    /**
     * Holds the picture name passed in the intent extras; it keeps the literal "null" string only
     * when the intent has no extras at all.
     */
    private String picName="null";
    /**
     * Last canvas capture made by showDialog; both dialog buttons read this field, so every new
     * dialog replaces the bitmap they act on.
     */
    private Bitmap snapshot;

    private StickerView stickerView;
    private BillingCore subscribeMonth;
    private BillingCore purchasesNoAd;

    /**
     * Asset path prefix and entry count; together they produce the names "stickers/0" to
     * "stickers/79".
     */
    private static final String STICKERS_FOLDER = "stickers/";
    private static final int STICKERS_COUNT = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_sticker_screen);

        TouchImageView backPhotoView = findViewById(R.id.backPhotoView);
        // Assigned before initRV and initStickers, which both use this view.
        stickerView = findViewById(R.id.sticker_view);


        //извлечение имени картинки из интента
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getString returns null when the key is absent, so the "null" default is
            // replaced by a real null in that case.
            picName = extras.getString("picName");
        }

        // Setting the minimum and the current zoom to the same value makes the photo start at its
        // smallest allowed zoom.
        backPhotoView.setMinZoom(1.01f);
        backPhotoView.setZoom(1.01f);

        initRV();
        initAds();
        // loadBitmap returns null when nothing was loaded, and that null is handed to the view as
        // it is.
        backPhotoView.setImageBitmap(loadBitmap());
        initStickers();

        //для управления громкостью начинка один раз перед обращением к SoundPool
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Builds asset paths by index: with STICKERS_COUNT at 80 the loop yields 80 entries, from i=0
     * giving "stickers/0" to i=79 giving "stickers/79", with no file extension.
     */
    private ArrayList<String> addStickers() {
        ArrayList<String> arrayList = new ArrayList<String>();

        for (int i=0;i<STICKERS_COUNT;i++){
            arrayList.add(STICKERS_FOLDER+i);
        }

        return arrayList;
    }

    private void initStickers() {

        // Adds the library's default control icons, leaves stickers editable, keeps them
        // constrained and paints a white background behind them.
        stickerView.configDefaultIcons();
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

    }

    private void initRV() {

        RecyclerView rvHorizontalList = findViewById(R.id.rvHorizontalList);

        // The divider and the layout manager are both horizontal, so items run left to right with
        // separators between them.
        rvHorizontalList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        rvHorizontalList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapter gets the same StickerView instance that showDialog later captures.
        StickerRVAdapter adapter = new StickerRVAdapter(addStickers(), stickerView);

        rvHorizontalList.setAdapter(adapter);
    }


    public void backToStack(View view) {
        // Plays the click sound, then finishes this activity to go back to the previous screen.
        Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);
        finish();
    }

    private void saveImage(final Bitmap bmp) {
        // Saving goes ahead only when FileUtil.isPermissionWriteGranted() returns true, which both
        // permission paths below set when access is granted.
        if (FileUtil.isPermissionWriteGranted()){
            // A null file from FileUtil.getNewFile takes the "the file is null" toast branch and
            // writes nothing.
            File file = FileUtil.getNewFile(getApplicationContext(), getString(R.string.saveFolderName));
            if (file != null) {

                //проверка на null
                if (bmp == null) {
                    // The null check comes after the file location is chosen, so a null bitmap
                    // throws out of the save click handler instead of showing a toast.
                    throw new IllegalArgumentException("bmp should not be null");
                }

                // The stream is closed by try-with-resources on success and on failure; quality
                // 100 is JPEG's highest, and JPEG keeps no alpha channel.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG,100, out);
                    out.flush();
                    //разослать всем приложениям сообщение и добавить это фоточку чтобы она отображалась в галереи
                    StickerScreenActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

                    Toast.makeText(StickerScreenActivity.this, "saved in "+file.getAbsolutePath(), Toast.LENGTH_LONG).show();


                } catch (IOException e) {
                    // On a write failure the partial file is removed and the user is told.
                    e.printStackTrace();
                    file.delete();
                    Toast.makeText(StickerScreenActivity.this, "not saved", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(StickerScreenActivity.this, "the file is null", Toast.LENGTH_SHORT).show();
            }
        }else {
            Toast.makeText(StickerScreenActivity.this, R.string.permission_message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the write-storage request code is handled here; every other code is passed to the
        // superclass.
        switch (requestCode) {
            case FileUtil.REQUEST_WRITE_EXTERNAL_STORAGE:
                // An empty result array, which Android delivers when the request is interrupted,
                // leaves the flag untouched and opens no dialog.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                        FileUtil.setPermissionWriteGranted(true);
                        Log.i("FileUtil", "PermissionAllowed");
                        showDialog();
                    } else {
                        FileUtil.setPermissionWriteGranted(false);
                        Log.i("FileUtil", "PermissionDenied");
                        // Both branches open the dialog; with permission denied, save ends in the
                        // permission toast while share still works because it writes to the app
                        // cache.
                        showDialog();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Bitmap loadBitmap() {
        // The name comes from the application's image model, not from the picName field: "1_" is
        // prefixed and the file is read from directory "bitmaps", so a name "cat" loads "1_cat".
        Bitmap image = new ImageSaver(this).
                setFileName("1_"+MyApplication.getInstance().getImageModel().getPicName()).
                setDirectoryName("bitmaps").
                load();

        //заменяем загруженный битмап на мутабельную копию, которую можно дальше обрабатывать
        if (image != null){
            return image.copy(Bitmap.Config.ARGB_8888, true);
        }else return image;
    }

    private void initAds() {
        // The flag is read on each call, so once a billing callback clears it, its next initAds
        // call hides the banner.
        if (MyApplication.getInstance().getShowAds()){
            AdView mAdView = findViewById(R.id.adView);

            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(MyApplication.getInstance().getAdRequest());
        }else {
            // INVISIBLE keeps the banner's space in the layout, while GONE removes the remove-ads
            // button and its space.
            findViewById(R.id.adView).setVisibility(View.INVISIBLE);
            findViewById(R.id.removeAds).setVisibility(View.GONE);
        }
    }

    public void initRequestPermission(View view) {
        Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);
        // When the check returns false nothing else happens here, and the dialog can then only
        // open from onRequestPermissionsResult.
        if (FileUtil.checkPermissionWRITE_EXTERNAL_STORAGE(this)) {
            FileUtil.setPermissionWriteGranted(true);
            showDialog();
        }
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        // requestWindowFeature has to come before setContentView, which is why the title is
        // dropped first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_save);
        // A transparent window background lets only the layout's own drawable show around the
        // dialog content.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ImageView save = dialog.findViewById(R.id.saveButton);
        ImageView share = dialog.findViewById(R.id.shareButton);
        ImageView close = dialog.findViewById(R.id.closeButton);
        ImageView imageView = dialog.findViewById(R.id.imageView);

        // Captures the canvas at the moment the dialog opens; sticker edits made afterwards are
        // not in this bitmap.
        snapshot = stickerView.createBitmap();

        imageView.setImageBitmap(snapshot);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);
                // The dialog closes after saveImage returns, whether the save succeeded or only
                // showed a toast.
                saveImage(snapshot);
                dialog.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);
                share(snapshot);
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void share(final Bitmap resource) {

        // The share text is share_body, a space, the market prefix, and then this app's package
        // name, so the link ends with the package name.
        shareBitmap(resource, "ColoringPage",
                getString(R.string.share_body)+" "+
                        getString(R.string.market_url_details_prefix)+
                        getPackageName());
    }

    private void shareBitmap(Bitmap bitmap, String fileName, String text) {
        try {
            // Writes to cacheDir/images/ColoringPage.png; the fixed name makes each share
            // overwrite the previous file. The mkdirs result is ignored, and a missing directory
            // surfaces as an IOException from the stream.
            File file = new File(getCacheDir(), "images");
            file.mkdirs();

            try (FileOutputStream stream = new FileOutputStream(file + "/" + fileName + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }

            // Rebuilds the same path just written, so FileProvider maps the file that was saved.
            // The authority, package name plus ".fileprovider", must match a provider declared in
            // the manifest whose paths cover this cache folder.
            File directory = new File(getCacheDir(), "images");
            File newFile = new File(directory, fileName+".png");
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", newFile);

            if (contentUri != null) {
                Intent shareIntent = new Intent();

                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Temp permission for receiving app
                // FileProvider derives the MIME type from the extension, so ".png" gives
                // image/png.
                shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);

                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            }

        } catch (IOException e) {
            // On an IOException only the stack trace is printed; no chooser and no message appear.
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart can run several times in one activity's life; each init releases the earlier
        // core before building a new one.
        initSubscribe();
        initPurchases();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        subscribeRelease();
        purchasesRelease();
    }

    public void onSubscribeButtonClick(View view) {
        Sound.getInstance(StickerScreenActivity.this).playSound(SoundType.CLICK);
        // Starts the one-time purchase flow of the no-ads core, not the subscription.
        purchasesNoAd.purchase(StickerScreenActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both cores are asked before the check, so each sees every result; super runs only when
        // neither claims it. Both cores must already exist, which onStart ensures.
        boolean subscribeRs = subscribeMonth.handelResult(requestCode, resultCode, data);
        boolean purchasesRs = purchasesNoAd.handelResult(requestCode, resultCode, data);

        if (!subscribeRs && !purchasesRs) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initSubscribe() {
        subscribeRelease();
        subscribeMonth = BillingFactory.getSubscribe(this);
        subscribeMonth.init(billingListener);
    }

    private void initPurchases() {
        purchasesRelease();
        purchasesNoAd = BillingFactory.getPurchases(this);
        purchasesNoAd.init(billingListener);
    }

    /**
     * One listener is shared by both cores. Its callbacks only ever turn ads off, so once cleared
     * the flag stays false for the session.
     */
    private final BillingListener billingListener = new BillingListener() {
        @Override
        public void onSubscribedInitialized(boolean isSubscribe, SubscribeType type, String sku) {
            // When not subscribed the flag is left as it is, and initAds simply reapplies the
            // current state.
            if (isSubscribe) MyApplication.getInstance().setShowAds(false);
            initAds();
        }

        @Override
        public void onSubscribedCallback(SubscribeType type) {
        }

        @Override
        public void onPurchasesCallback() {
            MyApplication.getInstance().setShowAds(false);
            initAds();
            showToast(getString(R.string.purchase_text));
        }

        @Override
        public void onPurchasesInitialized() {
            MyApplication.getInstance().setShowAds(false);
            initAds();
        }
    };

    private void subscribeRelease() {
        // The null check covers the first onStart, before any core has been created.
        if (subscribeMonth != null){
            subscribeMonth.release();
        }
    }

    private void purchasesRelease() {
        if (purchasesNoAd != null){
            purchasesNoAd.release();
        }
    }

    private void showToast(String text) {
        Toast.makeText(this, text,
                Toast.LENGTH_SHORT).show();
    }

}
