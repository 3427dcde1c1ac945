/*
 * Starts the app through AppTestSupport and checks the first screen. It expects three bottom tabs
 * in order, with Create selected and its fragment resumed. It also checks that a seeded catalog is
 * left unchanged by a second seeding call, then saves a screenshot.
 */
package com.ralravex.avatarforge

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.avatarforge.ui.create.CreateFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTestSupport() {

    @Test
    fun startShowsCreateAboveTheTabsAndSeedsTheCatalogOnce() {
        start()

        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu
        assertEquals(listOf("Create", "Gallery", "Store"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertEquals(R.id.nav_create, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertTrue(currentFragment<CreateFragment>().isResumed)

        val items = db { avatarItemDao().getAllList() }
        // The seeded items cover 11 distinct categories.
        assertEquals(11, items.map { it.category }.distinct().size)
        // Seeding again after start must not add rows: the counts stay at the 59 items and 4 packs
        // that start() waited for.
        runBlocking { app.repository.seedCatalogIfNeeded() }
        assertEquals(59, db { avatarItemDao().getItemCount() })
        assertEquals(4, db { accessoryPackDao().getPackCount() })

        saveScreen("target/avatarforge-start.png")
    }
}
