/*
 * Holds one video record that Gson fills from JSON keys named as in each annotation; absent keys
 * keep the defaults shown.
 */
package com.talsavex.abdulrauf.models

import com.google.gson.annotations.SerializedName

data class OwnServerVideo(
    @SerializedName("categoryID")
    var categoryID: Int = 0,
    @SerializedName("videoID")
    var videoID: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("watches")
    var watches: Int = 0,
    @SerializedName("description")
    var description: String = "",
)
