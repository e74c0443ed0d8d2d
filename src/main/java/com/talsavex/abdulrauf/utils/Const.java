package com.talsavex.abdulrauf.utils;

/**
 * Shared counters, preference names and the addresses the app calls. Each address is one setting:
 * it holds the service's own value and may be pointed elsewhere (a local server) before use.
 */
public class Const {
    /** Taps counted towards the next interstitial, shared by every screen. */
    public static int AD_COUNT = 0;
    /** Taps between interstitials; MainActivityNew refreshes it from AppAds.Count. */
    public static int AD_SERVIECE_COUNT = 5;

    public static final String PREFERNCE_FILE_NAME = "AppPreferences";
    public static final String KEY_SharedPrefernces_Rate_Given = "RateGiven";

    /** The own server that serves AppDetails. */
    public static String SYNC_SERVER_URL = "http://203.0.113.1:8001";
    /** The own server that takes push tokens and serves YouTube lists. */
    public static String SERVICE_SERVER_URL = "http://203.0.113.10:8001";
    /** The own image server; images are at /Images/name. */
    public static String IMAGE_SERVER_URL = "http://203.0.113.10:8002";

    /** The project's YouTube Data API key. */
    public static String YoutubeApiKey = "";
    public static String YouTubePlaylistUrl = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet&playlistId={playlistId}&maxResults={maxResults}&key={Key}";
    public static String YouTubeSearchKeywordUrl = "https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&q={query}&maxResults={maxResults}&key={Key}";
    public static String YouTubeVideoThumbUrl = "https://i.ytimg.com/vi/";
    public static String DailyMotionPlaylistUrl = "https://api.dailymotion.com/playlist/{playlistId}/videos?fields=id,title,thumbnail_url&page={page}&limit={maxResults}";
    public static String DailyMotionSearchKeywordUrl = "https://api.dailymotion.com/videos?fields=id,title,thumbnail_url&search={query}&page={page}&limit={maxResults}";

    /** Embed pages the player screens load, followed by the video id. */
    public static String YouTubeEmbedUrl = "https://www.youtube.com/embed/";
    public static String DailyMotionEmbedUrl = "https://www.dailymotion.com/embed/video/";
}
