/*
 * Gives subclasses an injected theme helper and a res getter that builds the language's resources
 * from the current context on every read, so the fragment must be attached. When isExpanded is
 * set, onStart, which runs once the dialog exists, forces the sheet fully open.
 */
package live.dots.ui.common.base

import android.content.res.Resources
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import javax.inject.Inject
import live.dots.utils.helpers.AppThemeHelper
import live.dots.utils.helpers.LanguageHelper

/** The app's bottom sheets: theme colours and resources in the app's language; isExpanded: opens at full height. */
abstract class BaseBottomSheetDialogFragment(
    @LayoutRes layoutId: Int,
    private val isExpanded: Boolean = false
) : BottomSheetDialogFragment(layoutId) {

    @Inject
    lateinit var appThemeHelper: AppThemeHelper

    val res: Resources get() = LanguageHelper.setResources(requireContext())

    override fun onStart() {
        super.onStart()
        if (isExpanded) {
            (dialog as? BottomSheetDialog)?.behavior?.apply {
                // With the collapsed state skipped, dragging the sheet down hides it instead of
                // stopping half way.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
