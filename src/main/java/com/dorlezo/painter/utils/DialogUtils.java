/*
 * Builds the banner dialog. It fills the dialog from BannerHelper when an image is stored there,
 * and a tap on the image sends a click statistic and then opens the banner link in a browser. The
 * caller's listener decides what quitting means. Both the quit button and cancelling the dialog
 * call it, while the cancel button only hides the dialog.
 */
package com.dorlezo.painter.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlezo.painter.R;
import com.dorlezo.painter.service.BannerApiHelper;

public class DialogUtils {

    public static final int DIALOG_BANNER = 21;

    /**
     * Called when the user leaves through the banner dialog, either with the quit button or by
     * cancelling.
     */
    public interface BannerClickListener {
        public void onBannerQuitClick();
    }

    public static Dialog createBannerDialog(final Context context, final BannerClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_dialog_banner);

        Button buttonQuit = (Button) dialog.findViewById(R.id.button_quit);
        Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);

        ImageView imgBanner = (ImageView) dialog.findViewById(R.id.img_banner);
        TextView textBanner = (TextView) dialog.findViewById(R.id.text_banner);

        // Content is filled only when an image is stored. Otherwise the views keep their layout
        // defaults and the image gets no click handler.
        if (BannerHelper.getInstance().getBanner() != null) {
            // A stored color of "FF0000" becomes "#FF0000". Color.parseColor throws
            // IllegalArgumentException on text it cannot parse.
            textBanner.setTextColor(Color.parseColor("#" + BannerHelper.getInstance().getBannerTextColor()));
            textBanner.setText(BannerHelper.getInstance().getBannerText());
            imgBanner.setImageBitmap(BannerHelper.getInstance().getBanner());
            imgBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The statistic is sent before the browser opens, on each tap.
                    new BannerApiHelper(context, null).sendBannerClickStatistic();

                    String url = BannerHelper.getInstance().getBannerUrl();
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(browserIntent);
                }
            });
        }

        dialog.getWindow().setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.popup_full_dark));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onBannerQuitClick();
            }
        });
        buttonQuit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onBannerQuitClick();
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // hide() does not cancel the dialog, so the quit listener is not called and the
                // same dialog can be shown again.
                dialog.hide();
            }
        });

        return dialog;
    }

}
