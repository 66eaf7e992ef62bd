// Small working replacement for omrecorder (com.kailashdabhi:om-recorder is not served): only the
// members this app calls; written from the callers. How to record: source, encoding, channels and sample rate.
package omrecorder

interface AudioRecordConfig {
    val audioSource: Int
    val audioEncoding: Int
    val channelPositionMask: Int
    val frequency: Int

    class Default(
        override val audioSource: Int,
        override val audioEncoding: Int,
        override val channelPositionMask: Int,
        override val frequency: Int
    ) : AudioRecordConfig
}
