// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. Pulls audio from the source until stopped, hands each chunk to the
// listener on the main thread and writes it out.
package omrecorder

import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
import java.io.OutputStream

interface PullTransport {
    val source: PullableSource

    /** Records into [outputStream] until [stop] is called; runs on the calling thread. */
    fun start(outputStream: OutputStream)

    fun stop()

    interface OnAudioChunkPulledListener {
        fun onAudioChunkPulled(audioChunk: AudioChunk)
    }

    /**
     * Also watches for silence: while every sample stays under [silenceThreshold], the silence
     * listener is told how long the silence has lasted.
     */
    class Noise(
        override val source: PullableSource,
        private val onAudioChunkPulledListener: OnAudioChunkPulledListener?,
        private val writeAction: WriteAction,
        private val silenceListener: Recorder.OnSilenceListener?,
        private val silenceThreshold: Long
    ) : PullTransport {
        /** Set by [stop], which may come before the recording thread has started pulling. */
        @Volatile
        private var stopped = false
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun start(outputStream: OutputStream) {
            val record = source.audioRecord()
            record.startRecording()
            var silenceStart = 0L
            val buffer = ByteArray(source.bufferSize)
            while (!stopped) {
                val read = record.read(buffer, 0, buffer.size)
                if (read < 0) break
                if (read == 0) continue
                val chunk = AudioChunk(buffer.copyOf(read), read)
                onAudioChunkPulledListener?.let { mainHandler.post { it.onAudioChunkPulled(chunk) } }
                if (chunk.maxAmplitude() < silenceThreshold) {
                    val now = System.currentTimeMillis()
                    if (silenceStart == 0L) silenceStart = now
                    val silenceTime = now - silenceStart
                    silenceListener?.let { mainHandler.post { it.onSilence(silenceTime) } }
                } else {
                    silenceStart = 0L
                }
                // Silent chunks are written too, whereas the library's Noise transport skips
                // silence that has lasted past its threshold.
                writeAction.execute(chunk, outputStream)
            }
            if (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) record.stop()
            record.release()
        }

        override fun stop() {
            stopped = true
        }
    }
}
