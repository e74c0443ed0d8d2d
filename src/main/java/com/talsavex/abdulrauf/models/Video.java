/*
 * Holds one video's id, title, description, image address and source flag. The strings start
 * empty, so a getter returns null only after its setter was given null. The description and the
 * flag can only be set, not read.
 */
package com.talsavex.abdulrauf.models;

/** One video row of a YouTube or Dailymotion list. */
public class Video {
    private String id = "";
    private String title = "";
    private String descripion = "";
    private String image = "";
    private boolean youTubeData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescripion(String descripion) {
        this.descripion = descripion;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setYouTubeData(boolean youTubeData) {
        this.youTubeData = youTubeData;
    }
}
