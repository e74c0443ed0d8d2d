/*
 * Backs a ListView of OwnServerVideo results using the same row layout and holder pattern as the
 * plain video list. Each row shows a thumbnail and a title. findViewById and the font setup run
 * only when a row is first inflated, and recycled rows read their holder back from the view tag.
 */
package com.talsavex.abdulrauf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavex.abdulrauf.R;
import com.talsavex.abdulrauf.models.OwnServerVideo;
import com.talsavex.abdulrauf.utils.Font;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class VideoOwnSearchListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The list is held by reference and read each time the ListView asks, so call
     * notifyDataSetChanged after changing it.
     */
    private ArrayList<OwnServerVideo> videos;

    public VideoOwnSearchListAdapter(ArrayList<OwnServerVideo> videos, Context context) {
        this.videos = videos;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as IDs, so an item's ID shifts when items before it are added or
        // removed.
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoItemHolder itemHolder;
        if (convertView == null) {
            // Inflating with a null parent means the layout params on the row's root element are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.video_lv_item_layout, null);
            itemHolder = new VideoItemHolder(convertView);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (VideoItemHolder) convertView.getTag();
        }

        // A missing or empty image loads nothing and clears the thumbnail a recycled row still
        // shows.
        if (videos.get(position).getImage() != null && ! videos.get(position).getImage().isEmpty()) {
            itemHolder.image.setImageURI(videos.get(position).getImage());
        } else {
            itemHolder.image.setImageURI((String) null);
        }

        // The title is set on every bind, so a recycled row never shows the previous result's
        // text.
        itemHolder.title.setText(videos.get(position).getTitle());

        return convertView;
    }

    public class VideoItemHolder {
        public SimpleDraweeView image;
        public TextView title;

        public VideoItemHolder(View convertView) {
            image = convertView.findViewById(R.id.video_item_image);
            title = convertView.findViewById(R.id.video_item_title);

            // The font is applied once per holder, so recycled rows keep it without setting it
            // again.
            new Font(context).setFont(title, context.getString(R.string.font_buxton_sketch));

        }
    }

}
