/*
 * Stop handler for a media projection that carries its own references to the virtual display,
 * image reader and projection instead of reading them from a ScreenshotImageListener. On stop it
 * releases the display if present, removes the reader's image listener and unregisters itself from
 * the projection.
 */
package app.screenshot;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

public class ProjectionStopListener extends MediaProjection.Callback {
	public final VirtualDisplay virtualDisplay;
	public final ImageReader imageReader;
	public final MediaProjection projection;

    public ProjectionStopListener(ScreenshotHelper instance, VirtualDisplay virtualDisplay, ImageReader imageReader, MediaProjection mediaProjection) {
        this.virtualDisplay = virtualDisplay;
        this.imageReader = imageReader;
        this.projection = mediaProjection;
    }

	@Override
	public void onStop() {
		super.onStop();
		VirtualDisplay virtualdisplay = this.virtualDisplay;
		if (virtualdisplay != null) {
			virtualdisplay.release();
		}
		this.imageReader.setOnImageAvailableListener(null, null);
		this.projection.unregisterCallback(this);
	}

}
