/*
 * A SeekBar that offers only the two-argument constructor, which inflation from an XML layout
 * calls.
 */
package com.dorlezo.painter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The brush popup's thickness bar: a SeekBar that layout inflation can create.
 */
public class AutoSeekBar extends SeekBar {

    public AutoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
