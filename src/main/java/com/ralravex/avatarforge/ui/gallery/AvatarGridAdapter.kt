/*
 * Shows saved Avatar entries as grid cards with a name, a formatted creation date and a color
 * derived from the name, and sends taps and long presses to the two callbacks. Rows are matched by
 * id and compared by equality through DiffCallback. The adapter's only other state is a shared
 * date formatter.
 */
package com.ralravex.avatarforge.ui.gallery

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.model.Avatar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AvatarGridAdapter(
    private val onAvatarClick: (Avatar) -> Unit,
    private val onAvatarLongClick: (Avatar, View) -> Unit
) : ListAdapter<Avatar, AvatarGridAdapter.AvatarViewHolder>(DiffCallback()) {

    /**
     * Created once per adapter with the locale current at that moment; bind hands createdAt to
     * Date, which reads it as milliseconds since the epoch.
     */
    private val dateFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_avatar, parent, false)
        return AvatarViewHolder(view)
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class AvatarViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: View = itemView.findViewById(R.id.avatar_thumbnail)
        private val name: TextView = itemView.findViewById(R.id.avatar_name)
        private val date: TextView = itemView.findViewById(R.id.avatar_date)
        /**
         * The root of item_avatar must be a MaterialCardView, or this cast throws when the holder
         * is created.
         */
        private val card: MaterialCardView = itemView as MaterialCardView

        fun bind(avatar: Avatar) {
            name.text = avatar.name
            date.text = dateFormat.format(Date(avatar.createdAt))

            // Derive a thumbnail color from the avatar name
            val hash = avatar.name.hashCode()
            // These ranges are darker than the item previews: red and green clamp to 30..100 and
            // blue to 40..120, which leans toward blue; a red byte of 200 becomes 100. Equal names
            // give equal colors, so a rename changes the thumbnail.
            val r = ((hash shr 16) and 0xFF).coerceIn(30, 100)
            val g = ((hash shr 8) and 0xFF).coerceIn(30, 100)
            val b = (hash and 0xFF).coerceIn(40, 120)
            thumbnail.setBackgroundColor(Color.rgb(r, g, b))

            card.setOnClickListener { onAvatarClick(avatar) }
            card.setOnLongClickListener {
                onAvatarLongClick(avatar, it)
                // Returning true marks the long press as handled, so the click listener does not
                // also run.
                true
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Avatar>() {
        override fun areItemsTheSame(oldItem: Avatar, newItem: Avatar): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Avatar, newItem: Avatar): Boolean {
            return oldItem == newItem
        }
    }
}
