/*
 * Tests picking, cropping and storing a profile photo in the add dialog, the calculation save
 * dialog, the edit dialog and the image viewer. picture writes a 120 by 80 PNG to app storage.
 * pickAndCrop answers the activity's pick request with it, runs the real CropImageActivity the
 * activity then requests, and hands the crop's result back. The code under test therefore gets the
 * same callback sequence as on a device. storedPhoto reads the photo blob back so tests can decode
 * its size.
 */
package com.galsania.birthdaycakephotoframe.age;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.age.ui.AgeMainActivity;
import com.galsania.birthdaycakephotoframe.age.ui.ImageViewerActivity;
import com.galsania.birthdaycakephotoframe.age.ui.SelectedMDetailsActivity;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /** A 120 x 80 picture file. */
    static Uri picture() throws Exception {
        // Wider than it is high, so the expected 80 by 80 result is a square on the shorter side,
        // smaller than the source.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value; the tests depend only on the
            // picture's dimensions.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the image pick that the activity started with the picture, then runs the crop it asks for. */
    static void pickAndCrop(Activity activity, Uri picture) {
        ShadowActivity shadow = shadowOf(activity);
        // The pick request must come first; checking its request code makes a changed code in the
        // activity show up here.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(200, pick.requestCode);
        // Answering RESULT_OK with the picture's URI as data makes the activity start the crop,
        // which is read next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The cropper is built from the exact intent the activity sent, so its crop options apply.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // If the cropper has already finished during setup, its result is passed back as it is;
        // otherwise the first child of its first layout is clicked.
        if (!cropper.isFinishing()) {
            LinearLayout layout = (LinearLayout) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
            layout.getChildAt(0).performClick();
        }
        ShadowActivity cropShadow = shadowOf(cropper);
        // Whatever result code and intent the cropper set, success or failure, are delivered back
        // against the original crop request.
        shadow.receiveResult(crop.intent, cropShadow.getResultCode(), cropShadow.getResultIntent());
    }

    private static byte[] storedPhoto(Activity activity, int id) {
        BirthdayDatabase db = new BirthdayDatabase(activity).open();
        Cursor cursor = db.getRecord(id);
        cursor.moveToFirst();
        // Column 7 is read as the photo blob; a row with no photo gives null, which the viewer
        // test checks.
        byte[] photo = cursor.getBlob(7);
        cursor.close();
        db.close();
        return photo;
    }

    @Test
    public void photoPickedInTheAddDialogIsCroppedSquareAndSaved() throws Exception {
        AgeMainActivity activity = AgeMainActivityTest.open(true);
        activity.findViewById(R.id.fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView photo = dialog.findViewById(R.id.imgds_profile);
        photo.performClick();
        // The dialog's image view shows the crop before saving, and the 80 by 80 size shows it is
        // the square, not the 120 by 80 source.
        pickAndCrop(activity, picture());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(80, shown.getHeight());

        ((EditText) dialog.findViewById(R.id.etSD_dd)).setText("01");
        ((EditText) dialog.findViewById(R.id.etSD_mm)).setText("02");
        ((EditText) dialog.findViewById(R.id.etSD_yyyy)).setText("2001");
        ((EditText) dialog.findViewById(R.id.etds_name)).setText("Ivy");
        ((EditText) dialog.findViewById(R.id.spnds_category)).setText("Birthday");
        dialog.findViewById(R.id.btnds_save).performClick();
        // The first entry stored in this test has id 1; decoding the stored bytes checks that the
        // square survived saving.
        byte[] stored = storedPhoto(activity, 1);
        Bitmap decoded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(80, decoded.getWidth());
        assertEquals(80, decoded.getHeight());
    }

    @Test
    public void photoPickedInTheCalculationSaveDialogShowsThere() throws Exception {
        // Opened without the notification extra, the calculation fields are used, and calculating
        // opens a dialog with its own photo slot.
        AgeMainActivity activity = AgeMainActivityTest.open(false);
        ((EditText) activity.findViewById(R.id.etT_dd)).setText("09");
        ((EditText) activity.findViewById(R.id.etT_mm)).setText("09");
        ((EditText) activity.findViewById(R.id.etT_yyyy)).setText("1999");
        activity.findViewById(R.id.btnCalculate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView photo = dialog.findViewById(R.id.imgds_profile);
        photo.performClick();
        pickAndCrop(activity, picture());
        assertEquals(80, ((BitmapDrawable) photo.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void photoPickedInTheEditDialogIsStoredWithTheEntry() throws Exception {
        BirthdayDatabase db = new BirthdayDatabase(RuntimeEnvironment.getApplication()).open();
        // Inserted with no photo, so any photo stored after saving can only come from the crop.
        int id = (int) db.insertEntry("Una", 3, 4, 1995, "Birthday", "", null);
        db.close();
        SelectedMDetailsActivity details = Robolectric.buildActivity(SelectedMDetailsActivity.class,
                new Intent().putExtra("itemId", id)).setup().get();
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imgds_profile).performClick();
        pickAndCrop(details, picture());
        dialog.findViewById(R.id.btnds_save).performClick();
        byte[] stored = storedPhoto(details, id);
        Bitmap decoded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(80, decoded.getWidth());
        assertEquals(80, decoded.getHeight());
    }

    @Test
    public void viewerShowsReplacesAndRemovesTheStoredPhoto() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A 30 by 30 photo is stored first so the 80-pixel replacement can be told apart from it.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        BirthdayDatabase db = new BirthdayDatabase(RuntimeEnvironment.getApplication()).open();
        int id = (int) db.insertEntry("Zoe", 3, 4, 1995, "Birthday", "", bytes.toByteArray());
        db.close();

        Intent intent = new Intent().putExtra("itemId", id).putExtra("ImageTitle", "Zoe");
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.imgIV_image);
        // The image may appear only after setup, so the test polls up to 100 times, draining the
        // looper and sleeping 20 ms, about two seconds in all.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // Edit in the viewer starts the pick directly, with no dialog, and the save is confirmed
        // by a toast.
        pickAndCrop(viewer, picture());
        assertEquals("Photo Updated", ShadowToast.getTextOfLatestToast());
        byte[] stored = storedPhoto(viewer, id);
        assertEquals(80, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());

        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Confirming delete clears only the photo: the row is still found by id, its blob is null,
        // and the viewer finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnalertbox_yes).performClick();
        assertNull(storedPhoto(viewer, id));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void failedCropShowsTheError() throws Exception {
        AgeMainActivity activity = AgeMainActivityTest.open(true);
        activity.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgds_profile).performClick();
        // A text file offered as the picture makes the crop fail, and the activity is expected to
        // show a toast starting "Cropping failed: ".
        File notAPicture = new File(activity.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAPicture)) {
            out.write("hello".getBytes());
        }
        pickAndCrop(activity, Uri.fromFile(notAPicture));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cropping failed: "));
    }
}
