/*
 * Decodes an image from a content Uri at reduced size. A first pass reads only the dimensions, a
 * power-of-two sample size is chosen from the longer side, and a second pass decodes the pixels.
 */
package app.contest.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader{
    public static Bitmap loadScaledBitmap(Context context, Uri uri) throws FileNotFoundException, IOException{
        InputStream imgStream = null;
        imgStream = context.getContentResolver().openInputStream(uri);
    /* Evaluate Image Scaling Ratio. */
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This is a bounds-only decode: decodeStream allocates no pixels and returns null, but it
        // fills outWidth and outHeight.
        opts.inJustDecodeBounds = true;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeStream(imgStream, null, opts);
        // This pass consumes the stream, so the second decode has to reopen the Uri.
        imgStream.close();

    /* Make sure size information is available. */
        int width = opts.outWidth, height = opts.outHeight, maxDim =0;
        // The dimensions stay -1 when the data cannot be decoded, and the caller then gets null.
        if ((width == -1) || (height == -1))
            return null;

        maxDim = height > width ? height : width;

        double requiredRatio = 1;
        // This is integer division. A 1000-pixel side gives 1000/300 = 3, and highestOneBit(3) =
        // 2, so the result is about 500 pixels.
        if (maxDim > 300)
            requiredRatio = maxDim/300;

    /* Construct new image. */
        opts = new BitmapFactory.Options();
        opts.inSampleSize = Integer.highestOneBit((int) Math.floor(requiredRatio));
        if (opts.inSampleSize == 0) opts.inSampleSize = 1;
        opts.inDither = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

    /* Open original image and decode a downsampled copy of it. */
        imgStream = context.getContentResolver().openInputStream(uri);
        bitmap = BitmapFactory.decodeStream(imgStream, null, opts);
        imgStream.close();
        return bitmap;
    }
}
