/*
 * One checkout block setting: type, status, priority and target platforms, plus an optional
 * informer and data.
 */
package live.dots.model.checkout.appearance

import live.dots.model.general.Informer

data class CheckoutAppearance(
    val type: String,
    val status: String,
    val priority: Int,
    val platforms: List<String>,
    val informer: Informer?,
    val data: CheckoutDataAppearance?
)
