/*
 * Shows one category's videos from the app's own server as a paged list and opens a full-page
 * player when a row is tapped, with ads placed around that navigation. onCreate looks up the
 * category, builds the list and calls callOwnServer, which builds a URL whose offset is the
 * current list size and runs the async task to fetch the body off the main thread. A second task,
 * ParsingService, turns the JSON into OwnServerVideo objects with Gson and appends them to
 * videoArrayList, the list the adapter reads. The loading flag is state shared by these steps:
 * callOwnServer sets it to block a second request, and only ParsingService clears it after
 * appending a page. startYouTubePlayer counts taps in Const.AD_COUNT, and showAds may hold the
 * player launch until an interstitial from Google Mobile Ads or StartApp closes, depending on
 * MainActivityNew.appad.IsGoole.
 */
package com.talsavex.abdulrauf

import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.talsavex.abdulrauf.DB.Tables.tblCategory
import com.talsavex.abdulrauf.adapters.VideoOwnSearchListAdapter
import com.talsavex.abdulrauf.interfaces.IOnClickCategoryCallBack
import com.talsavex.abdulrauf.models.OwnServerVideo
import com.talsavex.abdulrauf.utils.BannerAds
import com.talsavex.abdulrauf.utils.Const
import com.talsavex.abdulrauf.utils.CustomTypefaceSpan
import com.talsavex.abdulrauf.utils.Font
import com.talsavex.abdulrauf.utils.FullPageAds
import com.talsavex.abdulrauf.utils.NetworkUtil
import com.talsavex.abdulrauf.utils.Utils
import com.facebook.drawee.backends.pipeline.Fresco
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.santalu.autoviewpager.AutoViewPager
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener

import java.util.ArrayList

class YouTubeVideoListActivityOwnServerSearch : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, IOnClickCategoryCallBack {

    private val categoryPosition: Int = -1
    private val categoryID :Int=-1

    /**
     * Last request URL built by callOwnServer; the Retry button of the error dialog sends it again
     * without rebuilding it.
     */
    private  var ApiCallUrl=""
    private  var parsingType=""
    private  var maxResults = "10"
    lateinit var loadmoreView: LinearLayout
    private  var PlayListCode="";
    private  var KeyWord="";
    /**
     * True while a page request is in flight; callOwnServer and the scroll listener both check it
     * so that only one page is fetched at a time.
     */
    private  var loading: Boolean = false
    lateinit var loadingView: LinearLayout
    lateinit var videoGridView: ListView
    private  var videoListAdapter: VideoOwnSearchListAdapter? = null
    /**
     * The same list object is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private  val videoArrayList = ArrayList<OwnServerVideo>()
    lateinit var loadingText: TextView
    private var category: tblCategory? = null
    private var pager: AutoViewPager? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Fresco is initialized before setContentView, which is needed if the layout or adapter
        // rows use Fresco image views.
        Fresco.initialize(applicationContext)
        // The ad SDK to set up depends on IsGoole; if MainActivityNew.appad is null, only a toast
        // is shown and neither SDK is initialized, so later ad calls fall through to plain
        // navigation.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.IsGoole!!) {
                MobileAds.initialize(this, MainActivityNew.appad.AppID)
            } else {
                StartAppSDK.init(this, MainActivityNew.appad.AccountID!!.toString(), MainActivityNew.appad.AppID, false)
                StartAppAd.disableSplash()
                StartAppAd.disableAutoInterstitial()
            }

        } else {
            Toast.makeText(applicationContext, "Admin need to add missing content", Toast.LENGTH_SHORT).show()
        }
        setContentView(R.layout.activity_main_youtube_video_list)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        bannerAd = findViewById(R.id.banner_ad)
        // The category comes from the categoryID extra, which defaults to 0, and must exist: the
        // header setup below dereferences it with !!.
        category = tblCategory.getObjectById(this, intent.getIntExtra("categoryID", 0))

        // Only one full-page ad object is created, matching the SDK chosen above; the other field
        // stays null, which is what onResume and showAds test.
        if (MainActivityNew.appad != null) {
            if (MainActivityNew.appad.IsGoole!!) {
                interstitialAd = FullPageAds.getInterstitialAd(applicationContext, MainActivityNew.appad.InterstitialID);
            } else {
                startAppAd = FullPageAds.getStartAppAd(applicationContext)
            }
        } else {
            Toast.makeText(applicationContext, "Admin need to add missing content", Toast.LENGTH_SHORT).show()
        }

        val headerView = layoutInflater.inflate(R.layout.header_view, null)
        val headerTitle = headerView.findViewById<TextView>(R.id.header_title)
        val headerDesc = headerView.findViewById<TextView>(R.id.header_desc)
        headerTitle.text = category!!.Name
        headerDesc.text = category!!.ShortDescription

        val font = Font(this)
        font.setFont(headerTitle, getString(R.string.font_buxton_myriad))
        font.setFont(headerDesc, getString(R.string.font_buxton_myriad))


        loadmoreView = findViewById(R.id.loade_more_ln)
        loadingView = findViewById(R.id.loading_view)
        videoGridView = findViewById(R.id.video_list_view)
        loadingText = findViewById(R.id.loading_text)

        font.setFont(loadingText, getString(R.string.font_buxton_sketch))
        font.setFont(headerTitle, getString(R.string.font_buxton_sketch))
        font.setFont(headerDesc, getString(R.string.font_buxton_sketch))

        videoListAdapter = VideoOwnSearchListAdapter(videoArrayList, this@YouTubeVideoListActivityOwnServerSearch)
        // The header is added before the adapter is set, which older ListView versions require; it
        // also shifts every row position by headerViewsCount.
        videoGridView.addHeaderView(headerView)
        videoGridView.adapter = videoListAdapter

        videoGridView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(absListView: AbsListView, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Auto paging runs only when the category's LimitActivate is exactly false; a null
                // category or a true or null flag leaves the list at its first page.
                if (category?.let { it.LimitActivate==false } == true) {
                    if (!loading) {
                        // Load the next page once the end of the list is reached
                        if (firstVisibleItem >= totalItemCount - visibleItemCount - 1) {
                            callOwnServer()
                            loading = true
                            showHideLoadMoreView(true)
                        }
                    }
                }
            }
        })

        // maxResults holds the category's HitCount as text, "0" when there is no category.
        maxResults = (category?.HitCount ?: 0).toString()

        // The first page is requested only when online; otherwise a dialog that cannot be
        // cancelled offers Retry or Back.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showNoErrorDialoge("No Internet Connection!", "Please check your internet connection!").show()
        } else callOwnServer()
        // Positions count the header row: with one header, a tap on position 3 opens
        // videoArrayList[2], and a tap on the header (position 0) is ignored.
        videoGridView.setOnItemClickListener(AdapterView.OnItemClickListener { _, _, position, _ ->
            if (position - videoGridView.headerViewsCount < 0) {
                return@OnItemClickListener
            }
            startYouTubePlayer(category?.ID ?: 0, videoArrayList[position - videoGridView.headerViewsCount].videoID ?: "")
        })

        // The banner is added only when online at creation time and only when ad settings exist.
        if (NetworkUtil.isNetworkConnected(this)) {
            if (MainActivityNew.appad != null) {
                if (MainActivityNew.appad.IsGoole!!) {
                    bannerAd.addView(BannerAds.getAdviewInstance(this, MainActivityNew.appad.Bannered))
                } else {
                    bannerAd.addView(BannerAds.StartAppAdBAnner(this))
                }
            } else {
                Toast.makeText(applicationContext, "Admin need to add missing content", Toast.LENGTH_SHORT).show()
            }
        }
    }


    lateinit var bannerAd:LinearLayout;
    var interstitialAd: InterstitialAd? = null
    var startAppAd: StartAppAd? = null


    /**
     * Requests the next page; the offset is the number of videos already loaded, so pages follow
     * one another with no overlap.
     */
    internal fun callOwnServer() {
        if (loading) return
        loading = true
        // The full-screen loading view is used only for the first page; later pages rely on the
        // load-more footer that the scroll listener shows.
        if(videoArrayList.size == 0)
            showLoading()
        // Example: with 10 videos loaded, category ID 7 and HitCount 10, the query ends
        // "categoryID=7&offset=10&limit=10".
        ApiCallUrl = Const.SERVICE_SERVER_URL + "/api/YouTubeList?categoryID=" + category?.ID + "&offset=" + (videoArrayList.size) + "&limit=" + category?.HitCount;
        invokeService(ApiCallUrl)
    }


    /**
     * Starts a new fetch task for each call; AsyncTask objects can run only once, so none is
     * reused.
     */
    internal fun invokeService(url: String) {
        async(url).execute()
    }

    /**
     * Counts a player launch in Const.AD_COUNT only when online, then hands the intent to showAds,
     * which decides whether an ad comes first. With finishActivity true, this screen closes once
     * the player starts.
     */
    fun startYouTubePlayer(categoryID: Int, youTubeVideoID: String, finishActivity:Boolean = false) {
        if (NetworkUtil.isNetworkConnected(this)) {
            val intent = Intent(this, YouTubeFullPagePlayerActivity::class.java)
            intent.putExtra("videoId", youTubeVideoID)
            intent.putExtra("CATEGORY_ID", categoryID)
            Const.AD_COUNT++
            showAds(intent, finishActivity)

        } else {
            Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Runs on the background thread of ParsingService. An empty body yields an empty list, and a
     * body that Gson cannot parse is logged and also yields an empty list instead of an exception.
     */
    private fun ParseServiceResponse(responseData: String): ArrayList<OwnServerVideo> {

        Log.d("TAG", "" + responseData)
        val videos = ArrayList<OwnServerVideo>()
        try {

            if (responseData.length > 0) {
                // The server reply is expected to be a bare JSON array of videos, not an object
                // that wraps one.
                val page = Gson().fromJson(responseData,Array<OwnServerVideo>::class.java)
                videos.addAll(page)
            }

        } catch (e: JsonParseException) {
            e.printStackTrace()
            Log.e("TAG", responseData)
        }

        return videos
    }

    /**
     * Redraws the list from videoArrayList; it must run on the main thread, which is where
     * ParsingService calls it.
     */
    fun SetVideosUI() {
        videoListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Swaps the list for the full-screen loading view and hides the load-more footer, so only one
     * progress indicator shows.
     */
    internal fun showLoading() {
        videoGridView.visibility= View.GONE
        loadingView.visibility= View.VISIBLE
        showHideLoadMoreView(false)
    }

    /**
     * Reverses showLoading; the load-more footer is hidden here as well, which ends the footer
     * shown during paging once a page arrives.
     */
    internal fun hideLoading() {
        videoGridView.visibility= View.VISIBLE
        loadingView.visibility= View.GONE
        showHideLoadMoreView(false)
    }

    internal fun showHideLoadMoreView(flag: Boolean) {
        if (flag)
            loadmoreView.visibility = View.VISIBLE
        else
            loadmoreView.visibility = View.GONE
    }


    /**
     * Preloads the full-page ad on each resume while online, so it is ready by the time showAds
     * asks for it.
     */
    override fun onResume() {
        super.onResume()
        if(NetworkUtil.isNetworkConnected(this)) {
            try {

                if (startAppAd != null || interstitialAd != null) {
                    if (interstitialAd != null) {
                        // A new load starts only when no ad is loaded or loading, which avoids
                        // duplicate requests on repeated resumes.
                        if (!interstitialAd!!.isLoaded && !interstitialAd!!.isLoading) {
                            interstitialAd!!.loadAd(FullPageAds.getAdRequest());
                            interstitialAd!!.adListener = object : AdListener() {
                                override fun onAdClosed() {
                                    super.onAdClosed()
                                }

                                override fun onAdFailedToLoad(errorCode: Int) {
                                    super.onAdFailedToLoad(errorCode)

                                }

                            }
                        }

                    } else if (startAppAd != null) {
                        // While a StartApp ad loads, the list is covered by the loading view;
                        // success and failure both reveal it again.
                        if (!startAppAd!!.isReady) {
                            showLoading()
                            startAppAd!!.loadAd(object : AdEventListener {
                                override fun onReceiveAd(ad: Ad) {
                                    hideLoading()
                                }

                                override fun onFailedToReceiveAd(ad: Ad) {
                                    hideLoading()
                                }
                            })
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows a full-page ad on every Const.AD_SERVIECE_COUNT-th call and resets the counter then.
     * Every path ends by starting the intent, either at once or from the ad's closed, failed or
     * hidden callback, so the user always reaches the player.
     */
    fun showAds(intent: Intent, finishActivity:Boolean = false) {
        if (Const.AD_COUNT >= Const.AD_SERVIECE_COUNT) {
            Const.AD_COUNT = 0
            if (MainActivityNew.appad != null) {
                if (MainActivityNew.appad.IsGoole!!) {

                    // An interstitial that is not loaded yet is skipped and the player opens at
                    // once; the counter has already been reset, so the next ad waits for another
                    // full cycle.
                    if (interstitialAd != null && interstitialAd!!.isLoaded) {
                        interstitialAd!!.show()
                        interstitialAd!!.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                super.onAdClosed()
                                startActivity(intent)
                                if(finishActivity)
                                    finish()

                            }

                            override fun onAdFailedToLoad(errorCode: Int) {
                                super.onAdFailedToLoad(errorCode)
                                startActivity(intent)
                                if(finishActivity)
                                    finish()

                            }

                        }

                    } else {
                        startActivity(intent)
                        if(finishActivity)
                            finish()

                    }
                } else {
                    if (startAppAd != null) {
                        if (startAppAd!!.isReady) {
                            // adDisplayed and adClicked do nothing: navigation waits for adHidden,
                            // or for adNotDisplayed when the ad cannot be shown.
                            startAppAd!!.showAd(object : AdDisplayListener {
                                override fun adHidden(ad: Ad) {
                                    startActivity(intent)
                                    if(finishActivity)
                                        finish()

                                }

                                override fun adDisplayed(ad: Ad) {

                                }

                                override fun adClicked(ad: Ad) {}

                                override fun adNotDisplayed(ad: Ad) {
                                    startActivity(intent)
                                    if(finishActivity)
                                        finish()

                                }
                            })
                        } else {
                            startActivity(intent)
                            if(finishActivity)
                                finish()
                        }
                    } else {
                        startActivity(intent)
                        if(finishActivity)
                            finish()
                    }
                }

            } else {
                startActivity(intent)
                if(finishActivity)
                    finish()
            }
        } else {
            startActivity(intent)
            if(finishActivity)
                finish()
        }

    }

    /**
     * Returns the builder without showing it, so callers must call show(). Retry re-shows this
     * same builder while still offline, which keeps the user in the dialog until the connection
     * returns or Back closes the screen.
     */
    internal fun showNoErrorDialoge(title: String, desc: String): AlertDialog.Builder {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(desc)
        builder.setCancelable(false)
        builder.setPositiveButton("Retry") { _, _ ->
            if (NetworkUtil.isNetworkConnected(this@YouTubeVideoListActivityOwnServerSearch)) {
                showLoading()
                // Resends the last URL as built, so a retry fetches the page whose request failed.
                invokeService(ApiCallUrl)
            } else {
                builder.show()
            }
        }
        builder.setNegativeButton("Back") { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        return builder
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Handles drawer items: share sends a plain-text store link for this package, exit shows the
     * rating dialog until a rating is recorded in preferences and the exit dialog after that, and
     * rating and feedback are passed to Utils. It returns true for every item, including ids that
     * match no branch.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {


        val id = item.itemId

        if (id == R.id.nav_share) {
            if (NetworkUtil.isNetworkConnected(this)) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.app_name) + "  https://play.google.com/store/apps/details?id=" + application.packageName)
                startActivity(Intent.createChooser(sendIntent, "Share this App"))
            } else {
                Toast.makeText(this, "No Internet Connection!", Toast.LENGTH_SHORT).show()
            }

        } else if (id == R.id.nav_exit) {
            if (Utils.getBooleanSharedPrefernce(applicationContext, Const.PREFERNCE_FILE_NAME, Const.KEY_SharedPrefernces_Rate_Given)) {
                Utils.showExitDialoge(this)

            } else {
                Utils.showRatingDialog(this, applicationContext)
            }

        } else if (id == R.id.nav_rating) {
            Utils.launchMarket(this)
        } else if (id == R.id.nav_feedback) {
            Utils.feedback(this)
        }
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Loads the sketch typeface from the assets Font folder and spans it over the whole title, so
     * the item's text is drawn in that font.
     */
    private fun applyFontToMenuItem(mi: MenuItem) {
        val font = Typeface.createFromAsset(assets, "Font/" + getString(R.string.font_buxton_sketch))
        val mNewTitle = SpannableString(mi.title)
        mNewTitle.setSpan(CustomTypefaceSpan("", font), 0, mNewTitle.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mi.title = mNewTitle
    }

    override fun onClickCategoryItem(position: Int) {
    }

    /**
     * Second stage of a page load: parses the fetched body off the main thread, then appends the
     * result on the main thread.
     */
    inner class ParsingService : AsyncTask<String, Void, ArrayList<OwnServerVideo>>() {

        override fun doInBackground(vararg params: String): ArrayList<OwnServerVideo>? {
            return ParseServiceResponse(params[0])

        }

        /**
         * An empty result with a default category video opens that video and returns before
         * hideLoading, leaving loading set and the loading view in place; any other result is
         * appended and clears loading, so scrolling can request the next page.
         */
        override fun onPostExecute(videoListArrayList: ArrayList<OwnServerVideo>) {

            if (videoListArrayList.size == 0) {
                if(category?.youTubeVideoID!=null) {
                    startYouTubePlayer(category?.ID ?: 0, category?.youTubeVideoID ?: "")
                    return
                }
            }
            hideLoading()
            loading = false
            videoArrayList.addAll(videoListArrayList)
            SetVideosUI()
        }
    }



    /**
     * First stage of a page load: fetches the URL on a background thread. Any exception is kept in
     * e instead of being thrown, so onPostExecute can decide between the error dialog and parsing.
     */
    inner class async(internal var url: String) : AsyncTask<String, Void, String?>() {
        var e: Exception? = null
        override fun doInBackground(vararg arg0: String): String? {
            var str: String? = null
            try {
                str = getbyURLkotlin.getResponse(url)
            } catch (e0: Exception) {
                this.e = e0
                str = null
            }
            return str
        }

        /**
         * Runs on the main thread once the fetch ends. The error dialog appears only when the body
         * is null or empty and an exception was recorded; any other body, even an empty one, goes
         * on to parsing.
         */
        override fun onPostExecute(str: String?) {
            super.onPostExecute(str)

            if (str.isNullOrEmpty() && e != null) {
                try {
                    // If posting the dialog throws, the catch block builds and shows it directly
                    // as a second attempt.
                    runOnUiThread(Runnable {
                        showNoErrorDialoge("Loading Failed", "Loading failed dew to network failure.").show()
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                    val builder = showNoErrorDialoge("Loading Failed", "Loading failed dew to network failure.")
                    builder.show()
                }
            } else {
                // An empty result falls back to the category's default video
                if (str.equals("[]")) {
                    // Past the first page an empty page is the end of the list: stop paging (loading stays set)
                    if (videoArrayList.size > 0) { showHideLoadMoreView(false); return }
                    // On the first page, an exact "[]" body with a default video opens that video
                    // and closes this screen, since there is no list to show.
                    if (category?.youTubeVideoID != null) {
                        startYouTubePlayer(category?.ID ?: 0, category?.youTubeVideoID ?: "", true)
                        return
                    }
                }

                // Parsing runs in its own task so that large replies do not block the main thread.
                ParsingService().execute(str)
            }
        }
    }


    /**
     * Exposes the "category_position" extra key through a getter for other screens to use.
     */
    companion object {
        private  val EXTRA_CAT_POSITION = "category_position"
        fun getEXTRA_CAT_POSITION(): String {
            return EXTRA_CAT_POSITION
        }
    }
}
