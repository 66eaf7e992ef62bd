// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. A chunk of 16-bit PCM audio pulled from the source.
package omrecorder

class AudioChunk(val bytes: ByteArray, val length: Int) {

    /** The loudest sample's absolute value. */
    fun maxAmplitude(): Double {
        var max = 0
        var i = 0
        while (i + 1 < length) {
            val sample = (bytes[i].toInt() and 0xFF) or (bytes[i + 1].toInt() shl 8)
            max = maxOf(max, Math.abs(sample.toShort().toInt()))
            i += 2
        }
        return max.toDouble()
    }
}
