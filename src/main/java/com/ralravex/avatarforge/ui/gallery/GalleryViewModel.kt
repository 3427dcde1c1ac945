/*
 * Gives the gallery screen its list of saved avatars, a way to delete one, and each avatar's layer
 * items for sharing. The list and the deletions go through the app's shared repository.
 */
package com.ralravex.avatarforge.ui.gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.avatarforge.AvatarForgeApp
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.model.AvatarItem
import kotlinx.coroutines.launch
import org.json.JSONObject

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = (application as AvatarForgeApp).repository

    /**
     * The repository's LiveData is exposed as it is, so a deletion reaches the grid without a
     * reload.
     */
    val savedAvatars: LiveData<List<Avatar>> = repository.allAvatars

    fun deleteAvatar(avatar: Avatar) {
        viewModelScope.launch {
            // Runs in the view model's scope, so the deletion is not cancelled when the fragment's
            // view is destroyed.
            repository.deleteAvatar(avatar)
        }
    }

    /** The avatar's items by category, read as Create reads them; ids no longer listed are left out. */
    suspend fun getLayerItems(avatar: Avatar): Map<String, AvatarItem> {
        // Each key is a category and each value is an item id; malformed JSON or a non-numeric id
        // throws. For example, {"hair": 7} looks up item 7 in the hair category.
        val layers = JSONObject(avatar.layers)
        val items = mutableMapOf<String, AvatarItem>()
        layers.keys().forEach { category ->
            val itemId = layers.getLong(category)
            repository.getItemsByCategoryList(category).find { it.id == itemId }?.let { items[category] = it }
        }
        return items
    }
}
