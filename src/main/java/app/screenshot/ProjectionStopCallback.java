/*
 * When the media projection stops, releases the virtual display held by the image listener,
 * detaches the reader's image listener and unregisters itself, so it runs once per registration.
 */
package app.screenshot;

import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;

public class ProjectionStopCallback extends MediaProjection.Callback {
	public final ScreenshotImageListener owner;
    public ProjectionStopCallback(ScreenshotImageListener imageListener) {
        this.owner = imageListener;
    }

	@Override
	public void onStop() {
		super.onStop();
		VirtualDisplay virtualdisplay = owner.virtualDisplay;
		if (virtualdisplay != null) {
			virtualdisplay.release();
		}
		owner.imageReader.setOnImageAvailableListener(null, null);
		owner.projection.unregisterCallback(this);
	}
}
