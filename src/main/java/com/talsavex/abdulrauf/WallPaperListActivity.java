/*
 * Shows a two-column grid of the wallpapers stored for one category, chosen by the categoryID
 * extra, and opens the detail screen for the tapped image. onCreate sets up the ad SDK named by
 * MainActivityNew.appad (Google Mobile Ads or StartApp), builds the toolbar, loads the category
 * and its images from the local tables, and adds a banner when the network is up. init decides
 * which full-page ad object exists, onResume keeps it loaded, and showAds uses the shared
 * Const.AD_COUNT to decide whether a tap shows that ad before goToWallpaperDetailActivity starts
 * the next screen. The activity also answers navigation menu items for share, exit, rating and
 * feedback.
 */
package com.talsavex.abdulrauf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.DB.Tables.tblImages;
import com.talsavex.abdulrauf.adapters.WallpaperRVAdapter;
import com.talsavex.abdulrauf.interfaces.IOnClickCategoryCallBack;
import com.talsavex.abdulrauf.utils.BannerAds;
import com.talsavex.abdulrauf.utils.Const;
import com.talsavex.abdulrauf.utils.CustomTypefaceSpan;
import com.talsavex.abdulrauf.utils.FullPageAds;
import com.talsavex.abdulrauf.utils.GridSpacesItemDecoration;
import com.talsavex.abdulrauf.utils.NetworkUtil;
import com.talsavex.abdulrauf.utils.RecyclerItemClickListener;
import com.talsavex.abdulrauf.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.santalu.autoviewpager.AutoViewPager;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class WallPaperListActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        IOnClickCategoryCallBack {

    public static final String EXTRA_CAT_POSITION = "category_position";

    /**
     * Starts at -1; each grid click hands this field's current value to showAds as the category
     * position.
     */
    private int categoryPosition = -1;

    private AutoViewPager pager;
    private RecyclerView wallpaperRv;
    private FragmentManager fragmentManager;
    private WallpaperRVAdapter wallpaperRVAdapter;

    private LinearLayout bannerAd;
    /**
     * init sets at most one of these two ad objects, chosen by appad.getIsGoole(); both stay null
     * when appad is null, and every ad path then falls through to opening the wallpaper.
     */
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;
    /**
     * Loaded in onCreate from categoryID; null when no row matches, in which case no adapter or
     * click listener is attached to the grid.
     */
    private tblCategory category = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco is started before setContentView so that any Fresco views inflated from the
        // layout or made by the adapter find it ready.
        Fresco.initialize(getApplicationContext());

        // With no ad settings in MainActivityNew.appad, no SDK is started and only a toast
        // appears; the rest of the screen still loads.
        if(MainActivityNew.appad != null)
            if (MainActivityNew.appad.getIsGoole())
                MobileAds.initialize(WallPaperListActivity.this, MainActivityNew.appad.getAppID());
            else {
                StartAppSDK.init(this, MainActivityNew.appad.getAccountID().toString(), MainActivityNew.appad.getAppID(), false);
                // Splash and automatic interstitials are turned off so StartApp full-page ads only
                // appear when showAds asks for one.
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();
            }
        else
            Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();

        setContentView(R.layout.activity_wallpaper_list);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just run, so the action bar exists here; the up arrow below
        // closes this screen rather than navigating to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        bannerAd = findViewById(R.id.banner_ad);


        // A missing extra gives 0, which is then looked up like any other ID.
        int categoryID = getIntent().getIntExtra("categoryID", 0);

        category = tblCategory.Companion.getObjectById(WallPaperListActivity.this, categoryID);

        // Must follow setContentView because init looks up the grid view, and must precede the
        // grid setup below, which uses wallpaperRv.
        init();

        if(category != null) {
            setTitle(category.getName());
            // Builds the query by joining the table name, the category column and the integer ID,
            // so it returns every image row whose category ID equals this category's ID.
            ArrayList<tblImages> listImages = tblImages.Companion.getListBySQL(
                    WallPaperListActivity.this, "select  * from " +
                            tblImages.Companion.getTableName() + " where " +
                            tblImages.Companion.getKey_WallPaperCategoryID_Int() + " = " +
                            category.getID());

            wallpaperRVAdapter = new WallpaperRVAdapter(listImages, WallPaperListActivity.this);
            // Two columns per row.
            GridLayoutManager layoutManager = new GridLayoutManager(WallPaperListActivity.this, 2);
            wallpaperRv.setLayoutManager(layoutManager);
            // The 15 passed through Utils.convertPixelsToDp becomes the gap between grid cells,
            // cast to whole pixels.
            GridSpacesItemDecoration gridSpacesItemDecoration = new GridSpacesItemDecoration(
                    (int) Utils.convertPixelsToDp(15, WallPaperListActivity.this));
            wallpaperRv.addItemDecoration(gridSpacesItemDecoration);
            // Tells the grid its own size does not change with adapter contents, so item changes
            // do not force a relayout of the RecyclerView itself.
            wallpaperRv.setHasFixedSize(true);
            wallpaperRv.setAdapter(wallpaperRVAdapter);

            // A tap goes through the ad counter in showAds before the detail screen opens; long
            // presses do nothing.
            wallpaperRv.addOnItemTouchListener(new RecyclerItemClickListener(WallPaperListActivity.this, wallpaperRv, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    showAds(categoryPosition, position);
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
        // The banner is added only when a network connection exists at creation time; it is not
        // retried later.
        if (NetworkUtil.isNetworkConnected(WallPaperListActivity.this))
        {
            if(MainActivityNew.appad != null)
                if (MainActivityNew.appad.getIsGoole())
                    bannerAd.addView(BannerAds.getAdviewInstance(WallPaperListActivity.this, MainActivityNew.appad.getBannered()));
                else
                    bannerAd.addView(BannerAds.StartAppAdBAnner(WallPaperListActivity.this));
            else
                Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();
        }
    }






    /**
     * Picks the full-page ad object for the configured network and finds the grid view; onCreate
     * calls it once, after setContentView.
     */
    void init() {
        if(MainActivityNew.appad != null)
            if (MainActivityNew.appad.getIsGoole())
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(), MainActivityNew.appad.getInterstitialID());
            else
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
        else
            Toast.makeText(getApplicationContext(),"Admin need to add missing content",Toast.LENGTH_SHORT).show();

        wallpaperRv = findViewById(R.id.wallpaper_grid);

    }



    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs on every return to this screen, so an ad that was shown and consumed gets
            // reloaded for the next turn.
            if (startAppAd != null || interstitialAd != null) {
                if (interstitialAd != null) {
                    // Loading is requested only when the interstitial is neither ready nor already
                    // loading, to avoid overlapping requests.
                    if (!interstitialAd.isLoaded() && !interstitialAd.isLoading()) {
                        interstitialAd.loadAd(FullPageAds.getAdRequest());
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                            }
                        });
                    }
                } else if (startAppAd != null && !startAppAd.isReady()) {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Shows a full page ad every AD_SERVIECE_COUNT clicks, then opens the wallpaper
    public void showAds(final int categoryPosition, final int position)
    {
        // Const.AD_COUNT is static and counts clicks across screens. With AD_SERVIECE_COUNT of 3,
        // clicks 1 and 2 open the wallpaper at once, and click 3 (or any click once other screens
        // have passed 3) resets the count to 0 and tries an ad. The reset happens even when no ad
        // is ready, so that turn passes with no ad.
        Const.AD_COUNT += 1;
        if(Const.AD_COUNT >= Const.AD_SERVIECE_COUNT) {
            Const.AD_COUNT = 0;
            if(MainActivityNew.appad != null)
                if (MainActivityNew.appad.getIsGoole()) {
                    // The ad is shown only if already loaded; its listener opens the wallpaper
                    // when the ad closes or fails, so the tap always leads to the detail screen.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                goToWallpaperDetailActivity(position, categoryPosition);

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                goToWallpaperDetailActivity(position, categoryPosition);
                            }
                        });
                    } else {
                        goToWallpaperDetailActivity(position, categoryPosition);
                    }

                } else {
                    // adHidden and adNotDisplayed both open the wallpaper, so the user reaches it
                    // whether or not StartApp manages to show the ad.
                    if (startAppAd != null && startAppAd.isReady())
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                goToWallpaperDetailActivity(position, categoryPosition);
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                goToWallpaperDetailActivity(position, categoryPosition);
                            }
                        });
                    else
                        goToWallpaperDetailActivity(position, categoryPosition);

                }
            else
                goToWallpaperDetailActivity(position, categoryPosition);
        }
        else
            goToWallpaperDetailActivity(position, categoryPosition);
    }


    /**
     * Returns the builder without showing it, so the caller must call show(); Retry closes the
     * dialog and reopens it only while the device is still offline.
     */
    AlertDialog.Builder showNoErrorDialoge(final String title, final String message)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(WallPaperListActivity.this);


        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the network is back, nothing else runs here and the dialog simply closes.
                if (!NetworkUtil.isNetworkConnected(WallPaperListActivity.this))
                    builder.show();
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Uses the activity's platform fragment manager to pop its back stack after the
                // dialog is dismissed.
                WallPaperListActivity.this.getFragmentManager().popBackStack();
            }
        });

        return builder;
    }


    /**
     * Reads category, which is set before the grid exists, and this is reached only from grid
     * clicks. The argument order is image position, then category position.
     */
    void goToWallpaperDetailActivity(int imagePosition, int catPosition) {
        // Passes the tapped image position, the category position and the category's database ID
        // as extras to the detail screen.
        Intent intent = new Intent(WallPaperListActivity.this, WallpaperDetailActivity.class);
        intent.putExtra("imagePosition", imagePosition);
        intent.putExtra("catPosition", catPosition);
        intent.putExtra("categoryID", category.getID());
        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClickCategoryItem(int position) {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Each branch handles one drawer item; an unmatched ID does nothing, yet true is still
        // returned so the item counts as handled.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            if (NetworkUtil.isNetworkConnected(WallPaperListActivity.this)) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app name followed by a store link built from this
                // package's name.
                String shareBody = getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + WallPaperListActivity.this.getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this App"));
            } else {
                Toast.makeText(WallPaperListActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_exit) {
            // Users whose preference file records a rating see the exit dialog; everyone else is
            // shown the rating dialog first.
            if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                Utils.showExitDialoge(this);
            } else {
                Utils.showRatingDialog(this, getApplicationContext());
            }

        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(WallPaperListActivity.this);
        } else if (id == R.id.nav_feedback) {
            Utils.feedback(WallPaperListActivity.this);
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Loads the typeface from the assets Font folder, using the file name kept in the
     * font_buxton_sketch string, and spans it over the whole menu title.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers index 0 to the title length, so every character takes the font;
        // inclusive bounds mean text inserted at either end takes it too.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
