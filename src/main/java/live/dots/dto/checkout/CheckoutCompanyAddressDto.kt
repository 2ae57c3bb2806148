/*
 * A company address: an id plus one address string.
 */
package live.dots.dto.checkout

data class CheckoutCompanyAddressDto(
    var id: String,
    var address: String
)
