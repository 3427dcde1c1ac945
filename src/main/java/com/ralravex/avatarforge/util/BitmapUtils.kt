package com.ralravex.avatarforge.util

import android.graphics.Bitmap
import java.io.File
import java.io.IOException

object BitmapUtils {

    /** Returns the bitmap at exactly width x height, stretched if the aspect ratio differs. */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** Writes the bitmap to file as PNG; null when it can't be written. */
    fun saveBitmapToFile(bitmap: Bitmap, file: File): File? = try {
        // The quality argument has no effect on PNG. compress returning false yields null, as does
        // an IOException from opening or writing.
        val written = file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        if (written) file else null
    } catch (e: IOException) {
        null
    }
}
