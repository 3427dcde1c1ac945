/*
 * Shows a list of StoreItem rows in a RecyclerView. Each row has a name, a description, an
 * optional item count and a buy button that passes its item to the onBuyClick callback given to
 * the constructor. Lists are submitted through ListAdapter, and DiffCallback decides which rows
 * change.
 */
package com.ralravex.avatarforge.ui.store

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.ralravex.avatarforge.R

/**
 * Adapter para exibir os produtos in-app na loja.
 * Usa ListAdapter com DiffUtil para atualizações eficientes.
 */
class StoreProductAdapter(
    private val onBuyClick: (StoreItem) -> Unit
) : ListAdapter<StoreItem, StoreProductAdapter.ProductViewHolder>(DiffCallback()) {

    class DiffCallback : DiffUtil.ItemCallback<StoreItem>() {
        override fun areItemsTheSame(oldItem: StoreItem, newItem: StoreItem): Boolean {
            // Rows count as the same item when their ids match, so a change in price or purchased
            // state updates the existing row in place.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: StoreItem, newItem: StoreItem): Boolean {
            // Uses data class equality over every field, including productDetails, to decide
            // whether a row must be rebound.
            return oldItem == newItem
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameText: TextView = itemView.findViewById(R.id.product_name)
        private val descriptionText: TextView = itemView.findViewById(R.id.product_description)
        private val itemCountText: TextView = itemView.findViewById(R.id.product_item_count)
        private val buyButton: MaterialButton = itemView.findViewById(R.id.btn_buy)

        fun bind(item: StoreItem) {
            nameText.text = item.name
            descriptionText.text = item.description

            // Only show item count for placeholder items (not from Play Billing)
            if (item.productDetails != null) {
                itemCountText.visibility = View.GONE
            } else {
                // Both branches set visibility because a recycled holder may still carry the other
                // state.
                itemCountText.visibility = View.VISIBLE
                itemCountText.text = itemView.context.getString(
                    R.string.store_items_count,
                    item.itemCount
                )
            }

            // Each branch sets the text, the enabled flag and the listener, so a reused holder
            // keeps nothing from an earlier item.
            if (item.purchased) {
                buyButton.text = itemView.context.getString(R.string.store_purchased)
                buyButton.isEnabled = false
                // Removing the listener drops the lambda that held a previously bound item.
                buyButton.setOnClickListener(null)
            } else {
                buyButton.text = item.price
                buyButton.isEnabled = true
                // The lambda captures the item from this bind, so a click reports that item even
                // if the list shifts later.
                buyButton.setOnClickListener {
                    onBuyClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_store_product, parent, false)
        return ProductViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
