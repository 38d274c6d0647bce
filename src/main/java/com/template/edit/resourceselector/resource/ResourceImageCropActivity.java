/*
 * Lets the user crop one image and writes the result to a file the caller chose. A static starter
 * puts the input URI, output URI and CropOption into the intent. onCreate loads the image into the
 * crop view and locks the aspect ratio if one is given. Tapping Done takes the cropped bitmap and
 * runs CropTask off the main thread to scale and compress it to the output path. Its callback
 * closes the dialog and returns RESULT_OK on success. Cancel just finishes with no result.
 */
package com.template.edit.resourceselector.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.template.edit.R;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import tv.athena.util.toast.ToastUtils;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance and survives between launches: once
     * startCropWithLoading sets it to true, a later startCropForResult launch still uses the
     * loading dialog, because that starter never resets it.
     */
    private static boolean useLoadingDialog = false;
    private CropImageView cropImageView;
    private ProgressDialog progressDialog;
    private VeLoadingDialog loadingDialog;
    private CropTask cropTask;
    private Uri inputUri;
    private Uri outputUri;
    private CropOption cropOption;

    /**
     * @param uri 输入路径
     * @param option 裁剪参数
     */
    public static void startCropForResult(@NonNull Fragment fragment, @NonNull Uri uri, @NonNull Uri outputUri, CropOption option, int requestCode){
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", uri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The flag is assigned after the launch call but is only read when Done is tapped, which
     * always happens later on the main thread.
     */
    public static void startCropWithLoading(@NonNull Fragment fragment, @NonNull Uri uri, @NonNull Uri outputUri, CropOption option, int requestCode, boolean useLoadingDialog) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", uri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", option);
        fragment.startActivityForResult(intent, requestCode);
        ResourceImageCropActivity.useLoadingDialog = useLoadingDialog;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rs_activity_crop_image);
        // These extra keys must match the ones the static starters write.
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");

        setupCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
    }

    private void setupCropView(){
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setImageUriAsync(inputUri);
        cropImageView.setShowProgressBar(true);

        // With no option the crop stays free-form and is saved at its cropped size as PNG.
        if (cropOption == null) return;
        // Both sides must be positive to lock the ratio. For example, 16 and 9 fixes a 16:9 frame,
        // while the default -1 leaves the crop unconstrained.
        if(cropOption.aspectX > 0 && cropOption.aspectY > 0){
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
    }

    private void saveCroppedImage() {
        Bitmap bitmap;
        // A positive output size asks the crop view for a bitmap of exactly outputX by outputY.
        // CropTask checks the same condition and scales to that size again.
        if(cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0){
            bitmap = cropImageView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        }else{
            bitmap = cropImageView.getCroppedImage();
        }

        // With no bitmap the screen closes without calling setResult, so the caller receives the
        // default canceled result.
        if (bitmap == null) {
            ToastUtils.showToast(R.string.clip_image_fail_retry);
            finish();
            return;
        }
        // Cancelling stops the old task's onPostExecute, and so its callback, from firing.
        // cancel(false) does not interrupt a write that is already running.
        if(cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
        cropTask = new CropTask(bitmap, cropOption, outputUri, new CropTask.ResultCallback() {
            @Override
            public void onResult(Exception ex) {
                // Runs on the main thread from onPostExecute. On success no data intent is
                // returned: the caller reads the file at the output URI it supplied. On failure
                // the screen stays open so the user can try again.
                if (useLoadingDialog) {
                    hideLoadingDialog();
                } else {
                    hideProgressDialog();
                }
                if (ex == null) {
                    setResult(RESULT_OK);
                    finish();
                }else {
                    Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });

        if (useLoadingDialog) {
            showLoadingDialog();
        } else {
            showProgressDialog();
        }
        cropTask.execute();
    }

    private void showProgressDialog() {
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // Skips showing a dialog on an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new VeLoadingDialog();
        }

        loadingDialog.show(this, "img crop loading progress");
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.hide();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the task's callback from calling setResult or finish on the destroyed
        // activity.
        if(cropTask != null && !cropTask.isCancelled()){
            cropTask.cancel(false);
        }
        hideProgressDialog();
    }

    /**
     * Serializable so it can travel as an intent extra. Sizes and aspect values of -1, or any
     * non-positive value, mean not set.
     */
    public static class CropOption implements Serializable{
        public int aspectX = -1;
        public int aspectY = -1;
        public int outputX = -1;
        public int outputY = -1;
        /**
         * Only JPG and WEBP change the encoding in CropTask; any other value, including MP4, is
         * written as PNG.
         */
        public int outputFormat = OUTPUT_FORMAT_PNG;

        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        public static final int OUTPUT_FORMAT_MP4 = 4;
    }

    /**
     * Static nested class, so its only link to the activity is the callback it holds.
     */
    private static class CropTask extends AsyncTask<Void, Void, Exception>{
        Bitmap bitmap;
        CropOption cropOption;
        Uri outputUri;
        ResultCallback callback;

        CropTask(Bitmap bitmap, CropOption option, Uri outputUri, ResultCallback callback){
            this.bitmap = bitmap;
            this.cropOption = option;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                long time = System.currentTimeMillis();
                // Scales without filtering; the false flag picks the faster, blockier resampling.
                if(cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0){
                    bitmap = Bitmap.createScaledBitmap(bitmap, cropOption.outputX, cropOption.outputY, false);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if (cropOption != null) {
                    if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_JPG){
                        format = Bitmap.CompressFormat.JPEG;
                    } else if (cropOption.outputFormat == CropOption.OUTPUT_FORMAT_WEBP){
                        format = Bitmap.CompressFormat.WEBP;
                    }
                }
                // Writes to the URI's path, so the output URI must point to a writable file path.
                // If opening fails, the exception is caught below.
                FileOutputStream outputStream = new FileOutputStream(outputUri.getPath());
                try {
                    // Quality 100 applies to JPEG and WEBP; the PNG encoder ignores it.
                    bitmap.compress(format, 100,outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                return null;
            }catch (Exception ex){
                ex.printStackTrace();
                return ex;
            }
        }

        @Override
        protected void onPostExecute(Exception exception) {
            notifyResult(exception);
        }

        protected void notifyResult(Exception ex){
            if(callback != null){
                callback.onResult(ex);
            }
        }

        interface ResultCallback {
            void onResult(Exception ex);
        }
    }

}
