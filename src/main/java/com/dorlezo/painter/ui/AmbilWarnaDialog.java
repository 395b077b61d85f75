/*
 * Builds an AlertDialog in code whose vertical layout holds a colour swatch and then three 0–255
 * seek bars. All bars share one listener, which repaints the swatch from the bars' current
 * positions. getColor() combines those positions into an opaque colour, and that colour is also
 * what OK reports. The cancel button and any other cancelling of the dialog both go to onCancel.
 * Everything is built once in the constructor, and show() only displays it.
 */
package com.dorlezo.painter.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The colour picker: a swatch of the colour over bars for red, green and blue, starting at the
 * given colour. OK hands the chosen colour to onOk; cancel calls onCancel.
 */
public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        /**
         * color comes from Color.rgb, so its alpha is always 0xFF whatever alpha the starting
         * colour had.
         */
        void onOk(AmbilWarnaDialog dialog, int color);
    }

    private final AlertDialog mDialog;
    private final View mSwatch;
    /**
     * Indexes 0, 1 and 2 are red, green and blue; getColor() and the channels array both rely on
     * that order. In the layout they are children 1 to 3, after the swatch.
     */
    private final SeekBar[] mBars = new SeekBar[3];

    private final SeekBar.OnSeekBarChangeListener mListenerBars = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for programmatic setProgress too, so the swatch follows every change to a bar.
            mSwatch.setBackgroundColor(getColor());
        }
    };

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        mSwatch = new View(context);
        // OR-ing in black forces full alpha, so a starting colour such as 0x00336699 shows as
        // 0xFF336699 instead of transparent.
        mSwatch.setBackgroundColor(color | Color.BLACK);
        // The height is 48 dp in pixels: at density 2.0 that is 96 px, truncated by the int cast.
        layout.addView(mSwatch, LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * context.getResources().getDisplayMetrics().density));

        int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
        for (int i = 0; i < mBars.length; i++) {
            mBars[i] = new SeekBar(context);
            mBars[i].setMax(255);
            mBars[i].setProgress(channels[i]);
            // The listener is attached after setProgress, so seeding the bars does not repaint the
            // swatch, which already shows the starting colour.
            mBars[i].setOnSeekBarChangeListener(mListenerBars);
            layout.addView(mBars[i]);
        }

        mDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOk(AmbilWarnaDialog.this, getColor());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    private int getColor() {
        // SeekBar keeps progress within 0..max, so each channel passed to Color.rgb stays within
        // 0–255.
        return Color.rgb(mBars[0].getProgress(), mBars[1].getProgress(), mBars[2].getProgress());
    }

    public void show() {
        mDialog.show();
    }
}
