/*
 * Runs a card editor where the user sets a background image or color for canvasLayout and places
 * image and text stickers on a StickerView. The editor then saves or shares a capture of that
 * layout. onCreate binds the views, fills the font list and calls setupStickerListener and
 * setupListeners, which need those views to be set already. onClick either acts at once or records
 * actNext and nextRC for startActivityForResult; onActivityResult then turns the asset path held
 * in SelectedAssets into a background or an ImageSticker. All text styling acts on selectedSticker
 * and does nothing while it is null. Save, share, sticker picking and the background color dialog
 * lock stickerView, and onResume unlocks it.
 */
package com.galsania.birthdaycakephotoframe.bdaycard;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.mycreation.Activity_MyApp_DeleteSha;
import com.galsania.birthdaycakephotoframe.mycreation.SelectedAssets;
import com.galsania.birthdaycakephotoframe.stickerview.ImageSticker;
import com.galsania.birthdaycakephotoframe.stickerview.Sticker;
import com.galsania.birthdaycakephotoframe.stickerview.StickerView;
import com.galsania.birthdaycakephotoframe.stickerview.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uz.shift.colorpicker.LineColorPicker;

public class BirthdayCardActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Absolute path returned by saveBitmapToGallery on the latest save, or null when that save
     * could not write the file.
     */
    private String savedImagePath;
    /**
     * Activity to start for a result. Only the add-background and sticker branches of onClick set
     * it, and the call at the end of onClick uses it.
     */
    private Intent actNext;
    /**
     * Request code for the background picker, matched in onActivityResult to load
     * SelectedAssets.bgPath.
     */
    int bgRC = 200;
    private FontManager fontManager;
    /**
     * Request code for the sticker picker, matched in onActivityResult to load
     * SelectedAssets.stickerPath.
     */
    int stickerRC = 300;
    private SeekBar radiusSeekBar;
    TextSticker textSticker;
    /**
     * Request code paired with actNext. It is set to bgRC or stickerRC in the same branch that
     * sets actNext.
     */
    private int nextRC;
    /**
     * An empty string means no font has been picked yet. Otherwise it holds the decimal list
     * position that FontAdapter parses to decide which row shows its border.
     */
    String selectedFontIndex = "";
    /**
     * The text sticker that every color, shadow, font and edit control acts on. addTextSticker and
     * a finished zoom on a text sticker set it, and image stickers never replace it.
     */
    TextSticker selectedSticker = null;
    LineColorPicker shadowColorPicker;
    ImageView bg_color;
    RelativeLayout canvasLayout;
    private LinearLayout colorPanel;
    private LinearLayout colorPanelBack;
    Context context;
    private AdView adView;
    ImageView back;
    ImageView add_bg;
    ImageView add_text;
    private LinearLayout fontAddButton;
    private FontAdapter fontAdapter;
    private LinearLayout fontColorButton;
    private LinearLayout fontEditButton;
    RecyclerView fontList;
    LinearLayoutManager fontLayoutManager;
    private LinearLayout fontPanel;
    private LinearLayout fontPanelBack;
    private LinearLayout fontShadowButton;
    private LinearLayout fontTypeButton;
    private InterstitialAd interstitialAd;
    /**
     * The bitmap from the previous share. shareImage recycles it before it captures again, so only
     * one share bitmap is held at a time.
     */
    private Bitmap shareBitmap;
    private LinearLayout shadowPanel;
    private LinearLayout shadowPanelBack;
    public StickerView stickerView;
    ImageView sticker;
    private LinearLayout text_ly;
    RelativeLayout textlayout;
    ImageView ivSave;
    ImageView ivShare;

    /**
     * Fully saturated, full-value hues for hueColorPicker. setupListeners adds one every 10
     * degrees from 0 to 360 inclusive, which gives 37 entries.
     */
    ArrayList<Integer> hueColors = new ArrayList<>();

    /**
     * Lighter tints for shadeColorPicker and shadowColorPicker: three saturations (0.25, 0.5,
     * 0.75) per 10-degree hue step, giving 37 × 3 = 111 entries ordered by hue, then saturation.
     */
    ArrayList<Integer> shadeColors = new ArrayList<>();

    LineColorPicker hueColorPicker;
    LineColorPicker shadeColorPicker;

    /**
     * The text shadow's color. It starts as R.color.BG_Color and is replaced by each pick from
     * shadowColorPicker.
     */
    int shadowColor;
    /**
     * The last shadow radius taken from radiusSeekBar. setShadow always receives it together with
     * shadowColor, so changing one keeps the other.
     */
    int textShadowRadius = 2;

    private LinearLayout optionsPanel;

    /**
     * Opens an input dialog with an empty prefill. The ADD button's input callback passes the
     * entered text to addTextSticker, which adds a new sticker and makes it the selected one.
     */
    private void showAddTextDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(BirthdayCardActivity.this.getString(R.string.add_list));
        builder.positiveText("ADD");
        builder.input(BirthdayCardActivity.this.getString(R.string.add_list), "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                BirthdayCardActivity.this.addTextSticker(charSequence.toString());
            }
        });
        builder.negativeText("CANCEL");
        builder.show();
    }

    /**
     * Shows a flower-wheel color picker. Live wheel changes go to ColorChangeListener, whose
     * handler does nothing, so only the ok button, through BgColorSelectedListener, changes
     * canvasLayout's background color.
     */
    private void showBgColorDialog() {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this, R.style.MyDialogTheme);
        builder.setTitle("Choose color");
        builder.initialColor(-1);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorChangedListener(new ColorChangeListener(this));
        builder.setPositiveButton("ok", new BgColorSelectedListener());
        builder.setNegativeButton("cancel", new NoOpClickListener());
        builder.build().show();
    }

    /**
     * Builds the palettes and attaches every text-tool listener. It dereferences views found in
     * onCreate, so it must run after all of those findViewById calls.
     */
    private void setupListeners() {
        for(int i = 0;i<=360;i+=10) hueColors.add(hsvToColor(i,1,1));
        // For each hue, three tints are added in turn, so entries 0, 1 and 2 are hue 0 at
        // saturations 0.25, 0.5 and 0.75, and entry 3 starts hue 10.
        for(int i = 0;i<=360;i+=10) {
            shadeColors.add(hsvToColor(i,0.25f,1));
            shadeColors.add(hsvToColor(i,0.5f,1));
            shadeColors.add(hsvToColor(i,0.75f,1));
        }
        // LineColorPicker.setColors takes an int[], so both boxed lists are unboxed into primitive
        // arrays of the same length.
        int[] hueColorArray = new int[hueColors.size()];
        int[] shadeColorArray = new int[shadeColors.size()];
        for (int i = 0; i < hueColorArray.length; i++) {
            hueColorArray[i] = hueColors.get(i);
        }
        for (int i = 0; i < shadeColorArray.length; i++) {
            shadeColorArray[i] = shadeColors.get(i);
        }
        hueColorPicker.setColors(hueColorArray);
        shadeColorPicker.setColors(shadeColorArray);
        // The shadow picker reuses the tint palette instead of a separate one.
        shadowColorPicker.setColors(shadeColorArray);

        // Both the hue picker and the shade picker set the text color of the selected sticker.
        // invalidate() makes the StickerView redraw with the new paint.
        hueColorPicker.setOnColorChangedListener(new uz.shift.colorpicker.OnColorChangedListener() {

            
@Override
            public void onColorChanged(int color) {
                if (selectedSticker != null) {
                    try {
                        selectedSticker.setColor(color);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        shadeColorPicker.setOnColorChangedListener(new uz.shift.colorpicker.OnColorChangedListener() {

            
@Override
            public void onColorChanged(int color) {
                if (selectedSticker != null) {
                    try {
                        selectedSticker.setColor(color);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // shadowColor is stored before it is applied so a later radius change reuses it. With no
        // sticker selected, the pick is ignored and shadowColor keeps its previous value.
        shadowColorPicker.setOnColorChangedListener(new uz.shift.colorpicker.OnColorChangedListener() {

            
@Override
            public void onColorChanged(int color) {
                if (selectedSticker != null) {
                    try {
                        shadowColor = color;
                        selectedSticker.setShadow(textShadowRadius, shadowColor);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // The seekbar progress is used directly as the shadow radius, so progress 0 passes radius
        // 0. As with the color picker, changes made while no sticker is selected are not stored.
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedSticker != null) {
                    try {
                        textShadowRadius = progress;
                        selectedSticker.setShadow(textShadowRadius, shadowColor);
                        stickerView.invalidate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The back buttons reverse showColorPanel, showShadowPanel and showFontPanel, so either
        // the options row or one sub-panel is visible, never both.
        colorPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
            }
        });
        shadowPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shadowPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
            }
        });
        fontPanelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontPanel.setVisibility(View.GONE);
                optionsPanel.setVisibility(View.VISIBLE);
            }
        });
        // The five buttons in the options row: add text, open the color, font or shadow sub-panel,
        // and edit the text of the selected sticker.
        fontAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddTextDialog();
            }
        });
        fontColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPanel();
            }
        });
        fontTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontPanel();
            }
        });
        fontEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditTextDialog();
            }
        });
        fontShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShadowPanel();
            }
        });

    }

    /**
     * Does nothing unless a text sticker is selected, because the dialog is prefilled from it and
     * TextInputListener writes back to it.
     */
    private void showEditTextDialog() {
        if (selectedSticker != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(BirthdayCardActivity.this.getString(R.string.add_list));
            builder.positiveText("ADD");
            builder.input(BirthdayCardActivity.this.getString(R.string.add_list), "", new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                    dialog.dismiss();
                }
            });
            builder.negativeText("Cancel");
            builder.positiveText("Set");
            // Prefills the field with the sticker's current text. The false argument makes the
            // dialog refuse empty input, and the Set button hands the text to TextInputListener.
            builder.input("", selectedSticker.getText(), false, new TextInputListener());
            builder.show();
        }
    }

    /**
     * Captures canvasLayout through its drawing cache, inserts a new MediaStore image row, writes
     * the capture into it as a JPEG at quality 100 and offers it through an ACTION_SEND chooser.
     * Every share creates a new gallery entry titled "title".
     */
    private void shareImage() {
        try {
            try {
                // Releases the previous capture's pixels before a new full-size bitmap is made,
                // which lowers peak memory on repeated shares.
                if (shareBitmap != null) {
                    shareBitmap.recycle();
                    shareBitmap = null;
                }
                // The drawing cache must be enabled and built before getDrawingCache returns the
                // current view contents.
                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.refreshDrawableState();
                canvasLayout.buildDrawingCache();
                shareBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.TITLE, "title");
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The inserted row's URI is both where the JPEG is written and the EXTRA_STREAM
                // handed to the receiving app.
                Uri imageUri =
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                try {
                    OutputStream outputStream =
                            getContentResolver().openOutputStream(imageUri);
                    shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                    System.err.println(e.toString());
                    // Without a written image there is nothing to share.
                    Toast.makeText(this, "unable to share", Toast.LENGTH_SHORT).show();
                    canvasLayout.setDrawingCacheEnabled(false);
                    stickerView.setLocked(false);
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The receiving app is granted read access to the content URI through this flag.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share Image"));
                // The cache is switched off and the stickers unlocked only after the chooser
                // starts. If a caught exception below ends the method first, the lock stays until
                // onResume.
                canvasLayout.setDrawingCacheEnabled(false);
                stickerView.setLocked(false);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } catch (ArrayIndexOutOfBoundsException e3) {
            e3.printStackTrace();
        } catch (ActivityNotFoundException e4) {
            e4.printStackTrace();
        } catch (Resources.NotFoundException e5) {
            e5.printStackTrace();
        } catch (NullPointerException e6) {
            e6.printStackTrace();
        } catch (StackOverflowError e7) {
            e7.printStackTrace();
        } catch (IllegalArgumentException e8) {
            e8.printStackTrace();
        }
    }

    /**
     * Only onStickerZoomFinished does anything. It makes a text sticker both the view's current
     * sticker and selectedSticker, and leaves the selection unchanged for image stickers.
     */
    private void setupStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.setCurrentSticker(sticker);
                    selectedSticker = (TextSticker) sticker;
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Both paths end in onInterstitialClosed: directly here when there is no ad or isLoaded() is false,
     * or through the listener registered in onCreate.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onInterstitialClosed();
        }
    }

    /**
     * Builds an opaque color (alpha 255) from hue in degrees and saturation and value in 0..1. For
     * example, hsvToColor(120, 1, 1) gives fully saturated green, and hsvToColor(0, 0.25f, 1) a
     * light red tint.
     */
    public static int hsvToColor(float h, float s, float v) {
        return Color.HSVToColor(255,new float[]{h,s,v});
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, and Bitmap.createBitmap throws IllegalArgumentException when
     * that width or height is not positive.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Writes bmp as a JPEG at quality 100 to <external
     * storage>/<app_name>/<folderName>_<yyyyMMddHHmmss>.jpg and returns its absolute path, or null
     * when the file can't be written. Two saves in the same second get the same name, and the
     * second overwrites the first.
     */
    public static String saveBitmapToGallery(Context activity, Bitmap bmp, String folderName) {
        File root;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The folder is named after the app_name string resource, directly under the external
            // storage root.
            File myDir = new File(Environment.getExternalStorageDirectory() + File.separator + activity.getResources().getString(R.string.app_name));
            if (!myDir.exists()) {
                // The result of mkdirs is not checked. If the folder can't be created, opening the
                // stream below throws FileNotFoundException, an IOException, and the method
                // returns null.
                myDir.mkdirs();
            }
            root = new File(myDir.getAbsolutePath()+"/" + folderName+"_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".jpg");
        } else {
            root = null;
        }
        try {
            FileOutputStream out = new FileOutputStream(root);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The media-scanner broadcast asks the system to index the new file so gallery apps can
        // list it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(root)));
        return root.getAbsolutePath();
    }

    /**
     * No new request is made while isLoading() or isLoaded() is true. Otherwise a fresh request is passed to the
     * ad.
     */
    private void loadInterstitialAd() {
        if (interstitialAd.isLoading() || interstitialAd.isLoaded()) {
            return;
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates a centered text sticker on a transparent background drawable. resize() sizes the
     * sticker to its text before it is added, and the new sticker becomes selectedSticker so the
     * styling controls act on it straight away.
     */
    public void addTextSticker(String text) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.transparent_background);
        textSticker = new TextSticker(getApplicationContext());
        textSticker.setDrawable(drawable);
        textSticker.setText(text);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.resize();
        stickerView.addSticker(textSticker);
        selectedSticker = textSticker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Drawable drawable = null;
        if (resultCode == RESULT_OK && requestCode == bgRC) {
            try {
                Drawable background = Drawable.createFromStream(getAssets().open("bdaycard/" + SelectedAssets.bgPath.replace("assets://bdaycard/", "")), null);
                drawableToBitmap(background);
                canvasLayout.setBackground(background);
            } catch (IOException e2) {
                e2.printStackTrace();
            } catch (OutOfMemoryError e3) {
                e3.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e4) {
                e4.printStackTrace();
            } catch (ActivityNotFoundException e5) {
                e5.printStackTrace();
            } catch (Resources.NotFoundException e6) {
                e6.printStackTrace();
            } catch (NullPointerException e7) {
                e7.printStackTrace();
            } catch (StackOverflowError e8) {
                e8.printStackTrace();
            } catch (IllegalArgumentException e9) {
                e9.printStackTrace();
            }
        }
        if (RESULT_OK == resultCode && requestCode == stickerRC) {
            try {
                // Same path rewrite as for the background, with the stickers folder. If the open
                // fails, drawable is still null when the ImageSticker is built below.
                drawable = Drawable.createFromStream(getAssets().open("stickers/" + SelectedAssets.stickerPath.replace("assets://stickers/", "")), null);
            } catch (IOException e10) {
                e10.printStackTrace();
            }
            try {
                // The new image sticker is added without becoming selectedSticker, so text styling
                // still acts on the last text sticker.
                stickerView.addSticker(new ImageSticker(drawable));
            } catch (OutOfMemoryError e11) {
                e11.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e12) {
                e12.printStackTrace();
            } catch (ActivityNotFoundException e13) {
                e13.printStackTrace();
            } catch (Resources.NotFoundException e14) {
                e14.printStackTrace();
            } catch (NullPointerException e15) {
                e15.printStackTrace();
            } catch (StackOverflowError e16) {
                e16.printStackTrace();
            } catch (IllegalArgumentException e17) {
                e17.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Swaps the bottom bar to the text tools by hiding text_ly and showing textlayout.
        if (R.id.img_addtext == v.getId()) {
            try {
                text_ly.setVisibility(View.GONE);
                textlayout.setVisibility(View.VISIBLE);
                return;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e2) {
                e2.printStackTrace();
            } catch (ActivityNotFoundException e3) {
                e3.printStackTrace();
            } catch (Resources.NotFoundException e4) {
                e4.printStackTrace();
            } catch (NullPointerException e5) {
                e5.printStackTrace();
            } catch (StackOverflowError e6) {
                e6.printStackTrace();
            } catch (IllegalArgumentException e7) {
                e7.printStackTrace();
            }
        }
        // This is a new if, not an else-if, but the add-text branch returns, so a matched add-text
        // click never reaches this chain.
        if (R.id.img_add_bg == v.getId()) {
            try {
                stickerView.invalidate();
                // Switches back from the text tools to the main bar before the background picker
                // opens.
                textlayout.setVisibility(View.GONE);
                text_ly.setVisibility(View.VISIBLE);
                actNext = new Intent(getApplicationContext(), BCardSelectActivity.class);
                nextRC = bgRC;
            } catch (OutOfMemoryError e8) {
                e8.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e9) {
                e9.printStackTrace();
            } catch (ActivityNotFoundException e10) {
                e10.printStackTrace();
            } catch (Resources.NotFoundException e11) {
                e11.printStackTrace();
            } catch (NullPointerException e12) {
                e12.printStackTrace();
            } catch (StackOverflowError e13) {
                e13.printStackTrace();
            } catch (IllegalArgumentException e14) {
                e14.printStackTrace();
            }
        } else if (R.id.stickers == v.getId()) {
            try {
                // The stickers stay locked while the sticker picker is open, and onResume unlocks
                // them on return.
                stickerView.setLocked(true);
                actNext = new Intent(getApplicationContext(), StickerActivity.class);
                nextRC = stickerRC;
            } catch (OutOfMemoryError e15) {
                e15.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e16) {
                e16.printStackTrace();
            } catch (ActivityNotFoundException e17) {
                e17.printStackTrace();
            } catch (Resources.NotFoundException e18) {
                e18.printStackTrace();
            } catch (NullPointerException e19) {
                e19.printStackTrace();
            } catch (StackOverflowError e20) {
                e20.printStackTrace();
            } catch (IllegalArgumentException e21) {
                e21.printStackTrace();
            }
        } else if (R.id.img_bgcolor == v.getId()) {
            try {
                stickerView.setLocked(true);
                showBgColorDialog();
                return;
            } catch (OutOfMemoryError e22) {
                e22.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e23) {
                e23.printStackTrace();
            } catch (ActivityNotFoundException e24) {
                e24.printStackTrace();
            } catch (Resources.NotFoundException e25) {
                e25.printStackTrace();
            } catch (NullPointerException e26) {
                e26.printStackTrace();
            } catch (StackOverflowError e27) {
                e27.printStackTrace();
            } catch (IllegalArgumentException e28) {
                e28.printStackTrace();
            }
            return;
        } else if (R.id.img_save == v.getId()) {
            try {
                // Locks the stickers before capture. They stay locked after a successful save,
                // because the next screen opens, and onResume unlocks them on return.
                stickerView.setLocked(true);
                this.canvasLayout.setDrawingCacheEnabled(true);
                Bitmap b = this.canvasLayout.getDrawingCache();
                // Width-to-height ratio of the capture. It is used only when the capture is
                // narrower than 1000 px, to keep the shape while scaling up.
                float ratio = ((float) b.getWidth()) / ((float) b.getHeight());
                int width = 1000;
                int height = 1000;
                // Captures narrower than 1000px are scaled up to 1000px on one side
                if (b.getWidth() < 1000) {
                    try {
                        if (b.getWidth() < b.getHeight()) {
                            width = Math.round(1000.0f * ratio);
                            height = 1000;
                        } else {
                            width = 1000;
                            height = Math.round(1000.0f / ratio);
                        }
                    } catch (OutOfMemoryError e29) {
                        e29.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e30) {
                        e30.printStackTrace();
                    } catch (ActivityNotFoundException e31) {
                        e31.printStackTrace();
                    } catch (Resources.NotFoundException e32) {
                        e32.printStackTrace();
                    } catch (NullPointerException e33) {
                        e33.printStackTrace();
                    } catch (StackOverflowError e34) {
                        e34.printStackTrace();
                    } catch (IllegalArgumentException e35) {
                        e35.printStackTrace();
                    }
                } else {
                    try {
                        width = b.getWidth();
                        height = b.getHeight();
                    } catch (OutOfMemoryError e112) {
                        e112.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e212) {
                        e212.printStackTrace();
                    } catch (ActivityNotFoundException e312) {
                        e312.printStackTrace();
                    } catch (Resources.NotFoundException e412) {
                        e412.printStackTrace();
                    } catch (NullPointerException e512) {
                        e512.printStackTrace();
                    } catch (StackOverflowError e612) {
                        e612.printStackTrace();
                    } catch (IllegalArgumentException e712) {
                        e712.printStackTrace();
                    }
                }
                try {
                    Matrix matrix = new Matrix();
                    // Scale factors are target size over capture size, so 800×600 scaled to
                    // 1000×750 uses 1.25 on both axes. At full size both factors are 1. The true
                    // argument asks createBitmap to filter while scaling.
                    matrix.postScale(((float) width) / ((float) b.getWidth()), ((float) height) / ((float) b.getHeight()));
                    b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    this.savedImagePath = saveBitmapToGallery(context, b, getResources().getString(R.string.app_name));
                    // On a failed write the user sees a toast, and neither the next screen nor the
                    // interstitial is shown.
                    if (this.savedImagePath == null) {
                        Toast.makeText(this.context, "unable to save", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Passes the saved file's absolute path under the "ImagePath" extra to the
                    // screen that opens next.
                    Intent myintent = new Intent(this.context, Activity_MyApp_DeleteSha.class);
                    myintent.putExtra("ImagePath", this.savedImagePath);
                    Toast.makeText(this.context, "save successfully", Toast.LENGTH_SHORT).show();
                    startActivity(myintent);

                    // Called after the next screen has been started, so a loaded interstitial is
                    // shown on top of that flow.
                    showInterstitialAd();
                    return;
                } catch (OutOfMemoryError e36) {
                    e36.printStackTrace();
                } catch (ArrayIndexOutOfBoundsException e37) {
                    e37.printStackTrace();
                } catch (ActivityNotFoundException e38) {
                    e38.printStackTrace();
                } catch (Resources.NotFoundException e39) {
                    e39.printStackTrace();
                } catch (NullPointerException e40) {
                    e40.printStackTrace();
                } catch (StackOverflowError e41) {
                    e41.printStackTrace();
                } catch (IllegalArgumentException e42) {
                    e42.printStackTrace();
                }
            } catch (OutOfMemoryError e37) {
                e37.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e38) {
                e38.printStackTrace();
            } catch (ActivityNotFoundException e39) {
                e39.printStackTrace();
            } catch (Resources.NotFoundException e40) {
                e40.printStackTrace();
            } catch (NullPointerException e41) {
                e41.printStackTrace();
            } catch (StackOverflowError e42) {
                e42.printStackTrace();
            } catch (IllegalArgumentException e43) {
                e43.printStackTrace();
            }
            return;
        } else if (R.id.img_share != v.getId()) {
            return;
        } else {
            try {
                stickerView.setLocked(true);
                shareImage();
                return;
            } catch (OutOfMemoryError e44) {
                e44.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e45) {
                e45.printStackTrace();
            } catch (ActivityNotFoundException e46) {
                e46.printStackTrace();
            } catch (Resources.NotFoundException e47) {
                e47.printStackTrace();
            } catch (NullPointerException e48) {
                e48.printStackTrace();
            } catch (StackOverflowError e49) {
                e49.printStackTrace();
            } catch (IllegalArgumentException e50) {
                e50.printStackTrace();
            }
            return;
        }
        // Reached only from the add-background and sticker branches, and it uses the actNext and
        // nextRC values they just set.
        startActivityForResult(actNext, nextRC);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday_card);
        this.context = this;
        // Initial shadow color used until the user picks one from shadowColorPicker.
        this.shadowColor = ContextCompat.getColor(this, R.color.BG_Color);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        this.ivSave = (ImageView) findViewById(R.id.img_save);
        this.ivShare = (ImageView) findViewById(R.id.img_share);
        this.text_ly = (LinearLayout) findViewById(R.id.textfreelay);
        this.canvasLayout = (RelativeLayout) findViewById(R.id.relativecanvas);
        this.canvasLayout.setVisibility(View.VISIBLE);
        this.add_text = (ImageView) findViewById(R.id.img_addtext);
        this.add_bg = (ImageView) findViewById(R.id.img_add_bg);
        this.sticker = (ImageView) findViewById(R.id.stickers);
        this.bg_color = (ImageView) findViewById(R.id.img_bgcolor);
        this.back = (ImageView) findViewById(R.id.backimg);
        this.textlayout = (RelativeLayout) findViewById(R.id.textmainlay);


        this.optionsPanel = (LinearLayout) findViewById(R.id.linearFontView);
        this.fontPanelBack = (LinearLayout) findViewById(R.id.text_font_view_back);
        this.fontPanel = (LinearLayout) findViewById(R.id.text_font_view);
        this.colorPanelBack = (LinearLayout) findViewById(R.id.text_color_view_back);
        this.colorPanel = (LinearLayout) findViewById(R.id.text_color_view);
        this.shadowPanelBack = (LinearLayout) findViewById(R.id.text_shadow_view_back);
        this.shadowPanel = (LinearLayout) findViewById(R.id.text_shadow_view);
        this.radiusSeekBar = (SeekBar) findViewById(R.id.radiusSeekbar);
        this.hueColorPicker = (LineColorPicker) findViewById(R.id.picker1);
        this.shadeColorPicker = (LineColorPicker) findViewById(R.id.picker2);
        this.shadowColorPicker = (LineColorPicker) findViewById(R.id.picker3);
        this.fontList = (RecyclerView) findViewById(R.id.font_list);
        // The font list scrolls horizontally and is not reversed.
        this.fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.fontList.setLayoutManager(this.fontLayoutManager);
        this.fontAddButton = (LinearLayout) findViewById(R.id.fontAdd);
        this.fontColorButton = (LinearLayout) findViewById(R.id.fontColor);
        this.fontTypeButton = (LinearLayout) findViewById(R.id.fontType);
        this.fontEditButton = (LinearLayout) findViewById(R.id.fontEdit);
        this.fontShadowButton = (LinearLayout) findViewById(R.id.fontShadow);


        this.fontManager = new FontManager(getResources());
        this.stickerView = (StickerView) findViewById(R.id.stickerView);
        setupStickerListener();
        // The activity is passed both as the owner, whose selectedSticker and selectedFontIndex
        // the adapter changes, and as the context used to inflate rows.
        this.fontAdapter = new FontAdapter(this, this, this.fontManager.getFontNames(), this.fontManager);
        this.fontList.setAdapter(this.fontAdapter);
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BirthdayCardActivity.this.onBackPressed();
            }
        });
        this.add_text.setOnClickListener(this);
        this.add_bg.setOnClickListener(this);
        this.sticker.setOnClickListener(this);
        this.bg_color.setOnClickListener(this);
        this.ivSave.setOnClickListener(this);
        this.ivShare.setOnClickListener(this);
        setupListeners();
        this.adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
        // The banner is shown only from the onAdLoaded() callback.
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                BirthdayCardActivity.this.adView.setVisibility(View.VISIBLE);
            }
        });
        // The interstitial's ad unit id comes from resources. Its onAdClosed goes to the same
        // onInterstitialClosed that showInterstitialAd calls when no ad is ready.
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getString(R.string.ad_id_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                BirthdayCardActivity.this.onInterstitialClosed();
            }
        });
        // Requests the first interstitial at startup so one may already be loaded by the time the
        // user saves.
        loadInterstitialAd();
    }

    private void onInterstitialClosed() {
    }

    @Override
    protected void onResume() {
        // Unlocks the stickers that save, share, sticker picking or the background color dialog
        // locked before leaving or covering the screen.
        if (this.stickerView != null) {
            this.stickerView.setLocked(false);
        }
        super.onResume();
    }

    /**
     * Each of these three methods shows one sub-panel and hides the options row. The matching back
     * button in setupListeners reverses it.
     */
    public void showColorPanel() {
        this.colorPanel.setVisibility(View.VISIBLE);
        this.optionsPanel.setVisibility(View.GONE);
    }

    public void showFontPanel() {
        this.fontPanel.setVisibility(View.VISIBLE);
        this.optionsPanel.setVisibility(View.GONE);
    }

    public void showShadowPanel() {
        this.shadowPanel.setVisibility(View.VISIBLE);
        this.optionsPanel.setVisibility(View.GONE);
    }

    /**
     * Lists the font names in the horizontal RecyclerView, each previewed in its own typeface.
     * Tapping a row applies that typeface to the activity's selectedSticker and records the row as
     * selectedFontIndex, so only that row shows its border.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        BirthdayCardActivity activity;
        FontManager fontManager;
        Context context;
        List<String> fonts;

        public class FontViewHolder extends RecyclerView.ViewHolder {
            TextView fontTextView;
            RelativeLayout borderLayout;

            public FontViewHolder(View itemView) {
                super(itemView);
                fontTextView = (TextView) itemView.findViewById(R.id.textView);
                borderLayout = (RelativeLayout) itemView.findViewById(R.id.border);
            }
        }

        /**
         * Inflates a gilter_adapter_font row without attaching it to parent, as RecyclerView
         * attaches rows itself.
         */
        public FontViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(this.context).inflate(R.layout.gilter_adapter_font, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int fontPosition) {
            // The empty-string check comes first, so Integer.parseInt never sees an empty string
            // before any font is picked. selectedFontIndex is one value for the whole activity,
            // not one per sticker.
            if (!activity.selectedFontIndex.equals("") && fontPosition == Integer.parseInt(activity.selectedFontIndex)) {
                holder.borderLayout.setVisibility(View.VISIBLE);
            } else {
                holder.borderLayout.setVisibility(View.GONE);
            }
            // The row text gets the typeface that FontManager returns for the font name at this
            // position.
            holder.fontTextView.setTypeface(this.fontManager.getTypeface(this.fonts.get(fontPosition)));
            holder.fontTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no text sticker is selected, so neither the typeface
                    // nor the highlighted row changes.
                    if (activity.selectedSticker != null) {
                        activity.selectedFontIndex = String.valueOf(fontPosition);
                        activity.selectedSticker.setTypeface(fontManager.getTypeface(fonts.get(fontPosition)));
                        activity.stickerView.invalidate();
                        // Rebinds every row so the border moves from the previously picked font to
                        // this one.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return inflateViewHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            // The row count is exactly the number of font names FontManager supplied.
            return this.fonts.size();
        }

        public FontAdapter(BirthdayCardActivity activity, Context context, List<String> fonts, FontManager fontManager) {
            this.activity = activity;
            LayoutInflater.from(context);
            this.fontManager = fontManager;
            this.context = context;
            this.fonts = fonts;
        }
    }

    /**
     * Replaces the selected sticker's text, resizes the sticker to fit the new text and redraws.
     * It relies on selectedSticker being non-null, which showEditTextDialog checks before it
     * opens.
     */
    class TextInputListener implements MaterialDialog.InputCallback {
        @Override
        public void onInput(MaterialDialog dialog, CharSequence input) {
            selectedSticker.setText(input.toString());
            selectedSticker.resize();
            stickerView.invalidate();
        }
    }

    /**
     * Sets a solid background color on canvasLayout, which replaces any background image set from
     * the background picker.
     */
    class BgColorSelectedListener implements ColorPickerClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
            canvasLayout.setBackgroundColor(selectedColor);
        }
    }

    /**
     * Cancel makes no change to the canvas.
     */
    class NoOpClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Receives live color changes while the wheel moves. Its handler does nothing, so the canvas
     * changes only when ok is pressed.
     */
    class ColorChangeListener implements OnColorChangedListener {
        ColorChangeListener(BirthdayCardActivity activity) {
        }

        @Override
        public void onColorChanged(int colorCode) {
        }

    }
}
