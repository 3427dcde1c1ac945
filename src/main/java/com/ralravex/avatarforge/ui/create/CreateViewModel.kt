/*
 * ViewModel for the avatar creation screen: it holds the chosen category, at most one chosen item
 * per category name, and the item list of the chosen category, all read from the app's repository.
 * Picking, randomizing, resetting or restoring items changes the selection map. Saving turns that
 * map into a JSON object of category name to item id, then stores it as a new avatar or as an
 * update of the one loaded for editing. The repository's lastEditedAvatarId ties these together: a
 * save sets it to the saved id and a load sets it to -1.
 */
package com.ralravex.avatarforge.ui.create

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.avatarforge.AvatarForgeApp
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.model.AvatarCategory
import com.ralravex.avatarforge.model.AvatarItem
import kotlinx.coroutines.launch
import org.json.JSONObject

class CreateViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast requires the Application to be an AvatarForgeApp; any other Application makes
     * construction throw ClassCastException.
     */
    internal val repository = (application as AvatarForgeApp).repository

    private val _selectedCategory = MutableLiveData(AvatarCategory.BODY)
    val selectedCategory: LiveData<AvatarCategory> = _selectedCategory

    /**
     * Keys are category names such as "BODY", so a second pick in the same category replaces the
     * first.
     */
    private val _selectedItems = MutableLiveData<MutableMap<String, AvatarItem>>(mutableMapOf())
    val selectedItems: LiveData<MutableMap<String, AvatarItem>> = _selectedItems

    // Reloads the item list whenever the selected category changes.
    val categoryItems: LiveData<List<AvatarItem>> = MediatorLiveData<List<AvatarItem>>().apply {
        addSource(_selectedCategory) { category ->
            viewModelScope.launch {
                // A list is posted only while its category is still selected, so a query that
                // finishes after a later switch doesn't replace the later list.
                val items = repository.getItemsByCategoryList(category.name)
                if (category == _selectedCategory.value) postValue(items)
            }
        }
    }

    /**
     * Holds the id returned by the repository save; saveResultShown sets it back to null.
     */
    private val _saveResult = MutableLiveData<Long>()
    val saveResult: LiveData<Long> = _saveResult

    /** The avatar opened for editing; saving updates it instead of adding a new one. */
    private var editingAvatar: Avatar? = null

    /** Clears a shown save result, so a rebuilt view doesn't show it again. */
    fun saveResultShown() {
        _saveResult.value = null
    }

    fun setCategory(category: AvatarCategory) {
        _selectedCategory.value = category
    }

    /** All categories in enum order. */
    val categories: List<AvatarCategory> get() = AvatarCategory.entries.toList()

    fun selectItem(item: AvatarItem) {
        // The current map is changed in place and assigned back so that observers are notified.
        val current = _selectedItems.value ?: mutableMapOf()
        current[item.category] = item
        _selectedItems.value = current
    }

    fun getSelectedItemForCategory(category: String): AvatarItem? {
        return _selectedItems.value?.get(category)
    }

    fun randomize() {
        viewModelScope.launch {
            // Every category is queried in turn, and categories with no items get no entry, so the
            // posted map replaces the whole selection.
            val newSelections = mutableMapOf<String, AvatarItem>()
            AvatarCategory.entries.forEach { category ->
                val items = repository.getItemsByCategoryList(category.name)
                if (items.isNotEmpty()) {
                    newSelections[category.name] = items.random()
                }
            }
            _selectedItems.postValue(newSelections)
        }
    }

    fun reset() {
        _selectedItems.value = mutableMapOf()
    }

    fun saveAvatar(name: String) {
        viewModelScope.launch {
            val layersJson = buildLayersJson()
            // The avatar counts as animated only when an item is selected under the key
            // "ANIMATED_POSE".
            val isAnimated = _selectedItems.value?.containsKey("ANIMATED_POSE") == true
            val editing = editingAvatar
            // When editing, the copy keeps the avatar's other fields and its old name if the new
            // name is blank; otherwise a new Avatar is named "My Avatar" when the name is blank.
            val avatar = editing?.copy(
                name = name.ifBlank { editing.name },
                layers = layersJson,
                isAnimated = isAnimated,
                updatedAt = System.currentTimeMillis()
            ) ?: Avatar(
                name = name.ifBlank { "My Avatar" },
                layers = layersJson,
                isAnimated = isAnimated
            )
            val id = repository.saveAvatar(avatar)
            // pendingEditAvatarId reads this value back.
            repository.lastEditedAvatarId = id
            _saveResult.postValue(id)
        }
    }

    /**
     * Loads an existing avatar's layers into the editing canvas.
     */
    fun loadAvatarForEditing(avatarId: Long) {
        viewModelScope.launch {
            val avatar = repository.getAvatarById(avatarId) ?: return@launch
            editingAvatar = avatar
            repository.lastEditedAvatarId = -1L  // consume the flag immediately
            // Layers hold ids by category, for example {"BODY": 12}; each id is searched for in
            // its category's current items, and ids that are no longer found are dropped.
            val layersJson = JSONObject(avatar.layers)
            val restored = mutableMapOf<String, AvatarItem>()
            layersJson.keys().forEach { category ->
                val itemId = layersJson.getLong(category)
                val items = repository.getItemsByCategoryList(category)
                val item = items.find { it.id == itemId }
                if (item != null) restored[category] = item
            }
            _selectedItems.postValue(restored)
        }
    }

    /**
     * Reads -1 right after a load, otherwise the id of the last save.
     */
    val pendingEditAvatarId: Long get() = repository.lastEditedAvatarId

    private fun buildLayersJson(): String {
        // An empty selection produces an empty JSON object.
        val json = JSONObject()
        _selectedItems.value?.forEach { (category, item) ->
            json.put(category, item.id)
        }
        return json.toString()
    }
}
