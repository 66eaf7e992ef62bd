// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. How a pulled chunk is written out.
package omrecorder

import java.io.OutputStream

interface WriteAction {
    fun execute(chunk: AudioChunk, outputStream: OutputStream)

    class Default : WriteAction {
        override fun execute(chunk: AudioChunk, outputStream: OutputStream) {
            outputStream.write(chunk.bytes, 0, chunk.length)
        }
    }
}
