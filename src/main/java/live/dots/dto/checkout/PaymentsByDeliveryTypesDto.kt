/*
 * Pairs a flag with nullable integer lists for cash, online and terminal.
 */
package live.dots.dto.checkout

data class PaymentsByDeliveryTypesDto(
    var customDeliveryTypes: Boolean,
    var forCash: List<Int>?,
    var forOnline: List<Int>?,
    var forTerminal: List<Int>?
)
