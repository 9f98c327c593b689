/*
 * Makes this layout draggable by finger, keeping it inside the screen, or inside the parent's
 * measured size when BJYUserParentContainer is set. Screen bounds are read from display metrics at
 * construction and on configuration change, and may be replaced by the parent's size on each
 * touch-down. Each accepted move is applied with layout() and copied into the margins.
 */
package com.baijiayun.liveuibase.widgets.toolbar

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager

import androidx.constraintlayout.widget.ConstraintLayout

import com.baijiayun.liveuibase.R

class DragConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private var dx = 0
    private var dy = 0
    private var hasMove = false
    private var lastX = 0
    private var lastY = 0
    private var screenHeight = 0
    private var screenWidth = 0
    private var statusBarHeight = 0
    private val threshold = 50
    private var useParentContainer = false

    private fun checkNeedLayout(oldLeft: Int, newLeft: Int, oldTop: Int, newTop: Int): Boolean {
        // Once hasMove is set, every move passes. Before that, a shift must exceed 50 px on some
        // axis: left 100→130 and top 200→240 gives max(30, 40) = 40, so no layout happens.
        return Math.max(Math.abs(oldLeft - newLeft), Math.abs(oldTop - newTop)) > threshold || hasMove
    }

    private fun initScreenParam(context: Context) {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(dm)
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
        // 获取status_bar_height资源的ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the status bar height is taken off the usable height, so the bottom
            // clamp stops above the bar.
            screenHeight -= statusBarHeight
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        initScreenParam(context)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                hasMove = false
                lastX = ev.rawX.toInt()
                lastY = ev.rawY.toInt()
                // The parent's measured size replaces the screen bounds at every touch-down, so
                // clamping follows the container's current size.
                if (useParentContainer && parent is ViewGroup) {
                    val parent = parent as ViewGroup
                    screenWidth = parent.measuredWidth
                    screenHeight = parent.measuredHeight
                }
            }
            MotionEvent.ACTION_MOVE -> {
                dx = ev.rawX.toInt() - lastX
                dy = ev.rawY.toInt() - lastY
                var l = left + dx
                var t = top + dy
                var r = right + dx
                var b = bottom + dy
                // Each clamp moves both edges and keeps the size. For example, with width 200,
                // screenWidth 1080 and r 1100, r becomes 1080 and l becomes 880.
                if (l < 0) {
                    l = 0
                    r = 0 + width
                }
                if (r > screenWidth) {
                    r = screenWidth
                    l = screenWidth - width
                }
                if (t < 0) {
                    t = 0
                    b = 0 + height
                }
                if (b > screenHeight) {
                    b = screenHeight
                    t = screenHeight - height
                }

                if (checkNeedLayout(left, l, top, t)) {
                    layout(l, t, r, b)
                    // The margins are updated too, so a later layout pass of the parent keeps the
                    // dragged position. The right and bottom margins are distances to the bounds'
                    // far edges.
                    if (layoutParams is MarginLayoutParams) {
                        val lp = layoutParams as MarginLayoutParams
                        lp.leftMargin = l
                        lp.topMargin = t
                        lp.rightMargin = screenWidth - r
                        lp.bottomMargin = screenHeight - b
                    }
                    // The anchor moves only after an accepted layout, so small moves add up
                    // against the old anchor until they cross the threshold.
                    lastX = ev.rawX.toInt()
                    lastY = ev.rawY.toInt()
                    hasMove = true
                }
            }
            MotionEvent.ACTION_UP -> {
                // The up event is intercepted only if the view was dragged.
                return hasMove
            }
            else -> {
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BJYDragLayout)
            useParentContainer = typedArray.getBoolean(R.styleable.BJYDragLayout_BJYUserParentContainer, false)
            typedArray.recycle()
        }
        initScreenParam(context)
    }
}
