/*
 * Base activity that gets a picture from the gallery or camera, optionally crops it square, and
 * hands the final File to the subclass's onImageSelected. mPhotoFile holds the current temporary
 * file through every step and survives recreation through saved state. Gallery results are first
 * copied to a temp file on a background thread, camera results are already written to one, and
 * either one goes to crop or straight to delivery. Crop results are scaled into a new file before
 * delivery.
 */
package com.galrafen.u.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galrafen.u.R;
import com.galrafen.u.ui.utils.BitmapUtils;
import com.galrafen.u.utils.FileUtils;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class GetPictureActivity extends BaseActivity {

    /**
     * Each request code pairs a source with the crop choice, so onActivityResult can tell all four
     * flows apart.
     */
    private static final int    REQ_GALLERY = 100;
    private static final int    REQ_GALLERY_CROP = 101;
    private static final int    REQ_CAMERA = 102;
    private static final int    REQ_CAMERA_CROP = 103;

    private File                mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera or the crop screen may outlive this activity, so the file survives recreation.
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            mPhotoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString("photo_file", mPhotoFile.getPath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            boolean crop = false;

            // The switch relies on fall-through: a crop code sets crop and drops into its plain
            // case. Example: REQ_GALLERY_CROP gives getLocalImage(uri, true).
            switch (requestCode) {
                case REQ_CAMERA_CROP:
                    crop = true;

                case REQ_CAMERA:
                    onImageReceived(mPhotoFile, crop);
                    break;

                case REQ_GALLERY_CROP:
                    crop = true;

                case REQ_GALLERY:
                    getLocalImage(data.getData(), crop);
                    break;

                case Crop.REQUEST_CROP:
                    // Here mPhotoFile is the crop output file that cropImage created.
                    onCropDone(mPhotoFile);
                    break;
            }

        } else {
            // Only a cancelled camera clears the file reference, because that file was made before
            // launch; other cancellations keep mPhotoFile unchanged.
            if (requestCode == REQ_CAMERA || requestCode == REQ_CAMERA_CROP) {
                mPhotoFile = null;
            }
        }
    }

    private void onImageReceived(File imgFile, boolean crop) {
        if (crop) {
            // The file's URI is the crop source, and cropImage then points mPhotoFile at a new
            // output file.
            cropImage(Uri.fromFile(imgFile));
        } else {
            onImageSelected(imgFile);
        }
    }

    private void getLocalImage(final Uri uri, final boolean crop) {
        // Copying happens off the UI thread, and the result is posted back to it. If it fails,
        // a message says so and onImageSelected is never called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = getContentResolver().openInputStream(uri);
                    // mPhotoFile is set on the worker thread and read by the runnable posted to
                    // the UI thread after the copy.
                    mPhotoFile = getNewTempFile();

                    FileUtils.copyInputStreamToFile(is, mPhotoFile);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onImageReceived(mPhotoFile, crop);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(GetPictureActivity.this, "Could not open the picture",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void cropImage(Uri imgUri) {
        mPhotoFile = getNewTempFile();
        // Square crop written into the new temp file, and the result comes back under
        // Crop.REQUEST_CROP.
        Crop.of(imgUri, Uri.fromFile(mPhotoFile)).asSquare().start(this);
    }

    private void onCropDone(File imgFile) {
        File dst = getNewTempFile();
        // dst exists from getNewTempFile on, so only a written one is taken. When scaling failed
        // or wrote nothing, the unscaled cropped file is passed on instead.
        BitmapUtils.scaleBitmap(imgFile, dst, 200);

        if (dst.length() > 0) {
            mPhotoFile = dst;
        }

        onImageSelected(mPhotoFile);
    }

    protected void getPictureFromGallery() {
        getPictureFromGallery(false);
    }

    protected void getPictureFromGallery(boolean crop) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A pick intent on external images limited to image types, shown through a chooser.
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_from)),
                crop ? REQ_GALLERY_CROP : REQ_GALLERY);
    }

    protected void getPictureFromCamera() {
        getPictureFromCamera(false);
    }

    protected void getPictureFromCamera(boolean crop) {
        // The camera writes the full image into this file via EXTRA_OUTPUT, so the reference must
        // outlive the camera screen.
        mPhotoFile = getNewTempFile();

        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
        startActivityForResult(pictureIntent, crop ? REQ_CAMERA_CROP : REQ_CAMERA);
    }

    protected File getNewTempFile() {
        // Named from the current milliseconds in the external cache dir. A failed createNewFile is
        // only logged, and the File is still returned.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(getExternalCacheDir(), fileName);

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * These accessors let subclasses read or replace the current picture file.
     */
    protected File getPicFile() {
        return mPhotoFile;
    }

    protected void setPicFile(File file) {
        mPhotoFile = file;
    }

    protected abstract void onImageSelected(File imgFile);
}
