/*
 * Registers one global-layout listener per call on the activity's decor view. Every registration
 * goes into a single process-wide list, so removeAllKeyboardToggleListeners can detach them
 * together. Each listener checks the visible frame after every layout pass and calls back only
 * when the state changes.
 */
package live.dots.utils.helpers

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells listeners when the soft keyboard shows or hides: it counts as shown while the window's
 * visible frame leaves over 15 % of the window's height uncovered at the bottom.
 */
object KeyboardUtils {

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    /**
     * Shared by all activities: removing all detaches every activity's registrations, not one
     * activity's.
     */
    private val layoutListeners = mutableListOf<Pair<View, ViewTreeObserver.OnGlobalLayoutListener>>()

    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
        val root = activity.window.decorView
        // Kept per registration and starting as hidden. Nothing is reported until the state first
        // differs, so a first layout with the keyboard up reports true.
        var isVisible = false
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val frame = Rect()
            root.getWindowVisibleDisplayFrame(frame)
            // A root 2000 px high with frame.bottom at 1200 leaves 800 px below the frame. That is
            // more than 300, so the keyboard counts as shown.
            val isVisibleNow = root.height - frame.bottom > root.height * 0.15
            if (isVisibleNow != isVisible) {
                isVisible = isVisibleNow
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        layoutListeners.add(root to layoutListener)
    }

    fun removeAllKeyboardToggleListeners() {
        layoutListeners.forEach { (root, listener) -> root.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        layoutListeners.clear()
    }
}
