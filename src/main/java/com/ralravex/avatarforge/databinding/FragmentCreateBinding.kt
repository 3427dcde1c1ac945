/*
 * Inflates fragment_create and resolves its preview container, category chips, item grid and three
 * buttons once, when the binding is built, so a fragment can hold them as fields instead of
 * calling findViewById itself.
 */
package com.ralravex.avatarforge.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.ralravex.avatarforge.R

/** View binding for layout/fragment_create.xml. */
class FragmentCreateBinding private constructor(val root: View) {

    val previewContainer: FrameLayout = root.findViewById(R.id.preview_container)
    val categoryChips: ChipGroup = root.findViewById(R.id.category_chips)
    val itemGrid: RecyclerView = root.findViewById(R.id.item_grid)
    val btnRandomize: Button = root.findViewById(R.id.btn_randomize)
    val btnSave: Button = root.findViewById(R.id.btn_save)
    val btnExport: Button = root.findViewById(R.id.btn_export)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCreateBinding =
            FragmentCreateBinding(inflater.inflate(R.layout.fragment_create, parent, false).also {
                // Inflation always passes false, so the parent's layout params still apply to the
                // root; the view is then added by hand only when attachToParent is true, and a
                // null parent leaves it detached.
                if (attachToParent) parent?.addView(it)
            })
    }
}
