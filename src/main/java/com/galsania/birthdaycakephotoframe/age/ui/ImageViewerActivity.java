/*
 * Displays the photo stored for one birthday record and lets the user replace or remove it.
 * onCreate reads the record id from the intent and loads the photo blob with Glide into a square
 * view. The edit item goes through the image picker, a permission request when one is needed, and
 * a square crop; the result is written back with updatePhoto. The delete item shows a custom
 * yes/no dialog that writes a null photo. Both successful paths call AdsManager.onPhotoChanged.
 * itemId, croppedBitmap and photoBytes are static, so they are shared by every instance.
 */
package com.galsania.birthdaycakephotoframe.age.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.galsania.birthdaycakephotoframe.R;
import com.galsania.birthdaycakephotoframe.calculation.AdsManager;
import com.galsania.birthdaycakephotoframe.core.database.BirthdayDatabase;
import com.galsania.birthdaycakephotoframe.core.util.AppUtils;
import com.galsania.birthdaycakephotoframe.core.util.BitmapUtils;
import com.galsania.birthdaycakephotoframe.core.util.FilePathUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.net.URISyntaxException;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Set in onCreate from the "itemId" extra, defaulting to 0, and used by loading, deleting and
     * saving.
     */
    private static int itemId;
    private ImageView photoView;
    private Uri imageUri;
    /**
     * Holds the latest cropped image for any class that reads it, and is set to null when the
     * photo is removed.
     */
    public static Bitmap croppedBitmap;
    /**
     * These are static, so values outlive the activity. loadPhoto clears the photo before each
     * lookup, so an item with no rows shows none.
     */
    private static byte[] photoBytes;

    //    Start Cropping image for given URI
    private void startCropping(Uri uri) {
        CropImage.ActivityBuilder croppingIntent = CropImage.activity(uri);
        croppingIntent.setGuidelines(CropImageView.Guidelines.ON);
        // A 3:3 ratio gives a square crop, matching the square view.
        croppingIntent.setAspectRatio(3, 3);
        croppingIntent.setNoOutputImage(false);
        // The result returns through onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        croppingIntent.start(this);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder;
        AlertDialog dialog;
        final Button btnYes;
        Button btnNo;
        TextView tvTitle;
        TextView tvMessage;

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.cdialog_alert_box, null);

        tvTitle = (TextView) dialogView.findViewById(R.id.tvalertbox_title);
        tvMessage = (TextView) dialogView.findViewById(R.id.tvalertbox_message);

        btnYes = (Button) dialogView.findViewById(R.id.btnalertbox_yes);
        btnNo = (Button) dialogView.findViewById(R.id.btnalertbox_no);

//            If API>=11, make btnYes and btnNo clickable with a selectable background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);

            btnYes.setClickable(true);
            btnNo.setClickable(true);

            btnYes.setBackgroundResource(outValue.resourceId);
            btnNo.setBackgroundResource(outValue.resourceId);
        }

        dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);
        dialog = dialogBuilder.create();

        // A transparent window background lets only the inflated layout draw, not the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tvTitle.setText(R.string.heading_remove_photo);
        tvMessage.setText(R.string.message_remove_photo);
        btnNo.setText(R.string.no);
        btnYes.setText(R.string.yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before the database call, so it is null even if the update fails.
                croppedBitmap = null;
                long result;
                BirthdayDatabase db;
                db = new BirthdayDatabase(ImageViewerActivity.this);
                db.open();
                // Writing null clears the stored photo; a result above 0 means a row was updated.
                result = db.updatePhoto(itemId, null);

                dialog.dismiss();
                if (result > 0) {
                    finish();
                    AppUtils.showMessage(ImageViewerActivity.this,"Photo Removed", false, false);
                    // The same notification is sent after a successful update in onActivityResult.
                    AdsManager.onPhotoChanged();
                } else
                    AppUtils.showMessage(ImageViewerActivity.this, "Unable to remove photo", false, false);

                db.close();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void loadPhoto() {
        BirthdayDatabase db = new BirthdayDatabase(ImageViewerActivity.this);
        db.open();
        // The record is looked up by the static itemId.
        Cursor cursor = db.getRecord(itemId);
        photoBytes = null;

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 7 holds the photo. If several rows come back, the last row's blob is the
                // one shown.
                photoBytes = cursor.getBlob(7);
            }
            cursor.close();
        } else {
            AppUtils.showMessage(ImageViewerActivity.this, "Sorry, Enable to load Image", false, false);
        }
        db.close();

        if (photoBytes!=null) {
            DrawableTypeRequest<byte[]> bPhoto = Glide.with(this).load(photoBytes);
            // dontAnimate shows the image without Glide's fade-in.
            bPhoto.dontAnimate();
            bPhoto.into(photoView);
        } else {
            AppUtils.showMessage(ImageViewerActivity.this, "No profile picture", true, false);
        }
    }

    //    Ask for permissions and crop image on the basis of request code
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
//            Image picked
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            // Resolves the picked image, whether it came from the camera or the gallery.
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // Kept in the field so onRequestPermissionsResult can start cropping after the
                // user answers.
                this.imageUri = imageUri;

                //            Yes! Request for permissions to crop images
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 0);
            } else {
//                      Okay! no permission is required
                startCropping(imageUri);

            }
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before checking resultCode, so the error branch can report
            // result.getError().
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // getPath turns the cropper's output Uri into a file path; a
                    // URISyntaxException from it shows Error1, and any other failure shows Error2.
                    croppedBitmap = BitmapUtils.loadBitmap(FilePathUtils.getPath(this, result.getUri()));
                    photoView.setImageBitmap(croppedBitmap);
                    // The bytes are taken from the view after the bitmap is set, so what is stored
                    // is what the view shows.
                    byte[] photo = AppUtils.getImageBytes(this, photoView, true);
                    BirthdayDatabase db = new BirthdayDatabase(ImageViewerActivity.this);
                    db.open();
                    long isUpdated = db.updatePhoto(itemId, photo);

                    if (isUpdated > 0) {
                        AppUtils.showMessage(ImageViewerActivity.this,"Photo Updated", false, false);
                        AdsManager.onPhotoChanged();
                    } else {
                        AppUtils.showMessage(ImageViewerActivity.this, "Unable to update photo", false, false);
                    }
                    db.close();
                } catch (URISyntaxException e) {
                    Toast.makeText(this, "Error1: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(this, "Error2: Unable to select image", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE)
                Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The caller's "ImageTitle" extra becomes the activity title.
        String imgTitle = bundle.getString("ImageTitle");
        setTitle(imgTitle);

//            set toolbar
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

//            Display back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        itemId = getIntent().getIntExtra("itemId", 0);

        photoView = findViewById(R.id.imgIV_image);
//            Make imageview square (length of height= width of screen)
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // The height is set to the screen width before loading, which makes the view square.
        photoView.getLayoutParams().height = width;

        // Runs after photoView and itemId are set, since loadPhoto depends on both.
        loadPhoto();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_member_details, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit:
                // The picker's result arrives as PICK_IMAGE_CHOOSER_REQUEST_CODE in
                // onActivityResult.
                CropImage.startPickImageActivity(this);
                return true;

            case R.id.action_delete:
                showDeleteDialog();
                return true;

            case android.R.id.home:
                // Closes the screen, reversing a shared-element transition if one was used to open
                // it.
                supportFinishAfterTransition();
                return true;

            default:
                //    pass any other item on to the superclass
              return super.onOptionsItemSelected(item);
        }
    }

    // permission check
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
//            Check if permission is given or not
        if (imageUri != null && grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //            Permissions granted
            startCropping(imageUri);
        } else {
            // Reached when there is no pending Uri, when fewer than two results come back, or when
            // the first permission (READ_EXTERNAL_STORAGE) is denied.
            AppUtils.showMessage(ImageViewerActivity.this,"Cancelling, required permissions are not granted", true, false);
        }
    }
}
