/*
 * Shows one category's Dailymotion videos as a list that loads page by page, opens the player
 * screen on a tap, and places banner and full-page ads around it. onCreate sets up the ad SDK
 * chosen by MainActivityNew.appad and looks up the category, then init builds the list and
 * requests the first page. Each request goes through invokeService to the async task, which
 * fetches the URL in the background and on success passes the body to ParsingService. That task
 * parses it off the UI thread and appends the videos on the UI thread. The fields currentPage,
 * hasMore, loading and ApiCallUrl are shared by the scroll listener, the retry dialog and both
 * tasks, and every request is made with ApiCallUrl, so Retry repeats the last one.
 */
package com.talsavex.abdulrauf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.talsavex.abdulrauf.DB.Tables.tblCategory;
import com.talsavex.abdulrauf.adapters.VideoListAdapter;
import com.talsavex.abdulrauf.interfaces.IOnClickCategoryCallBack;
import com.talsavex.abdulrauf.models.Video;
import com.talsavex.abdulrauf.models.VideoList;
import com.talsavex.abdulrauf.utils.BannerAds;
import com.talsavex.abdulrauf.utils.Const;
import com.talsavex.abdulrauf.utils.CustomTypefaceSpan;
import com.talsavex.abdulrauf.utils.Font;
import com.talsavex.abdulrauf.utils.FullPageAds;
import com.talsavex.abdulrauf.utils.NetworkUtil;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailymotionActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {

    /**
     * Parses a response body in the background, then on the UI thread adds the resulting page to
     * the shown list. Only async.onPostExecute starts it, and only with a non-null body.
     */
    class ParsingService extends AsyncTask<String, Void, ArrayList<VideoList>> {

        @Override
        protected ArrayList<VideoList> doInBackground(String... strings) {
            // strings[0] is the body handed over by async; no other argument is read.
            return ParseServiceResponse(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoList> list) {
            // ParseServiceResponse adds exactly one VideoList on every path, even when parsing
            // fails, so index 0 always exists; after a failed parse its video list may be empty
            // and nothing is appended.
            hasMore = list.get(0).isHasMore();
            // Only the new page is shuffled before it is appended, so rows already shown keep
            // their places and only the order within each page is random.
            Collections.shuffle(list.get(0).getVideoList());
            videoArrayList.addAll(list.get(0).getVideoList());
            // Clearing loading lets the scroll listener ask for the following page; hideLoading
            // also hides the load-more row that paging showed.
            loading = false;
            hideLoading();
            SetVideosUI();
        }
    }

    /**
     * Fetches one URL in the background. On failure it picks one of three dialogs and returns
     * null; on success it hands the body to a new ParsingService.
     */
    public class async extends AsyncTask<String, Void, String> {
        String url;

        public async(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception from the fetch, whatever its type, lands in the catch below, which
                // chooses a dialog from the exception and a fresh connectivity check.
                return getbyURLkotlin.Companion.getResponse(url);
            } catch (final Exception e) {
                try {
                    // The internet check blocks, so it runs here, off the UI thread.
                    final boolean internetAvailable = NetworkUtil.isInternetAvailable();

                    // The dialog must be built and shown on the UI thread, so the choice is posted
                    // there; the exception and the check result are final so the Runnable can read
                    // them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A failure whose cause is not an IOException, while the internet
                            // check reports a connection, gets the time or network message. A
                            // message mentioning certificate validation and the current time is
                            // treated as a wrong device clock.
                            if (!(e.getCause() instanceof IOException) && internetAvailable) {
                                if (e.toString().contains("Could not validate certificate: current time:")) {
                                    showNoErrorDialoge("Time Correction", "Mobile Time is not Correct.").show();
                                } else {
                                    showNoErrorDialoge("Loading Failed", "Loading failed deu to network failure.").show();
                                }
                            } else {
                                showNoErrorDialoge("No Internet Connection", "Please check your internet connection!").show();
                            }
                        }
                    });


                } catch (Exception ex) {
                    ex.printStackTrace();
                    showNoErrorDialoge("Loading Failed", "Loading failed deu to network failure.").show();
                }
                // Returning null makes onPostExecute stop. loading keeps its value, so after a
                // failed page request scrolling starts no new one until a Retry succeeds and
                // ParsingService clears it.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null) {
                // the failure dialog has already been shown
                return;
            }
            // A new ParsingService is made for each response because an AsyncTask instance can be
            // executed only once.
            new ParsingService().execute(response);
        }
    }

    public static final String EXTRA_CAT_POSITION = "category_position";

    private FragmentManager fragmentManager;
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;
    private LinearLayout bannerAd;
    private int categoryPosition = -1;
    private tblCategory category = null;
    private AutoViewPager pager;
    /**
     * Page number put into the next URL. The scroll listener adds 1 before each page request, and
     * ParseServiceResponse then overwrites it with the "page" value of the response.
     */
    private int currentPage = 1;
    /**
     * Set from the response's has_more flag; while it is false the scroll listener requests no
     * further pages.
     */
    private boolean hasMore = false;
    private String ApiCallUrl = "";
    /**
     * Holds "playlist" or "search", set in init, and chooses which URL template the scroll
     * listener fills.
     */
    private String parsingType = "";
    /**
     * Page size as text for the URL; init replaces the default with the category's hit count when
     * the category limits its count.
     */
    private String maxResults = "50";
    private String PlayListCode = "";
    private String KeyWord = "";
    /**
     * True while a page request started by scrolling is outstanding, so the many onScroll calls
     * near the end start only one request. The first request in init leaves it false, but hasMore
     * is still false then, which keeps scrolling from starting another.
     */
    private boolean loading = false;
    private String nextPageToken = "";
    private String searchPageToken = "";

    private ArrayList<Video> videoArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco has to be initialized before any Fresco view is inflated, so this runs before
        // setContentView.
        Fresco.initialize(getApplicationContext());

        // The shared ad config picks Google Mobile Ads or StartApp. When it is null only a toast
        // appears, no SDK is set up, and both full-page ad fields stay null for the rest of the
        // screen.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.getIsGoole()) {
                MobileAds.initialize(this, MainActivityNew.appad.getAppID());
            } else {
                StartAppSDK.init(this, MainActivityNew.appad.getAccountID().toString(), MainActivityNew.appad.getAppID(), false);
                StartAppAd.disableSplash();
                StartAppAd.disableAutoInterstitial();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }
        setContentView(R.layout.activity_main_youtube_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragmentManager = getSupportFragmentManager();
        bannerAd = findViewById(R.id.banner_ad);
        // The list is set up on every creation, a restore from saved state included. The category
        // is looked up by the "categoryID" extra, which defaults to 0 when missing.
        int categoryID = getIntent().getIntExtra("categoryID", 0);
        // init reads category without a null check, so this lookup must find a category for the
        // ID.
        category = tblCategory.Companion.getObjectById(this, categoryID);
        init();
        // The banner is added only if the device is online when the screen is created; it is not
        // added later if the connection returns.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (MainActivityNew.appad != null) {
                if (MainActivityNew.appad.getIsGoole()) {
                    bannerAd.addView(BannerAds.getAdviewInstance(this, MainActivityNew.appad.getBannered()));
                } else {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private LinearLayout loadmoreView, loadingView;
    private ListView videoGridView;
    private TextView loadingText;
    private VideoListAdapter videoListAdapter;

    /**
     * Builds the header, the list and the paging listener, then requests page 1. category must
     * already be set.
     */
    void init() {

        // At most one of interstitialAd and startAppAd is set here; onResume and showAds test
        // which one it is.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.getIsGoole()) {
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(), MainActivityNew.appad.getInterstitialID());
            } else {
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }

        // The header is inflated without a parent and added to the ListView below, so it scrolls
        // with the videos and takes list position 0.
        View headerView = getLayoutInflater().inflate(R.layout.header_view, null);
        TextView headerTitle = headerView.findViewById(R.id.header_title);
        TextView headerDesc = headerView.findViewById(R.id.header_desc);
        headerTitle.setText(category.getName());
        headerDesc.setText(category.getShortDescription());

        loadmoreView = findViewById(R.id.loade_more_ln);
        loadingView = findViewById(R.id.loading_view);
        videoGridView = findViewById(R.id.video_list_view);
        loadingText = findViewById(R.id.loading_text);

        Font font = new Font(this);
        font.setFont(loadingText, getString(R.string.font_buxton_myriad));
        font.setFont(headerTitle, getString(R.string.font_buxton_myriad));
        font.setFont(headerDesc, getString(R.string.font_buxton_myriad));
        videoListAdapter = new VideoListAdapter(videoArrayList, this);
        videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // load the next page when the list nears its end
                if (!category.getLimitActivate()) {
                    if (!loading) {
                        if (hasMore) {
                            // totalItemCount includes the header. With one header and 50 videos it
                            // is 51, so the next page is requested once the first visible position
                            // reaches 46.
                            if (firstVisibleItem >= totalItemCount - 5) {
                                if (parsingType.equalsIgnoreCase("playlist")) {
                                    currentPage += 1;
                                    // The URL is rebuilt from the template each time, so every
                                    // placeholder is still there to be replaced.
                                    ApiCallUrl = Const.DailyMotionPlaylistUrl.replace("{playlistId}", PlayListCode).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
                                } else {
                                    currentPage += 1;
                                    ApiCallUrl = Const.DailyMotionSearchKeywordUrl.replace("{query}", KeyWord).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
                                }
                                loading = true;
                                showHideLoadMoreView(true);

                                invokeService(ApiCallUrl);
                            }
                        }
                    }
                }

            }
        });

        // The header is added before the adapter is set, which ListView requires on older platform
        // versions.
        videoGridView.addHeaderView(headerView);
        videoGridView.setAdapter(videoListAdapter);

        // For example, a hit count of 20 makes "{maxResults}" become "20" in every URL; otherwise
        // the default "50" is used.
        if (category.getLimitCount()) {
            maxResults = String.valueOf(category.getHitCount());
        }

        if (category.getIsPlaylist()) {
            PlayListCode = category.getPlayListCode();
            ApiCallUrl = Const.DailyMotionPlaylistUrl.replace("{playlistId}", PlayListCode).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
            parsingType = "playlist";
        } else {
            parsingType = "search";
            // Only spaces become "+", so a keyword "quran recitation" is sent as
            // "quran+recitation" and any other character is put into the URL unchanged.
            KeyWord = category.getKeyword().replaceAll(" ", "+");
            ApiCallUrl = Const.DailyMotionSearchKeywordUrl.replace("{query}", KeyWord).replace("{page}", "" + currentPage).replace("{maxResults}", maxResults);
        }

        // Offline at start, the dialog's Retry repeats the same first-page URL once the device is
        // connected.
        if (NetworkUtil.isNetworkConnected(this)) {
            showLoading();
            invokeService(ApiCallUrl);
        } else {
            AlertDialog.Builder builder = showNoErrorDialoge("No Internet Connection!", "Please check your internet connection!");
            builder.show();
        }
        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions count the header, so with one header a tap on position 0 is ignored
                // and position 3 opens the video at index 2.
                if (position - videoGridView.getHeaderViewsCount() < 0) return;
                if (NetworkUtil.isNetworkConnected(DailymotionActivity.this)) {
                    Intent in = new Intent(DailymotionActivity.this, DailyMotionVideoPlayerActivity.class);
                    in.putExtra("videoId", videoArrayList.get(position - videoGridView.getHeaderViewsCount()).getId());
                    // The click counter is shared through Const. showAds shows a full-page ad once
                    // the counter reaches AD_SERVIECE_COUNT, and then resets it to 0.
                    Const.AD_COUNT++;
                    showAds(in);
                } else {
                    Toast.makeText(DailymotionActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Refreshes the list after onPostExecute has appended to videoArrayList, the list given to the
     * adapter in init.
     */
    public void SetVideosUI() {
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Used for the first page and for retries, when the whole list is hidden behind the loading
     * view; paging uses the load-more row instead.
     */
    void showLoading() {
        videoGridView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        showHideLoadMoreView(false);
    }

    void hideLoading() {
        videoGridView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        showHideLoadMoreView(false);
    }


    /**
     * Runs on ParsingService's background thread. It reads the paging fields and builds one Video
     * per entry of "list", and it wraps the result in a one-element list on every path, error
     * included.
     */
    private ArrayList<VideoList> ParseServiceResponse(String response) {
        Log.d("TAG", response);
        ArrayList<VideoList> videoListMain = new ArrayList<VideoList>();
        VideoList videoList = new VideoList();
        // This local list shadows the field of the same name; the field is changed only on the UI
        // thread, in onPostExecute.
        ArrayList<Video> videoArrayList = new ArrayList<Video>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The opt getters give false or empty text for missing keys and never throw; getInt
            // and getJSONArray below throw for a missing key, which ends the parse.
            videoList.setHasMore(jsonObject.optBoolean("has_more"));
            videoList.setTotalPages(jsonObject.optString("total"));
            videoList.setLimit(jsonObject.optString("limit"));


            // This write to currentPage happens on the background thread, and the scroll
            // listener's next increment starts from the page number the server reports.
            currentPage = jsonObject.getInt("page");
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Video videoModel = new Video();
                videoModel.setId(object.optString("id"));
                videoModel.setTitle(object.optString("title"));
                videoModel.setImage(object.optString("thumbnail_url"));
                videoModel.setYouTubeData(false);
                // Entries with a missing or empty id are skipped, so each row has an id for the
                // player intent.
                if (!videoModel.getId().isEmpty()) {
                    videoArrayList.add(videoModel);

                }
                Log.d("Loop", i + " " + videoModel.getTitle());
            }


        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", response);
        }
        Log.d("Loop", "Firstly ");
        videoList.setVideoList(videoArrayList);
        Log.d("Loop", "Videos  " + videoList.getVideoList().size());
        videoListMain.add(videoList);
        Log.d("Loop", "Videos List  " + videoListMain.size());
        return videoListMain;
    }

    void invokeService(String url) {
        // A new task per call, because an AsyncTask instance can run only once; the URL goes
        // through the constructor, not execute.
        new async(url).execute();
    }

    void showHideLoadMoreView(boolean show) {
        if (show) {
            loadmoreView.setVisibility(View.VISIBLE);
        } else {
            loadmoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (NetworkUtil.isNetworkConnected(this)) {
                // Preloads whichever full-page ad init created so it can be ready for showAds;
                // errors here are printed and do not stop the screen.
                if (startAppAd != null || interstitialAd != null) {
                    if (interstitialAd != null) {

                        // A Google interstitial is requested only when it is neither loaded nor
                        // loading, so returning to the screen does not start a second load.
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
                    } else if (startAppAd != null) {
                        // While a StartApp ad loads, the loading view covers the list; either
                        // callback, received or failed, uncovers it.
                        if (!startAppAd.isReady()) {
                            showLoading();
                            startAppAd.loadAd(new AdEventListener() {
                                @Override
                                public void onReceiveAd(Ad ad) {
                                    hideLoading();
                                }

                                @Override
                                public void onFailedToReceiveAd(Ad ad) {
                                    hideLoading();
                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the player for the given intent, first showing a full-page ad when the shared click
     * counter is high enough. Each path opens the player, either at once or from an ad callback
     * after the ad ends or fails.
     */
    public void showAds(final Intent intent) {
        // With a threshold of 3, the first two taps open the player at once, and the third tries
        // to show an ad.
        if (Const.AD_COUNT >= Const.AD_SERVIECE_COUNT) {
            // The counter is reset before the ad is tried, so when no ad is ready the count still
            // starts over.
            Const.AD_COUNT = 0;
            if (MainActivityNew.appad != null && MainActivityNew.appad.getIsGoole()) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // The player starts only from these callbacks, so it opens after the ad is
                    // closed or after the ad fails.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            startActivity(intent);
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            startActivity(intent);
                        }
                    });
                } else {
                    startActivity(intent);
                }
            } else {
                // Without a Google config this branch also covers a null config, in which case
                // startAppAd is null and the player opens at once.
                if (startAppAd != null) {
                    if (startAppAd.isReady()) {
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                startActivity(intent);
                            }

                        });
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(intent);
                }
            }
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns the builder without showing it, so each caller calls show; the Retry handler below
     * can show the same builder again.
     */
    AlertDialog.Builder showNoErrorDialoge(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // Not cancelable, so the user must choose Retry or Back.
        builder.setCancelable(false);
        // Add the buttons
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Retry repeats the request in ApiCallUrl behind the full loading view; while
                // still offline it shows the same dialog again.
                if (NetworkUtil.isNetworkConnected(DailymotionActivity.this)) {
                    showLoading();
                    invokeService(ApiCallUrl);
                } else {
                    builder.show();
                }
            }
        });
        builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Back closes this screen as well as the dialog.
                dialog.dismiss();
                finish();
            }
        });
        return builder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_share) {
            if (NetworkUtil.isNetworkConnected(DailymotionActivity.this)) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the app name followed by its store page, built from this
                // app's package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share this App"));
            } else {
                Toast.makeText(DailymotionActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_exit) {
            // Users who have already rated get the exit dialog, others get the rating dialog.
            if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                Utils.showExitDialoge(this);
            } else {
                Utils.showRatingDialog(this, getApplicationContext());
            }
        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(this);
        } else if (id == R.id.nav_feedback) {
            Utils.feedback(this);
        }

        // true is returned for every item, including ids not matched above.
        return true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The typeface is loaded from the "Font/" asset folder and spans the whole title, so the
        // entire item text uses that font.
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    public void onClickCategoryItem(int position) {

    }
}
