/*
 * Inflates the layout, then ties the bottom navigation bar to the NavController of the fragment
 * found under nav_host_fragment, so picking a tab navigates to the destination with the same id.
 * Up navigation goes through the same controller and falls back to the activity's default handling
 * when it has nothing to pop.
 */
package com.ralravex.avatarforge

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.ralravex.avatarforge.databinding.ActivityMainBinding

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This must follow setContentView, because the host fragment only exists once the layout
        // is inflated.
        setupNavigation()
    }

    private fun setupNavigation() {
        // The cast throws if no NavHostFragment sits under this id.
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController

        binding.bottomNavigation.setupWithNavController(navController)

        // Prevent re-selecting the current tab from recreating fragments
        binding.bottomNavigation.setOnItemReselectedListener { /* no-op */ }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return navHostFragment.navController.navigateUp() || super.onSupportNavigateUp()
    }
}
