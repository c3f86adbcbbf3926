package vn.com.welvorio.picture.engine;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

public class ScaleBitmap {
	private static int k_iNULL = -1;
		
	/**
	 * Scales bm to iSize pixels along one side while keeping its aspect ratio. True fixes the
	 * width and false fixes the height; -1 keeps the original length. E.g. 400x200 scaled to width
	 * 100 gives 100x50. bm is recycled unless it is returned, so callers must not use it afterwards.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm, int iSize,boolean isScaleFollowWidthOf) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float fScaleHeight;
		float fScaleWidth;
		float fHWRatio;
		if(isScaleFollowWidthOf) {
			fHWRatio = (float) width / height;

			if (iSize == k_iNULL)
				fScaleWidth = width;
			else
				fScaleWidth = iSize;
			
			fScaleHeight = fScaleWidth / fHWRatio;
		}
		else {
			fHWRatio = (float) height / width;
			
			if (iSize == k_iNULL)
				fScaleHeight = height;
			else
				fScaleHeight = iSize;

			fScaleWidth = fScaleHeight / fHWRatio;
		}
		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(fScaleWidth / width, fScaleHeight / height);
		// recreate the new Bitmap
		Bitmap resizedBitmap;
		resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
		// Runs after createBitmap has copied the pixels it needs from bm. createBitmap hands back
		// bm itself when nothing changes, and then bm is kept.
		if (resizedBitmap != bm)
			FreeBitmap(bm);
		return resizedBitmap;
	}

	private static void FreeBitmap(Bitmap bm) {
		if (bm != null) {
			bm.recycle();
			if (bm.isRecycled())
				Log.d("bitmap is recycle", "bitmap is recycled");
			System.gc();
			Runtime.getRuntime().gc();
		}
	}

}
