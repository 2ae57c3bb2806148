package live.dots.dto.cart

data class CartInfoResponse(
    val itemsPrice: Double,
    val freeDeliveryFromAmount: Double?,
    val popupData: CartInfoPopupDataDto?
)
