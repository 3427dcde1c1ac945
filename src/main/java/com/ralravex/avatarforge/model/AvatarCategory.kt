/*
 * Enumerates avatar categories, each pairing a label with a layer index that is independent of
 * declaration order.
 */
package com.ralravex.avatarforge.model

enum class AvatarCategory(val displayName: String, val layerIndex: Int) {
    BODY("Body", 0),
    SKIN_TONE("Skin Tone", 1),
    HAIR("Hair", 8),
    EYES("Eyes", 3),
    MOUTH("Mouth", 4),
    CLOTHING_TOP("Top", 5),
    CLOTHING_BOTTOM("Bottom", 6),
    /**
     * Ordinal 7 but layerIndex 2, so sorting by layerIndex puts SHOES before EYES.
     */
    SHOES("Shoes", 2),
    ACCESSORIES("Accessories", 9),
    /**
     * The only negative index, so it sorts below every other category.
     */
    BACKGROUND("Background", -1),
    ANIMATED_POSE("Pose", 7),
}
