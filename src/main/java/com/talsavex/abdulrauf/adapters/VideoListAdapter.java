/*
 * Backs a ListView of Video items, each row inflated from the video item layout with a thumbnail
 * and a title. Rows are recycled through a VideoItemHolder kept as the view's tag, so findViewById
 * and the title font setup run only when a row is first inflated.
 */
package com.talsavex.abdulrauf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsavex.abdulrauf.R;
import com.talsavex.abdulrauf.models.Video;
import com.talsavex.abdulrauf.utils.Font;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<Video> videos;

	public VideoListAdapter(ArrayList<Video> videos, Context context) {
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
		// Row IDs are just positions, so an item's ID changes when items before it are added or
		// removed.
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoItemHolder itemHolder;
		// A new row gets a holder attached as its tag, and a recycled row reuses the holder read
		// back from its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.video_lv_item_layout, null);
			itemHolder = new VideoItemHolder(convertView);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (VideoItemHolder) convertView.getTag();
		}

		// getImage must not return null. An empty value loads nothing and clears the image a
		// recycled row still shows.
		if (! videos.get(position).getImage().isEmpty()) {
			itemHolder.image.setImageURI(videos.get(position).getImage());
		} else {
			itemHolder.image.setImageURI((String) null);
		}

		// The title is set on every bind, so a recycled row never keeps the previous item's text.
		itemHolder.title.setText(videos.get(position).getTitle());

		return convertView;
	}

	public class VideoItemHolder {
		public SimpleDraweeView image;
		public TextView title;

		public VideoItemHolder(View convertView) {
			image = convertView.findViewById(R.id.video_item_image);
			title = convertView.findViewById(R.id.video_item_title);

			// The font is applied once per inflated row, and recycled rows keep it without
			// applying it again.
			new Font(context).setFont(title, context.getString(R.string.font_buxton_sketch));

		}
	}

}
