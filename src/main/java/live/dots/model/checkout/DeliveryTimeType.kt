/*
 * Delivery time option with a title, a string type and an icon id.
 */
package live.dots.model.checkout

data class DeliveryTimeType(
    var title: String,
    var type: String,
    var iconId: Int
)
