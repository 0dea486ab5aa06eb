/*
 * Robolectric tests for the birthday card editor: choosing a background from an asset grid or a
 * colour dialog, adding picture and text stickers, styling the text, moving and pinch-zooming
 * stickers by touch, and saving or sharing the card. Each test starts from a freshly built,
 * visible editor. Helpers click a view and then idle the main looper, so posted work and dialogs
 * are in place before the next step. Picker screens are built from the intent the editor started,
 * and their result is fed back to the editor, so the whole round trip runs without a real user.
 */
package com.galsania.birthdaycakephotoframe.bdaycard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.flask.colorpicker.ColorPickerView;
import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.mycreation.Activity_MyApp_DeleteSha;
import com.galsania.birthdaycakephotoframe.stickerview.ImageSticker;
import com.galsania.birthdaycakephotoframe.stickerview.StickerView;
import com.galsania.birthdaycakephotoframe.stickerview.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class CardEditorTest {
    /**
     * Editor under test. Its fields selectedSticker, selectedFontIndex, hueColors and
     * textShadowRadius are read directly to check state that the views do not show.
     */
    private BirthdayCardActivity editor;

    @Before
    public void openEditor() {
        // visible() attaches the window so views can be clicked and touched; idling then runs any
        // work the activity posted during setup.
        editor = Robolectric.buildActivity(BirthdayCardActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the first picture of the grid that the tapped button opened and hands the result back. */
    private void pickFirstAsset(int button, Class<? extends Activity> picker) {
        click(button);
        // The next activity started for a result must be the expected picker. The same intent then
        // builds that picker, so it receives the editor's extras.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        Activity grid = Robolectric.buildActivity(picker, request.intent).setup().get();
        // The grid is taken as the first child of the content container, and item 0 is clicked
        // through its adapter view.
        GridView gridView = (GridView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        gridView.performItemClick(gridView.getAdapter().getView(0, null, gridView), 0, 0);
        assertTrue(grid.isFinishing());
        // Handing the picker's result code and intent back runs the editor's result handling, as
        // the system would after the picker finishes.
        shadowOf(editor).receiveResult(request.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the meta state is zero.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Builds a two-pointer event with ids 0 and 1 on the same horizontal line, so the distance
     * between the fingers is simply x1 minus x0. The remaining arguments give no meta or button
     * state, a precision of 1, and zero for device, edge flags, source and flags.
     */
    private static MotionEvent twoFingers(int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[0].id = 0;
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y;
        coords[1].x = x1;
        coords[1].y = y;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private TextSticker addText(String text) {
        click(R.id.img_addtext);
        click(R.id.fontAdd);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Returns the editor's selected sticker, so this relies on the editor selecting the text
        // sticker it just added.
        return editor.selectedSticker;
    }

    @Test
    public void backgroundComesFromTheAssetGridOrTheColourDialog() {
        pickFirstAsset(R.id.img_add_bg, BCardSelectActivity.class);
        assertTrue(editor.findViewById(R.id.relativecanvas).getBackground() instanceof BitmapDrawable);

        click(R.id.img_bgcolor);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView colours = (ColorPickerView) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        // The colour wheel has no size under test, so it is laid out at 480 by 192 before the tap;
        // a single ACTION_UP at (10, 10) selects the colour under that point.
        colours.layout(0, 0, 480, 192);
        touch(colours, MotionEvent.ACTION_UP, 10, 10);
        // The positive button's text colour must move away from white once a colour is chosen.
        assertNotEquals(Color.WHITE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getCurrentTextColor());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ColorDrawable background = (ColorDrawable) editor.findViewById(R.id.relativecanvas).getBackground();
        assertEquals(colours.getSelectedColor(), background.getColor());
        // On this layout, the point (10, 10) selects opaque red, 0xFFFF0000, which becomes the
        // canvas background.
        assertEquals(0xFFFF0000, background.getColor());
    }

    @Test
    public void pictureStickerAndStyledTextAreAdded() {
        StickerView stickers = editor.findViewById(R.id.stickerView);
        pickFirstAsset(R.id.stickers, StickerActivity.class);
        // Stickers are kept in the order they were added: the picture at index 0, the text at
        // index 1.
        assertTrue(stickers.getStickers().get(0) instanceof ImageSticker);

        TextSticker text = addText("Happy Birthday Ana");
        assertEquals("Happy Birthday Ana", text.getText());
        assertSame(text, stickers.getStickers().get(1));

        click(R.id.fontType);
        RecyclerView fonts = editor.findViewById(R.id.font_list);
        // Measuring at exactly 1000 by 100 and then laying out makes the RecyclerView create its
        // row views; child 1 is the second font.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1000, 100);
        fonts.getChildAt(1).findViewById(R.id.textView).performClick();
        // The selected font index is kept as the string "1", and the list shows one row per font
        // name from FontManager.
        assertEquals("1", editor.selectedFontIndex);
        FontManager fontManager = new FontManager(editor.getResources());
        assertNotNull(text.getTypeface());
        assertEquals(fontManager.getFontNames().size(), fonts.getAdapter().getItemCount());

        click(R.id.text_font_view_back);
        click(R.id.fontColor);
        View hue = editor.findViewById(R.id.picker1);
        // A tap at (1, 1) on the hue picker selects the first entry of hueColors, which is then
        // applied to the text.
        touch(hue, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(editor.hueColors.get(0).intValue(), text.getColor());

        click(R.id.text_color_view_back);
        click(R.id.fontShadow);
        ((SeekBar) editor.findViewById(R.id.radiusSeekbar)).setProgress(10);
        // setProgress calls the seek bar's listener, so the shadow radius follows at once without
        // a touch.
        assertEquals(10, editor.textShadowRadius);

        click(R.id.fontEdit);
        MaterialDialog edit = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The edit dialog opens with the sticker's current text, and confirming replaces the text
        // on that same sticker.
        assertEquals("Happy Birthday Ana", edit.getInputEditText().getText().toString());
        edit.getInputEditText().setText("Happy 30th Ana");
        edit.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Happy 30th Ana", text.getText());
    }

    @Test
    public void stickersAreDraggedAndZoomedWithTheFingers() {
        StickerView stickers = editor.findViewById(R.id.stickerView);
        TextSticker text = addText("Hi");
        // Clearing the selection first means the final assertion shows that touching the sticker
        // selects it again.
        editor.selectedSticker = null;
        RectF start = text.getMappedBounds();
        // A one-finger drag from the centre by (40, 20) must shift the bounds by exactly that
        // offset.
        touch(stickers, MotionEvent.ACTION_DOWN, start.centerX(), start.centerY());
        touch(stickers, MotionEvent.ACTION_MOVE, start.centerX() + 40, start.centerY() + 20);
        touch(stickers, MotionEvent.ACTION_UP, start.centerX() + 40, start.centerY() + 20);
        RectF moved = text.getMappedBounds();
        assertEquals(start.left + 40, moved.left, 0.01);
        assertEquals(start.top + 20, moved.top, 0.01);

        float y = moved.centerY();
        touch(stickers, MotionEvent.ACTION_DOWN, moved.centerX() - 5, y);
        // The second finger goes down 10 px from the first, centred on the sticker, then both move
        // to 20 px apart. The distance doubles, so the width must double; for example, 100 px wide
        // becomes 200 px. Pointer index 1 is shifted into the action so it marks the second
        // pointer.
        stickers.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), moved.centerX() - 5, moved.centerX() + 5, y));
        stickers.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, moved.centerX() - 10, moved.centerX() + 10, y));
        touch(stickers, MotionEvent.ACTION_UP, moved.centerX() - 10, y);
        assertEquals(moved.width() * 2, text.getMappedBounds().width(), 0.01);
        assertSame(text, editor.selectedSticker);
    }

    @Test
    public void saveWritesAJpegAndOpensTheShareScreen() throws Exception {
        // Storage is marked as mounted so the save can write; the share screen then receives the
        // path of the written file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        addText("Cheers");
        click(R.id.img_save);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_MyApp_DeleteSha.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        try (FileInputStream in = new FileInputStream(saved)) {
            // A JPEG starts with the bytes 0xFF 0xD8, so reading the first two checks the format
            // without decoding the image.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void aSaveThatFailsOpensNoScreen() throws Exception {
        pickFirstAsset(R.id.img_add_bg, BCardSelectActivity.class);
        // Clears the picker intent left by pickFirstAsset, so the null checks see only activities
        // started by save.
        shadowOf(editor).clearNextStartedActivities();
        // With storage unmounted, save must start nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.img_save);
        assertNull(shadowOf(editor).getNextStartedActivity());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file named after the app is created in the external storage root. With it in
        // place, save must start nothing and show the unable to save toast.
        assertTrue(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)).createNewFile());
        click(R.id.img_save);
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("unable to save", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheCardThroughTheChooser() {
        click(R.id.img_share);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        // Sharing goes through a chooser whose wrapped send intent carries an image type and a
        // stream extra for the card.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
