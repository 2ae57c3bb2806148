/*
 * Orderer name and phone, with optional wishes and people count.
 */
package live.dots.dto.order

data class OrderDetailUserDataDto(
    var name: String,
    var phone: String,
    var wishes: String?,
    var peopleCount: Int?
)
