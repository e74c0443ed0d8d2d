package com.talsavex.abdulrauf.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** Sets a typeface from the assets' Font/ folder on a text view. */
public class Font {
    private final Context context;

    public Font(Context context) {
        this.context = context;
    }

    public void setFont(TextView textView, String fontName) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Font/" + fontName));
    }
}
