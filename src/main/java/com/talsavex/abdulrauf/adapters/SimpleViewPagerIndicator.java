/*
 * Draws a row of bulb images, one per page of an attached ViewPager, with the current page's bulb
 * lit. setViewPager registers this view as the pager's page-change listener and builds the bulbs.
 * Because the bulbs are rebuilt only in notifyDataSetChanged, that method must be called again
 * whenever the adapter's page count changes. Tapping a bulb moves the pager to that page,
 * selecting a page relights the bulbs, and every page event is passed on to an optional listener.
 */
package com.talsavex.abdulrauf.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talsavex.abdulrauf.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleViewPagerIndicator
		extends
		LinearLayout
		implements
		ViewPager.OnPageChangeListener {

	//////////////////////////////////////////////////////////////////
	//
	//  Class Variables
	//
	//////////////////////////////////////////////////////////////////

	private static final String TAG = SimpleViewPagerIndicator.class.getSimpleName();

	private Context context;

	private ViewPager pager;
	private ViewPager.OnPageChangeListener onPageChangeListener;

	private LinearLayout itemContainer;
	private List<ImageView> items;

	/**
	 * Each bulb carries its page index as an Integer tag, which is read back here to switch pages.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{


		public void onClick(View v)
		{
			int position = (Integer) v.getTag();
			pager.setCurrentItem(position);
		}
	};

	//////////////////////////////////////////////////////////////////
	//
	//  Class Constructors
	//
	//////////////////////////////////////////////////////////////////

	public SimpleViewPagerIndicator(Context context)
	{
		super(context);
		this.context = context;
		setup();
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setup();
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context;
		setup();
	}

	//////////////////////////////////////////////////////////////////
	//
	//  Setup Methods
	//
	//////////////////////////////////////////////////////////////////

	private void setup()
	{
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// itemContainer and items are created only when an inflater is returned, and the rest of
		// the class assumes both exist.
		if (inflater != null)
		{
			inflater.inflate(R.layout.view_pager_indicator, this);

			itemContainer = this.findViewById(R.id.pager_indicator_container);
			items = new ArrayList<ImageView>();
		}
	}

	public void notifyDataSetChanged()
	{
		if (pager != null && pager.getAdapter() != null)
		{
			// Old bulbs are cleared before rebuilding, so repeated calls don't stack duplicates.
			itemContainer.removeAllViews();
			items.removeAll(items);

			for (int i = 0; i < pager.getAdapter().getCount(); ++i)
			{
				ImageView item = new ImageView(context);

				// The bulb for the pager's current item starts lit and all the others start unlit.
				if (i == pager.getCurrentItem())
				{
					item.setImageResource(R.mipmap.bulb_lit);
				} else
				{
					item.setImageResource(R.mipmap.bulb_unlit);
				}

				item.setTag(i);
				item.setOnClickListener(itemClickListener);

				items.add(item);
				itemContainer.addView(item);
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	//
	//  Getter/Setter Methods
	//
	//////////////////////////////////////////////////////////////////

	public ViewPager getViewPager()
	{
		return this.pager;
	}

	public void setViewPager(ViewPager pager)
	{
		this.pager = pager;
		// Uses the pager's single-listener setter, which replaces any listener set on it before;
		// other code should register through this class's setOnPageChangeListener instead. The
		// pager must not be null here.
		this.pager.setOnPageChangeListener(this);
		this.notifyDataSetChanged();
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListener()
	{
		return onPageChangeListener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener)
	{
		// Stored only so events can be forwarded; it does not replace this view's own registration
		// on the pager.
		this.onPageChangeListener = onPageChangeListener;
	}

	//////////////////////////////////////////////////////////////////
	//
	//  Helper Methods
	//
	//////////////////////////////////////////////////////////////////

	private void setCurrentItem(int position)
	{
		if (pager != null && pager.getAdapter() != null)
		{
			// Loops over the adapter's current count, which must not exceed the number of bulbs
			// built by the last notifyDataSetChanged, or items.get throws.
			int size = pager.getAdapter().getCount();
			for (int i = 0; i < size; ++i)
			{
				ImageView item = items.get(i);
				if (item != null)
				{
					if (i == position)
					{
						item.setImageResource(R.mipmap.bulb_lit);
					} else
					{
						item.setImageResource(R.mipmap.bulb_unlit);
					}
				}
			}
		}
	}

	//////////////////////////////////////////////////////////////////
	//
	//  OnPageChangeListener Methods
	//
	//////////////////////////////////////////////////////////////////

	public void onPageScrollStateChanged(int state)
	{
		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position)
	{
		// Bulbs are relit before forwarding, so the outside listener sees the indicator already
		// updated.
		this.setCurrentItem(position);

		if (onPageChangeListener != null)
		{
			onPageChangeListener.onPageSelected(position);
		}
	}
}
