/*
 * Inflates fragment_gallery and resolves the avatar grid and its empty-state text once, when the
 * binding is built.
 */
package com.ralravex.avatarforge.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.avatarforge.R

/** View binding for layout/fragment_gallery.xml. */
class FragmentGalleryBinding private constructor(val root: View) {

    val avatarGrid: RecyclerView = root.findViewById(R.id.avatar_grid)
    val emptyState: TextView = root.findViewById(R.id.empty_state)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentGalleryBinding =
            FragmentGalleryBinding(inflater.inflate(R.layout.fragment_gallery, parent, false).also {
                // Inflates against the parent only to get its layout params, then adds the view
                // only when attachToParent is true; a null parent leaves it detached.
                if (attachToParent) parent?.addView(it)
            })
    }
}
