// Stand-in for keyboard-ktx (com.idapgroup:keyboard-ktx, not served here): the called member only.
// The keyboard counts as shown while the window's visible frame leaves over 15 % of the root
// view's height uncovered at the bottom.
package com.idapgroup.keyboardktx

import android.app.Activity
import android.graphics.Rect

typealias OnKeyboardShowChanged = (isShow: Boolean, height: Int) -> Unit

fun Activity.onKeyboardShowChanged(onShowChanged: OnKeyboardShowChanged) {
    val root = window.decorView
    var shown: Boolean? = null
    var lastHeight = 0
    root.viewTreeObserver.addOnGlobalLayoutListener {
        val frame = Rect()
        root.getWindowVisibleDisplayFrame(frame)
        val height = (root.height - frame.bottom).coerceAtLeast(0)
        val isShow = height > root.height * 0.15
        if (shown != isShow || lastHeight != height) {
            shown = isShow
            lastHeight = height
            onShowChanged(isShow, height)
        }
    }
}
