/*
 * Fills the grid from the list of tblImages rows it was given. It keeps a reference to that list,
 * so changes made to the list later need a notify call before they show. Each item loads its
 * thumbnail from the image server's /Images/ path.
 */
package com.talsavex.abdulrauf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talsavex.abdulrauf.DB.Tables.tblImages;
import com.talsavex.abdulrauf.R;
import com.talsavex.abdulrauf.utils.Const;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/** Shows each image of a wallpaper category as a grid item with its thumbnail. */
public class WallpaperRVAdapter extends RecyclerView.Adapter<WallpaperRVAdapter.WallpaperHolder> {
    private final ArrayList<tblImages> images;
    private final LayoutInflater layoutInflater;

    public WallpaperRVAdapter(ArrayList<tblImages> images, Context context) {
        this.images = images;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WallpaperHolder(layoutInflater.inflate(R.layout.wallpaper_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WallpaperHolder holder, int position) {
        String thumbnail = images.get(position).getThumbnailImage();
        // A null or empty thumbnail leaves the recycled view's current image as it is. Spaces
        // become %20, for example "a b.jpg" becomes "a%20b.jpg".
        if (thumbnail != null && !thumbnail.isEmpty()) {
            holder.image.setImageURI(Const.IMAGE_SERVER_URL + "/Images/" + thumbnail.replace(" ", "%20"));
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class WallpaperHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;

        WallpaperHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.wallpaper_image);
        }
    }
}
