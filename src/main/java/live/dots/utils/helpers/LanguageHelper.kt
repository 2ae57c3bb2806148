/*
 * Hands back the given context's own resources, so strings and formats follow the device's
 * configuration.
 */
package live.dots.utils.helpers

import android.content.Context
import android.content.res.Resources

object LanguageHelper {

    /**
     * Resources in the app's language. The app has no language setting of its own here, so that is
     * the device's language: the context's resources.
     */
    fun setResources(context: Context): Resources = context.resources
}
