/*
 * City-level settings: contact, status, timezone, currency, delivery types, promotions, social
 * page links and map view data; it carries no Room annotations, so it is not a stored table.
 */
package live.dots.database.model

import live.dots.model.address.Position
import live.dots.model.city.CityPromotion
import live.dots.model.city.Currency
import live.dots.model.general.DeliveryType
import live.dots.model.general.NoticeMessage

/**
 * centerCoordinates and mapZoomMobile may be null, while mapCenterCoordinates can never be null.
 */
data class CityEntity(
    var id: String,
    var name: String,
    var url: String,
    var supportPhone: String?,
    var status: Int,
    var isChatEnabled: Boolean,
    var timezone: String,
    var centerCoordinates: Position?,
    var currency: Currency,
    var noticeMessage: NoticeMessage?,
    var deliveryTypes: List<DeliveryType>,
    var promotions: List<CityPromotion>,
    var pageFacebook: String?,
    var pageInsta: String?,
    var tiktokPage: String?,
    var mapZoomMobile: Int?,
    var mapCenterCoordinates: Position
)
