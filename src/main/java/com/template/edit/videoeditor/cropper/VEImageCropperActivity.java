/*
 * Lets the user crop an image loaded from an input URI, writes the crop to the output URI's file
 * path and returns that path as the activity result. launch packs both URIs and a CropOption into
 * the intent, and onCreate unpacks them before initViews loads the image and applies any aspect
 * ratio. Done takes the cropped bitmap and hands it to a background task that optionally scales
 * it, encodes it in the chosen format and holds for at least five seconds while a loading dialog
 * shows. The task's exception, or null, comes back through onCropFinished, which dismisses the
 * dialog and either finishes with RESULT_OK or shows an error toast.
 */
package com.template.edit.videoeditor.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.template.edit.R;
import com.template.edit.videoeditor.dialog.VeLoadingDialog;
import com.template.edit.videoeditor.report.VESrvMgr;
import com.template.util.FileUtil;
import com.template.util.log.MLog;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.Serializable;

public class VEImageCropperActivity extends AppCompatActivity
{

   private Uri inputUri;

   private Uri outputUri;

   private CropImageView cropImageView;

   private ImageView closeButton;

   private ImageView doneButton;

   private VeLoadingDialog loadingDialog;

   private CropAsyncTask cropTask;

   private CropOption cropOption;

   /**
    * These extra keys must match the reads in onCreate; both URIs are dereferenced for logging
    * here and again in onCreate, so neither may be null.
    */
   public static void launch(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption cropOption, int requestCode)
   {
      MLog.debug("VEImageCropperActivity", "start inputUri=%s,outputUri=%s", inputUri.toString(), outputUri.toString());
      Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
      intent.putExtra("INPUT_URI", inputUri);
      intent.putExtra("OUTPUT_URI", outputUri);
      intent.putExtra("OPTION", cropOption);
      fragment.startActivityForResult(intent, requestCode);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.ve_image_cropper_activity);


      inputUri = (Uri) getIntent().getParcelableExtra("INPUT_URI");
      outputUri = (Uri) getIntent().getParcelableExtra("OUTPUT_URI");
      // A null option leaves the crop window free-form and the output unscaled and in PNG.
      cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");
      MLog.info("VEImageCropperActivity", "onCreate mInputUri=%s, mOutputUri=%s", inputUri.toString(), outputUri.toString());

      this.initViews();
   }

   private void initViews()
   {
      cropImageView = (CropImageView) findViewById(R.id.cropImageView);
      cropImageView.setImageUriAsync(inputUri);
      cropImageView.setShowProgressBar(true);

      closeButton = findViewById(R.id.ve_image_crop_close);

      doneButton = findViewById(R.id.ve_image_crop_done);

      closeButton.setOnClickListener(view -> onCloseClick(view));

      doneButton.setOnClickListener(view -> onDoneClick(view));


      if (cropOption == null)
      {
         return;
      }

      // The ratio is locked only when both sides are positive; the -1 defaults leave the crop
      // window free-form.
      if (cropOption.aspectX > 0 && cropOption.aspectY > 0)
      {
         cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
      }
   }

   private void onCloseClick(View view)
   {
      finish();
   }

   private void onDoneClick(View view)
   {
      doCrop();
   }

   private void doCrop()
   {
      Bitmap cropped = cropImageView.getCroppedImage();
      if (cropped == null)
      {
         MLog.error("VEImageCropperActivity", "preDoCrop cropped == null");
         VESrvMgr.getInstance().getToastSrv().error(this, R.string.video_ex_crop_image_fail);
         // This finish comes before any setResult call, so the caller gets no success result and
         // no path.
         finish();
         return;
      }

      MLog.info("VEImageCropperActivity", "preDoCrop begin");

      // A second Done tap cancels the earlier task, so only the newest task reports back; a
      // cancelled AsyncTask skips onPostExecute, so its callback never fires.
      if (cropTask != null && !cropTask.isCancelled())
      {
         cropTask.cancel(true);
      }

      cropTask = new CropAsyncTask(cropped, cropOption, outputUri, e -> onCropFinished(e));

      showProgressDialog();

      cropTask.execute(new Void[0]);
   }

   /**
    * Runs on the main thread from onPostExecute; on failure the activity stays open so the user
    * can tap Done again.
    */
   private void onCropFinished(Exception e)
   {
      hideProgressDialog();
      if (e == null)
      {
         // The form reads the written image's path back under "ext_key_input_uri".
         setResult(RESULT_OK, new Intent().putExtra("ext_key_input_uri", outputUri.getPath()));
         finish();
      }
      else
      {
         MLog.error("VEImageCropperActivity", "CropAsyncTask error", "");
         VESrvMgr.getInstance().getToastSrv().error(this, "导出裁剪图片失败");
      }
   }

   private void showProgressDialog()
   {
      if (isFinishing())
         return;

      if (loadingDialog == null)
      {
         loadingDialog = new VeLoadingDialog();
         loadingDialog.setTitle(getString(R.string.video_progress_wait));
      }

      if (!loadingDialog.isShowing())
      {
         loadingDialog.show(this, "ve image loding progress");
      }
   }

   private void hideProgressDialog()
   {
      if (loadingDialog != null && loadingDialog.isShowing())
      {
         loadingDialog.dismiss();
      }
   }

   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      // Cancelling here keeps onPostExecute, and so onCropFinished, from running after the
      // activity is destroyed.
      if (cropTask != null && !cropTask.isCancelled())
      {
         cropTask.cancel(true);
      }
   }



   /**
    * Crop settings; -1 in any ratio or size field means unset, and an outputFormat other than JPG
    * or WEBP encodes as PNG.
    */
   public static class CropOption implements Serializable
   {
      public static final int OUTPUT_FORMAT_PNG = 1;

      public static final int OUTPUT_FORMAT_JPG = 2;

      public static final int OUTPUT_FORMAT_WEBP = 3;

      public int aspectX = -1;

      public int aspectY = -1;

      public int outputX = -1;

      public int outputY = -1;

      public int outputFormat = OUTPUT_FORMAT_PNG;

      public CropOption()
      {
      }

   }

   /**
    * Static, so it holds no implicit activity reference; it reaches the activity only through the
    * callback.
    */
   private static class CropAsyncTask extends AsyncTask<Void, Void, Exception>
   {

      Bitmap bitmap;

      VEImageCropperActivity.CropOption option;

      Uri outputUri;

      OnResultListener callback;

      protected Exception cropInBackground(Void... params)
      {
         FileOutputStream out = null;
         try
         {
            // Writes to the URI's path, so outputUri must name a local file; opening the stream
            // creates or truncates that file before any encoding.
            out = new FileOutputStream(outputUri.getPath());

            long beignCostTime = System.currentTimeMillis();

            // Scales to exactly outputX by outputY whatever the crop's shape: a 300x200 crop with
            // outputX 100 and outputY 100 is stretched to 100x100.
            if (option != null && option.outputX > 0 && option.outputY > 0)
            {
               bitmap = Bitmap.createScaledBitmap(this.bitmap, option.outputX, option.outputY, false);
            }

            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            if (option != null)
            {
               if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG)
               {
                  format = Bitmap.CompressFormat.JPEG;
               }
               else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP)
               {
                  format = Bitmap.CompressFormat.WEBP;
               }
            }
            // Quality 95 applies to JPEG and WEBP; PNG is lossless and ignores it.
            bitmap.compress(format, 95, out);

            long costTime = System.currentTimeMillis() - beignCostTime;
            // Pads the task to at least 5000 ms: a 1200 ms encode sleeps 3800 ms more, which keeps
            // the loading dialog up that long.
            final long minProgressTime = 5000L;
            if (costTime < minProgressTime)
            {
               SystemClock.sleep(minProgressTime - costTime);
            }

            return null;
         }
         catch (Exception e)
         {
            e.printStackTrace();
            return e;
         }
         finally
         {
            FileUtil.safeClose(out);
         }
      }

      protected void notifyResult(Exception e)
      {
         if (callback != null)
            callback.onResult(e);
      }

      CropAsyncTask(Bitmap bitmap, VEImageCropperActivity.CropOption option, Uri outputUri, OnResultListener callback)
      {
         this.bitmap = bitmap;
         this.option = option;

         this.callback = callback;
         this.outputUri = outputUri;
      }

      interface OnResultListener
      {
         void onResult(Exception e);
      }


      @Override
      protected void onPostExecute(Exception e)
      {
         notifyResult(e);
      }

      @Override
      protected Exception doInBackground(Void... voids)
      {
         return cropInBackground(voids);
      }
   }
}
