// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. Where audio is pulled from: the microphone through AudioRecord,
// optionally with the platform's automatic gain control or noise suppressor on its session.
package omrecorder

import android.media.AudioRecord
import android.media.audiofx.AutomaticGainControl as PlatformGainControl
import android.media.audiofx.NoiseSuppressor as PlatformNoiseSuppressor

interface PullableSource {
    val config: AudioRecordConfig

    /** The AudioRecord to read from, made the first time. */
    fun audioRecord(): AudioRecord

    val bufferSize: Int
        get() = AudioRecord.getMinBufferSize(config.frequency, config.channelPositionMask, config.audioEncoding)

    class Default(override val config: AudioRecordConfig) : PullableSource {
        private var record: AudioRecord? = null

        override fun audioRecord(): AudioRecord = record ?: AudioRecord(
            config.audioSource, config.frequency, config.channelPositionMask, config.audioEncoding, bufferSize
        ).also { record = it }
    }

    class AutomaticGainControl(private val source: PullableSource) : PullableSource {
        override val config: AudioRecordConfig
            get() = source.config

        override fun audioRecord(): AudioRecord = source.audioRecord().also {
            if (PlatformGainControl.isAvailable()) PlatformGainControl.create(it.audioSessionId)?.enabled = true
        }
    }

    class NoiseSuppressor(private val source: PullableSource) : PullableSource {
        override val config: AudioRecordConfig
            get() = source.config

        override fun audioRecord(): AudioRecord = source.audioRecord().also {
            if (PlatformNoiseSuppressor.isAvailable()) PlatformNoiseSuppressor.create(it.audioSessionId)?.enabled = true
        }
    }
}
