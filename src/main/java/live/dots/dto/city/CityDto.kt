/*
 * Holds one city's settings as an immutable record, grouping its currency, notice, delivery types,
 * promotions, social links and map placement.
 */
package live.dots.dto.city

import live.dots.dto.address.PositionDto
import live.dots.dto.general.NoticeMessageDto

/**
 * Of the two positions, only mapCenterCoordinates is required; centerCoordinates, noticeMessage,
 * supportPhone and the three social page fields may be null.
 */
data class CityDto(
    val id: String,
    val name: String,
    val url: String,
    val supportPhone: String?,
    val status: Int,
    val isChatEnabled: Boolean,
    val timezone: String,
    val currency: CurrencyDto,
    val noticeMessage: NoticeMessageDto?,
    val centerCoordinates: PositionDto?,
    val deliveryTypes: List<DeliveryTypeDto>,
    val promotions: List<CityPromotionDto>,
    val pageFacebook: String?,
    val pageInsta: String?,
    val tiktokPage: String?,
    val mapZoomMobile: Int,
    val mapCenterCoordinates: PositionDto,
)
