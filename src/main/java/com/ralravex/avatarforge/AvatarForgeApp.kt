/*
 * Holds process-wide state: a lazily built database and repository, plus a static handle to the
 * running Application. onCreate stores that handle first, then starts catalog seeding on an IO
 * coroutine, so the repository is also built off the main thread.
 */
package com.ralravex.avatarforge

import android.app.Application
import com.ralravex.avatarforge.data.AppDatabase
import com.ralravex.avatarforge.data.AvatarRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AvatarForgeApp : Application() {

    /**
     * SupervisorJob keeps one failed launch from cancelling later ones.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    val database: AppDatabase by lazy { AppDatabase.getInstance(this) }
    val repository: AvatarRepository by lazy { AvatarRepository(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this

        // Seed catalog data in the background if needed
        appScope.launch {
            repository.seedCatalogIfNeeded()
        }
    }

    companion object {
        @Volatile
        private var instance: AvatarForgeApp? = null

        /**
         * Throws if called before onCreate has run.
         */
        fun getInstance(): AvatarForgeApp {
            return instance
                ?: throw IllegalStateException("AvatarForgeApp not initialized. Ensure the application class is set in AndroidManifest.")
        }
    }
}
