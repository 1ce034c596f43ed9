package app.chart;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * OffscreenBuffers holds the bitmaps and canvases that charts are drawn into
 * offscreen "in memory".
 * 
 *
 */
public final class OffscreenBuffers {

	public Canvas canvas = null;
	public Canvas overlayCanvas = null;
	public Bitmap bitmap = null;
	public Bitmap overlayBitmap = null;

	public OffscreenBuffers() {
	}

	/**
	 * Width and height must both be above zero, or createBitmap throws. Each call replaces both
	 * bitmaps, and each canvas draws only into its own bitmap.
	 */
	public final void createBuffers(int width, int height) {

		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888); // the Android default
		overlayBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888); // the Android default
		canvas = new Canvas(bitmap);
		overlayCanvas = new Canvas(overlayBitmap);

	}

}
