/*
 * Shows AvatarItem rows with name, premium badge, selection overlay and a preview color, and
 * passes taps to onItemClick. Lists come in through setItems and are diffed with DiffCallback. The
 * single selected id lives in the adapter and each holder reads it in bind, so a row shows a
 * selection change only once it is rebound.
 */
package com.ralravex.avatarforge.ui.create

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.model.AvatarItem

class ItemAdapter(
    private val onItemClick: (AvatarItem) -> Unit
) : ListAdapter<AvatarItem, ItemAdapter.ItemViewHolder>(DiffCallback()) {

    /**
     * Compared with each item's id in bind; only a matching row shows the overlay.
     */
    private var selectedItemId: Long? = null

    fun setItems(newItems: List<AvatarItem>) {
        // ListAdapter diffs the new list against the current one off the main thread, then rebinds
        // only the rows that changed.
        submitList(newItems)
    }

    fun setSelectedItemId(id: Long?) {
        selectedItemId = id
        // The list contents are unchanged, so a diff would not rebind the selection overlay
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_accessory, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val preview: View = itemView.findViewById(R.id.item_preview)
        private val name: TextView = itemView.findViewById(R.id.item_name)
        private val premiumBadge: TextView = itemView.findViewById(R.id.premium_badge)
        private val selectionOverlay: View = itemView.findViewById(R.id.selection_overlay)

        fun bind(item: AvatarItem) {
            name.text = item.name
            premiumBadge.visibility = if (item.isPremium) View.VISIBLE else View.GONE
            selectionOverlay.visibility = if (item.id == selectedItemId) View.VISIBLE else View.GONE

            // Derive a preview color from the item's asset path
            val previewColor = generatePreviewColor(item)
            preview.setBackgroundColor(previewColor)

            // The listener is replaced on every bind, so a recycled holder reports the item it now
            // shows.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<AvatarItem>() {
        override fun areItemsTheSame(oldItem: AvatarItem, newItem: AvatarItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: AvatarItem, newItem: AvatarItem): Boolean {
            // Relies on AvatarItem's equals; a difference under the same id makes that row rebind.
            return oldItem == newItem
        }
    }

    companion object {
        fun generatePreviewColor(item: AvatarItem): Int {
            val hash = item.assetPath.hashCode()
            // Each channel takes one byte of the String hash (0 to 255) and clamps it to 40..200,
            // so previews are never near black or white; a byte of 16 becomes 40 and 240 becomes
            // 200, while 128 is kept. The same assetPath always gives the same color.
            val r = ((hash shr 16) and 0xFF).coerceIn(40, 200)
            val g = ((hash shr 8) and 0xFF).coerceIn(40, 200)
            val b = (hash and 0xFF).coerceIn(40, 200)
            return Color.rgb(r, g, b)
        }
    }
}
