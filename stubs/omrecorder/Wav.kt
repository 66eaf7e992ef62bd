// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. Records to a WAV file: PCM data after a 44-byte header whose sizes are
// filled in when the recording stops.
package omrecorder

import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

class Wav(private val pullTransport: PullTransport, private val file: File) : Recorder {
    private var thread: Thread? = null

    override fun startRecording() {
        thread = Thread {
            FileOutputStream(file).use { output ->
                output.write(ByteArray(HEADER_SIZE))
                pullTransport.start(output)
            }
            writeHeader()
        }.apply { start() }
    }

    override fun stopRecording() {
        pullTransport.stop()
        thread?.join()
        thread = null
    }

    private fun writeHeader() {
        val config = pullTransport.source.config
        val channels = if (Integer.bitCount(config.channelPositionMask) > 1) 2 else 1
        // Always 16, whatever the config's encoding; the library takes the bits per sample from
        // its config.
        val bitsPerSample = 16
        val dataSize = (file.length() - HEADER_SIZE).toInt()
        val header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(channels.toShort())
            .putInt(config.frequency).putInt(config.frequency * channels * bitsPerSample / 8)
            .putShort((channels * bitsPerSample / 8).toShort()).putShort(bitsPerSample.toShort())
            .put("data".toByteArray()).putInt(dataSize)
        RandomAccessFile(file, "rw").use { it.write(header.array()) }
    }

    private companion object {
        const val HEADER_SIZE = 44
    }
}
