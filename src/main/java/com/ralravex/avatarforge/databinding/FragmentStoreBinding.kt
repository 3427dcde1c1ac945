/*
 * Inflates fragment_store and resolves the store list and the restore button once, when the
 * binding is built.
 */
package com.ralravex.avatarforge.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.avatarforge.R

/** View binding for layout/fragment_store.xml. */
class FragmentStoreBinding private constructor(val root: View) {

    val storeRecycler: RecyclerView = root.findViewById(R.id.store_recycler)
    val btnRestore: Button = root.findViewById(R.id.btn_restore)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentStoreBinding =
            FragmentStoreBinding(inflater.inflate(R.layout.fragment_store, parent, false).also {
                // Inflates against the parent only to get its layout params, then adds the view
                // only when attachToParent is true; a null parent leaves it detached.
                if (attachToParent) parent?.addView(it)
            })
    }
}
