// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. A recording that can start and stop.
package omrecorder

/**
 * Unlike the library's Recorder, this one has no pauseRecording or resumeRecording.
 */
interface Recorder {
    fun startRecording()

    fun stopRecording()

    interface OnSilenceListener {
        /** [silenceTime] is how long the silence has lasted, in milliseconds. */
        fun onSilence(silenceTime: Long)
    }
}
