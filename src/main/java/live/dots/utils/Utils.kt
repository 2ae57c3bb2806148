/*
 * Small helpers shared by the screens: address and price text, a map pin drawable, string lookup
 * by name, delayed main-thread work, view spacing, a short vibration and a filter-to-address
 * conversion. Every price form ends in the same formatting. Each function stands alone and keeps
 * no state.
 */
package live.dots.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import live.dots.R
import live.dots.model.address.UserAddress
import live.dots.model.item.modifiers.Modifier
import live.dots.ui.models.address.AddressFilterModel

/** "Street, house"; either part alone when the other is missing. */
fun getAddressFormattedName(resources: Resources, street: String?, house: String?): String =
    if (!street.isNullOrBlank() && !house.isNullOrBlank()) {
        // The resource's format sets the order and separator; street is passed first, then house.
        resources.getString(R.string.address_formatted_name, street, house)
    } else {
        // A blank street counts as missing. When both parts are missing, the result is the house
        // as given, or empty when it is null.
        street?.takeIf { it.isNotBlank() } ?: house.orEmpty()
    }

/** The map's centre pin: a dot in the given colour with a white border. */
fun getMarkerWithBorderIcon(context: Context, color: Int): Drawable {
    // 24 dp in pixels, truncated: at density 2.75 that is 66 px, with a border of 66 / 6 = 11 px.
    val size = (24 * context.resources.displayMetrics.density).toInt()
    return GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setStroke(size / 6, context.getColor(R.color.white))
        setSize(size, size)
    }
}

/** "Cheese, Bacon ×2": the modifiers of a cart line, each with its count when above one. */
fun getModifiersTextInCartItem(modifiers: List<Modifier>?): String =
    modifiers.orEmpty().joinToString(", ") { if (it.count > 1) "${it.name} ×${it.count}" else it.name }

/** A price with two decimals; no price is 0. */
fun getPrice(price: Double?): String = String.format("%.2f", price ?: 0.0)

/**
 * This extension and getPrice(Double?) would both compile to one static getPrice(Double), so one
 * needs another JVM name; the two getPriceString functions clash the same way. All forms format
 * with the default locale, so its decimal separator appears in the text.
 */
@JvmName("getPriceOf")
fun Double?.getPrice(): String = getPrice(this)

/** The price with the currency's symbol (currency: code to symbol). */
@JvmName("getPriceStringOf")
fun Resources.getPriceString(currency: Pair<String, String>, price: String): String =
    getString(R.string.price_format, price, currency.second)

/**
 * Delegates to the Resources extension. Of currency, only the second part goes into the text.
 */
fun getPriceString(resources: Resources, currency: Pair<String, String>, priceValue: String): String =
    resources.getPriceString(currency, priceValue)

/** The text of the string resource named string, or the name itself when there is none. */
fun getStringResourceByName(context: Context, resources: Resources, string: String): String {
    // getIdentifier searches this package's string resources and answers 0 when nothing has that
    // name.
    val id = resources.getIdentifier(string, "string", context.packageName)
    return if (id == 0) string else resources.getString(id)
}

/**
 * The block always runs on the main thread after delay ms, whatever thread calls. No handle is
 * returned, so callers cannot cancel it.
 */
fun runAfterDelay(delay: Long, block: () -> Unit) {
    Handler(Looper.getMainLooper()).postDelayed(block, delay)
}

/** Pixels from the bottom of top to the top of bottom on screen; null while either is not shown. */
fun getDistanceBetweenViews(top: View, bottom: View): Int? {
    if (!top.isShown || !bottom.isShown) return null
    val topLocation = IntArray(2).also(top::getLocationOnScreen)
    val bottomLocation = IntArray(2).also(bottom::getLocationOnScreen)
    // Screen y of bottom minus the lower edge of top: top at 100 with height 50 and bottom at 180
    // give 30. Overlapping views give a negative value.
    return bottomLocation[1] - (topLocation[1] + top.height)
}

/** A short vibration, as a touch confirmation. */
fun Context.vibrate() {
    // Without a vibrator service nothing happens.
    val vibrator = getSystemService(Vibrator::class.java) ?: return
    // VibrationEffect exists from API 26; older systems take the 50 ms duration directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(50)
    }
}

/** The saved address behind a map filter. */
fun AddressFilterModel.toUserAddress() =
    UserAddress(id, title, type, cityId, cityName, street, house, flat, stage, note, position, inCityPolygon)
