/*
 * Holds one page of videos and its paging values. Every string starts empty, the flag starts false
 * and the list starts empty, so a page nobody filled has no rows and no further page.
 */
package com.talsavex.abdulrauf.models;

import java.util.ArrayList;

/** One page of a video list answer, with what the next request needs. */
public class VideoList {
    private ArrayList<Video> videoList = new ArrayList<>();
    private String nextPageToken = "";
    private String totalPages = "";
    private String limit = "";
    private boolean hasMore;

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        // This stores the caller's list itself, so later changes to that list show here.
        this.videoList = videoList;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public void setNextPageToken(String nextPageToken) {
        this.nextPageToken = nextPageToken;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
