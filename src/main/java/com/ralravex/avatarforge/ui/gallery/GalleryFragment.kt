/*
 * Shows the saved avatars in a two-column grid and handles their edit, share and delete actions.
 * The view model's LiveData list feeds the adapter and toggles between the grid and an empty-state
 * view. A tap on a card, or Edit in its popup menu, stores the avatar's id on the app repository
 * before opening Create. Share builds an off-screen preview from the avatar's layer items, and
 * Delete asks for confirmation before the view model removes the avatar.
 */
package com.ralravex.avatarforge.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.avatarforge.AvatarForgeApp
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.databinding.FragmentGalleryBinding
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.ui.create.AvatarPreviewView
import com.ralravex.avatarforge.ui.share.ShareHelper
import kotlinx.coroutines.launch

class GalleryFragment : Fragment() {

    private val viewModel: GalleryViewModel by viewModels()

    private var _binding: FragmentGalleryBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so it must only be used while the
     * view exists.
     */
    private val binding get() = _binding!!

    private lateinit var avatarAdapter: AvatarGridAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGalleryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupGrid()
        observeViewModel()
    }

    private fun setupGrid() {
        // The first callback handles a plain tap on a card, and the second handles a request for
        // the card's menu, anchored to the given view.
        avatarAdapter = AvatarGridAdapter(
            { avatar ->
                navigateToEditAvatar(avatar)
            },
            { avatar, anchorView ->
                showContextMenu(avatar, anchorView)
            }
        )

        binding.avatarGrid.apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = avatarAdapter
        }
    }

    private fun showContextMenu(avatar: Avatar, anchorView: View) {
        PopupMenu(requireContext(), anchorView).apply {
            // Item ids 0, 1 and 2 must match the branches of the click listener below; the order
            // argument keeps them listed as edit, share, delete.
            menu.add(0, 0, 0, getString(R.string.gallery_edit))
            menu.add(0, 1, 1, getString(R.string.gallery_share))
            menu.add(0, 2, 2, getString(R.string.gallery_delete))

            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    0 -> navigateToEditAvatar(avatar)
                    1 -> shareAvatar(avatar, anchorView)
                    2 -> confirmDelete(avatar)
                }
                // Every item reports its click as handled, including any id outside 0 to 2.
                true
            }
        }.show()
    }

    private fun confirmDelete(avatar: Avatar) {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(getString(R.string.gallery_delete_confirm))
            .setPositiveButton(getString(R.string.dialog_yes)) { _, _ ->
                viewModel.deleteAvatar(avatar)
            }
            .setNegativeButton(getString(R.string.dialog_no), null)
            .show()
    }

    private fun navigateToEditAvatar(avatar: Avatar) {
        // The avatar reaches the edit screen only through this shared repository field, not
        // through navigation arguments, so it must be set before navigating.
        AvatarForgeApp.getInstance().repository.lastEditedAvatarId = avatar.id
        findNavController().navigate(R.id.nav_create)
    }

    private fun shareAvatar(avatar: Avatar, anchorView: View) {
        // The view lifecycle scope cancels this work if the view is destroyed while the suspending
        // layer lookup is still running.
        viewLifecycleOwner.lifecycleScope.launch {
            // The avatar's own layers are drawn, at the card's width, rather than the card.
            val preview = AvatarPreviewView(requireContext())
            preview.setAllLayers(viewModel.getLayerItems(avatar))
            // The preview is never attached to a layout, so it is laid out by hand as a square as
            // wide as the card; a card of width 0 gives an empty preview.
            preview.layout(0, 0, anchorView.width, anchorView.width)
            val shareHelper = ShareHelper(requireContext())
            shareHelper.showExportDialog(preview)
        }
    }

    private fun observeViewModel() {
        viewModel.savedAvatars.observe(viewLifecycleOwner) { avatars ->
            avatarAdapter.submitList(avatars)
            // An empty list shows only the empty-state view, and any non-empty list shows only the
            // grid.
            binding.emptyState.visibility = if (avatars.isEmpty()) View.VISIBLE else View.GONE
            binding.avatarGrid.visibility = if (avatars.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the views; any later use of binding throws.
        _binding = null
    }
}
