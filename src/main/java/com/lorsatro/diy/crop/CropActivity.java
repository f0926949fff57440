/*
 * Shows a photo in a CropImageView so the user can crop, rotate and mirror it. The photo named by
 * the "image_uri" extra is decoded on a background task at preview size, and the "ratio" extra
 * sets the crop aspect. The load button opens the gallery, and a picked photo is decoded by a
 * fresh task that cancels any unfinished one. Done returns the crop rectangle as fractions of the
 * preview bitmap's size, plus the rotation, the mirror flag and the view's matrix values. mOnShow
 * gates Done, rotate and mirror until a bitmap has been shown.
 */
package com.lorsatro.diy.crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lorsatro.diy.StatisticsActivity;
import com.lorsatro.diy.controller.RawPhotoReader;
import com.lorsatro.diy.gallery.GalleryActivity;
import com.lorsatro.mall.imge.R;

public class CropActivity extends StatisticsActivity implements OnClickListener {

    public static final String SRC_URL = "src_url";
    private static final String TAG = CropActivity.class.getSimpleName();

    /**
     * Size limit handed to RawPhotoReader for the preview decode.
     */
    private static final int IMAGE_PREVIEW_SIZE = 800;
    private static final int REQUEST_CODE_LIBRARY = 100;

    private View mDone;
    private View mCancel;
    private View mLoadPhoto;

    private View mRotate;
    private View mMirror;

    private CropImageView mCropView;
    private String mImageUri;

    /**
     * Crop height per unit of width; the crop aspect becomes 50 : 50 * mRatio.
     */
    private float mRatio;
    
    /**
     * Dimensions of the decoded preview, used to turn the crop rectangle into fractions.
     */
    private int mPreviewPicWidth;
    private int mPreviewPicHeight;

    private LoadPicTask mLoadPicTask;
    /**
     * Set only after a successful decode and never cleared, so the controls stay enabled while a
     * later photo loads.
     */
    private boolean mOnShow = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.photo_crop);

        mDone = findViewById(R.id.photo_crop_done);
        mCancel = findViewById(R.id.photo_crop_cancel);
        mLoadPhoto = findViewById(R.id.photo_crop_load);
        
        mRotate = findViewById(R.id.photo_crop_rotate);
        mMirror = findViewById(R.id.photo_crop_mirror);

        mCropView = (CropImageView) findViewById(R.id.photo_crop_main);

        mDone.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mLoadPhoto.setOnClickListener(this);

        mRotate.setOnClickListener(this);
        mMirror.setOnClickListener(this);

        Bundle b = getIntent().getExtras();
        mImageUri = b.getString("image_uri");
        mRatio = b.getFloat("ratio");

        // Loads the initial photo; mImageUri is overwritten only if the decode succeeds.
        mLoadPicTask = new LoadPicTask();
        mLoadPicTask.execute(mImageUri);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo_crop_cancel: {
            finish();
        }
            break;

        case R.id.photo_crop_done: {
            // Done does nothing until a preview is on screen, since the preview size would still
            // be zero.
            if (!mOnShow) {
                break;
            }
            RectF rect = mCropView.getActualCropRect();
            int drgree = mCropView.getRotatedDegrees();
            boolean mirror = mCropView.isMirrorImage();
            Matrix ma = mCropView.getvmMatrix();
            
            // Example: for an 800x600 preview and a rectangle of 200, 150, 600, 450, the result is
            // 0.25, 0.25, 0.75, 0.75.
            float[] cropRect = new float[] { rect.left / mPreviewPicWidth, rect.top / mPreviewPicHeight, rect.right / mPreviewPicWidth, rect.bottom / mPreviewPicHeight };
            Intent i = new Intent();
            i.putExtra("image_uri", mImageUri);

            // crop info
            i.putExtra("crop_rect", cropRect);  // left, top, right, bottom in [0, 1]
            i.putExtra("crop_degree", drgree);
            i.putExtra("crop_mirror", mirror);
            
            // Matrix.getValues writes all nine entries of the 3x3 matrix in row-major order.
            float[] mValues = new float[9];
            ma.getValues(mValues);

            i.putExtra("crop_matrix", mValues);
            
            setResult(Activity.RESULT_OK, i);

            finish();
        }
            break;

        case R.id.photo_crop_load: {
            Intent i = new Intent(this, GalleryActivity.class);
            // Asks the gallery for portrait layout with choice_mode 1.
            i.putExtra("screen_orientation", Configuration.ORIENTATION_PORTRAIT);
            i.putExtra("choice_mode", 1);
            startActivityForResult(i, REQUEST_CODE_LIBRARY);
        }
            break;
            
        case R.id.photo_crop_mirror: {
            if (mOnShow) {
                mCropView.mirrorImage();                
            }
        }
        break;
        
        case R.id.photo_crop_rotate: {
            if (mOnShow) {
                mCropView.rotateImage(90);
            }
        }
        break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQUEST_CODE_LIBRARY: {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String uri = data.getData().toString();
                // Cancels an unfinished task so its bitmap cannot replace the newly picked photo;
                // a cancelled task runs onCancelled instead of onPostExecute.
                if (mLoadPicTask != null && mLoadPicTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mLoadPicTask.cancel(true);
                }
                mLoadPicTask = new LoadPicTask();
                mLoadPicTask.execute(uri);
            }
        }
            break;
        }
    }

    /**
     * Decodes one URI off the main thread, with a progress indicator shown from start until it
     * finishes or is cancelled.
     */
    private class LoadPicTask extends AsyncTask<String, Void, Bitmap> {

        private String mUri;

        @Override
        protected void onPreExecute() {
            showProgress(getString(R.string.photo_crop_loading));
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Remembered so that mImageUri changes only when this URI decodes; a failed pick keeps
            // the previous photo and URI.
            mUri = params[0];
            return RawPhotoReader.readPhoto(params[0], IMAGE_PREVIEW_SIZE);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            dismissProgress();
            if (result != null) {
                mImageUri = mUri;
                mPreviewPicWidth = result.getWidth();
                mPreviewPicHeight = result.getHeight();
                mCropView.setImageBitmap(result);
                // Example: with mRatio 1.5 the aspect becomes 50 : 75.
                float x = 50.f, y = x * mRatio;
                mCropView.setAspectRatio(x, y);
                mOnShow = true;
            }
        }
        
        @Override
        protected void onCancelled() {
            // Only the progress is closed; the view keeps whatever photo it already showed.
            dismissProgress();
        }
    }
}
