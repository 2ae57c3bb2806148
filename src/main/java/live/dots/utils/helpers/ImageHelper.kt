/*
 * Every public method goes through setImage, which sets a placeholder colour when the URL is
 * non-empty, clears the image otherwise and reports which it did. The callers turn that answer
 * into a visible name plate, a success callback or a failure callback. All of it runs
 * synchronously on the calling thread.
 */
package live.dots.utils.helpers

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import javax.inject.Inject
import live.dots.R

/**
 * Puts images into views. Nothing is fetched or drawn from the network here: a view whose image has
 * an address gets a placeholder; one without an address gets none.
 */
class ImageHelper @Inject constructor() {

    /**
     * A new ColorDrawable on each call, so views never share one drawable.
     */
    private fun placeholder(context: Context) =
        ColorDrawable(ContextCompat.getColor(context, R.color.image_placeholder))

    private fun setImage(view: ImageView, url: String?): Boolean {
        // Null and "" both count as no image; a blank string such as " " counts as one.
        val hasImage = !url.isNullOrEmpty()
        view.setImageDrawable(if (hasImage) placeholder(view.context) else null)
        return hasImage
    }

    /** onResourceReady runs once an image is in place. */
    fun loadImage(
        view: ImageView,
        url: String?,
        context: Context,
        backView: View?,
        dividingView: View? = null,
        onResourceReady: (() -> Unit)? = null
    ) {
        // The callback runs at once, before loadImage returns, and only when there is a URL.
        if (setImage(view, url)) onResourceReady?.invoke()
    }

    fun loadModifierImage(view: ImageView, imageURL: String?) {
        setImage(view, imageURL)
    }

    /** Without an image the company's name (the plug) stands in its place. */
    fun loadCompanyImage(view: ImageView, plug: TextView, url: String?) {
        plug.isVisible = !setImage(view, url)
    }

    /** onFailed runs when there is no logo to show. */
    fun loadLogoImage(view: ImageView, url: String?, onFailed: () -> Unit) {
        if (!setImage(view, url)) onFailed()
    }
}
