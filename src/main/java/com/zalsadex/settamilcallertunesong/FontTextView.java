package com.zalsadex.settamilcallertunesong;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The song row's title view. No font is named for it, so it keeps the default one.
 */
public class FontTextView extends TextView {
    /**
     * Only this XML-inflation constructor exists, so code cannot build it without attributes.
     */
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
