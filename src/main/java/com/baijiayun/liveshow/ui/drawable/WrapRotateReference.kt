/*
 * Lets a DrawableBuilder's rotate-wrapping step be passed around as a one-argument function value,
 * while keeping its name and JVM signature for Kotlin reflection.
 */
package com.baijiayun.liveshow.ui.drawable

import android.graphics.drawable.Drawable
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder
import kotlin.jvm.internal.FunctionReference

// Bound reference to DrawableBuilder.wrapRotateIfNeeded on the given builder.
class WrapRotateReference(receiver: Any?) : FunctionReference(1, receiver, DrawableBuilder::class.java, "wrapRotateIfNeeded", "wrapRotateIfNeeded(Landroid/graphics/drawable/Drawable;)Landroid/graphics/drawable/Drawable;", 0), (Drawable) -> Any? {
    /**
     * Narrows the declared Any? result to Drawable; the receiver is cast on every call, so a
     * receiver that is not a DrawableBuilder fails only here.
     */
    override fun invoke(d: Drawable): Drawable {
        return (receiver as DrawableBuilder).wrapRotateIfNeeded(d)
    }
}
