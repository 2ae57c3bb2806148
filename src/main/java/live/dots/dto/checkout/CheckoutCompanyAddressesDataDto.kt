/*
 * Company address lists split into pick-up, booking, inner delivery and inner delivery to room.
 */
package live.dots.dto.checkout

data class CheckoutCompanyAddressesDataDto(
    var pickUpAddresses: List<CheckoutCompanyAddressDto>,
    var bookingAddresses: List<CheckoutCompanyAddressDto>,
    var innerDeliveryAddresses: List<CheckoutCompanyAddressDto>,
    var innerDeliveryToRoomAddresses: List<CheckoutCompanyAddressDto>
)
