/* Small working replacement for the AutoViewPager library (not served by any registry here). */
package com.santalu.autoviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A ViewPager that, while auto scroll is on, moves to the next page every interval, wrapping to the first. */
public class AutoViewPager extends ViewPager {
    public static final long INTERVAL_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoScroll(boolean autoScroll) {
        handler.removeCallbacks(nextPage);
        if (autoScroll) {
            handler.postDelayed(nextPage, INTERVAL_MILLIS);
        }
    }
}
