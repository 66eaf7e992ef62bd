/*
 * Shrinks photos before they are used. An image is decoded downsampled to fit within 1080x1920,
 * turned upright from its EXIF orientation, written as a JPEG at quality 90, and the URI of the
 * written file is returned. Both entry points fall back to the original URI string when anything
 * fails, so callers get a string rather than an exception.
 */
package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Only builds the File object and creates nothing on disk. If getExternalFilesDir returns null,
 * File(null, name) gives a bare relative name.
 */
@Throws(IOException::class)
fun createImageFile(context: Context, filename: String): File {
    val imageFileName = "JPEG_" + filename + ".jpg"
    val storageDir: File? = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    return File(storageDir, imageFileName)
}

fun compressFile(imgFile: File): String {
    return try {
        val realPath = imgFile.absolutePath
        val photo = decodeSampledBitmap(realPath)
                ?: throw NullPointerException()
        // Writes the shrunk image over the same file it was read from.
        val bitmapPath = saveBitmap(photo, imgFile)
        if (bitmapPath?.isNotEmpty() == true) {
            Uri.fromFile(File(bitmapPath)).toString()
        } else Uri.fromFile(imgFile).toString()
    } catch (ex: Exception) {
        Uri.fromFile(imgFile).toString()
    }
}

/**
 * Finds the file path behind the URI through the MediaStore DATA column, then writes the shrunk
 * copy to a new JPEG in the app's pictures directory and leaves the source untouched.
 */
fun compressUri(context: Context, imgUri: Uri, filename: String): String {
    return try {
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        val realPath = context.contentResolver.query(imgUri, projection, null, null, null)
                ?.use {
                    if (it.moveToFirst()) {
                        val columnIndex = it.getColumnIndexOrThrow(projection[0])
                        it.getString(columnIndex)
                    } else null
                } ?: throw NullPointerException()
        val photo = decodeSampledBitmap(realPath)
        val imgFile = createImageFile(context, filename)
        val bitmapPath = saveBitmap(photo ?: throw NullPointerException(), imgFile)
        if (bitmapPath?.isNotEmpty() == true) {
            Uri.fromFile(File(bitmapPath)).toString()
        } else imgUri.toString()
    } catch (ex: Exception) {
        imgUri.toString()
    }
}

/**
 * Returns the file's path on success and null on an exception. The stream is closed in finally in
 * both cases.
 */
fun saveBitmap(bitmap: Bitmap, file: File): String? {
    var fos: FileOutputStream? = null
    return try {
        fos = FileOutputStream(file)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)

        file.path
    } catch (e1: Exception) {
        e1.printStackTrace()
        null
    } finally {
        fos?.close()
    }

}

fun decodeSampledBitmap(filePath: String): Bitmap? {
    var newX: Int
    var newY: Int
    var inSampleSize: Int

    val options = BitmapFactory.Options()
    // This first pass reads only the dimensions into options and decodes no pixels.
    options.inJustDecodeBounds = true
    var scaledBitmap = BitmapFactory.decodeFile(filePath, options)

    val oldY = options.outHeight
    val oldX = options.outWidth
    // The target box is the original size, capped at 1080 wide and 1920 high.
    val fltY = (if (oldY > 1920) 1920 else oldY).toFloat()
    val fltX = (if (oldX > 1080) 1080 else oldX).toFloat()

    // Floating-point division, so a 3000x4000 image gives 0.75 here.
    val fltOld = oldX.toFloat() / oldY
    val fltComp = fltX / fltY

    // The side that overflows the most is pinned. For 3000x4000 the ratio 0.75 is above the box's
    // 0.5625, so width becomes 1080 and height becomes 1080/3000*4000 = 1440.
    if (oldY > fltY || oldX > fltX) {
        if (fltOld < fltComp) {
            newY = fltY.toInt()
            newX = (fltY / oldY * oldX).toInt()
        } else if (fltOld > fltComp) {
            newX = fltX.toInt()
            newY = (fltX / oldX * oldY).toInt()
        } else {
            newY = fltY.toInt()
            newX = fltX.toInt()
        }
    } else {
        newY = oldY
        newX = oldX
    }

    // inSampleSize is the smaller of the rounded height and width ratios. For 3000x4000 into
    // 1080x1440, 4000/1440 and 3000/1080 both round to 3.
    if (options.outHeight > newY || options.outWidth > newX) {
        val heightRatio = Math.round(options.outHeight.toFloat() / newY.toFloat())
        val widthRatio = Math.round(options.outWidth.toFloat() / newX.toFloat())

        inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
    } else {
        inSampleSize = 1
    }

    val totalPixels = (options.outWidth * options.outHeight).toFloat()

    val totalReqPixelsCap = (newX * newY * 2).toFloat()

    // Raises the sample size until the decoded pixel count is at most twice the target's. Here
    // 12,000,000/9 is about 1,333,333, which is under 2*1080*1440 = 3,110,400, so the size stays
    // at 3.
    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
        inSampleSize++
    }

    options.inSampleSize = inSampleSize

    options.inJustDecodeBounds = false

    options.inPurgeable = true
    options.inInputShareable = true
    options.inTempStorage = ByteArray(16 * 1024)

    try {
        // The second pass decodes the pixels, downsampled by that factor.
        scaledBitmap = BitmapFactory.decodeFile(filePath, options)
    } catch (exception: OutOfMemoryError) {
        exception.printStackTrace()
    }

    var unscaledBitmap: Bitmap? = null

    try {
        unscaledBitmap = Bitmap.createBitmap(newX, newY, Bitmap.Config.ARGB_8888)
    } catch (exception: OutOfMemoryError) {
        exception.printStackTrace()
    }

    // options now holds the size of the decoded bitmap, so these ratios stretch it to fill the
    // target exactly. If it came out 1000 wide, the ratio is 1080/1000 = 1.08. Scaling about the
    // centre while drawing the bitmap centred keeps it aligned.
    val ratioX = newX / options.outWidth.toFloat()
    val ratioY = newY / options.outHeight.toFloat()
    val middleX = newX / 2.0f
    val middleY = newY / 2.0f

    val scaleMatrix = Matrix()
    scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

    val canvas = Canvas(unscaledBitmap!!)
    canvas.matrix = scaleMatrix
    canvas.drawBitmap(scaledBitmap, middleX - scaledBitmap.width / 2, middleY - scaledBitmap.height / 2, Paint(Paint.FILTER_BITMAP_FLAG))


    try {
        val exif = ExifInterface(filePath)

        // EXIF orientations 6, 3 and 8 become rotations of 90, 180 and 270 degrees. Any other
        // value, or an IOException while reading the tags, leaves the image unrotated.
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)

        val matrix = Matrix()

        if (orientation == 6) {
            matrix.postRotate(90f)
        } else if (orientation == 3) {
            matrix.postRotate(180f)
        } else if (orientation == 8) {
            matrix.postRotate(270f)
        }
        return Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.width, unscaledBitmap.height, matrix, true)
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return unscaledBitmap
}
