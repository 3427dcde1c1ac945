/*
 * Stores avatars, catalog items and accessory packs through three DAOs from one database, and
 * keeps the last-edited avatar id in private shared preferences. One-shot reads and all writes are
 * suspend functions that switch to Dispatchers.IO. Observable queries return LiveData straight
 * from the DAOs without a thread switch. seedCatalogIfNeeded fills an empty item table with a
 * built-in free catalog and adds default packs, so it should run before screens expect items to
 * exist.
 */
package com.ralravex.avatarforge.data

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.ralravex.avatarforge.model.AccessoryPack
import com.ralravex.avatarforge.model.Avatar
import com.ralravex.avatarforge.model.AvatarItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Repository for avatar and item data.
 */
class AvatarRepository(private val context: Context) {

    /**
     * All three DAOs come from this single database instance, which is fetched once when the
     * repository is built.
     */
    private val db = AppDatabase.getInstance(context)
    private val avatarDao = db.avatarDao()
    private val itemDao = db.avatarItemDao()
    private val packDao = db.accessoryPackDao()

    /**
     * Holds only the last-edited avatar id, and MODE_PRIVATE limits the file to this app.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("avatarforge_prefs", Context.MODE_PRIVATE)

    // --- Avatars ---

    val allAvatars: LiveData<List<Avatar>> = avatarDao.getAllAvatars()

    /**
     * Runs the blocking DAO lookup on the IO dispatcher instead of the caller's thread, and
     * returns null when no row matches.
     */
    suspend fun getAvatarById(id: Long): Avatar? = withContext(Dispatchers.IO) {
        avatarDao.getAvatarById(id)
    }

    /**
     * Returns the DAO's observable result without a dispatcher switch; its value may be null when
     * the id is absent.
     */
    fun getAvatarByIdLive(id: Long): LiveData<Avatar?> = avatarDao.getAvatarByIdLive(id)

    /**
     * Returns the Long produced by the DAO insert, unchanged.
     */
    suspend fun saveAvatar(avatar: Avatar): Long = withContext(Dispatchers.IO) {
        avatarDao.insertAvatar(avatar)
    }

    suspend fun updateAvatar(avatar: Avatar): Unit = withContext(Dispatchers.IO) {
        avatarDao.updateAvatar(avatar)
    }

    suspend fun deleteAvatar(avatar: Avatar): Unit = withContext(Dispatchers.IO) {
        avatarDao.deleteAvatar(avatar)
    }

    // --- Items ---

    val allItems: LiveData<List<AvatarItem>> = itemDao.getAll()

    /**
     * Observable form of getItemsByCategoryList; observers see updates as the DAO's LiveData emits
     * them.
     */
    fun getItemsByCategory(category: String): LiveData<List<AvatarItem>> =
        itemDao.getByCategory(category)

    /**
     * Returns a one-shot snapshot of the same category query, for callers that need a plain list
     * inside a coroutine.
     */
    suspend fun getItemsByCategoryList(category: String): List<AvatarItem> =
        withContext(Dispatchers.IO) { itemDao.getByCategoryList(category) }

    fun getItemsByPack(packId: String): LiveData<List<AvatarItem>> =
        itemDao.getByPack(packId)

    /**
     * Passes the query string to the DAO exactly as given.
     */
    fun searchItems(query: String): LiveData<List<AvatarItem>> =
        itemDao.search(query)

    // --- Packs ---

    val allPacks: LiveData<List<AccessoryPack>>
        get() = packDao.getAll()

    /**
     * Like allPacks, this uses a custom getter, so each access calls the DAO again. allAvatars and
     * allItems, by contrast, are fetched once at construction.
     */
    val purchasedPacks: LiveData<List<AccessoryPack>>
        get() = packDao.getPurchased()

    /**
     * Marks one pack as purchased by id; the only work here is that DAO call.
     */
    suspend fun purchasePack(packId: String): Unit = withContext(Dispatchers.IO) {
        packDao.markPurchased(packId)
    }

    suspend fun purchaseAllPacks(): Unit = withContext(Dispatchers.IO) {
        packDao.markAllPurchased()
    }

    // --- Preferences ---

    var lastEditedAvatarId: Long
        get() = prefs.getLong(KEY_LAST_EDITED, -1L)
        set(value) = prefs.edit().putLong(KEY_LAST_EDITED, value).apply()

    // --- Seed Catalog ---

    suspend fun seedCatalogIfNeeded() = withContext(Dispatchers.IO) {
        // Only the item count decides whether seeding runs, so any existing item skips the whole
        // block, including the pack check below.
        val itemCount = itemDao.getItemCount()
        if (itemCount > 0) return@withContext

        val catalog = buildFreeItemCatalog()
        // Inserts all 59 free items (5+8+8+6+5+6+5+4+4+5+3) in one batch.
        itemDao.insertAll(catalog)

        // Seed default packs if none exist
        if (packDao.getPackCount() == 0) {
            // Packs have their own emptiness check, so the four defaults with fixed ids are
            // inserted only into an empty pack table.
            packDao.insertAll(buildDefaultPacks())
        }
    }

    /**
     * Builds each item from a display name, a category string and a layerIndex fixed per category,
     * ranging from -1 for BACKGROUND to 9 for ACCESSORIES. assetPath is a prefix plus the
     * lowercased name, with spaces and, for tops, hyphens replaced by underscores. For example,
     * "T-Shirt" becomes "top_t_shirt" and "Buzz Cut" becomes "hair_buzz_cut".
     */
    private fun buildFreeItemCatalog(): List<AvatarItem> {
        val items = mutableListOf<AvatarItem>()

        // Body Shapes (5)
        listOf("Standard", "Tall", "Short", "Athletic", "Stocky").forEach { name ->
            items.add(AvatarItem(name = name, category = "BODY", layerIndex = 0, assetPath = "body_${name.lowercase()}"))
        }

        // Skin Tones (8)
        listOf("Porcelain", "Fair", "Light", "Medium", "Tan", "Brown", "Dark", "Deep").forEach { name ->
            items.add(AvatarItem(name = name, category = "SKIN_TONE", layerIndex = 1, assetPath = "skin_${name.lowercase()}"))
        }

        // Hair Styles (8)
        listOf("Spiky", "Flowing", "Buzz Cut", "Ponytail", "Curly", "Braids", "Mohawk", "Bald").forEach { name ->
            items.add(AvatarItem(name = name, category = "HAIR", layerIndex = 8, assetPath = "hair_${name.lowercase().replace(" ", "_")}"))
        }

        // Eye Styles (6)
        listOf("Round", "Narrow", "Wide", "Cat Eyes", "Sleepy", "Pixel Shades").forEach { name ->
            items.add(AvatarItem(name = name, category = "EYES", layerIndex = 3, assetPath = "eyes_${name.lowercase().replace(" ", "_")}"))
        }

        // Mouth Styles (5)
        listOf("Smile", "Neutral", "Open", "Grin", "Smirk").forEach { name ->
            items.add(AvatarItem(name = name, category = "MOUTH", layerIndex = 4, assetPath = "mouth_${name.lowercase()}"))
        }

        // Tops (6)
        listOf("T-Shirt", "Hoodie", "Tank Top", "Jacket", "Sweater", "Polo").forEach { name ->
            items.add(AvatarItem(name = name, category = "CLOTHING_TOP", layerIndex = 5, assetPath = "top_${name.lowercase().replace(" ", "_").replace("-", "_")}"))
        }

        // Bottoms (5)
        listOf("Jeans", "Shorts", "Sweatpants", "Skirt", "Cargo Pants").forEach { name ->
            items.add(AvatarItem(name = name, category = "CLOTHING_BOTTOM", layerIndex = 6, assetPath = "bottom_${name.lowercase().replace(" ", "_")}"))
        }

        // Shoes (4)
        listOf("Sneakers", "Boots", "Sandals", "High Tops").forEach { name ->
            items.add(AvatarItem(name = name, category = "SHOES", layerIndex = 2, assetPath = "shoes_${name.lowercase().replace(" ", "_")}"))
        }

        // Accessories (4)
        listOf("None", "Headband", "Earring", "Backpack").forEach { name ->
            items.add(AvatarItem(name = name, category = "ACCESSORIES", layerIndex = 9, assetPath = "acc_${name.lowercase()}"))
        }

        // Backgrounds (5)
        listOf("Solid Dark", "Gradient Blue", "Pixel Grid", "Starfield", "Sunset").forEach { name ->
            items.add(AvatarItem(name = name, category = "BACKGROUND", layerIndex = -1, assetPath = "bg_${name.lowercase().replace(" ", "_")}"))
        }

        // Poses (3)
        listOf("Standing", "Waving", "Sitting").forEach { name ->
            items.add(AvatarItem(name = name, category = "ANIMATED_POSE", layerIndex = 7, assetPath = "pose_${name.lowercase()}"))
        }

        // The list follows the order of the category blocks above, with body shapes first and
        // poses last.
        return items
    }

    /**
     * Returns four packs, each listing 15 items, with the price held as a display string rather
     * than a number.
     */
    private fun buildDefaultPacks(): List<AccessoryPack> {
        return listOf(
            AccessoryPack(id = "pack_fantasy", name = "Fantasy Pack", description = "Crowns, capes, and magical items", category = "ACCESSORIES", itemCount = 15, price = "$1.99"),
            AccessoryPack(id = "pack_streetwear", name = "Streetwear Pack", description = "Hoodies, sneakers, and chains", category = "CLOTHING_TOP", itemCount = 15, price = "$1.99"),
            AccessoryPack(id = "pack_sci_fi", name = "Sci-Fi Pack", description = "Visors, armor, and cybernetic parts", category = "ACCESSORIES", itemCount = 15, price = "$1.99"),
            AccessoryPack(id = "pack_anime", name = "Anime Pack", description = "Big eyes, unique hair, school uniforms", category = "HAIR", itemCount = 15, price = "$1.99")
        )
    }

    /**
     * lastEditedAvatarId reads the key below and returns -1 when nothing has been saved; its
     * setter writes with apply(), which does not wait for the write to finish.
     */
    companion object {
        private const val KEY_LAST_EDITED = "last_edited_avatar_id"
    }
}
