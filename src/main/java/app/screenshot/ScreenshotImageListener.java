/*
 * Turns the first frame from the capture ImageReader into a Bitmap. When a frame arrives it stops
 * the projection, copies the frame on an AsyncTask background thread and reports the result on the
 * main thread. A bitmap goes to the callback and a ProjectionStopCallback is registered; null
 * becomes an error. Width and height are the capture size and are used to strip row padding.
 */
package app.screenshot;

import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.AsyncTask;
import android.util.Log;

import java.nio.ByteBuffer;

public class ScreenshotImageListener implements ImageReader.OnImageAvailableListener {
	public final MediaProjection projection;
    public final VirtualDisplay virtualDisplay;
    public final ImageReader imageReader;
	public final int width;
	public final int height;
	public final ScreenshotController.ScreenshotCallback callback;

	public ScreenshotImageListener(ScreenshotHelper instance, MediaProjection mediaProjection, int width, int height, ScreenshotController.ScreenshotCallback screenshotCallback, VirtualDisplay virtualDisplay, ImageReader imageReader) {
		this.projection = mediaProjection;
		this.width = width;
		this.height = height;
		this.callback = screenshotCallback;
		this.virtualDisplay = virtualDisplay;
		this.imageReader = imageReader;
    }

	@Override
	public void onImageAvailable(final ImageReader imageReader) {
		Log.d("AppLog", "onImageAvailable");
		// Stops the projection so this capture uses a single frame.
		projection.stop();

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			public Bitmap doInBackground(Void... voids) {
				Image image = null;
				Bitmap bitmap = null;
				try {
					image = imageReader.acquireLatestImage();
					if (image != null) {
						Image.Plane[] planes = image.getPlanes();
						Image.Plane plane = planes[0];
						ByteBuffer buffer = plane.getBuffer();
						int pixelStride = plane.getPixelStride();
						// Row padding in bytes; for example width 1080, pixelStride 4 and
						// rowStride 4352 give 4352 − 4320 = 32 bytes, or 8 pixels, so the bitmap
						// is built 1088 wide.
						int pixelPadding = plane.getRowStride() - (width * pixelStride);
						// create bitmap
						bitmap = Bitmap.createBitmap(width + (pixelPadding / pixelStride), height, Bitmap.Config.ARGB_8888);
						bitmap.copyPixelsFromBuffer(buffer);
						// The padded bitmap is cropped back to the capture width and then
						// recycled.
						if (bitmap.getWidth() > width) {
							Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, width, height);
							bitmap.recycle();
							bitmap = cropped;
						}
						return bitmap;
					}
				} catch (Exception e) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					e.printStackTrace();
				}
				// Reached only when no image was available or the copy threw.
				if (image != null) {
					image.close();
				}
				imageReader.close();
				return null;
			}

			@Override
			public void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					callback.onBitmap(bitmap);
					projection.registerCallback(new ProjectionStopCallback(ScreenshotImageListener.this), null);
				} else {
					// Any failure in the background step surfaces here as a single generic
					// exception.
					ScreenshotImageListener.this.callback.onError(new Exception("Failed to capture screenshot using media projection "));
				}
				super.onPostExecute(bitmap);
				Log.d("AppLog", "Got bitmap?" + (bitmap != null));
			}
		}.execute();
    }

}
