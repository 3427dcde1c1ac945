/*
 * Screen for composing an avatar. Category chips pick which item list CreateViewModel exposes, a
 * grid shows those items and sends taps back to the view model, and the preview receives the full
 * selection map whenever it changes. The randomize, save and export buttons hand off to the view
 * model or to ShareHelper, and saving first asks for a name in a dialog. The binding exists only
 * between onCreateView and onDestroyView, and the lateinit views are set in onViewCreated before
 * any observer uses them.
 */
package com.ralravex.avatarforge.ui.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralravex.avatarforge.R
import com.ralravex.avatarforge.databinding.FragmentCreateBinding
import com.ralravex.avatarforge.model.AvatarCategory
import com.ralravex.avatarforge.ui.share.ShareHelper

class CreateFragment : Fragment() {

    private var _binding: FragmentCreateBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!
    private val viewModel: CreateViewModel by viewModels()
    private lateinit var previewView: AvatarPreviewView
    private lateinit var itemAdapter: ItemAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupPreview and setupItemGrid must run before observeViewModel, since the observers
        // write to previewView and itemAdapter, which are lateinit and throw if unset.
        setupPreview()
        setupCategoryChips()
        setupItemGrid()
        setupActionButtons()
        observeViewModel()

        // Load avatar for editing if pending
        viewModel.pendingEditAvatarId.let { id ->
            if (id > 0) viewModel.loadAvatarForEditing(id)
        }
    }

    private fun setupPreview() {
        previewView = AvatarPreviewView(requireContext())
        binding.previewContainer.addView(previewView)
    }

    private fun setupCategoryChips() {
        val chipGroup = binding.categoryChips

        viewModel.categories.forEach { category ->
            val chip = Chip(requireContext()).apply {
                text = category.displayName
                isCheckable = true
                // Only the BODY chip starts checked, and the selectedCategory observer below then
                // sets the checks from the view model's value.
                isChecked = category == AvatarCategory.BODY
                setOnClickListener {
                    viewModel.setCategory(category)
                }
            }
            chipGroup.addView(chip)
        }

        viewModel.selectedCategory.observe(viewLifecycleOwner) { selected ->
            val categories = viewModel.categories
            // Matches chips to categories by index, which relies on the chips having been added in
            // the order of viewModel.categories. For example, the third chip is checked only when
            // categories[2] equals the selected category.
            for (i in 0 until chipGroup.childCount) {
                val chip = chipGroup.getChildAt(i) as? Chip
                chip?.isChecked = categories.getOrNull(i) == selected
            }
        }
    }

    private fun setupItemGrid() {
        itemAdapter = ItemAdapter { item ->
            viewModel.selectItem(item)
        }
        binding.itemGrid.apply {
            // Lays items out four per row.
            layoutManager = GridLayoutManager(context, 4)
            adapter = itemAdapter
        }
    }

    private fun setupActionButtons() {
        binding.btnRandomize.setOnClickListener {
            viewModel.randomize()
        }

        binding.btnSave.setOnClickListener {
            showSaveDialog()
        }

        binding.btnExport.setOnClickListener {
            // A new ShareHelper is made on each tap and is given the preview view to export.
            val shareHelper = ShareHelper(requireContext())
            shareHelper.showExportDialog(previewView)
        }
    }

    private fun showSaveDialog() {
        val input = EditText(requireContext()).apply {
            hint = getString(R.string.create_name_hint)
            setTextColor(resources.getColor(R.color.pe_on_surface, null))
            setHintTextColor(resources.getColor(R.color.toolbar_inactive, null))
        }

        // The name is read from the field only when OK is pressed, and cancel closes the dialog
        // without saving.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.create_save))
            .setView(input)
            .setPositiveButton(getString(R.string.dialog_ok)) { _, _ ->
                viewModel.saveAvatar(input.text.toString())
            }
            .setNegativeButton(getString(R.string.dialog_cancel), null)
            .show()
    }

    private fun observeViewModel() {
        viewModel.categoryItems.observe(viewLifecycleOwner) { items ->
            itemAdapter.setItems(items)
            // Highlights the shown category's chosen item, which the previous category's id isn't.
            itemAdapter.setSelectedItemId(viewModel.selectedCategory.value?.let { viewModel.getSelectedItemForCategory(it.name)?.id })
        }

        viewModel.selectedItems.observe(viewLifecycleOwner) { selections ->
            previewView.setAllLayers(selections)
            // Looks up the current category's entry by the category's name, so the grid highlight
            // becomes null when nothing is chosen in that category or no category is set.
            val selectedId = viewModel.selectedCategory.value?.let { cat ->
                selections[cat.name]?.id
            }
            itemAdapter.setSelectedItemId(selectedId)
        }

        viewModel.saveResult.observe(viewLifecycleOwner) { id ->
            if (id != null && id > 0) {
                // Only a positive id shows the toast and is acknowledged with saveResultShown. A
                // null, zero or negative result shows nothing.
                Toast.makeText(requireContext(), R.string.create_save_success, Toast.LENGTH_SHORT).show()
                viewModel.saveResultShown()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding because the fragment can outlive its view, so later access through
        // binding fails fast.
        _binding = null
    }
}
