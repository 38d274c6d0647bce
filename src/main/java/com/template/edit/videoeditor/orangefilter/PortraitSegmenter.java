/*
 * Turns a photo into a grayscale bitmap of the segmentation result by running the Venus CPU
 * segmentation with two model files from the app's files directory. One shared instance holds the
 * model paths. Each segmentBitmap call creates a task, runs it once and destroys it. Null input or
 * missing models give null.
 */
package com.template.edit.videoeditor.orangefilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.template.util.StringUtil;
import com.template.util.log.MLog;
import com.venus.Venus;

public class PortraitSegmenter {
    private String[] modelPaths = new String[2];
    
    private static PortraitSegmenter instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; only the first
     * caller's context sets the model paths.
     */
    public static synchronized PortraitSegmenter getInstance(Context applicationContext){
        if(instance == null){
            instance = new PortraitSegmenter(applicationContext);
        }
        return instance;
    }

    private PortraitSegmenter(Context applicationContext){
        modelPaths[0] = applicationContext.getApplicationContext().getFilesDir().getPath() + "/portrait_seg_t_net.vnmodel";
        modelPaths[1] = applicationContext.getApplicationContext().getFilesDir().getPath() + "/portrait_seg_m_net.vnmodel";
    }

	public Bitmap segmentFile(String imgPath){
    	if(StringUtil.isEmpty(imgPath)){
			MLog.error("VenusUtil", "segmentFile fail， imgPath is empty");
    		return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeFile returns null for an unreadable file, and segmentBitmap then logs that and
		// returns null.
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);

		return segmentBitmap(bitmap);
	}

	public Bitmap segmentBitmap(Bitmap bitmap) {
		if(bitmap == null){
			MLog.error("VenusUtil", "segmentBitmap fail， bitmap is empty");
			return null;
		}
		if (!tv.athena.util.common.FileUtils.isFileExist(modelPaths[0]) || !tv.athena.util.common.FileUtils.isFileExist(modelPaths[1])) {
			MLog.error("VenusUtil", "venus model not found");
			return null;
		}
		Venus.VN_ImageData out = new Venus.VN_ImageData();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		//步骤一、初始化
		int taskID = Venus.createNewSegmentCpu(modelPaths, 1);
		//步骤二、执行算法
		Venus.applyNewSegmentCpu(taskID, 5, 0, width, height, toRgbaBytes(bitmap), out, 0);
		Bitmap mBitmap = toBitmap(out.data, out.width, out.height);
		//步骤三、释放资源
		if (taskID != 0) {
			Venus.destroyNewSegmentCpu(taskID);
		}

		return mBitmap;
	}

	private Bitmap toBitmap(byte[] scaleBytes, int width, int height) {
		Bitmap bmTmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// The output has one byte per pixel in row-major order, so width 4, row 2, column
				// 1 reads index 9.
				int tmpRed = scaleBytes[j + i * width];
				// Java bytes are signed, so adding 256 maps -1 to 255; the value becomes equal
				// red, green and blue.
				if (tmpRed < 0) tmpRed += 256;
				int color = Color.argb(255, tmpRed, tmpRed, tmpRed);
				bmTmp.setPixel(j, i, color);
			}
		}
		return bmTmp;
	}

	private byte[] toRgbaBytes(Bitmap srcBitmap) {
		int width = srcBitmap.getWidth();
		int height = srcBitmap.getHeight();

		// Four bytes per pixel: a 2x2 bitmap gives 4 ints and 16 bytes.
		int[] pixels = new int[width * height];
		byte[] bytes = new byte[width * height * 4];

		srcBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int color;
		int r;
		int g;
		int b;
		// Alpha is always written as 255, so any transparency in the source is dropped.
		int a = 255;
		for (int i = 0; i < pixels.length; i++) {
			color = pixels[i];
			r = Color.red(color);
			g = Color.green(color);
			b = Color.blue(color);

			// Each pixel is laid out as R, G, B, A, and pixel i starts at index i * 4.
			bytes[i * 4 + 0] = (byte) r;
			bytes[i * 4 + 1] = (byte) g;
			bytes[i * 4 + 2] = (byte) b;
			bytes[i * 4 + 3] = (byte) a;
		}
		return bytes;
	}

}
