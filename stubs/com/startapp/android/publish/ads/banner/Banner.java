/* Plain stand-in for the StartApp ad SDK (an ad service that is not rebuilt here): no network, no real ads. */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A banner box that shows the word "Ad". */
public class Banner extends TextView {
    public Banner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
