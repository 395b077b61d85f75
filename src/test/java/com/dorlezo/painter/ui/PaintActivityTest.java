package com.dorlezo.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;


import com.dorlezo.painter.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

    @Test
    public void startsFromTheLauncherInViewMode() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorlezo.painter");
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, launcher).setup().get();

        View bar = activity.getSupportActionBar().getCustomView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.button_edit).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.button_share).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.button_delete).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.button_save).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom_panel).getVisibility());
        ViewGroup ad = (ViewGroup) activity.findViewById(888888);
        assertTrue(ad.getChildAt(0) instanceof AdView);
    }
}
