package com.talsavex.abdulrauf;

import com.talsavex.abdulrauf.utils.Const;

/** Plays the Dailymotion video named by the "videoId" extra in the service's embed page. */
public class DailyMotionVideoPlayerActivity extends YouTubeFullPagePlayerActivity {
    @Override
    protected String embedUrl() {
        return Const.DailyMotionEmbedUrl;
    }
}
