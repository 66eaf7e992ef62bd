/*
 * Recorder silence callback that only logs each reported silence duration through Timber.
 */
package app.ui.speaking

import omrecorder.Recorder
import timber.log.Timber

object SilenceListener : Recorder.OnSilenceListener {

    override fun onSilence(silenceTime: Long) {
        Timber.d("Silence of $silenceTime detected")
    }
}
