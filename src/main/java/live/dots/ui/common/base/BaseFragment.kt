/*
 * Gives screens an injected theme helper, resources in the app's language and ready-made alerts.
 * showDialog builds a BaseDialogFragment whose single OK button only closes it. showErrorDialog
 * uses the error's message, or a general error text when the message is null.
 */
package live.dots.ui.common.base

import android.content.res.Resources
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import javax.inject.Inject
import live.dots.R
import live.dots.utils.helpers.AppThemeHelper
import live.dots.utils.helpers.LanguageHelper

/** The app's screens: theme colours, resources in the app's language and the plain dialogs. */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    @Inject
    lateinit var appThemeHelper: AppThemeHelper

    val res: Resources get() = LanguageHelper.setResources(requireContext())

    fun showDialog(title: String?, message: String) {
        BaseDialogFragment(requireContext(), title, message, res.getString(R.string.general_ok), null, null, null)
            .show()
    }

    fun showErrorDialog(error: Throwable) =
        showDialog(res.getString(R.string.general_oops), error.message ?: res.getString(R.string.general_error))
}
