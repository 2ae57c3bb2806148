/*
 * Company addresses offered at checkout, in one mutable list for each way of receiving an order:
 * pickup, booking, delivery and delivery to room.
 */
package live.dots.model.checkout

data class CheckoutCompanyAddressesData(
    var pickupCompanyAddresses: List<CheckoutCompanyAddress>,
    var bookingCompanyAddresses: List<CheckoutCompanyAddress>,
    var deliveryCompanyAddresses: List<CheckoutCompanyAddress>,
    var deliveryToRoomCompanyAddresses: List<CheckoutCompanyAddress>
)
