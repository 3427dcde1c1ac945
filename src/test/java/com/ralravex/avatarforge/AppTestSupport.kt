package com.ralravex.avatarforge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.avatarforge.data.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Starts the app as Android does and waits for what runs in the background. */
abstract class AppTestSupport {

    val app: AvatarForgeApp get() = RuntimeEnvironment.getApplication() as AvatarForgeApp
    lateinit var activity: MainActivity

    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Seeding runs in the background after launch, so wait until every item and pack is in
        // before going on.
        waitUntil { db { avatarItemDao().getItemCount() == 59 && accessoryPackDao().getPackCount() == 4 } }
        return activity
    }

    /**
     * Blocks the test thread on each DAO call, so the result is ready on return.
     */
    fun <T> db(block: suspend AppDatabase.() -> T): T = runBlocking { app.database.block() }

    fun waitUntil(condition: () -> Boolean) {
        // Up to 1000 rounds of 10 ms, about 10 s, idling the main looper each time so posted
        // LiveData and UI work land before the check.
        repeat(1000) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting")
    }

    fun openTab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = id
        idle()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> currentFragment(): T {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The primary navigation fragment is the destination on screen. The cast is unchecked, so
        // a wrong T fails only where the result is used.
        return host.childFragmentManager.primaryNavigationFragment as T
    }

    /** Saves a picture of the activity's window, as the screen shows it. */
    fun saveScreen(path: String) {
        val screen = activity.window.decorView
        // A view not yet laid out has width or height 0, and createBitmap throws.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The dialog on screen, after a click that opens one. */
    fun latestDialog(): AlertDialog {
        idle()
        // Idle first so a dialog shown through posted work is already up.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Every view under root, root first. */
    fun descendants(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { descendants(group.getChildAt(it)) } } ?: emptyList())

    /**
     * The database, the view model factory and FileProvider's roots are process-wide singletons
     * that keep the first Application and its folders; each test starts a new one.
     */
    @After
    fun resetSingletons() {
        // Field names must match the private static declarations, or this throws
        // NoSuchFieldException.
        val database = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (database.get(null) as AppDatabase?)?.close()
        database.set(null, null)
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
}
