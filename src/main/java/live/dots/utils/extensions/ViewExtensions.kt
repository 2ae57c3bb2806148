/*
 * View helpers: rounded backgrounds, click throttling, a two-colour cart title, button tints, snap
 * scrolling and polygon styling. Every rounded variant goes through setRoundedBackground, which
 * builds a new GradientDrawable and converts dp with the view's density. Each call therefore
 * replaces the view's whole background, including any border set before.
 */
package live.dots.utils.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.Polygon

/**
 * dp to pixels with this view's display density: 12 dp at density 3 is 36 px.
 */
private fun View.dp(value: Float) = value * resources.displayMetrics.density

/** Sets a rounded background: radii in dp, in the order top-left, top-right, bottom-right, bottom-left. */
private fun View.setRoundedBackground(color: Int, strokeColor: Int?, strokeWidthDp: Float, vararg radiiDp: Float) {
    background = GradientDrawable().apply {
        setColor(color)
        // cornerRadii takes eight values, an x and a y radius per corner. Each radius goes in
        // twice, so the four radii give the eight.
        cornerRadii = radiiDp.flatMap { listOf(dp(it), dp(it)) }.toFloatArray()
        // With no stroke colour there is no border, and strokeWidthDp is not read.
        strokeColor?.let { setStroke(dp(strokeWidthDp).toInt(), it) }
    }
}

/** A background with rounded corners (dp) and, when a stroke colour is given, a border. */
fun View.setRoundedCorners(
    backgroundColor: Int,
    strokeColor: Int? = null,
    strokeWidth: Float = 1f,
    cornerRadius: Int = 12
) = setRoundedBackground(backgroundColor, strokeColor, strokeWidth, *FloatArray(4) { cornerRadius.toFloat() })

/** The same background, for callers naming its arguments colorInt, borderColorInt, borderWidthDp, cornerRadiusDp. */
@JvmName("setRoundedCornersDp")
fun <V : View> V.setRoundedCorners(
    colorInt: Int,
    borderColorInt: Int? = null,
    borderWidthDp: Float = 1f,
    cornerRadiusDp: Int = 12
) = setRoundedBackground(colorInt, borderColorInt, borderWidthDp, *FloatArray(4) { cornerRadiusDp.toFloat() })

/**
 * Top-left and top-right rounded, bottom corners square, no border.
 */
fun View.setRoundedTopCorners(backgroundColor: Int, cornerRadiusDp: Int = 12) =
    setRoundedBackground(backgroundColor, null, 0f, cornerRadiusDp.toFloat(), cornerRadiusDp.toFloat(), 0f, 0f)

/**
 * Only the two bottom corners rounded, no border.
 */
fun View.setRoundedBottomCorners(backgroundColor: Int, cornerRadiusDp: Int = 12) =
    setRoundedBackground(backgroundColor, null, 0f, 0f, 0f, cornerRadiusDp.toFloat(), cornerRadiusDp.toFloat())

/** A pill: corners rounded to half the height of any usual label. */
fun View.setRoundedCornerRadius(backgroundColor: Int) = setRoundedCorners(backgroundColor, cornerRadius = 100)

/** Runs action on a click, ignoring clicks that come within throttleTime ms of the last one it ran for. */
fun View.clickWithThrottle(throttleTime: Long = 600L, action: () -> Unit) {
    // Kept per call. Each view, or each new call on the same view (which replaces the listener),
    // starts its own timer.
    var lastClickTime: Long? = null
    setOnClickListener {
        // elapsedRealtime is monotonic, so changes to the wall clock neither open nor close the
        // window.
        val now = SystemClock.elapsedRealtime()
        // The first click always runs. The window counts from the last click that ran: at 600 ms,
        // clicks at 0, 300 and 700 ms run, are skipped and run.
        if (lastClickTime?.let { now - it < throttleTime } == true) return@setOnClickListener
        lastClickTime = now
        action()
    }
}

/** "2× Name" (or "2 Name" without the sign), the count in the primary colour, the rest in textColor. */
fun TextView.createCartItemTitle(
    context: Context,
    count: Int,
    text: String,
    primaryColor: Int,
    textColor: Int,
    withMultiplySign: Boolean = true
) {
    val countText = if (withMultiplySign) "$count×" else "$count"
    val title = SpannableString("$countText $text")
    // Only the count and its sign take the primary colour. For 2 that is "2×", characters 0 to 2;
    // the space and the name keep textColor.
    title.setSpan(ForegroundColorSpan(primaryColor), 0, countText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    setTextColor(textColor)
    setText(title, TextView.BufferType.SPANNABLE)
}

fun CompoundButton.setColorStateList(checkedColor: Int, uncheckedColor: Int) {
    // A state list uses the first set that matches. The empty set matches any state, so it must
    // stay last as the unchecked fallback.
    buttonTintList = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(checkedColor, uncheckedColor)
    )
}

/** Scrolls smoothly until the item at position is at the start of the list. */
fun RecyclerView.smoothSnapToPosition(context: Context, position: Int) {
    val scroller = object : LinearSmoothScroller(context) {
        // Start snapping on both axes, so horizontal and vertical lists alike end with the item at
        // their start edge.
        override fun getHorizontalSnapPreference() = SNAP_TO_START
        override fun getVerticalSnapPreference() = SNAP_TO_START
    }
    scroller.targetPosition = position
    // Without a layout manager no scroll happens.
    layoutManager?.startSmoothScroll(scroller)
}

/** A delivery zone on the map: its border in strokeColor, its area in fillColor. */
fun Polygon.stylePolygon(strokeColor: Int, fillColor: Int) {
    // this. is needed because the parameters share the properties' names.
    this.strokeColor = strokeColor
    this.fillColor = fillColor
}
