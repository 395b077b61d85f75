/*
 * Lets the user view, draw on, save, share and delete one painting kept as a PNG on external
 * storage, at a path built from the paint id and orientation in the launching intent. onCreate
 * reads those extras and wires the action bar and the brush and eraser popups. initDrawView then
 * loads any saved image into a DrawView and creates the shared mPaint, which switchToBrush needs,
 * so the call order matters. Touches, accepted only in edit mode, become Path objects that
 * DrawView keeps in parallel path and paint lists, with matching redo lists for undo and redo. The
 * color, the erase flag and the four thickness and intensity values are fields shared by the
 * activity's controls and by DrawView when it builds the paint for the next stroke. Saving renders
 * the whole view into a bitmap and writes it to the same path that sharing and deleting use.
 */
package com.dorlezo.painter.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dorlezo.painter.R;
import com.dorlezo.painter.ui.widget.AutoSeekBar;
import com.dorlezo.painter.utils.Consts;
import com.dorlezo.painter.utils.Extras;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * Screen for one painting. The edit flag decides whether touches draw and which toolbar is shown,
 * and dialogs are built on demand by id through onCreateDialog.
 */
public class PaintActivity extends SherlockActivity {

    /**
     * Ids for the managed dialogs. showDialog passes them to onCreateDialog, which builds each
     * dialog the first time it is asked for.
     */
    private static final int DIALOG_DELETE_PAINT = 0;
    private static final int DIALOG_EXIT = 1;

    private ImageButton         mButtonEdit;
    private ImageButton         mButtonSave;
    private ImageButton         mButtonShare;
    private ImageButton         mButtonDelete;

    Button clear;
	Bitmap bg, bmp;
	
    private LinearLayout        mLayoutActionButtons;
    private RelativeLayout      mLayoutTop;
    private RelativeLayout      mLayoutAd;

    private LinearLayout        mBottomPanel;
    private ToggleButton        mButtonBrush;
    private ToggleButton        mButtonEraser;

    private AutoSeekBar         mSeekBrushThickness;
    private SeekBar             mSeekBrushIntensity;
    private SeekBar             mSeekEraserThickness;
    private SeekBar             mSeekEraserIntensity;

    private View                mBrushPopupView;
    private View                mEraserPopupView;
    private PopupWindow         mPopupBrush;
    private PopupWindow         mPopupEraser;

    private Button              mButtonChooseColor;
    private Button              mButtonClearAll;

    private Point               mBrushPopupPoint;
    private Point               mEraserPopupPoint;

    /**
     * Added to the computed popup point. The negative Y lifts each popup 15 pixels above the spot
     * that initBrushPoint or initEraserPoint works out.
     */
    private static final int   POPUP_OFFSET_X = 0;
    private static final int   POPUP_OFFSET_Y = -15;

    /**
     * Brush color the user last picked. It survives a switch to the eraser, which paints white,
     * and switchToBrush copies it back into color.
     */
    private int                 mSelectedColor;

    /**
     * Thickness is a stroke width in pixels. Intensity is a percent from which alpha is derived as
     * 255 * intensity / 100, so 100 gives 255 and 50 gives 127 after integer division.
     * initSeekBars also pushes these start values into the seek bars.
     */
    private int                 brushThickness = 10;
    private int                 brushIntensity = 100;
    private int                 eraserThickness = 30;
    private int                 eraserIntensity = 100;

    /**
     * Read from the intent. It is used both as the requested screen orientation and as part of the
     * file name, so a painting is stored separately for each orientation value.
     */
    private int                 mOrientation;

    /**
     * True while the user may draw. Outside edit mode a touch only shows a toast, and back press
     * asks about saving only in this mode.
     */
    private boolean             mIsEditMode;

    /**
     * mPaintId names the file. mIsNew makes onCreate start in edit mode and makes initDrawView
     * skip loading a saved file.
     */
    private long                mPaintId;
    private boolean             mIsNew;

    private AdView adView;
    
    private View.OnClickListener mListenerChooseColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupBrush.dismiss();
        }
    };

    /**
     * Clear all closes the eraser popup and replaces the drawing with a blank white view through
     * setColorBackground, which also empties the stroke and redo lists. It then returns to the
     * brush so the next stroke is not drawn in white.
     */
    private View.OnClickListener mListenerClearAll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupEraser.dismiss();
            setColorBackground(Color.WHITE);
            switchToBrush();
        }
    };

    // Listeners.

    private View.OnClickListener mChooseColorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPopupBrush.dismiss();
            // Opens the picker starting from the current color. Cancel leaves everything
            // unchanged, and OK makes the chosen color both the remembered brush color and the
            // live paint color.
            AmbilWarnaDialog colorSelector = new AmbilWarnaDialog(PaintActivity.this, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                @Override
                public void onOk(AmbilWarnaDialog dialog, int col) {
                    mSelectedColor = col;
                    color = col;
                    mPaint.setColor(color);
                    // setColor also overwrote the alpha with the picked color's own, so the brush
                    // intensity is applied again; 80 percent gives 255 * 80 / 100 = 204.
                    mPaint.setAlpha(255 * brushIntensity / 100);
                }

                @Override
                public void onCancel(AmbilWarnaDialog dialog) {}
            });
            colorSelector.show();
        }
    };
    /**
     * Each change, whether from the user or from setProgress, updates the live paint's alpha at
     * once, so both the stroke being drawn and later ones use it. Strokes already committed keep
     * their own Paint objects and do not change.
     */
    private SeekBar.OnSeekBarChangeListener mListenerSeekBrushIntensity = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushIntensity = progress;
            mPaint.setAlpha(255 * brushIntensity / 100);
        }
    };

    /**
     * Stores the width for paints that generatePaint builds later and applies it to the live paint
     * right away.
     */
    private SeekBar.OnSeekBarChangeListener mListenerSeekBrushThickness = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            brushThickness = progress;
            mPaint.setStrokeWidth(brushThickness);
        }
    };
    /**
     * Updates the eraser percent and sets the live paint's alpha with the same formula the brush
     * uses.
     */
    private SeekBar.OnSeekBarChangeListener mListenerSeekEraserIntensity = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            eraserIntensity = progress;
            mPaint.setAlpha(255 * eraserIntensity / 100);
        }
    };
    /**
     * Stores the eraser width for later paints and applies it to the live paint immediately.
     */
    private SeekBar.OnSeekBarChangeListener mListenerSeekEraserThickness = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            eraserThickness = progress;
            mPaint.setStrokeWidth(eraserThickness);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_paint);
        // Extras come first, since mOrientation and mIsNew are read below.
        getExtras();
        initActionBar();
        // initViews must run before initDrawView, which places the drawing view above mBottomPanel
        // and so reads its id.
        initViews();
        setRequestedOrientation(mOrientation);


        // Creates mPaint. switchToBrush below dereferences it, so swapping these two calls would
        // throw a NullPointerException.
        initDrawView();

        switchToBrush();

        // New paintings open straight in edit mode; saved ones open for viewing.
        if (mIsNew)
            toggleEditMode();
    }



    @Override
    protected Dialog onCreateDialog(int id) {
        // Ids this method does not know fall back to the base implementation.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DELETE_PAINT:
                dialog = createDeletePaintDialog();
                break;
            case DIALOG_EXIT:
                dialog = createExitDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;

        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // Asks only in edit mode with at least one committed stroke. After every stroke has been
        // undone the size is zero, and back leaves without asking.
        if (mIsEditMode && paths.size() > 0) {
            showDialog(DIALOG_EXIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming deletes the file and finishes with RESULT_OK. Cancel just closes the dialog.
     */
    public Dialog createDeletePaintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_deleting);
        builder.setMessage(getString(R.string.text_deleting_paint));
        builder.setPositiveButton(R.string.text_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletePaint();
                setResult(RESULT_OK);
                PaintActivity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Offers three choices: save and finish, finish without saving, or cancel to keep editing.
     */
    public Dialog createExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_exit);
        builder.setMessage(getString(R.string.text_saving_changes));
        builder.setNeutralButton(R.string.text_dont_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The new strokes are dropped; a file saved earlier stays.
                setResult(RESULT_OK);
                PaintActivity.this.finish();
            }
        });
        builder.setPositiveButton(R.string.text_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A failed save has already shown a toast. Returning here keeps the activity open
                // with the drawing intact.
                if (!savePaintFile())
                    return;
                setResult(RESULT_OK);
                PaintActivity.this.finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    /**
     * Does nothing when no file exists at the painting's path.
     */
    private void deletePaint() {
        File paint = new File(buildPaintFileUrl());
        if (paint.exists()) {
            paint.delete();
        }
    }

    /**
     * Without extras the fields keep their defaults: id 0, orientation 0 and not new.
     */
    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mOrientation = extras.getInt(Extras.ORIENTATION);
            mPaintId = extras.getLong(Extras.PAINT_ID);
            mIsNew = extras.getBoolean(Extras.IS_NEW);
        }
    }

    /**
     * Replaces the action bar with a custom layout that holds the save, edit, share and delete
     * buttons.
     */
    private void initActionBar() {
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_paint);

        View v = getSupportActionBar().getCustomView();

        findActionBarViews(v);

        // Start brush color; switchToBrush in onCreate copies it into color.
        mSelectedColor = getResources().getColor(R.color.color_default_1);
    }

    private void initViews() {
        LinearLayout viewGroup = (LinearLayout) findViewById(R.id.popup_brush);

        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Display display = getWindowManager().getDefaultDisplay();
        // Screens wider than 480 pixels get the full-size popup layouts and others the small ones.
        // Both variants must provide the view ids looked up below.
        if (display.getWidth() > 480) {
            // Large resolution layouts.
            mBrushPopupView = layoutInflater.inflate(R.layout.popup_brush, viewGroup);
            mEraserPopupView = layoutInflater.inflate(R.layout.popup_eraser, viewGroup);
        } else {
            // Small resolution layouts.
            mBrushPopupView = layoutInflater.inflate(R.layout.popup_brush_small, viewGroup);
            mEraserPopupView = layoutInflater.inflate(R.layout.popup_eraser_small, viewGroup);
        }

        mButtonChooseColor = (Button) mBrushPopupView.findViewById(R.id.button_choose_color);
        mButtonClearAll = (Button) mEraserPopupView.findViewById(R.id.button_clear_all);

        mButtonChooseColor.setOnClickListener(mListenerChooseColor);
        mButtonClearAll.setOnClickListener(mListenerClearAll);

        mButtonBrush = (ToggleButton) findViewById(R.id.button_brush);
        mButtonEraser = (ToggleButton) findViewById(R.id.button_eraser);
        mBottomPanel = (LinearLayout) findViewById(R.id.layout_bottom_panel);
        // Stays hidden until edit mode is entered; toggleEditMode shows it.
        mBottomPanel.setVisibility(View.INVISIBLE);

        // The brush and eraser popups each carry their own seek bars under the same ids, so each
        // lookup goes through its own popup view.
        mSeekBrushThickness = (AutoSeekBar) mBrushPopupView.findViewById(R.id.seek_thickness);
        mSeekBrushIntensity = (SeekBar) mBrushPopupView.findViewById(R.id.seek_intensity);
        mSeekEraserThickness = (SeekBar) mEraserPopupView.findViewById(R.id.seek_thickness);
        mSeekEraserIntensity = (SeekBar) mEraserPopupView.findViewById(R.id.seek_intensity);

        initSeekBars();

        // Set click listeners
        mButtonChooseColor.setOnClickListener(mChooseColorClickListener);
    }

    private void initSeekBars() {
        setSeekBarDrawable(mSeekBrushThickness);
        setSeekBarDrawable(mSeekBrushIntensity);
        setSeekBarDrawable(mSeekEraserThickness);
        setSeekBarDrawable(mSeekEraserIntensity);

        // Progress is set before the listeners are attached. These calls therefore fire no
        // callbacks while mPaint has not been created yet.
        mSeekBrushThickness.setProgress(brushThickness);
        mSeekBrushIntensity.setProgress(brushIntensity);
        mSeekEraserThickness.setProgress(eraserThickness);
        mSeekEraserIntensity.setProgress(eraserIntensity);

        mSeekBrushThickness.setOnSeekBarChangeListener(mListenerSeekBrushThickness);
        mSeekBrushIntensity.setOnSeekBarChangeListener(mListenerSeekBrushIntensity);
        mSeekEraserThickness.setOnSeekBarChangeListener(mListenerSeekEraserThickness);
        mSeekEraserIntensity.setOnSeekBarChangeListener(mListenerSeekEraserIntensity);
    }

    /**
     * Builds a fresh two-layer drawable for each bar. The background and progress ids let SeekBar
     * find the track and the layer it clips by level. ClipDrawable shows the left part of the
     * image in proportion to progress, for example half of it at the middle of the range.
     */
    private void setSeekBarDrawable(SeekBar seekBar) {
        Drawable bg = getResources().getDrawable(R.drawable.img_progress_bg);
        Drawable progress = getResources().getDrawable(R.drawable.img_progress);
        ClipDrawable clipProgress = new ClipDrawable(
                progress,
                Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        LayerDrawable layerlist = new LayerDrawable(new Drawable[] { bg, clipProgress });
        layerlist.setId(0, android.R.id.background);
        layerlist.setId(1, android.R.id.progress);

        seekBar.setProgressDrawable(layerlist);
    }

    /**
     * Undo and redo change only the stroke lists, so invalidate is needed to redraw.
     */
    public void onUndoClick(View v) {
        mDrawView.backAction();
        mDrawView.invalidate();
    }

    public void onRedoClick(View v) {
        mDrawView.redoAction();
        mDrawView.invalidate();
    }

    /**
     * The popup appears only after onWindowFocusChanged has computed its position; before that,
     * the tool still switches. Both toggles are set by hand so exactly one stays checked.
     */
    public void onBrushClick(View v) {
        if (mBrushPopupPoint != null) {
            showBrushPopup(this, mBrushPopupPoint);
        }
        switchToBrush();
        mButtonEraser.setChecked(false);
        mButtonBrush.setChecked(true);
    }

    public void onEraserClick(View v) {
        if (mEraserPopupPoint != null) {
            showEraserPopup(this, mEraserPopupPoint);
        }
        switchToEraser();
        mButtonBrush.setChecked(false);
        mButtonEraser.setChecked(true);
    }

    /**
     * Restores the remembered brush color, alpha and width on the live paint. The erase flag tells
     * generatePaint which settings the next stroke gets.
     */
    private void switchToBrush() {
        erase = false;
        color = mSelectedColor;
        mPaint.setColor(color);
        mPaint.setAlpha(255 * brushIntensity / 100);
        mPaint.setStrokeWidth(brushThickness);
    }

    /**
     * The eraser paints white at the eraser width and alpha, covering strokes rather than removing
     * them from the lists.
     */
    private void switchToEraser() {
        erase = true;
        color = Color.WHITE;
        mPaint.setColor(color);
        mPaint.setAlpha(255 * eraserIntensity / 100);
        mPaint.setStrokeWidth(eraserThickness);
    }

    /**
     * Runs once the window is shown, when the buttons have screen positions, and runs again on
     * every focus change, whether focus is gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        initPopupPoints();
    }

    private void initPopupPoints() {
        initBrushPoint();
        initEraserPoint();
    }

    /**
     * Centres the popup on x = width / 4 * 2.5, where width / 4 is integer division before the
     * multiply. On a 720-pixel screen that is 180 * 2.5 = 450, and a 300-pixel-wide popup gets x =
     * 450 - 150 = 300. y puts the popup's bottom edge at the top of the brush button.
     */
    private void initBrushPoint() {
        int[] location = new int[2];
        mBrushPopupPoint = new Point();

        mBrushPopupView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mButtonBrush.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mButtonBrush.getLocationOnScreen(location);

        // Find the center of buttons.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int buttonCenter = (int) (width / 4 * 2.5);

        mBrushPopupPoint.x = buttonCenter - mBrushPopupView.getMeasuredWidth() / 2;
        mBrushPopupPoint.y = location[1] - mBrushPopupView.getMeasuredHeight();
    }

    /**
     * Works like initBrushPoint, but at 3.5 quarters of the width and with three quarters of the
     * popup left of that point. On 720 pixels that is 180 * 3.5 = 630, and a 300-pixel popup gets
     * x = 630 - 75 * 3 = 405, which keeps it within the right edge.
     */
    private void initEraserPoint() {
        int[] location = new int[2];
        mEraserPopupPoint = new Point();

        mEraserPopupView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mButtonEraser.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mButtonEraser.getLocationOnScreen(location);

        // Find the center of buttons.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int buttonCenter = (int) (width / 4 * 3.5);

        mEraserPopupPoint.x = buttonCenter - mEraserPopupView.getMeasuredWidth() / 4 * 3;
        mEraserPopupPoint.y = location[1] - mEraserPopupView.getMeasuredHeight();
    }

    /**
     * Builds the PopupWindow once and reuses it, sized from the measured popup view. The
     * background drawable together with focusable lets a touch outside the popup or the back key
     * close it. The choose-color listener's dismiss relies on this popup existing, which holds
     * because its button lives inside it.
     */
    private void showBrushPopup(final Activity context, Point p) {

        int popupWidth = mBrushPopupView.getMeasuredWidth();
        int popupHeight = mBrushPopupView.getMeasuredHeight();

        if (mPopupBrush == null) {
            mPopupBrush = new PopupWindow(context);

            mPopupBrush.setContentView(mBrushPopupView);
            mPopupBrush.setWidth(popupWidth);
            mPopupBrush.setHeight(popupHeight);
            mPopupBrush.setFocusable(true);
            mPopupBrush.setBackgroundDrawable(new BitmapDrawable());
        }

        mPopupBrush.showAtLocation(mBrushPopupView,
                Gravity.NO_GRAVITY,
                p.x + POPUP_OFFSET_X,
                p.y + POPUP_OFFSET_Y);
    }

    /**
     * Eraser counterpart of showBrushPopup, with the same build-once rule.
     */
    private void showEraserPopup(final Activity context, Point p) {

        int popupWidth = mEraserPopupView.getMeasuredWidth();
        int popupHeight = mEraserPopupView.getMeasuredHeight();

        if (mPopupEraser == null) {
            mPopupEraser = new PopupWindow(context);
            mPopupEraser.setContentView(mEraserPopupView);
            mPopupEraser.setWidth(popupWidth);
            mPopupEraser.setHeight(popupHeight);
            mPopupEraser.setFocusable(true);
            mPopupEraser.setBackgroundDrawable(new BitmapDrawable());
        }

        mPopupEraser.showAtLocation(mEraserPopupView,
                Gravity.NO_GRAVITY,
                p.x + POPUP_OFFSET_X,
                p.y + POPUP_OFFSET_Y);
    }

    /**
     * mLayoutActionButtons is looked up in the activity's content, while the buttons come from the
     * custom action bar view v.
     */
    private void findActionBarViews(View v) {
        mLayoutActionButtons = (LinearLayout) findViewById(R.id.layout_action_buttons);

        mButtonSave = ((ImageButton)v.findViewById(R.id.button_save));
        mButtonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If saving fails, the screen stays in edit mode. On success it leaves edit mode
                // and sets the result to OK.
                if (!savePaintFile())
                    return;
                setResult(RESULT_OK);
                toggleEditMode();
            }
        });

        mButtonEdit = ((ImageButton)v.findViewById(R.id.button_edit));
        mButtonEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });

        mButtonShare = ((ImageButton)v.findViewById(R.id.button_share));
        mButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the file at the painting's path, so it sends what was last saved, not
                // strokes that have not been saved yet.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/png");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + buildPaintFileUrl()));
                startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share_via)));
            }
        });
        mButtonDelete = ((ImageButton)v.findViewById(R.id.button_delete));
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown through onCreateDialog with DIALOG_DELETE_PAINT.
                showDialog(DIALOG_DELETE_PAINT);
            }
        });
    }

    /**
     * Flips between viewing, where the action buttons show and the save button and drawing panel
     * are hidden, and editing, which is the reverse. mIsEditMode is flipped last, so the branch
     * reads the mode being left.
     */
    private void toggleEditMode() {
        if (mIsEditMode) {
            mButtonSave.setVisibility(View.GONE);
            mLayoutActionButtons.setVisibility(View.VISIBLE);
            mBottomPanel.setVisibility(View.INVISIBLE);
        }
        else {
            mButtonSave.setVisibility(View.VISIBLE);
            mLayoutActionButtons.setVisibility(View.GONE);
            mBottomPanel.setVisibility(View.VISIBLE);
        }
        mIsEditMode = !mIsEditMode;
    }

    /**
     * An id not listed here leaves mSelectedColor as it was, yet the color is still reapplied.
     * Alpha is set after setColor because setColor replaces it.
     */
    public void onDefaultColorClick(View v) {
        switch (v.getId()) {
            case R.id.button_default_color_1:
                mSelectedColor = getResources().getColor(R.color.color_default_1);
                break;
            case R.id.button_default_color_2:
                mSelectedColor = getResources().getColor(R.color.color_default_2);
                break;
            case R.id.button_default_color_3:
                mSelectedColor = getResources().getColor(R.color.color_default_3);
                break;
            case R.id.button_default_color_4:
                mSelectedColor = getResources().getColor(R.color.color_default_4);
                break;
        }
        color = mSelectedColor;
        mPaint.setColor(color);
        mPaint.setAlpha(255 * brushIntensity / 100);
        mPopupBrush.dismiss();
    }

    /**
     * The saved image is a render of the view: white, then the background bitmap, committed
     * strokes and the stroke in progress. PNG is lossless, so the quality value 85 has no effect.
     * On any I/O failure, a full storage among them (compress then returns false), a toast tells
     * the user and the method returns false.
     */
    private boolean savePaintFile() {
        File file = new File(buildPaintFileUrl());
        OutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            Bitmap toSave = getBitmapFromView(mDrawView);
            boolean saved = toSave.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
            fOut.close();
            if (saved)
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes again in case an exception came before the close above; closing a
            // FileOutputStream that is already closed has no effect.
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(this, getString(R.string.error_saving_paint), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Builds <external storage>/<Consts.APP_FOLDER_NAME>/<id>_<orientation>.png, so id 42 with
     * orientation 1 gives .../42_1.png. Save, load, share and delete all use this path.
     */
    private String buildPaintFileUrl() {
        String folderPath = Environment.getExternalStorageDirectory() + "/" + Consts.APP_FOLDER_NAME + "/";
        String url = new StringBuilder(folderPath)
                .append(String.valueOf(mPaintId))
                .append("_")
                .append(String.valueOf(mOrientation))
                .append(".png")
                .toString();
        return url;
    }

    /**
     * Current stroke color, shared by the activity and DrawView. The eraser sets it to white while
     * mSelectedColor keeps the brush color.
     */
    int color = Color.RED;
    /**
     * erase selects the eraser settings in generatePaint.
     */
    boolean erase = false, delMode = false;
    int count = 0;

    private DrawView mDrawView;
    /**
     * Live paint for the stroke in progress. touch_up hands it over to paints and replaces it with
     * a new one.
     */
    private Paint mPaint;
    /**
     * paths and paints run in parallel: index i of paints draws index i of paths, so every add and
     * remove touches both lists.
     */
    private final ArrayList<Path> paths = new ArrayList<Path>();
    private final ArrayList<Paint> paints = new ArrayList<Paint>();

    /**
     * Undone strokes, with the last one undone at the end. They are cleared on every new
     * touch-down, so redo only follows undo.
     */
    private final ArrayList<Path> redoPaths = new ArrayList<Path>();
    private final ArrayList<Paint> redoPaints = new ArrayList<Paint>();

    private MaskFilter mEmboss;
    private MaskFilter mBlur;

    /**
     * Inner class, so it reads the activity's stroke lists, live paint and tool settings directly.
     */
    public class DrawView extends View {

        /**
         * isnew is false when the view is built from a loaded bitmap. It decides whether
         * onSizeChanged allocates a bitmap and whether onDraw paints the background copy.
         */
        boolean isnew = true; 
        boolean drawed = false; 
        public Canvas mCanvas;
        private Path mPath;
        private final Paint mBitmapPaint;
        private static final float MINP = 0.25f;
        private static final float MAXP = 0.75f;
        private Bitmap mBitmap;
        private Bitmap background;

        /**
         * Blank canvas; onSizeChanged allocates mBitmap at the view's size.
         */
        public DrawView(Context c) {
            super(c);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        }

        /**
         * b becomes the bitmap that committed strokes are drawn into, and its copy is the
         * background onDraw shows, so the visible background stays as loaded. b must be mutable,
         * since onSizeChanged wraps it in a Canvas.
         */
        public DrawView(Context c, Bitmap b) {
            super(c);
            mBitmap = b;
            background = b.copy(b.getConfig(), true);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            isnew = false;
        }

        public void eraseMode() {

        }

        /**
         * Builds a new paint for the next stroke from the current tool: white with the eraser
         * width and alpha when erase is set, otherwise color with the brush width and alpha. Round
         * joins and caps give smooth corners and ends.
         */
        public Paint generatePaint() {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            if(erase) {
                color = paint.getColor();
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(eraserThickness);
                paint.setAlpha(255 * eraserIntensity / 100);
            } else {
                paint.setColor(color);
                paint.setStrokeWidth(brushThickness);
                paint.setAlpha(255 * brushIntensity / 100);
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);

            return paint;
        }

        /**
         * A new view gets an ARGB_8888 bitmap of the new size on every size change, which drops
         * anything drawn into the old one. A view built on a loaded bitmap keeps that bitmap
         * whatever its size.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            
            if(isnew)
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            
            mCanvas = new Canvas(mBitmap);
        }

        /**
         * Draws the loaded background first, then the committed strokes, each with its own paint,
         * then the stroke in progress with mPaint, so the newest stroke is on top. The mBitmap
         * that touch_up draws into is not drawn here.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if(!isnew)
                canvas.drawBitmap(background, 0, 0, null);

            for(int i = 0; i < paths.size(); i++)
                canvas.drawPath(paths.get(i), paints.get(i));

            canvas.drawPath(mPath, mPaint);
        }

        /**
         * Moves the newest stroke and its paint onto the redo lists: with paths [A, B, C], undo
         * leaves [A, B] and a redo list of [C]. Empty lists make this a no-op.
         */
        public void backAction() {
            if(paths.size() > 0 && paints.size() > 0) {
                redoPaths.add(paths.get(paths.size() - 1));
                redoPaints.add(paints.get(paints.size() - 1));
                
                paths.remove(paths.size() - 1);
                paints.remove(paints.size() - 1);
            }
        }

        /**
         * Moves the most recently undone stroke back to the end of paths, so [A, B] with redo [C]
         * becomes [A, B, C] again.
         */
        public void redoAction() {
            if(redoPaths.size() > 0 && redoPaints.size() > 0) {
                paths.add(redoPaths.get(redoPaths.size() - 1));
                paints.add(redoPaints.get(redoPaints.size() - 1));

                redoPaths.remove(redoPaths.size() - 1);
                redoPaints.remove(redoPaints.size() - 1);
            }
        }

        private float mX, mY;
        /**
         * Movements under 4 pixels on both axes are ignored, which keeps the path from gathering
         * tiny segments.
         */
        private static final float TOUCH_TOLERANCE = 4;

        /**
         * Starts a fresh path at the touch point and remembers it as the last accepted point.
         */
        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Adds a curve through the last accepted point that ends halfway to the new one, which
         * smooths the line. From (10, 10), a move to (20, 14) passes because dx is 10 >= 4, and
         * the curve ends at (15, 12).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        /**
         * Extends the path to the last accepted point, draws it into mCanvas and commits it. The
         * next stroke then gets a new Path and a new Paint, so later setting changes do not alter
         * committed strokes.
         */
        private void touch_up() {
            mPath.lineTo(mX, mY);
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);

            paths.add(mPath);
            paints.add(mPaint);
            mPaint = generatePaint();
            mPath = new Path();
        }

        /**
         * Outside edit mode, returning false declines the gesture, so the view gets no more events
         * from it, and every touch-down shows the toast again.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!mIsEditMode) {
                Toast.makeText(PaintActivity.this, getString(R.string.text_switch_edit_mode), Toast.LENGTH_LONG).show();
                return false;
            } else {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new stroke clears the redo lists, so redo works only straight after
                        // undo.
                        redoPaths.clear();
                        redoPaints.clear();
                        touch_start(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touch_move(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        touch_up();
                        invalidate();
                        break;
                }
                return true;
            }
        }
        
        /**
         * Returns the bitmap that committed strokes are drawn into.
         */
        public Bitmap getBmp() {
            return mBitmap;
        }

    }
    
    /**
     * Loads the saved file only for an existing painting. decodeFile gives null when the file is
     * absent or unreadable, and a blank view is used then.
     */
    private void initDrawView() {
    	if(!mIsNew) {
	    	bmp = BitmapFactory.decodeFile(buildPaintFileUrl());
	    	// The copy is a mutable ARGB_8888 bitmap because a Canvas needs a mutable bitmap, and
	    	// DrawView draws strokes into it.
	    	if (bmp != null)
	    		bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
	    	
	    	if(bmp != null) {
	    		mDrawView = new DrawView(this, bmp);
	    	
    		} else {
    			mDrawView = new DrawView(this);
    		}

    	} else {
    		 mDrawView =  new DrawView(this);
    	}
    	
    	// TopMenu
    	mLayoutTop = (RelativeLayout)findViewById(R.id.layout_top);

        // Container for a banner ad, with its height taken from banner_layout_height.
        mLayoutAd = new RelativeLayout(this);

        RelativeLayout.LayoutParams adLayoutLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.banner_layout_height));
        mLayoutAd.setLayoutParams(adLayoutLp);
        mLayoutAd.setId(888888);

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.admob_publisher_id));


        RelativeLayout.LayoutParams adViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adViewLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(adViewLp);

        // Requests from the emulator are marked as coming from a test device.
        AdRequest adRequestBuilder = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequestBuilder);

        RelativeLayout.LayoutParams drawViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The drawing fills the space above the bottom panel, which is why initViews must have
        // found mBottomPanel first.
        drawViewLp.addRule(RelativeLayout.ABOVE, mBottomPanel.getId());
        mDrawView.setLayoutParams(drawViewLp);

        // The drawing view is added before the ad container, so the ad is drawn on top of it.
        mLayoutTop.addView(mDrawView);
        mLayoutAd.addView(adView);
        mLayoutTop.addView(mLayoutAd);
        mLayoutTop.setBackgroundColor(Color.WHITE);


    	Resources r = getResources();
    	
    	
    	// color

        Button color = new Button(this);
        
    	RelativeLayout.LayoutParams  relativeParams  = new RelativeLayout.LayoutParams(  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,r.getDisplayMetrics()));    	
    	relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	color.setLayoutParams(relativeParams);
        
        Button back = new Button(this);        
        back.setLayoutParams(relativeParams);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(paths.size() > 0) {
					mDrawView.backAction();
					mDrawView.invalidate();
				}
			}
		});

    	RelativeLayout.LayoutParams  relativeParams1  = new RelativeLayout.LayoutParams(  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,r.getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,r.getDisplayMetrics()));
    	relativeParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeParams1.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,r.getDisplayMetrics()), 0, 0, 0);

        clear = new Button(this);
        clear.setLayoutParams(relativeParams);

        clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDrawView.eraseMode();
			}
		});
        
        
        LinearLayout ll = new LinearLayout(this);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        llp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llp.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,r.getDisplayMetrics()));
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(llp);
        
        ll.addView(clear);
        ll.addView(color);
        ll.addView(back);

        setContentView(mLayoutTop);

        // Creates the app folder up front so later saves have a directory to write into.
        checkAndCreateDirectory("/" + Consts.APP_FOLDER_NAME);
        
        
        
        // The live paint starts red at brushThickness; switchToBrush in onCreate then recolors it.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(brushThickness);

        mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 },
                0.4f, 6, 3.5f);

        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        
    }
   

   
    
    /**
     * dirName is appended directly to the storage root, so it needs a leading slash. mkdirs also
     * creates any missing parent folders.
     */
    public void checkAndCreateDirectory(String dirName){
    	File new_dir  = new File(Environment.getExternalStorageDirectory() + dirName );
    	if( !new_dir.exists()){
    		new_dir.mkdirs();
    	}   
    }
    
    
    /**
     * Looks up a drawable resource id by name in the app's package; getIdentifier returns 0 when
     * no such drawable exists. The asserts throw on a null context or name.
     */
    public static int getDrawable(Context context, String name) {
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    /**
     * Replaces the drawing view with one built on a bitmap filled with color and sized to the
     * display minus the action bar height; a 720 x 1280 display with a 96-pixel bar gives 720 x
     * 1184. The old bitmap is recycled before its view is removed.
     */
    private void setColorBackground (int color) {
    	Display display = getWindowManager().getDefaultDisplay();
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight() - getSupportActionBar().getHeight();
        Bitmap b = Bitmap.createBitmap( displayWidth, displayHeight, Bitmap.Config.ARGB_8888 );
        b.eraseColor(color);
        mDrawView.mBitmap.recycle();
    	mLayoutTop.removeView(mDrawView);
    	mDrawView = new DrawView(this,b);
    	// Index 0 places the new view beneath the ad container, where the earlier view was.
    	mLayoutTop.addView(mDrawView,0);
    	
    	// Removing a list from itself empties it, so all committed strokes and the redo history
    	// are dropped along with the old view.
    	paints.removeAll(paints);
    	paths.removeAll(paths);
    	redoPaints.removeAll(redoPaints);
    	redoPaths.removeAll(redoPaths);
    }
    
    /**
     * Renders the view at its current size over its background drawable, or over white when it has
     * none. A view not yet laid out has width or height 0, which makes createBitmap throw;
     * savePaintFile catches that and reports a failed save.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) 
            bgDrawable.draw(canvas);
        else 
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return returnedBitmap;
    }
}
