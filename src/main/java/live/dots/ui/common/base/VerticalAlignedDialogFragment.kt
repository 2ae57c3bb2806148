package live.dots.ui.common.base

import android.content.Context
import android.content.DialogInterface

/** The alert for long button titles: the platform alert stacks its buttons when they don't fit side by side. */
class VerticalAlignedDialogFragment(
    context: Context,
    title: String?,
    description: String,
    leftButtonTitle: String,
    rightButtonTitle: String?,
    onLeftBtnClick: DialogInterface.OnClickListener?,
    onRightBtnClick: DialogInterface.OnClickListener?
) : BaseDialogFragment(context, title, description, leftButtonTitle, rightButtonTitle, onLeftBtnClick, onRightBtnClick)
