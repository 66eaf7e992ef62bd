// Small working replacement for audiovisualizer's BarVisualizer (not served): only the members this
// app calls; written from the callers. Attached to an audio session, it captures the session's
// waveform and draws it as bars while visualization is enabled; it lets go of the session when it
// leaves the window.
package com.gauravk.audiovisualizer.visualizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.audiofx.Visualizer
import android.util.AttributeSet
import android.view.View

class BarVisualizer(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var isVisualizationEnabled = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLUE }
    private var visualizer: Visualizer? = null
    private var waveform: ByteArray? = null

    fun setAudioSessionId(audioSessionId: Int) {
        visualizer?.release()
        visualizer = Visualizer(audioSessionId).apply {
            captureSize = Visualizer.getCaptureSizeRange()[1]
            setDataCaptureListener(object : Visualizer.OnDataCaptureListener {
                override fun onWaveFormDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
                    waveform = bytes
                    invalidate()
                }

                override fun onFftDataCapture(visualizer: Visualizer, bytes: ByteArray, samplingRate: Int) {
                }
            }, Visualizer.getMaxCaptureRate() / 2, true, false)
            enabled = true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visualizer?.release()
        visualizer = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bytes = waveform ?: return
        if (!isVisualizationEnabled || bytes.isEmpty()) return
        val bars = 50
        val barWidth = width.toFloat() / bars
        for (i in 0 until bars) {
            // unsigned 8-bit samples around 128
            val sample = (bytes[i * bytes.size / bars].toInt() and 0xFF) - 128
            val barHeight = height * Math.abs(sample) / 128f
            canvas.drawRect(i * barWidth, height - barHeight, (i + 1) * barWidth - 2, height.toFloat(), paint)
        }
    }
}
