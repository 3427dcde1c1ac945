/*
 * Lets the user pick one of three export sizes, then renders the given view to a bitmap at its
 * laid-out size, scales it to that size, writes it as a PNG under the app cache's images folder
 * and opens a share chooser for it. Control runs from the dialog through exportAndShare, which
 * calls render, scale, save and share in that order. A null from rendering or saving stops the
 * chain with an error toast. The view must already be laid out.
 */
package com.ralravex.avatarforge.ui.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.util.BitmapUtils
import java.io.File

/**
 * Handles rendering a view to a bitmap and
 * sharing it via Android intents.
 */
class ShareHelper(private val context: Context) {

    fun showExportDialog(view: View) {
        val options = arrayOf(
            context.getString(R.string.export_discord_pfp),
            context.getString(R.string.export_twitter_header),
            context.getString(R.string.export_ig_story)
        )

        MaterialAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.export_title))
            .setItems(options) { _, which ->
                val (w, h) = when (which) {
                    // which is the index into options, so these pairs must stay in the same order
                    // as the array; any other index falls back to 128 by 128.
                    0 -> 128 to 128
                    1 -> 1500 to 500
                    2 -> 1080 to 1920
                    else -> 128 to 128
                }
                exportAndShare(view, w, h)
            }
            .show()
    }

    private fun exportAndShare(canvasView: View, width: Int, height: Int) {
        val bitmap = renderViewToBitmap(canvasView)
        if (bitmap == null) {
            Toast.makeText(context, R.string.export_error, Toast.LENGTH_SHORT).show()
            return
        }

        val scaledBitmap = BitmapUtils.scaleBitmap(bitmap, width, height)
        val file = saveBitmapToCache(scaledBitmap)
        if (file == null) {
            Toast.makeText(context, R.string.export_error, Toast.LENGTH_SHORT).show()
            return
        }

        shareFile(file)
        // Shown as soon as the chooser starts, whether or not the user finishes sharing.
        Toast.makeText(context, R.string.export_success, Toast.LENGTH_SHORT).show()
    }

    private fun renderViewToBitmap(view: View): Bitmap? {
        // An unlaid-out view reports zero size, and createBitmap rejects zero dimensions, so null
        // is returned instead.
        if (view.width == 0 || view.height == 0) return null
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    private fun saveBitmapToCache(bitmap: Bitmap): File? {
        val cacheDir = File(context.cacheDir, "images")
        cacheDir.mkdirs()
        // The millisecond timestamp keeps successive exports from overwriting each other.
        val file = File(cacheDir, "avatar_export_${System.currentTimeMillis()}.png")
        return BitmapUtils.saveBitmapToFile(bitmap, file)
    }

    private fun shareFile(file: File) {
        // The authority must match a FileProvider declared for this app whose paths cover
        // cache/images, otherwise getUriForFile throws.
        val uri: Uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI without any storage permission.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(
            Intent.createChooser(shareIntent, "Share Avatar")
        )
    }
}
