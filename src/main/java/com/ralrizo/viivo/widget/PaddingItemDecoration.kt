/*
 * Adds fixed spacing around each RecyclerView item. The four pixel sizes are looked up from
 * dimension resources once, at construction, and reused for every item regardless of its position.
 */
package com.ralrizo.viivo.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Pads every item by the given dimensions; -1 leaves that side unpadded.
 */
class PaddingItemDecoration(
    context: Context,
    @DimenRes left: Int,
    @DimenRes top: Int,
    @DimenRes right: Int,
    @DimenRes bottom: Int
) : RecyclerView.ItemDecoration() {

    /**
     * A side given as -1 maps to 0, while an 8dp dimension on a screen of density 2.0 gives 16
     * pixels.
     */
    private val padding = listOf(left, top, right, bottom)
        .map { if (it == -1) 0 else context.resources.getDimensionPixelSize(it) }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(padding[0], padding[1], padding[2], padding[3])
    }
}
