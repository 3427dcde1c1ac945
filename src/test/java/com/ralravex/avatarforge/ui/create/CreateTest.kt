/*
 * Drives the Create screen under Robolectric with native graphics, so the preview can be rendered
 * and its pixels read. The helpers find the item grid, its adapter's current names, and each
 * tile's colour and selection overlay. showCategory clicks a chip by its category's ordinal and
 * waits until the grid lists the expected names. The tests cover chip checking and layer order in
 * the drawn preview, saving single-part and randomized avatars with their layers JSON, and
 * restoring a pending edit from the repository.
 */
package com.ralravex.avatarforge.ui.create

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ralravex.avatarforge.AppTestSupport
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.model.AvatarCategory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateTest : AppTestSupport() {

    /**
     * Looked up on every access from the fragment now shown, so it follows a new fragment after a
     * tab switch.
     */
    private val viewModel get() = ViewModelProvider(currentFragment<CreateFragment>())[CreateViewModel::class.java]
    private val grid get() = activity.findViewById<RecyclerView>(R.id.item_grid)
    private val listed get() = (grid.adapter as ItemAdapter).currentList.map { it.name }
    /**
     * Throws if that position has no laid-out holder, so callers wait for the list first.
     */
    private fun tile(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
    private fun tileColor(position: Int) = (tile(position).findViewById<View>(R.id.item_preview).background as ColorDrawable).color
    private fun overlayShown(position: Int) = tile(position).findViewById<View>(R.id.selection_overlay).visibility == View.VISIBLE

    private fun showCategory(category: AvatarCategory, names: List<String>) {
        val chips = activity.findViewById<ChipGroup>(R.id.category_chips)
        // Relies on one chip per AvatarCategory entry in declaration order, which the first test
        // checks.
        chips.getChildAt(category.ordinal).performClick()
        waitUntil { listed == names }
    }

    /** The preview as ShareHelper draws it. */
    private fun preview(): Bitmap {
        val view = activity.findViewById<FrameLayout>(R.id.preview_container).getChildAt(0)
        // Draws the preview view at its laid-out size. A zero width or height would make
        // createBitmap throw.
        return Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun chipsListTheCategoriesAndAChosenItemIsHighlightedAndDrawnInLayerOrder() {
        start()
        val chips = activity.findViewById<ChipGroup>(R.id.category_chips).children.map { it as Chip }.toList()
        assertEquals(AvatarCategory.entries.map { it.displayName }, chips.map { it.text.toString() })
        // Of the 11 chips only the first starts checked, and its items are the Body names awaited
        // next.
        assertEquals(listOf(true) + List(10) { false }, chips.map { it.isChecked })
        waitUntil { listed == listOf("Standard", "Tall", "Short", "Athletic", "Stocky") }

        // Hair (layer 8) is chosen before Body (layer 0) but is drawn above it.
        showCategory(AvatarCategory.HAIR, listOf("Spiky", "Flowing", "Buzz Cut", "Ponytail", "Curly", "Braids", "Mohawk", "Bald"))
        assertTrue(chips[AvatarCategory.HAIR.ordinal].isChecked && !chips[0].isChecked)
        // Four tiles per row, so positions 0 to 3 are all in the first row.
        assertEquals(4, (grid.layoutManager as GridLayoutManager).spanCount)
        assertEquals("Buzz Cut", tile(2).findViewById<TextView>(R.id.item_name).text.toString())
        val hairColor = tileColor(2)
        tile(2).performClick()
        idle()
        // Only the clicked tile, position 2, shows its overlay.
        assertEquals(listOf(false, false, true, false), (0..3).map(::overlayShown))

        showCategory(AvatarCategory.BODY, listOf("Standard", "Tall", "Short", "Athletic", "Stocky"))
        val bodyColor = tileColor(1)
        tile(1).performClick()
        showCategory(AvatarCategory.BACKGROUND, listOf("Solid Dark", "Gradient Blue", "Pixel Grid", "Starfield", "Sunset"))
        val backgroundColor = tileColor(0)
        tile(0).performClick()
        idle()

        val picture = preview()
        val middle = picture.height / 2
        // The corner lies outside every oval, so only the background rect colours it.
        assertEquals(backgroundColor, picture.getPixel(2, 2))
        // Taking the height as the shorter side, s = height and the figure holds Body and Hair, so
        // step = s/6. Body's oval has inset 0 and radius s/2, while Hair's has radius s/3. The x
        // used, centre − s/2 + s/12, is 5s/12 from the centre: inside Body, outside Hair.
        assertEquals(bodyColor, picture.getPixel(picture.width / 2 - middle + middle / 6, middle))
        // The centre is inside both ovals; Hair is drawn last, so it covers Body there.
        assertEquals(hairColor, picture.getPixel(picture.width / 2, middle))
    }

    @Test
    fun randomizeChoosesOneItemInEachCategoryAndSaveStoresIt() {
        start()
        // One part, no pose, and a name.
        tile(3).performClick()
        activity.findViewById<View>(R.id.btn_save).performClick()
        var dialog = latestDialog()
        // The name field is the first EditText in the dialog's custom view frame.
        dialog.findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.children.filterIsInstance<EditText>().first().setText("Knight")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Saving runs in the background, so the test polls the row count.
        waitUntil { db { avatarDao().getAvatarCount() } == 1 }
        assertEquals("Avatar saved", ShadowToast.getTextOfLatestToast())
        val knight = db { avatarDao().getAllAvatarsList() }.single()
        assertEquals("Knight", knight.name)
        assertFalse(knight.isAnimated)
        // The layers JSON maps category name to item id; BODY holds tile 3's item, Athletic.
        assertEquals("Athletic", db { avatarItemDao().getAllList() }.single { it.id == JSONObject(knight.layers).getLong("BODY") }.name)

        activity.findViewById<View>(R.id.btn_randomize).performClick()
        // Randomize fills in asynchronously; 11 means one item per category.
        waitUntil { viewModel.selectedItems.value!!.size == 11 }
        val chosen = viewModel.selectedItems.value!!
        assertEquals(AvatarCategory.entries.map { it.name }.toSet(), chosen.keys)
        assertTrue(chosen.all { (category, item) -> item.category == category })

        // A blank name saves as "My Avatar"; the pose makes it animated.
        activity.findViewById<View>(R.id.btn_save).performClick()
        dialog = latestDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { db { avatarDao().getAvatarCount() } == 2 }
        val saved = db { avatarDao().getAllAvatarsList() }.single { it.id != knight.id }
        assertEquals("My Avatar", saved.name)
        assertTrue(saved.isAnimated)
        val layers = JSONObject(saved.layers)
        // The saved keys are exactly the chosen categories, each holding its item's id.
        assertEquals(chosen.mapValues { it.value.id }, layers.keys().asSequence().associateWith { layers.getLong(it) })
    }

    @Test
    fun aPendingEditRestoresTheAvatarsLayersAndDropsPartsThatAreGone() {
        start()
        val catalog = db { avatarItemDao().getAllList() }
        val tall = catalog.single { it.name == "Tall" }
        val mohawk = catalog.single { it.name == "Mohawk" }
        // SHOES points at an id that no catalog item has, so restoring should drop it.
        val punk = Avatar(name = "Punk", layers = """{"BODY":${tall.id},"HAIR":${mohawk.id},"SHOES":9999}""", createdAt = 1_700_000_000_000L)
        val id = db { avatarDao().insertAvatar(punk) }
        // Marks the avatar as a pending edit; the tab round trip below makes Create show again and
        // pick it up.
        app.repository.lastEditedAvatarId = id

        openTab(R.id.nav_gallery)
        openTab(R.id.nav_create)

        waitUntil { viewModel.selectedItems.value!!.isNotEmpty() && listed.isNotEmpty() }
        // SHOES is absent because 9999 matched no item.
        assertEquals(mapOf("BODY" to tall, "HAIR" to mohawk), viewModel.selectedItems.value)
        // Tall is second in the Body list, so only tile 1 is highlighted.
        assertEquals(listOf(false, true, false, false), (0..3).map(::overlayShown))
        // -1 means no pending edit: the id is consumed once loaded.
        assertEquals(-1L, app.repository.lastEditedAvatarId)

        // Saving with a blank name updates the avatar in place, under its own name.
        tile(3).performClick()
        activity.findViewById<View>(R.id.btn_save).performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Avatar saved" }
        val saved = db { avatarDao().getAllAvatarsList() }.single()
        // Same id, original name and creation time show an update in place, not a new row.
        assertEquals(listOf(id, "Punk", punk.createdAt), listOf(saved.id, saved.name, saved.createdAt))
        // Tile 3 replaced Tall with Athletic under BODY while HAIR kept Mohawk.
        assertEquals(setOf(catalog.single { it.name == "Athletic" }.id, mohawk.id), JSONObject(saved.layers).let { l -> l.keys().asSequence().map(l::getLong).toSet() })
    }
}
