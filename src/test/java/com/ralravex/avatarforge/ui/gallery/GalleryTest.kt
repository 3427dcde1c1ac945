/*
 * Tests the Gallery tab against rows written straight to the database. It covers ordering by time
 * and the empty state, opening an avatar in Create by tap or through the long-press menu, and
 * confirming deletion. Long-press actions go through Robolectric's latest popup menu, whose click
 * listener is called with the item found by id; by what each test checks, id 0 edits and id 2
 * deletes.
 */
package com.ralravex.avatarforge.ui.gallery

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.avatarforge.AppTestSupport
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.ui.create.CreateFragment
import com.ralravex.avatarforge.ui.create.CreateViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class GalleryTest : AppTestSupport() {

    private val grid get() = activity.findViewById<RecyclerView>(R.id.avatar_grid)
    private val emptyState get() = activity.findViewById<View>(R.id.empty_state)
    private fun card(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
    /**
     * Binds each card by position, so every item must be laid out at once.
     */
    private fun shownNames() = (0 until (grid.adapter?.itemCount ?: 0)).map { card(it).findViewById<TextView>(R.id.avatar_name).text.toString() }

    private fun longPressMenu(position: Int, item: Int) {
        card(position).performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the item found by id, as a tap on that entry
        // would.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        idle()
    }

    /**
     * createdAt and updatedAt get the same time, so ordering depends only on that value.
     */
    private fun saveAvatar(name: String, updatedAt: Long, layers: String = "{}") =
        db { avatarDao().insertAvatar(Avatar(name = name, layers = layers, createdAt = updatedAt, updatedAt = updatedAt)) }

    @Test
    fun listsSavedAvatarsNewestFirstAndShowsTheEmptyStateWithNone() {
        start()
        openTab(R.id.nav_gallery)
        // With no rows the empty text shows and the grid is hidden.
        waitUntil { emptyState.visibility == View.VISIBLE }
        assertEquals(View.GONE, grid.visibility)

        saveAvatar("Older", 1_700_000_000_000L)
        // Rows are inserted while the tab is open, so the grid must update from the database
        // without reopening.
        saveAvatar("Newer", 1_749_981_600_000L)
        waitUntil { shownNames() == listOf("Newer", "Older") }
        assertEquals(View.GONE, emptyState.visibility)
        assertEquals(View.VISIBLE, grid.visibility)
        // The card shows the saved timestamp formatted as a month, day and year.
        assertEquals("Jun 15, 2025", card(0).findViewById<TextView>(R.id.avatar_date).text.toString())
        // A colour of 0 would be fully transparent, so any other value means a thumbnail colour
        // was set.
        assertNotEquals(0, (card(0).findViewById<View>(R.id.avatar_thumbnail).background as ColorDrawable).color)
    }

    @Test
    fun tappingOrEditOpensCreateWithTheAvatarsLayers() {
        start()
        val spiky = db { avatarItemDao().getByCategoryList("HAIR") }.first()
        saveAvatar("Spiky", 1_700_000_000_000L, """{"HAIR":${spiky.id}}""")
        openTab(R.id.nav_gallery)

        // Runs the same check twice, once with a plain tap and once with menu item 0.
        for (open in listOf({ card(0).performClick() }, { longPressMenu(0, 0) })) {
            waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
            open()
            idle()
            assertEquals(R.id.nav_create, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
            val create = ViewModelProvider(currentFragment<CreateFragment>())[CreateViewModel::class.java]
            // Create receives the avatar's HAIR layer as the Spiky item.
            waitUntil { create.selectedItems.value == mapOf("HAIR" to spiky) }
            // The pending edit id is consumed once Create loads it.
            assertEquals(-1L, app.repository.lastEditedAvatarId)
            // Returns to Gallery so the next round starts from the same screen.
            openTab(R.id.nav_gallery)
        }
    }

    @Test
    fun deleteAsksFirstAndRemovesTheAvatarOnYesOnly() {
        start()
        saveAvatar("Doomed", 1_700_000_000_000L)
        openTab(R.id.nav_gallery)
        waitUntil { shownNames() == listOf("Doomed") }

        longPressMenu(0, 2)
        var dialog = latestDialog()
        assertEquals("Delete this avatar?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button leaves the row in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(1, db { avatarDao().getAvatarCount() })

        longPressMenu(0, 2)
        dialog = latestDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button deletes the row, so the list empties and the empty state returns.
        waitUntil { emptyState.visibility == View.VISIBLE }
        assertEquals(0, db { avatarDao().getAvatarCount() })
        assertEquals(View.GONE, grid.visibility)
    }
}
