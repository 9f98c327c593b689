/*
 * Top-level Kotlin helpers that compile into static methods of UtilsKt, which JvmMultifileClass
 * merges with other files of that JVM name, so Java calls them as UtilsKt methods. Several pairs
 * (an extension and a plain function on the same type) would compile to the same static signature,
 * so the JvmName annotations give one of each a distinct Java name. The private top-level vars
 * become static fields that live for the whole process and are shared by every caller.
 */
@file:JvmName("UtilsKt")
@file:JvmMultifileClass

package com.baijiayun.liveuibase.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.liveuibase.toolbox.responder.model.ResponderRecordModel

// Kotlin helpers of the live-class UI (extension functions, so written in Kotlin): units, view
// sizes and parents, screen sizes, emoji-only text, and the buzzer-race records of this process.

/** dp to px with the system's display metrics. */
fun Float.getDp(): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)

/**
 * The getter would compile to getDp(float), the same signature as Float.getDp(), hence the name
 * dpOf.
 */
val Float.dp: Float
    @JvmName("dpOf") get() = getDp()

/** The size a view asks for when it may take as much as the screen: {width, height}. */
fun View.atMostViewSize(): IntArray {
    val metrics = resources.displayMetrics
    // Measuring overwrites the view's measured width and height until its next layout pass; on a
    // 1080×2340 screen, a wrap_content view reports at most 1080 by 2340.
    measure(
        View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST)
    )
    return intArrayOf(measuredWidth, measuredHeight)
}

fun View?.getParentViewGroup(): ViewGroup? = this?.parent as? ViewGroup

fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeight(): Int = resources.displayMetrics.heightPixels

/**
 * The extension already compiles to getScreenHeight(Context), so this plain wrapper needs another
 * Java name.
 */
@JvmName("screenHeightOf")
fun getScreenHeight(context: Context): Int = context.getScreenHeight()

/** True when the text is nothing but emoji (and the joiners and variation selectors between them). */
fun String.isOnlyEmojis(): Boolean {
    // Blank text, including text that is all whitespace, is not emoji-only; whitespace between
    // emoji is allowed.
    if (isBlank()) return false
    var i = 0
    while (i < length) {
        val cp = codePointAt(i)
        val emoji = cp in 0x1F000..0x1FAFF || cp in 0x2600..0x27BF || cp in 0x2300..0x23FF ||
            cp in 0x2B00..0x2BFF || cp == 0x200D || cp in 0xFE00..0xFE0F || cp in 0x1F1E6..0x1F1FF ||
            cp == 0x20E3 || cp == 0xA9 || cp == 0xAE || Character.isWhitespace(cp)
        if (!emoji) return false
        // A surrogate pair advances two chars, so each code point is tested once; for example, "👍
        // 👍" passes, while "👍a" fails at the a.
        i += Character.charCount(cp)
    }
    return true
}

/**
 * setResponderRecord replaces the list whole; the caller's list is stored itself, not copied.
 */
private var responderRecords: List<ResponderRecordModel> = ArrayList()

/** The buzzer races recorded so far in this process. */
fun getResponderRecord(): List<ResponderRecordModel> = responderRecords

fun setResponderRecord(records: List<ResponderRecordModel>) {
    responderRecords = records
}

/** Whether the current user runs the room (or a group of it): a teacher or an assistant. */
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isTeacherOrAssistant || liveRoom.isGroupTeacherOrAssistant

@JvmName("isAdminOf")
fun LiveRoom.isAdmin(): Boolean = isAdmin(this)

@JvmName("dpValueOf")
fun getDp(value: Float): Float = value.getDp()

/** Detaches a switchable item's view from the container it stands in, if any. */
fun removeSwitchableFromParent(switchable: com.baijiayun.liveuibase.speaklist.Switchable) {
    switchable.view?.removeViewFromParent()
}

// Added for the roll-call windows: the room's roll-call state, kept across window instances.
private var rollCallStatus: com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus =
    com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus.None

fun getRollCallStatus(): com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus = rollCallStatus

fun setRollCallStatus(status: com.baijiayun.liveuibase.toolbox.rollcall.RollCallStatus) {
    rollCallStatus = status
}
