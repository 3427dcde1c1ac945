/*
 * Shows a store screen as a list of purchasable packs backed by StoreViewModel. onViewCreated
 * first fills the list with a local fallback catalog, then starts observing the view model, then
 * asks it to connect billing. This way the fallback stays visible until billing state arrives.
 * Store state replaces the whole list each time. Error and purchase-success values each show a
 * snackbar and are then cleared in the view model. The binding exists only between onCreateView
 * and onDestroyView.
 */
package com.ralravex.avatarforge.ui.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.databinding.FragmentStoreBinding

class StoreFragment : Fragment() {

    private var _binding: FragmentStoreBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. The observers use
     * viewLifecycleOwner, so they stop receiving values when the view is destroyed.
     */
    private val binding get() = _binding!!
    private val viewModel: StoreViewModel by viewModels()
    private lateinit var productAdapter: StoreProductAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        observeViewModel()
        viewModel.connectBilling()
    }

    private fun setupUI() {
        // An item with null productDetails shows the billing-unavailable snackbar instead of
        // starting a purchase. So only items mapped from billing products can launch the purchase
        // flow.
        productAdapter = StoreProductAdapter { item ->
            item.productDetails?.let { details ->
                viewModel.purchase(requireActivity(), details)
            } ?: Snackbar.make(binding.root, getString(R.string.store_billing_unavailable), Snackbar.LENGTH_LONG).show()
        }

        binding.storeRecycler.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = productAdapter
        }
        // Shown before billing connects. The empty set marks no fallback item as purchased.
        productAdapter.submitList(buildFallbackItems(emptySet()))

        binding.btnRestore.setOnClickListener {
            viewModel.restorePurchases()
            // This snackbar appears as soon as the restore is requested, not when it finishes.
            // Results arrive later through storeState.
            Snackbar.make(binding.root, getString(R.string.store_restoring), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun observeViewModel() {
        // When billing has returned no products, the local catalog is still used but ownership
        // comes from state. For example, ownedSkus {"avatarforge_full_unlock"} marks only the last
        // fallback item purchased.
        viewModel.storeState.observe(viewLifecycleOwner) { state ->
            val items = if (state.products.isNotEmpty()) {
                // Billing products get itemCount 0 and an empty price when there is no one-time
                // offer.
                state.products.map { details ->
                    StoreItem(
                        id = details.productId,
                        name = details.name,
                        description = details.description,
                        price = details.oneTimePurchaseOfferDetails?.formattedPrice ?: "",
                        itemCount = 0,
                        purchased = state.ownedSkus.contains(details.productId),
                        productDetails = details
                    )
                }
            } else {
                // Ownership of fallback items is matched by the hard-coded SKU strings in
                // buildFallbackItems.
                buildFallbackItems(state.ownedSkus)
            }
            productAdapter.submitList(items)
        }

        viewModel.billingError.observe(viewLifecycleOwner) { error ->
            error?.let {
                Snackbar.make(binding.root, it, Snackbar.LENGTH_LONG).show()
                viewModel.clearError()
            }
        }

        viewModel.purchaseSuccess.observe(viewLifecycleOwner) { sku ->
            sku?.let {
                Snackbar.make(binding.root, getString(R.string.store_purchase_success), Snackbar.LENGTH_LONG).show()
                viewModel.clearPurchaseSuccess()
            }
        }
    }

    // Local catalog used while no product details have been loaded from billing
    private fun buildFallbackItems(ownedSkus: Set<String>) = listOf(
        StoreItem(
            "avatarforge_premium_parts",
            getString(R.string.store_fantasy_pack),
            getString(R.string.store_fantasy_pack_desc),
            getString(R.string.store_fantasy_pack_price),
            15,
            ownedSkus.contains("avatarforge_premium_parts")
        ),
        StoreItem(
            "avatarforge_animation_pack",
            getString(R.string.store_streetwear_pack),
            getString(R.string.store_streetwear_pack_desc),
            getString(R.string.store_streetwear_pack_price),
            15,
            ownedSkus.contains("avatarforge_animation_pack")
        ),
        StoreItem(
            "avatarforge_hd_export",
            getString(R.string.store_sci_fi_pack),
            getString(R.string.store_sci_fi_pack_desc),
            getString(R.string.store_sci_fi_pack_price),
            15,
            ownedSkus.contains("avatarforge_hd_export")
        ),
        StoreItem(
            "avatarforge_full_unlock",
            getString(R.string.store_all_access),
            getString(R.string.store_all_access_desc),
            getString(R.string.store_all_access_price),
            60,
            ownedSkus.contains("avatarforge_full_unlock")
        )
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, since the fragment can outlive its
        // view.
        _binding = null
    }
}
