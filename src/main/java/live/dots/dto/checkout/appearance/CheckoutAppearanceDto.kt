/*
 * Checkout block appearance: type, status, priority, platform list, optional informer and data.
 */
package live.dots.dto.checkout.appearance

import live.dots.dto.general.InformerDto

data class CheckoutAppearanceDto(
    val type: String,
    val status: String,
    val priority: Int,
    val platforms: List<String>,
    val informer: InformerDto?,
    val data: CheckoutDataAppearanceDto?
)
