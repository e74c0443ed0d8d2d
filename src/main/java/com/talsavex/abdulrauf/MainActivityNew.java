/*
 * Builds the app's home screen. On create it reads the latest ad and app-detail rows and the
 * active categories and banners from the local database, starts one of two ad SDKs, and lays out
 * an auto-scrolling banner pager, a navigation drawer and a two-column grid of category tiles. The
 * inner async task adds the tiles on the UI thread. Each tap raises the shared Const.AD_COUNT and
 * goes through showCategorClickAd, which may show an interstitial before goToDetail opens a video,
 * store or wallpaper screen for the category's type. The static appad and appDetail fields are set
 * here and read by other screens such as MoreApps, and back presses or the drawer's exit item lead
 * to an exit or rating dialog chosen by a stored preference.
 */
package com.talsavex.abdulrauf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.talsavex.abdulrauf.DB.Tables.tblAppAds;
import com.talsavex.abdulrauf.DB.Tables.tblAppBanners;
import com.talsavex.abdulrauf.DB.Tables.tblAppDetail;
import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.TextView.MagicTextView;
import com.talsavex.abdulrauf.adapters.AppBannerPagerAdapter;
import com.talsavex.abdulrauf.adapters.SimpleViewPagerIndicator;
import com.talsavex.abdulrauf.interfaces.IOnClickCategoryCallBack;
import com.talsavex.abdulrauf.utils.BannerAds;
import com.talsavex.abdulrauf.utils.Const;
import com.talsavex.abdulrauf.utils.CustomTypefaceSpan;
import com.talsavex.abdulrauf.utils.Font;
import com.talsavex.abdulrauf.utils.FullPageAds;
import com.talsavex.abdulrauf.utils.NetworkUtil;
import com.talsavex.abdulrauf.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.santalu.autoviewpager.AutoViewPager;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * Hosts the home screen and listens for drawer item taps; onCreate must run before any tile click,
 * because it fills the category list that goToDetail indexes by position.
 */
public class MainActivityNew extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {
    /**
     * Latest app-detail row; when it names a redirect package, onCreate shows the download alert.
     * It is static, so it outlives this instance.
     */
    public static tblAppDetail appDetail;
    /**
     * Latest ad settings row, or null when none is stored. getIsGoole picks between the Google and
     * StartApp paths here and in MoreApps, and getCount sets the tap threshold for interstitials.
     */
    public static tblAppAds appad;
    /**
     * Left and right tile columns; the async task puts even positions in col1 and odd ones in
     * col2.
     */
    LinearLayout col1, col2;
    private IOnClickCategoryCallBack listenerCategoryClickCallback;
    private FragmentManager fragmentManager;
    private LinearLayout bannerAd;
    /**
     * Only one of these two is created in onCreate, matching appad.getIsGoole; the other stays
     * null, and showCategorClickAd checks for that.
     */
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;
    /**
     * Active categories in query order; tile positions and the position passed to goToDetail both
     * index into this list.
     */
    public ArrayList<tblCategory> arrCategory = new ArrayList<>();
    private AutoViewPager pager;
    ArrayList<tblAppBanners> arrBanner = new ArrayList<>();
    int interval = 6000;

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner rotation while the screen is hidden; onResume starts it again.
        pager.setAutoScroll(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Wrapped in a try so that a failure to restart banner rotation does not interrupt the
            // resume.
            pager.setAutoScroll(true); // start auto scroll
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is started before setContentView because the layouts use SimpleDraweeView, which
        // needs it in place before inflation.
        Fresco.initialize(MainActivityNew.this.getApplicationContext());
        appad = tblAppAds.Companion.getLatestEntry(MainActivityNew.this);
        appDetail = tblAppDetail.Companion.getLatestEntry(MainActivityNew.this);
        // Only rows whose active flag equals 1 are loaded; an empty result leaves the grid with no
        // tiles.
        arrCategory = tblCategory.Companion.getListBySQL(MainActivityNew.this, "select * from " + tblCategory.Companion.getTableName() + " where " + tblCategory.Companion.getKey_IsActive_Boolean() + " = 1 ");
        arrBanner = tblAppBanners.Companion.getListBySQL(MainActivityNew.this, "select * from " + tblAppBanners.Companion.getTableName() + " where " + tblAppBanners.Companion.getKey_IsActive_Boolean() + " = 1 ");


        // Only the SDK for the provider the settings row selects is started. For StartApp, its
        // splash and automatic interstitials are turned off, so ads appear only where this screen
        // asks for them.
        if (appad != null) {
            if (appad.getIsGoole()) {
                MobileAds.initialize(MainActivityNew.this, appad.getAppID());
            } else {
                StartAppSDK.init(MainActivityNew.this, appad.getAccountID().toString(), appad.getAppID(), false);
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }
        setContentView(R.layout.activity_main_new);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pager = findViewById(R.id.view_pager);
        //Banner Adapter
        if (arrBanner.size() > 0) {
            AppBannerPagerAdapter adapter = new AppBannerPagerAdapter(getApplicationContext(), arrBanner);
            pager.setAdapter(adapter);
            SimpleViewPagerIndicator indicator = findViewById(R.id.page_indicator);
            indicator.setViewPager(pager);
        } else {
            findViewById(R.id.flPager).setVisibility(View.GONE);
        }
        if (appDetail != null) {

            // A non-null, non-empty redirect package triggers the alert, whose Download button
            // opens that package in the store.
            if (appDetail.getRedirectPackageName() != null && !appDetail.getRedirectPackageName().isEmpty()) {
                AlertDialog.Builder alertDialogBuilder;
                alertDialogBuilder = new AlertDialog.Builder(MainActivityNew.this);
                alertDialogBuilder.setTitle("Alert");

                alertDialogBuilder

                        .setMessage(appDetail.getAlertMessage())
                        .setPositiveButton("Download", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Utils.launchMarket(MainActivityNew.this, appDetail.getRedirectPackageName());


                                    }
                                });
                // When download is forced, the dialog can't be cancelled and gets no Cancel
                // button, which leaves Download as its only choice.
                if (appDetail.getForceToDownlod()) {
                    alertDialogBuilder.setCancelable(false);
                } else {
                    alertDialogBuilder.setCancelable(true);

                    alertDialogBuilder.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });

                }
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        }


        // onBackPressed uses its back stack count to decide between normal back and the exit or
        // rating dialog.
        fragmentManager = getSupportFragmentManager();

        bannerAd = findViewById(R.id.banner_ad);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu icon to the drawer; syncState sets the icon to match
        // whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        TextView textView = header.findViewById(R.id.app_name_txt);
        new Font(this).setFont(textView, getString(R.string.font_buxton_sketch));
        Menu menu = navigationView.getMenu();
        // Restyles every drawer menu item with the custom font.
        for (int i = 0; i < menu.size(); i++) {
            applyFontToMenuItem(menu.getItem(i));
        }


        // Tiles and the interstitial are created on every start, including a restore from saved
        // state, since the new layout holds no tiles.
        col1 = findViewById(R.id.col1);
        col2 = findViewById(R.id.col2);
        // The lists and columns are handed to the task, which posts one tile per category to the
        // UI thread.
        new async(MainActivityNew.this, arrCategory, col1, col2).execute();


        // The interstitial object is prepared now so that showCategorClickAd has something to
        // check on later taps; until it reports ready, taps navigate without an ad.
        if (appad != null) {

            if (appad.getIsGoole()) {
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(), appad.getInterstitialID());
            } else {
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }

        // The bottom banner is added only when a network is connected at creation time; this class
        // does not retry it later.
        if (NetworkUtil.isNetworkConnected(MainActivityNew.this)) {
            if (appad != null) {
                if (appad.getIsGoole()) {
                    bannerAd.addView(BannerAds.getAdviewInstance(this, appad.getBannered()));
                } else {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * When online, opens the full-page player with the video and category IDs and adds 2 to the
     * shared ad counter. A direct-play tap with a video ID has already added 7, so with no ad
     * shown the counter rises by 9 in all. Offline, it only shows a toast.
     */
    void startYouTubePlayer(int categoryID, String videoID) {
        if (NetworkUtil.isNetworkConnected(MainActivityNew.this)) {
            Intent in = new Intent(MainActivityNew.this, YouTubeFullPagePlayerActivity.class);
            in.putExtra("videoId", videoID);
            in.putExtra("CATEGORY_ID", categoryID);
            Const.AD_COUNT += 2;
            startActivity(in);
        } else {
            Toast.makeText(MainActivityNew.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes by category type ID. 2 is video: direct YouTube play, a YouTube list, or Dailymotion
     * when the category is not YouTube. 3 opens another app's store page, and 1 is wallpapers. Any
     * other type ID does nothing.
     */
    void goToDetail(int position) {

        tblCategory cat = arrCategory.get(position);
        if (cat.getCategoryTypeID() == 2) {
            if (cat.getIsYoutube()) {
                if (cat.getYouTubeDirectPlay()) {
                    //play you tube video here
                    startYouTubePlayer(cat.getID(), cat.getYouTubeVideoID());
                } else {


                    // Boolean.TRUE.equals counts a null getYoutubeAPI as false, so such categories
                    // get the own-server search list.
                    Intent in = new Intent(MainActivityNew.this, Boolean.TRUE.equals(cat.getYoutubeAPI())
                            ? ActivityYouTubeVideoList.class : YouTubeVideoListActivityOwnServerSearch.class);

                    in.putExtra("position", position);

                    in.putExtra("categoryID", arrCategory.get(position).getID());

                    startActivity(in);
                }
            } else {
                Intent in = new Intent(MainActivityNew.this, DailymotionActivity.class);
                in.putExtra("position", position);
                in.putExtra("categoryID", arrCategory.get(position).getID());

                startActivity(in);
            }

        } else if (cat.getCategoryTypeID() == 3) {
            Utils.openAppInStore(cat.getRedirectPackageID(), MainActivityNew.this);
        } else if (cat.getCategoryTypeID() == 1) {
            //check for list or detail
            ArrayList<String> images = WallpaperDetailActivity.getImages(this, arrCategory.get(position));
            // More than one image opens the list; one image or none goes straight to the detail
            // screen at image 0.
            if (images.size() > 1) {
                Intent in = new Intent(MainActivityNew.this, WallPaperListActivity.class);
                in.putExtra("position", position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                // These starts go through the application context, which Android allows only with
                // FLAG_ACTIVITY_NEW_TASK set.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(in);
            } else {
                Intent in = new Intent(getApplicationContext(), WallpaperDetailActivity.class);
                in.putExtra("imagePosition", 0);
                in.putExtra("catPosition", position);
                in.putExtra("categoryID", arrCategory.get(position).getID());
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(in);
            }
        }
    }

    /**
     * Shows an interstitial once AD_COUNT reaches the configured count. In every other case it
     * navigates at once. With a count of 5 and taps adding 1 each, the fifth tap triggers it.
     */
    void showCategorClickAd(int position) {
        // The threshold is refreshed from the ad row on each tap; with no ad row, the value
        // already in Const stays in force.
        if (appad != null) {
            Const.AD_SERVIECE_COUNT = appad.getCount();
        }
        // Below the threshold, the tap navigates at once. With a count of 5, a direct-play tile
        // with a video ID adds 7, so it triggers the ad on its first tap.
        if (Const.AD_COUNT >= Const.AD_SERVIECE_COUNT) {

            if (appad != null) {

                if (appad.getIsGoole()) {
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            // The counter resets only when an ad is actually shown; a not-ready ad
                            // leaves it at or above the threshold, so the next tap tries again.
                            Const.AD_COUNT = 0;
                            interstitialAd.show();
                            // Navigation waits for the listener, so the category opens once the ad
                            // is closed or reports a load failure.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    goToDetail(position);
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    goToDetail(position);
                                }
                            });
                        } else {
                            goToDetail(position);
                        }
                    } else {
                        goToDetail(position);
                    }
                } else {
                    // StartApp path: navigation happens when the ad is hidden or not displayed,
                    // and the counter is reset in adDisplayed.
                    if ((startAppAd != null) && (startAppAd.isReady())) {

                        startAppAd.showAd(new AdDisplayListener() {

                            @Override
                            public void adHidden(Ad ad) {
                                goToDetail(position);

                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                                // ad Displayed
                                Const.AD_COUNT = 0;

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                goToDetail(position);
                            }
                        });

                    } else {
                        goToDetail(position);
                    }
                }

            } else {
                goToDetail(position);
            }
        } else {
            goToDetail(position);
        }
    }

    @Override
    public void onClickCategoryItem(int position) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. With an empty fragment back stack, it shows the exit
        // dialog if a rating is recorded in preferences, or the rating dialog otherwise, and it
        // does not finish the activity itself.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                boolean rateGiven = Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given);
                if (rateGiven) {
                    Utils.showExitDialoge(MainActivityNew.this);
                } else {
                    Utils.showRatingDialog(MainActivityNew.this, getApplicationContext());
                }
            } else {
                // Fragments on the back stack are popped by the default behaviour.
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            if (NetworkUtil.isNetworkConnected(MainActivityNew.this)) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share text is the app name followed by a store link built from this
                // package's name.
                String shareBody = getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + getPackageName();

                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this App"));
            } else {
                Toast.makeText(MainActivityNew.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_exit) {
            // Matches onBackPressed: the exit dialog once a rating is recorded, the rating dialog
            // before that.
            boolean rateGiven = Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given);
            if (rateGiven) {
                Utils.showExitDialoge(MainActivityNew.this);
            } else {
                Utils.showRatingDialog(MainActivityNew.this, getApplicationContext());
            }
        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(MainActivityNew.this);
        } else if (id == R.id.nav_moreApp) {
            moreApp();
        } else if (id == R.id.nav_feedback) {
            Utils.feedback(MainActivityNew.this);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Builds one tile per category behind a non-cancelable progress dialog. doInBackground touches
     * no views itself; it posts one Runnable per category to the UI thread, because Android views
     * may only be changed there.
     */
    class async extends AsyncTask<String, Void, String> {
        ArrayList<tblCategory> listCategories;
        LinearLayout col1;
        LinearLayout col2;
        LayoutInflater layoutInflater;
        ProgressDialog pd;
        Activity activity;

        /**
         * Runs on the UI thread at construction, so the inflater and dialog are created there; the
         * dialog is shown only in onPreExecute.
         */
        public async(Activity activity, ArrayList<tblCategory> listCategories, LinearLayout col1, LinearLayout col2) {
            this.listCategories = listCategories;
            this.activity = activity;
            this.col1 = col1;
            this.col2 = col2;
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            pd = new ProgressDialog(activity);
            pd.setTitle("Processing");
            pd.setMessage("Please wait a while.");
            pd.setCancelable(false);


        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // onPreExecute already runs on the UI thread, so runOnUiThread shows the dialog right
            // away.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pd.show();
                }
            });
        }

        @Override
        protected String doInBackground(String... params) {
            // One Random is shared by all posted Runnables and picks a font for each non-English
            // tile.
            Random rand = new Random();

            // Four candidate fonts; rand.nextInt(4) picks an index from 0 to 3.
            String[] fontList = new String[]{activity.getString(R.string.font_new3), activity.getString(R.string.font_new4), activity.getString(R.string.font_new5), activity.getString(R.string.font_new7)};
            for (int position = 0; position < listCategories.size(); position++) {

                // The loop index is copied into a final so that each posted Runnable and its click
                // listeners keep their own position.
                final int cp = position;
                // views are inflated and added on the UI thread, one per category
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        final View convertView = layoutInflater.inflate(R.layout.category_item_layout_new, null);

                        SimpleDraweeView mImageView = convertView.findViewById(R.id.imageView);
                        TextView mTextView = convertView.findViewById(R.id.main_cat_title);
                        MagicTextView mTextEnglish = convertView.findViewById(R.id.categoryNameMagicText);
                        MagicTextView mBannerEnglish = convertView.findViewById(R.id.BannerNameMagicTextEnglish);
                        ImageView videoIcon = convertView.findViewById(R.id.video_icon);

                        HorizontalScrollView horizontalScrollView =
                                convertView.findViewById(R.id.horiScorllView);


                        new Font(activity).setFont(mTextView, activity.getString(R.string.font_buxton_sketch));


                        // An empty image name leaves the tile without a picture; spaces in the
                        // name are encoded as %20 so that they form a valid URL.
                        if (!listCategories.get(cp).getImage().isEmpty()) {
                            mImageView.setImageURI(Const.IMAGE_SERVER_URL + "/Images/" + listCategories.get(cp).getImage().replace(" ", "%20"));

                        }


                        if (listCategories.get(cp).getName() != null) {
                            if (!listCategories.get(cp).getName().equals("")) {
                                // English names appear in mBannerEnglish as a single-line marquee;
                                // setSelected(true) is what lets the marquee scroll.
                                if (Utils.detectEnglish(listCategories.get(cp).getName())) {
                                    new Font(activity).setFont(mTextEnglish, getResources().getString(R.string.font_Space3_halftone));
                                    mBannerEnglish.setText(listCategories.get(cp).getName());
                                    mBannerEnglish.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    mBannerEnglish.setSelected(true);
                                    mBannerEnglish.setSingleLine(true);
                                    mBannerEnglish.setVisibility(View.VISIBLE);
                                } else {
                                    // pad non-English names with trailing spaces based on their length
                                    String s = listCategories.get(cp).getName();
                                    // The padding is twice the amount by which the name's length
                                    // exceeds the extraSpaceFector resource. With a factor of 4, a
                                    // 10-character name gains 12 spaces; a name no longer than the
                                    // factor gains none, because the loop does not run for a zero
                                    // or negative count.
                                    int spaceCount = listCategories.get(cp).getName().length() - activity.getResources().getInteger(R.integer.extraSpaceFector);
                                    String sSpace = "";
                                    for (int h = 0; h < spaceCount * 2; h++) {
                                        sSpace = sSpace + " ";
                                    }
                                    String sNew = s.concat(sSpace);
                                    Log.e("length = " + (listCategories.get(cp).getName().length()), listCategories.get(cp).getName() + "\n" + sNew);
                                    mTextEnglish.setText(sNew);
                                    mTextEnglish.setVisibility(View.VISIBLE);
                                    // A random font from fontList is chosen for each tile, so the
                                    // same name can look different on each launch.
                                    new Font(activity).setFont(mTextEnglish, fontList[rand.nextInt(fontList.length)]);
                                }
                            }
                        }


                        mTextView.setText(listCategories.get(cp).getName());
                        // Tapping the title or the whole tile counts the same way: 7 for a
                        // direct-play category with a video ID, 1 otherwise. showCategorClickAd
                        // then decides whether an ad comes first. arrCategory here is the same
                        // list that was passed in as listCategories.
                        mTextEnglish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (arrCategory.get(cp).getYouTubeDirectPlay()) {
                                    if (arrCategory.get(cp).getYouTubeVideoID() != null) {
                                        Const.AD_COUNT += 7;
                                    } else {
                                        Const.AD_COUNT += 1;
                                    }
                                } else
                                    Const.AD_COUNT += 1;

                                showCategorClickAd(cp);
                            }
                        });
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (arrCategory.get(cp).getYouTubeDirectPlay()) {
                                    if (arrCategory.get(cp).getYouTubeVideoID() != null) {
                                        Const.AD_COUNT += 7;
                                    } else {
                                        Const.AD_COUNT += 1;
                                    }
                                } else
                                    Const.AD_COUNT += 1;
                                showCategorClickAd(cp);
                            }
                        });
                        // Alternating by position fills two columns: with 5 categories, positions
                        // 0, 2 and 4 go to col1, and 1 and 3 go to col2.
                        if (cp % 2 == 0) {
                            col1.addView(convertView);
                        } else {
                            col2.addView(convertView);
                        }
                    }
                });


            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The dismiss is guarded by isShowing and a try, so any exception while dismissing is
            // printed rather than thrown.
            try {
                if (pd.isShowing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                        }
                    });
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }


    /**
     * Opens the MoreApps screen; the drawer's more-apps item calls it.
     */
    public void moreApp() {
        Intent in = new Intent(MainActivityNew.this, MoreApps.class);
        startActivity(in);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Rebuilds a menu title as a span over all its text, drawn with the font loaded from the
     * assets Font folder; the typeface is loaded again for each item.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface fontf = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", fontf), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
