/*
 * Configures a platform AlertDialog in its constructor. It always sets a positive button, adds a
 * negative button only when it has text, and gives the window a background colour when one is
 * passed. The secondary constructor takes the same arguments without a colour.
 */
package live.dots.ui.common.base

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable

/**
 * The app's alert: a title, a message and up to two buttons (the left one is the positive one).
 * A button without a title is left out; every button closes the alert.
 */
open class BaseDialogFragment(
    context: Context,
    title: String?,
    message: String,
    positiveButtonText: String,
    negativeButtonText: String?,
    positiveButtonListener: DialogInterface.OnClickListener?,
    negativeButtonListener: DialogInterface.OnClickListener?,
    backgroundColor: Int? = null
) : AlertDialog(context) {

    /**
     * Passes null as the colour, so the window keeps the theme's background.
     */
    constructor(
        context: Context,
        title: String?,
        description: String,
        leftButtonTitle: String,
        rightButtonTitle: String?,
        onLeftBtnClick: DialogInterface.OnClickListener?,
        onRightBtnClick: DialogInterface.OnClickListener?
    ) : this(context, title, description, leftButtonTitle, rightButtonTitle, onLeftBtnClick, onRightBtnClick, null)

    init {
        setTitle(title)
        setMessage(message)
        setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonListener)
        negativeButtonText?.let { setButton(BUTTON_NEGATIVE, it, negativeButtonListener) }
        backgroundColor?.let { window?.setBackgroundDrawable(ColorDrawable(it)) }
    }
}
