/*
 * Checks exporting in three ways: the Create preview shared at each offered size, a view with no
 * size ending in an error toast, and a saved avatar shared from the Gallery menu. Each share is
 * read back as a receiving app would: through the chooser's ACTION_SEND stream from the app's
 * FileProvider, decoded, then checked for size and centre colour.
 */
package com.ralravex.avatarforge.ui.share

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.avatarforge.AppTestSupport
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.ui.create.ItemAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest : AppTestSupport() {

    private fun chooseSize(dialog: AlertDialog, option: Int) {
        val list = dialog.listView
        // Clicks the row through performItemClick with a view taken from the adapter, which runs
        // the dialog's item listener.
        list.performItemClick(list.adapter.getView(option, null, list), option, option.toLong())
        idle()
    }

    /** The stream that the chooser's ACTION_SEND hands on, checked as a receiving app would. */
    private fun sharedImageUri(): Uri {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The read grant is what lets another app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.ralravex.avatarforge.fileprovider", uri.authority)
        return uri
    }

    @Test
    fun exportSharesThePreviewAtEachSize() {
        start()
        val grid = activity.findViewById<RecyclerView>(R.id.item_grid)
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // Selects the first Body item so the preview draws it.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val body = (grid.adapter as ItemAdapter).currentList[0]

        // Dialog options in order: 128×128, 1500×500 and 1080×1920.
        val sizes = listOf(128 to 128, 1500 to 500, 1080 to 1920)
        sizes.forEachIndexed { option, (width, height) ->
            activity.findViewById<View>(R.id.btn_export).performClick()
            val dialog = latestDialog()
            assertEquals(3, dialog.listView.adapter.count)
            chooseSize(dialog, option)

            val uri = sharedImageUri()
            val image = activity.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            assertEquals(width to height, image.width to image.height)
            // The centre of each size falls inside the Body oval, so it has the Body tile's
            // colour.
            assertEquals(ItemAdapter.generatePreviewColor(body), image.getPixel(width / 2, height / 2))
            // The shared file lives in cache/images under the URI's last path segment.
            assertTrue(File(activity.cacheDir, "images/${uri.lastPathSegment}").isFile)
            assertEquals("Avatar exported", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun aViewWithNoSizeYetEndsInTheErrorToast() {
        start()
        // A new FrameLayout that was never measured has zero width and height.
        ShareHelper(activity).showExportDialog(FrameLayout(activity))
        chooseSize(latestDialog(), 0)
        assertEquals("Could not export the avatar", ShadowToast.getTextOfLatestToast())
        // The failure starts no chooser.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun galleryShareExportsTheAvatarsLayers() {
        start()
        val spiky = db { avatarItemDao().getByCategoryList("HAIR") }.first()
        db { avatarDao().insertAvatar(Avatar(name = "Shared", layers = """{"HAIR":${spiky.id}}""")) }
        openTab(R.id.nav_gallery)
        val grid = activity.findViewById<RecyclerView>(R.id.avatar_grid)
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()

        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Menu item 1 is the share action.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        chooseSize(latestDialog(), 0)

        val image = activity.contentResolver.openInputStream(sharedImageUri())!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(128 to 128, image.width to image.height)
        // (64, 64) is the centre of the 128×128 image. Hair is the only layer, so its oval covers
        // that point.
        assertEquals(ItemAdapter.generatePreviewColor(spiky), image.getPixel(64, 64))
    }
}
