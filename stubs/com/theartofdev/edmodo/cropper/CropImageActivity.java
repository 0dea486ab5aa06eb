// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper), which no registry serves here.
// Shows the picked picture with the crop window (the largest centred area of the asked aspect ratio,
// with thirds drawn when guidelines are ON); "Crop" writes that area to the app's cache as a JPEG
// and returns its Uri, or result code 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private Bitmap source;
    private int left, top, width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        if (source == null) {
            finishWithError(new IllegalArgumentException("The picked file is not a picture"));
            return;
        }
        width = source.getWidth();
        height = source.getHeight();
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        // The window stays fixed at the centre, whereas the library lets the user drag and resize
        // its crop window.
        left = (source.getWidth() - width) / 2;
        top = (source.getHeight() - height) / 2;

        ImageView preview = new ImageView(this);
        preview.setImageBitmap(previewWithWindow(intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(v -> crop(intent.getBooleanExtra(CropImage.EXTRA_NO_OUTPUT, false)));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(crop);
        layout.addView(preview);
        setContentView(layout);
    }

    private Bitmap previewWithWindow(String guidelines) {
        Bitmap preview = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(preview);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, width / 100f));
        canvas.drawRect(left, top, left + width, top + height, paint);
        if (CropImageView.Guidelines.ON.name().equals(guidelines)) {
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(left + width * i / 3f, top, left + width * i / 3f, top + height, paint);
                canvas.drawLine(left, top + height * i / 3f, left + width, top + height * i / 3f, paint);
            }
        }
        return preview;
    }

    private void crop(boolean noOutputImage) {
        Intent result = new Intent();
        if (!noOutputImage) {
            Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                finishWithError(e);
                return;
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void finishWithError(Exception error) {
        Intent result = new Intent();
        result.putExtra(CropImage.EXTRA_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
