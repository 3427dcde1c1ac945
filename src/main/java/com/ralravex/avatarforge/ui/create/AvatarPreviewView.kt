package com.ralravex.avatarforge.ui.create

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.ralravex.avatarforge.model.AvatarItem
import kotlin.math.min

/**
 * Draws the chosen items bottom to top by layerIndex. There is no art yet: each layer is one
 * solid placeholder shape in its tile's colour; the background fills the view and every other
 * layer is an oval inside the one below it, so each shows as a ring.
 */
class AvatarPreviewView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var layers: List<AvatarItem> = emptyList()

    fun setAllLayers(selections: Map<String, AvatarItem>) {
        // Sorted once here so onDraw paints in layer order; sortedBy is stable, so equal
        // layerIndex keeps map order.
        layers = selections.values.sortedBy { it.layerIndex }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A negative layerIndex marks a background: it fills the whole view and takes no ring.
        val figure = layers.filter { it.layerIndex >= 0 }
        layers.filter { it.layerIndex < 0 }.forEach { background ->
            paint.color = ItemAdapter.generatePreviewColor(background)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        }
        val size = min(width, height).toFloat()
        // With 3 figure layers on a 300 px view, step = 300 / 8 = 37.5, so insets are 0, 37.5 and
        // 75 and the top oval is 150 px wide. The +1 keeps the last oval from shrinking to
        // nothing.
        val step = size / (2 * (figure.size + 1))
        figure.forEachIndexed { i, item ->
            val inset = i * step
            paint.color = ItemAdapter.generatePreviewColor(item)
            canvas.drawOval(
                (width - size) / 2 + inset, (height - size) / 2 + inset,
                (width + size) / 2 - inset, (height + size) / 2 - inset, paint
            )
        }
    }
}
