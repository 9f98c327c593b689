/*
 * Lets a DrawableBuilder's scale-wrapping step be passed around as a one-argument function value,
 * with its name and JVM signature kept for Kotlin reflection.
 */
package com.baijiayun.liveshow.ui.drawable

import android.graphics.drawable.Drawable
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import kotlin.jvm.internal.FunctionReference

// Bound reference to DrawableBuilder.wrapScaleIfNeeded on the given builder.
class WrapScaleReference(receiver: Any?) : FunctionReference(1, receiver, DrawableBuilder::class.java, "wrapScaleIfNeeded", "wrapScaleIfNeeded(Landroid/graphics/drawable/Drawable;)Landroid/graphics/drawable/Drawable;", 0), (Drawable) -> Any? {
    /**
     * Returns Drawable rather than Any?; because the cast happens per invocation, a wrong or null
     * receiver is not caught at construction.
     */
    override fun invoke(d: Drawable): Drawable {
        return (receiver as DrawableBuilder).wrapScaleIfNeeded(d)
    }
}
