/*
 * Wraps the inflated activity_main layout and looks up its bottom navigation view once, when the
 * binding is built.
 */
package com.ralravex.avatarforge.databinding

import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralravex.avatarforge.R

/** View binding for layout/activity_main.xml. */
class ActivityMainBinding private constructor(val root: View) {

    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottom_navigation)

    companion object {
        // Passes a null parent, so the root is not attached anywhere until the caller places it.
        fun inflate(inflater: LayoutInflater): ActivityMainBinding =
            ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false))
    }
}
