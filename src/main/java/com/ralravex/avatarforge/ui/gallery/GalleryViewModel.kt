package com.ralravex.avatarforge.ui.gallery

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.ralravex.avatarforge.AvatarForgeApp
import com.ralravex.avatarforge.model.Avatar
import kotlinx.coroutines.launch

class GalleryViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast assumes the manifest declares AvatarForgeApp as the application class; any other
     * class throws here.
     */
    private val repository = (application as AvatarForgeApp).repository

    val savedAvatars: LiveData<List<Avatar>> = repository.allAvatars

    fun deleteAvatar(avatar: Avatar) {
        // viewModelScope lets the delete run past a dialog dismissal and cancels it only when the
        // ViewModel is cleared.
        viewModelScope.launch {
            repository.deleteAvatar(avatar)
        }
    }
}
