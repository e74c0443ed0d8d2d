/*
 * Feeds a ViewPager with banner pages, one per tblAppBanners item, each inflated from the banner
 * layout. A page shows the banner image from the image server; tapping it passes the banner's
 * redirect link to Utils.launchMarket. The name goes either into the Urdu text view, with a
 * randomly chosen font and trailing padding, or into the English view as a scrolling marquee.
 * instantiateItem adds each page to the container and destroyItem removes it, and the page view
 * itself serves as the key object.
 */
package com.talsavex.abdulrauf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.talsavex.abdulrauf.DB.Tables.tblAppBanners;
import com.talsavex.abdulrauf.R;
import com.talsavex.abdulrauf.TextView.MagicTextView;
import com.talsavex.abdulrauf.utils.Const;
import com.talsavex.abdulrauf.utils.Font;
import com.talsavex.abdulrauf.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppBannerPagerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<tblAppBanners> arrBanner = new ArrayList<>();
	public AppBannerPagerAdapter(Context context, List<tblAppBanners> arrBanner) {
		mContext = context;
		// The list is cast, not copied, so callers must pass an ArrayList, and later changes to it
		// reach the pager only through notifyDataSetChanged.
		this.arrBanner = (ArrayList<tblAppBanners>) arrBanner;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		final tblAppBanners modelObject = arrBanner.get(position);
		ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.banner, collection, false);
		final SimpleDraweeView img = layout.findViewById(R.id.main_baner_img);

		MagicTextView magicNameUrduText = layout.findViewById(R.id.BannerNameMagicText);
		MagicTextView magicNameEnglishText = layout.findViewById(R.id.BannerNameMagicTextEnglish);


		Random random = new Random();
		// Five font names; one is picked at random for each page, and picked again when the name
		// is Urdu.
		String[] arr = {mContext.getString(R.string.font_new3), mContext.getString(R.string.font_new4), mContext.getString(R.string.font_new5), mContext.getString(R.string.font_new7),
			mContext.getString(R.string.font_new8)};

		new Font(mContext).setFont(magicNameUrduText,arr[random.nextInt(arr.length)]);

		if (modelObject.getImage() != null && !modelObject.getImage().isEmpty()) {
			// Spaces in the file name are encoded so the URL stays valid; for example, 'my
			// banner.png' becomes '/Images/my%20banner.png' after the server base.
			img.setImageURI(Const.IMAGE_SERVER_URL + "/Images/"+modelObject.getImage().replace(" ", "%20"));
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.launchMarket(mContext, modelObject.getRedirectLink());
				}
			});
		}
		if (modelObject.getName()!=null){
			if (!modelObject.getName().equals("")){
				String bigSpace = "";
				String bigEnglishString = modelObject.getName();

				if (modelObject.getIsUrdu()!=null && modelObject.getIsUrdu()) {
					new Font(mContext).setFont(magicNameUrduText,arr[random.nextInt(arr.length)]);
					String bigUrduString = modelObject.getName();
					// pad the name with trailing spaces, twice (length - 2 * extraSpaceFector)
					for (int i=0;i<bigUrduString.length()- (2 * mContext.getResources().getInteger(R.integer.extraSpaceFector));i++) {
						bigSpace += " ";
					}
					// With a 10-character name and extraSpaceFector 2, the loop adds 6 spaces and
					// this line doubles them to 12, giving a 22-character string; names of 4
					// characters or fewer get no padding.
					bigSpace += bigSpace;
					bigUrduString = bigUrduString.concat(bigSpace);
					Log.e("length = " + modelObject.getName().length(), modelObject.getName() + "\n" + bigUrduString);

					magicNameUrduText.setText(bigUrduString);
					magicNameUrduText.setVisibility(View.VISIBLE);
				} else {

					// Names not flagged as Urdu, including those whose flag is null, use one fixed
					// font in the English view; the marquee scrolls only while the view is
					// selected and single-line.
					new Font(mContext).setFont(magicNameEnglishText,mContext.getString(R.string.font_Space3_halftone));

					magicNameEnglishText.setText(bigEnglishString);
					magicNameEnglishText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					magicNameEnglishText.setSelected(true);
					magicNameEnglishText.setSingleLine(true);
					magicNameEnglishText.setVisibility(View.VISIBLE);
				}

			}else {
				// An empty or null name hides only the Urdu view; the English view keeps the
				// visibility set in the layout.
				magicNameUrduText.setVisibility(View.GONE);
			}
		}else {
			magicNameUrduText.setVisibility(View.GONE);
		}

		collection.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public int getCount() {
		return arrBanner.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		tblAppBanners banner = arrBanner.get(position);
		// getID is used as a string resource ID, so it must match an existing resource or
		// getString throws.
		return mContext.getString( banner.getID());
	}

}
