package com.talsavex.abdulrauf.TextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The text view that category tiles use for their names. */
public class MagicTextView extends TextView {
    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
