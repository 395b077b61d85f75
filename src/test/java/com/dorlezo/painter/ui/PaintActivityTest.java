/*
 * Robolectric tests that drive PaintActivity through its real views. These are the action bar's
 * custom-view buttons, the bottom tool panel, popup windows and alert dialogs, while strokes are
 * injected as touch events on the private DrawView. State that no view exposes is read by
 * reflection through field(): edit mode, the stroke and paint lists, the redo list and the eraser
 * flag. Renaming those private fields therefore breaks these tests. Saved images are expected at
 * Painter/<id>_1.png on external storage, and several tests delete or recreate that folder to make
 * a save fail or succeed.
 */
package com.dorlezo.painter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.dorlezo.painter.R;
import com.dorlezo.painter.utils.Extras;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PaintActivityTest {

    @Test
    public void startsFromTheLauncherInViewMode() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorlezo.painter");
        // setup() takes the activity through create, start and resume and makes it visible before
        // any assertion.
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, launcher).setup().get();

        // A launcher intent carries no paint extras, and the activity still opens in view mode.
        assertFalse((Boolean) field(activity, "mIsEditMode"));
        assertEquals(View.VISIBLE, actionButton(activity, R.id.button_edit).getVisibility());
        assertEquals(View.VISIBLE, actionButton(activity, R.id.button_share).getVisibility());
        assertEquals(View.VISIBLE, actionButton(activity, R.id.button_delete).getVisibility());
        assertEquals(View.GONE, actionButton(activity, R.id.button_save).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_bottom_panel).getVisibility());
        ViewGroup ad = (ViewGroup) activity.findViewById(888888);
        assertTrue(ad.getChildAt(0) instanceof AdView);
    }

    @Test
    public void newPaintOpensInEditModeAndTheEditButtonToggles() {
        PaintActivity activity = start(1, true);
        assertTrue((Boolean) field(activity, "mIsEditMode"));
        assertEquals(View.VISIBLE, actionButton(activity, R.id.button_save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_action_buttons).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bottom_panel).getVisibility());

        // Save leaves edit mode; edit enters it again.
        actionButton(activity, R.id.button_save).performClick();
        assertFalse((Boolean) field(activity, "mIsEditMode"));
        actionButton(activity, R.id.button_edit).performClick();
        assertTrue((Boolean) field(activity, "mIsEditMode"));
    }

    @Test
    public void touchDrawsOnlyInEditMode() {
        PaintActivity activity = start(1, false);
        stroke(activity);
        // In view mode the stroke is refused: no path is recorded, and a toast asks the user to
        // switch mode.
        assertEquals(0, strokes(activity).size());
        assertEquals(activity.getString(R.string.text_switch_edit_mode), ShadowToast.getTextOfLatestToast());

        actionButton(activity, R.id.button_edit).performClick();
        stroke(activity);
        // One down-move-up sequence records exactly one path.
        assertEquals(1, strokes(activity).size());
    }

    @Test
    public void undoAndRedoMoveTheLastStrokeAndANewStrokeDropsTheRedo() {
        PaintActivity activity = start(1, true);
        stroke(activity);
        Path path = strokes(activity).get(0);
        ViewGroup panel = (ViewGroup) activity.findViewById(R.id.layout_bottom_panel);

        // The bottom panel's children are found by position, with child 0 as undo and child 1 as
        // redo, so reordering that layout breaks this test.
        panel.getChildAt(0).performClick();
        assertEquals(0, strokes(activity).size());
        panel.getChildAt(1).performClick();
        // Redo restores the very same Path object, not a copy.
        assertSame(path, strokes(activity).get(0));

        panel.getChildAt(0).performClick();
        stroke(activity);
        // A new stroke after an undo empties the redo list, so the redo that follows restores
        // nothing and the count stays at 1.
        assertEquals(0, ((ArrayList<?>) field(activity, "redoPaths")).size());
        panel.getChildAt(1).performClick();
        assertEquals(1, strokes(activity).size());
    }

    @Test
    public void brushPopupBarsAndDefaultColoursSetTheNextStroke() {
        PaintActivity activity = start(1, true);
        PopupWindow popup = openPopup(activity, R.id.button_brush);
        ((SeekBar) popup.getContentView().findViewById(R.id.seek_thickness)).setProgress(25);
        ((SeekBar) popup.getContentView().findViewById(R.id.seek_intensity)).setProgress(40);
        // Picking a default colour also closes the popup, which is checked at the end.
        popup.getContentView().findViewById(R.id.button_default_color_2).performClick();
        stroke(activity);

        Paint paint = lastPaint(activity);
        // Thickness progress maps straight to stroke width: 25 gives 25 px.
        assertEquals(25f, paint.getStrokeWidth(), 0f);
        // Intensity is a percentage of 255: 40 gives 255 × 40 / 100 = 102.
        assertEquals(102, paint.getAlpha());
        int red = activity.getResources().getColor(R.color.color_default_2);
        // Only the RGB bits are compared, because the paint's alpha comes from the intensity bar.
        assertEquals(red & 0xFFFFFF, paint.getColor() & 0xFFFFFF);
        assertFalse(popup.isShowing());
    }

    @Test
    public void colourPickerOkSetsTheColourAndCancelKeepsIt() {
        PaintActivity activity = start(1, true);
        // Each read draws a fresh stroke first, because the colour is checked on the newest
        // stroke's paint.
        int before = lastPaintAfterStroke(activity).getColor();

        // Cancelling after moving the bars to pure green must leave the brush colour as it was.
        pickColour(activity, 0x00FF00, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(before, lastPaintAfterStroke(activity).getColor());

        pickColour(activity, 0x00FF00, DialogInterface.BUTTON_POSITIVE);
        // The full ARGB value is compared, so after OK the new stroke's paint is opaque green.
        assertEquals(0xFF00FF00, lastPaintAfterStroke(activity).getColor());
    }

    @Test
    public void eraserDrawsWhiteAtItsWidthAndFullIntensityIsOpaque() {
        PaintActivity activity = start(1, true);
        PopupWindow popup = openPopup(activity, R.id.button_eraser);
        assertNotNull(popup.getContentView().findViewById(R.id.button_clear_all));
        SeekBar intensity = (SeekBar) popup.getContentView().findViewById(R.id.seek_intensity);
        // Setting 50 before 100 makes the final value a real change; SeekBar reports no
        // setProgress call that leaves the progress unchanged.
        intensity.setProgress(50);
        intensity.setProgress(100);
        stroke(activity);

        Paint paint = lastPaint(activity);
        // The eraser draws opaque white 30 px wide, and intensity 100 gives alpha 255.
        assertEquals(Color.WHITE, paint.getColor());
        assertEquals(30f, paint.getStrokeWidth(), 0f);
        assertEquals(255, paint.getAlpha());
    }

    @Test
    public void clearAllLeavesAWhiteCanvasWithNoStrokesAndTheBrush() {
        PaintActivity activity = start(1, true);
        stroke(activity);
        PopupWindow popup = openPopup(activity, R.id.button_eraser);
        popup.getContentView().findViewById(R.id.button_clear_all).performClick();

        assertEquals(0, strokes(activity).size());
        // getBmp() is the DrawView's backing bitmap; its centre pixel shows the canvas itself was
        // cleared, not only the stroke list.
        Bitmap canvas = ((PaintActivity.DrawView) field(activity, "mDrawView")).getBmp();
        assertEquals(Color.WHITE, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertFalse((Boolean) field(activity, "erase"));
        // The alpha is forced to full before comparing, so only the colour is checked, not the
        // intensity.
        assertEquals(activity.getResources().getColor(R.color.color_default_1),
                ((Paint) field(activity, "mPaint")).getColor() | 0xFF000000);
    }

    @Test
    public void saveWritesThePngOnFreshStorageAndLeavesEditMode() {
        PaintActivity activity = start(7, true);
        stroke(activity);
        // A failed save says so and stays in edit mode.
        assertTrue(paintFile(7).getParentFile().delete());
        actionButton(activity, R.id.button_save).performClick();
        assertEquals(activity.getString(R.string.error_saving_paint), ShadowToast.getTextOfLatestToast());
        assertTrue((Boolean) field(activity, "mIsEditMode"));
        // RESULT_CANCELED is an activity's default result, so this shows the failed save set no
        // result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Recreating the folder lets the same stroke save on the second attempt.
        paintFile(7).getParentFile().mkdirs();
        actionButton(activity, R.id.button_save).performClick();

        assertTrue(paintFile(7).isFile());
        assertFalse((Boolean) field(activity, "mIsEditMode"));
    }

    @Test
    public void existingPaintOpensWithItsSavedImage() throws Exception {
        // As on a device, decoding a missing file gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // For paint 3 no file exists yet, so no saved bitmap loads and the view reports isnew.
        assertTrue(((PaintActivity.DrawView) field(start(3, false), "mDrawView")).isnew);

        paintFile(3).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(paintFile(3))) {
            // A 40 by 30 PNG at the paint's path; the reopened view's bitmap width of 40 shows
            // this file was loaded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PaintActivity.DrawView view = field(start(3, false), "mDrawView");
        assertFalse(view.isnew);
        assertEquals(40, view.getBmp().getWidth());
    }

    @Test
    public void shareStartsAChooserForThePng() {
        PaintActivity activity = start(5, false);
        actionButton(activity, R.id.button_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream is a file: URI for the PNG path; here no file exists at that path.
        assertEquals(Uri.fromFile(paintFile(5)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksFirstThenDeletesAndFinishes() throws Exception {
        PaintActivity activity = start(5, false);
        paintFile(5).getParentFile().mkdirs();
        assertTrue(paintFile(5).createNewFile());

        actionButton(activity, R.id.button_delete).performClick();
        // The negative button keeps both the file and the open activity.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(paintFile(5).exists());
        assertFalse(activity.isFinishing());

        actionButton(activity, R.id.button_delete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(paintFile(5).exists());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithAStrokeAsksToSave() {
        PaintActivity activity = start(9, true);
        // With no stroke drawn, back finishes at once and shows no dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = start(9, true);
        stroke(activity);
        activity.onBackPressed();
        // Negative stays in the activity; neutral leaves without saving, and for a new paint no
        // file is written; positive saves first.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertFalse(paintFile(9).exists());

        activity = start(9, true);
        stroke(activity);
        // With the folder gone, choosing save fails and the activity stays open; the next attempt,
        // with the folder back, saves and finishes.
        assertTrue(paintFile(9).getParentFile().delete());
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        paintFile(9).getParentFile().mkdirs();
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(paintFile(9).isFile());

        // Not saving the edits of a saved paint keeps its file.
        activity = start(9, false);
        actionButton(activity, R.id.button_edit).performClick();
        stroke(activity);
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
        assertTrue(paintFile(9).isFile());
    }

    /**
     * Starts the activity as a caller would, with paint id, new-paint flag and orientation extras.
     */
    private static PaintActivity start(long paintId, boolean isNew) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintActivity.class)
                .putExtra(Extras.PAINT_ID, paintId)
                .putExtra(Extras.IS_NEW, isNew)
                .putExtra(Extras.ORIENTATION, 1);
        PaintActivity activity = Robolectric.buildActivity(PaintActivity.class, intent).setup().get();
        // Window focus is given by hand, so any setup the activity does on gaining focus has run
        // before the test draws.
        activity.onWindowFocusChanged(true);
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(PaintActivity activity, String name) {
        // Reads a private field by name; because of the unchecked cast, a wrong type fails only
        // where the value is used.
        return (T) ReflectionHelpers.getField(activity, name);
    }

    private static View actionButton(PaintActivity activity, int id) {
        // The action buttons are looked up in the support action bar's custom view.
        return activity.getSupportActionBar().getCustomView().findViewById(id);
    }

    private static ArrayList<Path> strokes(PaintActivity activity) {
        return field(activity, "paths");
    }

    private static Paint lastPaint(PaintActivity activity) {
        ArrayList<Paint> paints = field(activity, "paints");
        // The last entry is taken as the paint of the newest stroke.
        return paints.get(paints.size() - 1);
    }

    private static Paint lastPaintAfterStroke(PaintActivity activity) {
        stroke(activity);
        return lastPaint(activity);
    }

    private static void stroke(PaintActivity activity) {
        View view = field(activity, "mDrawView");
        // Down at (10,10), a move to (60,60) and up there, at 0, 10 and 20 ms: one short diagonal
        // stroke.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 60, 0));
    }

    private static PopupWindow openPopup(PaintActivity activity, int toolButton) {
        activity.findViewById(toolButton).performClick();
        // The popup is taken from Robolectric's record of the latest popup window and must already
        // be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void pickColour(PaintActivity activity, int rgb, int button) {
        openPopup(activity, R.id.button_brush).getContentView()
                .findViewById(R.id.button_choose_color).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the picker layout: child 0 is the swatch and children 1 to 3 are
        // the red, green and blue bars.
        ViewGroup picker = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < 3; i++) {
            ((SeekBar) picker.getChildAt(i + 1)).setProgress((rgb >> (16 - 8 * i)) & 0xFF);
        }
        dialog.getButton(button).performClick();
        // Idling the main looper runs the dialog's posted callbacks, such as cancel and dismiss,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File paintFile(long paintId) {
        // The path the activity is expected to write: Painter/<id>_1.png under the external
        // storage root.
        return new File(Environment.getExternalStorageDirectory(), "Painter/" + paintId + "_1.png");
    }
}
