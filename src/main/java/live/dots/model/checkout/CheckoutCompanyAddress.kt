/*
 * Mutable id and title pair for a company address offered at checkout.
 */
package live.dots.model.checkout

data class CheckoutCompanyAddress(
    var id: String,
    var title: String
)
