/*
 * Builds a 2x2 collage bitmap from image sources held in the shared paths and uris lists, which
 * the remove listeners also edit. Each build clears bitmaps and loads every source through
 * BitmapLoader. Sources that load as null are skipped. The rest are drawn into a grid whose cell
 * size comes from the first loaded bitmap.
 */
package app.contest.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import java.io.File
import kotlin.math.roundToInt

object CollageBuilder {
    val paths = ArrayList<String>()
    val uris = ArrayList<Uri>()
    val bitmaps = ArrayList<Bitmap>()

    /**
     * Reads only paths; if no bitmap loads, bitmaps[0] throws IndexOutOfBoundsException.
     */
    fun buildFromPaths(context: Context): Bitmap {
        bitmaps.clear()

        paths.forEach {
            val bitmap = BitmapLoader.loadScaledBitmap(context, Uri.fromFile(File(it)))
            if (bitmap != null) bitmaps.add(bitmap)
        }

        // The canvas is twice the first bitmap in each direction, e.g. a 300x200 first image gives
        // 600x400.
        val result = Bitmap.createBitmap(
            bitmaps[0].width * 2,
            bitmaps[0].height * 2,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        val paint = Paint()

        // Index i goes to column i%2 and row i/2, so index 3 lands at (w, h) and a fifth bitmap
        // would start at y = 2h, below the canvas.
        bitmaps.indices.forEach {
            canvas.drawBitmap(
                bitmaps[it],
                (it % 2 * bitmaps[0].width).toFloat(),
                (it / 2 * bitmaps[0].height).toFloat(),
                paint
            )
        }

        return result
    }

    /**
     * Draws the same grid as buildFromPaths, with paths first and then uris.
     */
    fun buildFromUris(context: Context): Bitmap {
        val size = 64 * context.resources.displayMetrics.density
        size.roundToInt()
        bitmaps.clear()

        // The photos taken join the picked images.
        (paths.map { Uri.fromFile(File(it)) } + uris).forEach {
            val bitmap = BitmapLoader.loadScaledBitmap(context, it)
            if (bitmap != null) bitmaps.add(bitmap)
        }

        val result = Bitmap.createBitmap(
            bitmaps[0].width * 2,
            bitmaps[0].height * 2,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(result)
        val paint = Paint()

        bitmaps.indices.forEach {
            canvas.drawBitmap(
                bitmaps[it],
                (it % 2 * bitmaps[0].width).toFloat(),
                (it / 2 * bitmaps[0].height).toFloat(),
                paint
            )
        }

        return result
    }
}
