/*
 * Describes a city as a data class that groups its contacts, currency, map data, promotions and
 * delivery types.
 */
package live.dots.model.city

import live.dots.model.address.Position
import live.dots.model.general.DeliveryType
import live.dots.model.general.NoticeMessage

/**
 * Only the support phone, social pages, notice message and both coordinate positions may be null;
 * every other property is non-null, though the two lists may be empty.
 */
data class City(
    val id: String,
    val name: String,
    val url: String,
    val supportPhone: String?,
    val status: Int,
    val isChatEnabled: Boolean,
    val timezone: String,
    val currency: Currency,
    val noticeMessage: NoticeMessage?,
    val centerCoordinates: Position?,
    val deliveryTypes: List<DeliveryType>,
    val promotions: List<CityPromotion>,
    val pageFacebook: String?,
    val pageInsta: String?,
    val tiktokPage: String?,
    val mapZoomMobile: Int,
    val mapCenterCoordinates: Position?
)
