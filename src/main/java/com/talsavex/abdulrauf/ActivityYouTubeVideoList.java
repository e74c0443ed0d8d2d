/*
 * Shows a scrolling list of YouTube videos for one category, read from the local database by the
 * "categoryID" intent extra. onCreate builds a playlist or keyword-search API URL from the
 * category. The async task fetches the response and ParsingService parses it, then appends each
 * page, shuffled, to the adapter's list. The loading flag, nextPageToken and ApiCallUrl are shared
 * between the scroll listener, the tasks and the retry dialog. Tapping a row opens the full-page
 * player, sometimes after an interstitial, chosen through a counter shared with other screens;
 * MainActivityNew.appad picks Google Mobile Ads or StartApp for every ad.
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

/**
 * Handles the navigation menu's share, exit, rate and feedback items; the category click callback
 * has an empty body here.
 */
public class ActivityYouTubeVideoList extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {

    public static final String EXTRA_CAT_POSITION = "category_position";

    private AutoViewPager pager;
    private InterstitialAd interstitialAd = null;
    private StartAppAd startAppAd = null;
    private LinearLayout bannerAd;
    private int categoryPosition = -1, categoryID = -1;
    private tblCategory category = null;
    /**
     * ApiCallUrl always holds the URL of the latest request, page token included, so the Retry
     * button re-sends exactly that request. parsingType is stored as "Playlist" or "search" and is
     * always compared ignoring case.
     */
    private String ApiCallUrl = "", parsingType = "", maxResults = "50", PlayListCode = "", KeyWord = "";
    /**
     * True while a next-page request is in flight. onScroll fires many times per fling, so this
     * stops duplicate page requests; only ParsingService.onPostExecute clears it.
     */
    private boolean loading = false;
    /**
     * nextPageToken is replaced by each parsed response; optString gives "" when the key is
     * absent, and an empty token stops paging.
     */
    private String nextPageToken = "", searchPageToken = "";

    // LoadingViews
    private LinearLayout loadmoreView, loadingView;
    private ListView videoGridView;
    private TextView loadingText;

    /**
     * Backing list shared with the adapter by reference; it is only ever appended to, then the
     * adapter is notified.
     */
    private ArrayList<Video> videoArrayList = new ArrayList<>();
    private VideoListAdapter videoListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getApplicationContext());

        // Initialize the ad SDK.
        if (MainActivityNew.appad != null) {
            // The same getIsGoole check picks the ad network again for the interstitial, the
            // banner and in showAds, so both SDKs are never used together.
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
        // The toolbar's up arrow simply finishes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        bannerAd = findViewById(R.id.banner_ad);

        // The category row drives the header text, the page size, playlist versus keyword mode,
        // paging on or off, and the fallback video.
        category = tblCategory.Companion.getObjectById(this, getIntent().getIntExtra("categoryID", 0));

        // Google Ads or StartApp Ads, depending on the admin configuration.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.getIsGoole()) {
                interstitialAd = FullPageAds.getInterstitialAd(getApplicationContext(), MainActivityNew.appad.getInterstitialID());
            } else {
                startAppAd = FullPageAds.getStartAppAd(getApplicationContext());
            }
        } else {
            Toast.makeText(getApplicationContext(), "Admin need to add missing content", Toast.LENGTH_SHORT).show();
        }

        // The header is added to the ListView, so list positions are offset by the header count;
        // see the item click listener.
        View headerView = getLayoutInflater()
                .inflate(R.layout.header_view, null);

        TextView title = headerView.findViewById(R.id.header_title);
        TextView desc = headerView.findViewById(R.id.header_desc);
        title.setText(category.getName());
        desc.setText(category.getShortDescription());

        new Font(this).setFont(title, getString(R.string.font_buxton_myriad));
        new Font(this).setFont(desc, getString(R.string.font_buxton_myriad));

        loadmoreView = findViewById(R.id.loade_more_ln);
        loadingView = findViewById(R.id.loading_view);

        videoGridView = findViewById(R.id.video_list_view);
        loadingText = findViewById(R.id.loading_text);

        // These calls run after the two above, so the title and description end up with the sketch
        // font.
        Font font = new Font(this);
        font.setFont(loadingText, getString(R.string.font_buxton_sketch));
        font.setFont(title, getString(R.string.font_buxton_sketch));
        font.setFont(desc, getString(R.string.font_buxton_sketch));

        videoListAdapter = new VideoListAdapter(videoArrayList, this);
        videoGridView.addHeaderView(headerView);
        videoGridView.setAdapter(videoListAdapter);
        videoGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A category with getLimitActivate true never pages; only the first response is
                // shown.
                if (!category.getLimitActivate() && !loading) {
                    if (searchPageToken != null && !searchPageToken.isEmpty()) {
                        // Loads the next page once the first visible row is within
                        // videoVisibleTile rows of the end. Example: header plus 50 videos gives
                        // totalItemCount 51; with a resource value of 10 the request fires when
                        // firstVisibleItem reaches 41.
                        if ((firstVisibleItem >= totalItemCount - getResources().getInteger(R.integer.videoVisibleTile))) {
                            ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
                            // The base URL is rebuilt from the template each time and the page
                            // token appended, so tokens never pile up in ApiCallUrl.
                            ApiCallUrl += "&pageToken=" + nextPageToken;
                            // The flag is set before the request so that the next scroll callbacks
                            // skip this block.
                            loading = true;
                            showHideLoadMoreView(true);
                            invokeService(ApiCallUrl);
                        }
                    } else {
                        if (nextPageToken != null && !nextPageToken.isEmpty()) {
                            if ((firstVisibleItem >= totalItemCount - getResources().getInteger(R.integer.videoVisibleTile))) {
                                // The query is rebuilt from PlayListCode or KeyWord, whichever was
                                // set in onCreate.
                                if (parsingType.equalsIgnoreCase("playlist")) {
                                    ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
                                } else {
                                    ApiCallUrl = Const.YouTubeSearchKeywordUrl.replace("{query}", KeyWord).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
                                }
                                ApiCallUrl += "&pageToken=" + nextPageToken;

                                loading = true;
                                showHideLoadMoreView(true);
                                invokeService(ApiCallUrl);

                            }
                        }
                    }
                }
            }
        });


        // Values Assign

        if (category.getLimitCount()) {
            // Replaces the default page size. Example: a hit count of 20 makes {maxResults} become
            // "20" in the URL.
            maxResults = String.valueOf(category.getHitCount());
        }

        // Each {placeholder} in the Const URL template is replaced with the category's value, the
        // API key and the page size.
        if (category.getIsPlaylist()) {
            PlayListCode = category.getPlayListCode();
            ApiCallUrl = Const.YouTubePlaylistUrl.replace("{playlistId}", PlayListCode).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "Playlist";
        } else {
            // Spaces become '+' so the keyword fits a query string, e.g. "two words" becomes
            // "two+words".
            KeyWord = category.getKeyword().replace(" ", "+");
            ApiCallUrl = Const.YouTubeSearchKeywordUrl.replace("{query}", KeyWord).replace("{Key}", Const.YoutubeApiKey).replace("{maxResults}", maxResults);
            parsingType = "search";
        }

        // The list stays hidden behind the loading view until ParsingService calls hideLoading.
        showLoading();
        if (NetworkUtil.isNetworkConnected(this)) {
            invokeService(ApiCallUrl);
        } else {
            // The dialog's Retry button sends ApiCallUrl once a connection exists.
            showNoErrorDialoge("No Internet Connection!", "Please check your internet connection!").show();
        }

        videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Subtracts the header count to get the data index; with one header, position 3
                // maps to videoArrayList index 2, and a tap on the header (position 0) is ignored.
                if (position - videoGridView.getHeaderViewsCount() >= 0)
                    startYouTubePlayer(videoArrayList.get(position - videoGridView.getHeaderViewsCount()).getId());
            }
        });

        // The banner is only added if there is a connection when the screen is created.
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

    public void startYouTubePlayer(String videoId) {
        if (NetworkUtil.isNetworkConnected(this)) {
            Intent intent = new Intent(this, YouTubeFullPagePlayerActivity.class);
            intent.putExtra("videoId", videoId);
            // The shared counter is raised before showAds reads it, so this play counts toward the
            // next interstitial.
            ++Const.AD_COUNT;
            showAds(intent);

        } else {
            Toast.makeText(ActivityYouTubeVideoList.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
        }
    }

    //Service call and result

    void invokeService(String url) {
        // Each call makes a new task, because an AsyncTask instance can run only once. The fetch
        // result is passed to a second task for parsing.
        new async(url).execute();
    }

    /**
     * Always returns a list with exactly one VideoList. On a JSONException the videos parsed so
     * far, and a token read before the error, are kept. Items whose videoId is missing get "" from
     * optString and are skipped.
     */
    private ArrayList<VideoList> ParseServiceResponse(String response) {
        Log.d("TAG", response);
        VideoList videoList = new VideoList();
        ArrayList<Video> videoArray = new ArrayList<>();
        ArrayList<VideoList> videos = new ArrayList<>();
        try {
            JSONObject jsonResponse = new JSONObject(response);
            // If the response has no "nextPageToken", optString gives "", which ends paging on the
            // last page.
            videoList.setNextPageToken(jsonResponse.optString("nextPageToken"));
            JSONObject pageInfo = jsonResponse.getJSONObject("pageInfo");
            videoList.setTotalPages(pageInfo.optString("totalResults"));

            JSONArray itemsArray = jsonResponse.optJSONArray("items");

            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject object = itemsArray.getJSONObject(i);
                Video video = new Video();
                JSONObject snippet = object.getJSONObject("snippet");
                video.setTitle(snippet.optString("title"));
                video.setDescripion(snippet.optString("description"));
                video.setYouTubeData(true);
                // Search results carry the ID at item.id.videoId, while playlist items carry it at
                // snippet.resourceId.videoId.
                if (parsingType.equalsIgnoreCase("search")) {
                    video.setId(object.getJSONObject("id").optString("videoId"));
                } else {
                    video.setId(snippet.getJSONObject("resourceId").optString("videoId"));
                }
                if (!video.getId().isEmpty()) {
                    // The thumbnail URL is built from the video ID rather than read from the
                    // response.
                    video.setImage(Const.YouTubeVideoThumbUrl + video.getId() + "/mqdefault.jpg");
                    videoArray.add(video);
                }
                Log.d("Loop", i + " " + video.getTitle());

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("TAG", response);
        }
        Log.d("Loop", "Firstly ");

        videoList.setVideoList(videoArray);
        Log.d("Loop", "Videos  " + videoList.getVideoList().size());
        videos.add(videoList);
        Log.d("Loop", "Videos List  " + videos.size());
        return videos;
    }

    // Update UI

    public void SetVideosUI() {
        // Called after new videos are added to the shared list so the ListView redraws.
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Both showLoading and hideLoading also hide the load-more footer, so a finished page load
     * clears it.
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
     * Footer shown under the list while a next page is loading.
     */
    void showHideLoadMoreView(boolean flag) {
        if (flag) {
            loadmoreView.setVisibility(View.VISIBLE);
        } else {
            loadmoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Preloads a full-page ad on every resume, so that showAds can display one at once when the
     * counter is reached.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Load the full page ad of whichever type is configured.
        if (NetworkUtil.isNetworkConnected(this)) {
            try {
                // onCreate sets at most one of these two, matching the configured network.
                if (startAppAd != null || interstitialAd != null) {
                    if (interstitialAd != null) {
                        // Loading is only requested when the ad is neither loaded nor already
                        // loading, which avoids overlapping requests.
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
                        if (!startAppAd.isReady()) {
                            // The list is covered by the loading view while the StartApp ad loads,
                            // and uncovered whether the ad arrives or fails.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showAds(final Intent intent) {
        // The interstitial is shown once the shared counter reaches AD_SERVIECE_COUNT, which other
        // screens may have passed. The counter is then reset. For example, with a count of 3,
        // every third play shows an ad.
        if (Const.AD_COUNT >= Const.AD_SERVIECE_COUNT) {
            // The counter is reset before checking ad readiness, so a play that finds no ready ad
            // still starts a new cycle.
            Const.AD_COUNT = 0;
            if (MainActivityNew.appad != null) {

                if (MainActivityNew.appad.getIsGoole()) {

                    // An ad that has not finished loading is skipped and the player opens
                    // directly.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        // The player starts only after the ad is closed, or if the ad reports a
                        // load failure.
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
                    if (startAppAd != null && startAppAd.isReady()) {
                        // The player starts when the StartApp ad is hidden or could not be
                        // displayed; display and click events need no action.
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
                }
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onClickCategoryItem(int position) {
    }

    /**
     * Parses off the UI thread; onPostExecute runs on the UI thread, where the shared list and
     * flags are changed.
     */
    class ParsingService extends AsyncTask<String, Void, ArrayList<VideoList>> {

        @Override
        protected ArrayList<VideoList> doInBackground(String... strings) {
            return ParseServiceResponse(strings[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<VideoList> videoLists) {
            // Only an empty first page falls back to the category's video.
            if (videoLists.get(0).getVideoList().size() == 0 && videoArrayList.size() == 0 && category.getYouTubeVideoID() != null) {
                startYouTubePlayer(category.getYouTubeVideoID());
            } else {
                hideLoading();
                loading = false;
                // Taking the new token here means the scroll listener's next request asks for the
                // page after this one.
                nextPageToken = videoLists.get(0).getNextPageToken();
                // Only this page is shuffled before it is appended, so earlier pages keep their
                // place. Example: page two's 50 videos mix among themselves but always follow page
                // one's.
                Collections.shuffle(videoLists.get(0).getVideoList());
                videoArrayList.addAll(videoLists.get(0).getVideoList());
                SetVideosUI();
            }

        }
    }

    /**
     * Fetches the raw response body for a URL; on failure it shows an error dialog and returns
     * null.
     */
    public class async extends AsyncTask<String, Void, String> {

        String url = "";

        public async(String url) {
            this.url = url;
        }

        @Override
        protected String doInBackground(String... s) {
            try {
                return getbyURLkotlin.Companion.getResponse(url);
            } catch (final Exception e) {
                try {
                    // The internet check blocks, so it runs here, off the UI thread.
                    final boolean internetAvailable = NetworkUtil.isInternetAvailable();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cause is not an IOException and the internet is reachable: the
                            // request reached a server but failed. A certificate time error gets
                            // its own message, any other error the generic one; otherwise the user
                            // is told there is no connection.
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

                } catch (Exception e1) {
                    e1.printStackTrace();
                    showNoErrorDialoge("Loading Failed", "Loading failed deu to network failure.").show();
                }
                // A null result tells onPostExecute to skip parsing.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A failed request already shows an error dialog; there is nothing to parse.
            if (s != null) {
                new ParsingService().execute(s);
            }
        }
    }

    /**
     * Returns the builder without showing it; callers call show(). The dialog cannot be cancelled,
     * so the user must pick Retry or Back.
     */
    AlertDialog.Builder showNoErrorDialoge(String Title, String Message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // set title
        alertDialogBuilder.setTitle(Title);
        // set dialog message
        alertDialogBuilder
                .setMessage(Message)
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (NetworkUtil.isNetworkConnected(ActivityYouTubeVideoList.this)) {
                            ActivityYouTubeVideoList.this.showLoading();
                            // Retry re-sends the last URL, so a failed next-page load is retried
                            // with the same page token.
                            ActivityYouTubeVideoList.this.invokeService(ActivityYouTubeVideoList.this.ApiCallUrl);
                        } else {
                            // Still offline: the same builder is shown again, so the dialog
                            // reappears until a connection exists or Back is chosen.
                            alertDialogBuilder.show();
                        }
                    }
                })
                .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                });

        return alertDialogBuilder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.nav_share) {

            if (NetworkUtil.isNetworkConnected(ActivityYouTubeVideoList.this)) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app name followed by a store link built from this package
                // name.
                String shareBody = getResources().getString(R.string.app_name) + "   https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share this App"));
            } else {
                Toast.makeText(ActivityYouTubeVideoList.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.nav_exit) {

            // The stored rate-given preference decides whether exit shows the exit dialog or first
            // asks for a rating.
            if (Utils.getBooleanSharedPrefernce(getApplicationContext(), Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                Utils.showExitDialoge(ActivityYouTubeVideoList.this);
            } else {
                Utils.showRatingDialog(ActivityYouTubeVideoList.this, getApplicationContext());
            }

        } else if (id == R.id.nav_rating) {

            Utils.launchMarket(ActivityYouTubeVideoList.this);

        } else if (id == R.id.nav_feedback) {
            Utils.feedback(this);

        }

        // Every menu item is reported as handled, whether or not it matched a branch.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // Loads the sketch font from the assets "Font/" folder and spans it over the whole title,
        // from 0 to its length.
        Typeface font = Typeface.createFromAsset(getAssets(), "Font/" + getString(R.string.font_buxton_sketch));
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }
}
