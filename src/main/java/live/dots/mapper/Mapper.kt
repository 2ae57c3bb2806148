/*
 * Converts objects between three layers: network DTOs from live.dots.dto, database entities from
 * live.dots.database.model and domain models from live.dots.model. Each conversion is a stateless
 * top-level extension function, named toModel() when it yields a domain object and toDataModel()
 * when it yields an entity. Nested values are converted by calling the matching function on each
 * child, so one top-level call such as CheckoutInfoDto.toModel() walks a whole tree of DTOs. No
 * call order is needed, but some functions take inputs the source lacks, such as favourite status,
 * item promotions, a list of items or an order id. A few derive values instead of copying them,
 * such as payment flags, preselected modifiers, filtered time slots and domain-only fields set to
 * fixed values like 0 or false.
 */
package live.dots.mapper

import java.util.UUID

import live.dots.database.model.ABTestEntity
import live.dots.database.model.CartItemEntity
import live.dots.database.model.CategoryItemEntity
import live.dots.database.model.CityEntity
import live.dots.database.model.CompanyShortEntity
import live.dots.database.model.InformerEntity
import live.dots.database.model.ItemEntity
import live.dots.database.model.OrderReviewEntity
import live.dots.database.model.UserStateEntity
import live.dots.dto.address.PositionDto
import live.dots.dto.address.ReverseGeocodingResponseDto
import live.dots.dto.address.UserAddressDto
import live.dots.dto.cart.CartInfoPopupDataDto
import live.dots.dto.cashback.CashbackResponseDto
import live.dots.dto.cashback.CashbackTransactionDto
import live.dots.dto.checkout.CheckoutAppearanceTypeDto
import live.dots.dto.checkout.CheckoutCompanyAddressDto
import live.dots.dto.checkout.CheckoutCompanyAddressesDataDto
import live.dots.dto.checkout.CheckoutDeliveryScheduleDto
import live.dots.dto.checkout.CheckoutDeliveryScheduleTimeDto
import live.dots.dto.checkout.CheckoutDeliveryTimeDto
import live.dots.dto.checkout.CheckoutDeliveryTypeDto
import live.dots.dto.checkout.CheckoutInfoDto
import live.dots.dto.checkout.CheckoutPopupDataDto
import live.dots.dto.checkout.CheckoutPricesDto
import live.dots.dto.checkout.CreateOrderResponseDto
import live.dots.dto.checkout.DeliveryTimeTypeDto
import live.dots.dto.checkout.OnlinePaymentDataDto
import live.dots.dto.checkout.OnlinePaymentResponseDto
import live.dots.dto.checkout.PaymentCommisionDto
import live.dots.dto.checkout.PaymentPlatformSettingsDto
import live.dots.dto.checkout.PaymentsByDeliveryTypesDto
import live.dots.dto.checkout.ProviderDataDto
import live.dots.dto.checkout.ProviderDto
import live.dots.dto.checkout.TipsAmountOptionsDto
import live.dots.dto.checkout.TipsMinAmountDto
import live.dots.dto.checkout.TipsPercentOptionsDto
import live.dots.dto.checkout.TipsSettingsDto
import live.dots.dto.checkout.appearance.AppearanceDeliveryTimeTypeDto
import live.dots.dto.checkout.appearance.CheckoutAppearanceDto
import live.dots.dto.checkout.appearance.CheckoutDataAppearanceDto
import live.dots.dto.checkout.appearance.FieldDto
import live.dots.dto.city.CategoryFilterDto
import live.dots.dto.city.CityCompanyAddressDto
import live.dots.dto.city.CityCompanyAddressesDto
import live.dots.dto.city.CityDto
import live.dots.dto.city.CityPromotionDto
import live.dots.dto.city.CityShortDto
import live.dots.dto.city.CompanyAddressesCityDto
import live.dots.dto.city.CurrencyDto
import live.dots.dto.city.DeliveryTypeDto
import live.dots.dto.company.CategoryItemDto
import live.dots.dto.company.CategoryScheduleDto
import live.dots.dto.company.CompanyAddressDto
import live.dots.dto.company.CompanyCategoryDto
import live.dots.dto.company.CompanyDeliveryTypeDto
import live.dots.dto.company.CompanyDto
import live.dots.dto.company.CompanyReviewDto
import live.dots.dto.company.CompanyShortDto
import live.dots.dto.company.OrderMinimumAmountSettingsDto
import live.dots.dto.company.ScheduleDto
import live.dots.dto.favorites.UserFavoritesDto
import live.dots.dto.general.CollectionResponse
import live.dots.dto.general.GeneralInfoDataDto
import live.dots.dto.general.InformerDto
import live.dots.dto.general.NoticeMessageDto
import live.dots.dto.general.PaymentTypeDto
import live.dots.dto.general.PromotionDto
import live.dots.dto.item.ItemDto
import live.dots.dto.item.ItemPromotionDto
import live.dots.dto.item.NutrientDto
import live.dots.dto.item.modifiers.ModifierDto
import live.dots.dto.item.modifiers.ModifierGroupDto
import live.dots.dto.notification.NotificationDto
import live.dots.dto.order.ActiveOrderCompanyInfoDto
import live.dots.dto.order.ActiveOrderDto
import live.dots.dto.order.ActiveOrderReviewSettingsDto
import live.dots.dto.order.ActiveOrderSlotsDeliveryTimeDto
import live.dots.dto.order.ActiveOrderStatusDataDto
import live.dots.dto.order.ArchivedOrderDto
import live.dots.dto.order.CourierRouteDataDto
import live.dots.dto.order.OrderDetailDeliveryDataDto
import live.dots.dto.order.OrderDetailDto
import live.dots.dto.order.OrderDetailOrderItemDto
import live.dots.dto.order.OrderDetailPricesDataDto
import live.dots.dto.order.OrderDetailUserDataDto
import live.dots.dto.order.OrderReviewDto
import live.dots.dto.order.RepeatCartCompanyItemsDto
import live.dots.dto.order.RepeatCartDataDto
import live.dots.dto.order.RepeatCartOrderItemDto
import live.dots.dto.order.RepeatCartPopupDataDto
import live.dots.dto.profile.ProfileDto
import live.dots.dto.profile.UserInfoDto
import live.dots.dto.profile.UserRefferalCodeDto
import live.dots.dto.profile.UserStateDto
import live.dots.dto.settings.ABTestDto
import live.dots.dto.settings.AccountIntegrationsDto
import live.dots.dto.settings.AccountSettingsDto
import live.dots.dto.settings.AppearanceSettingsDto
import live.dots.dto.settings.ChatUrlsDto
import live.dots.dto.settings.ColorSettingsDto
import live.dots.dto.settings.ColorThemeDto
import live.dots.dto.settings.EntitiesDto
import live.dots.dto.settings.FavoritesSettingsDto
import live.dots.dto.settings.GdprDataDto
import live.dots.dto.settings.LangDto
import live.dots.dto.settings.MediaNotificationDto
import live.dots.dto.settings.PagesByUrlDto
import live.dots.dto.settings.PusherIntegrationDto
import live.dots.dto.settings.RedirectDto
import live.dots.dto.settings.RulesUrlsByLangsDto
import live.dots.dto.settings.ScreenDataDto
import live.dots.dto.settings.SettingsResponseDto
import live.dots.dto.settings.TaxesDto
import live.dots.dto.settings.WelcomeDataDto
import live.dots.model.address.Position
import live.dots.model.address.ReverseGeocodingResponse
import live.dots.model.address.UserAddress
import live.dots.model.cart.CartInfoPopupData
import live.dots.model.cart.CartItem
import live.dots.model.cashback.CashbackResponse
import live.dots.model.cashback.CashbackTransaction
import live.dots.model.checkout.CheckoutCompanyAddress
import live.dots.model.checkout.CheckoutCompanyAddressesData
import live.dots.model.checkout.CheckoutDeliverySchedule
import live.dots.model.checkout.CheckoutDeliveryScheduleTime
import live.dots.model.checkout.CheckoutDeliveryTime
import live.dots.model.checkout.CheckoutDeliveryType
import live.dots.model.checkout.CheckoutInfo
import live.dots.model.checkout.CheckoutPopupData
import live.dots.model.checkout.CheckoutPrices
import live.dots.model.checkout.CreateOrderResponse
import live.dots.model.checkout.DeliveryTimeType
import live.dots.model.checkout.OnlinePaymentData
import live.dots.model.checkout.OnlinePaymentResponse
import live.dots.model.checkout.PaymentCommission
import live.dots.model.checkout.PaymentPlatformSettings
import live.dots.model.checkout.PaymentsByDeliveryTypes
import live.dots.model.checkout.Provider
import live.dots.model.checkout.ProviderData
import live.dots.model.checkout.TipsAmountOptions
import live.dots.model.checkout.TipsMinAmount
import live.dots.model.checkout.TipsPercentOptions
import live.dots.model.checkout.TipsSettings
import live.dots.model.checkout.appearance.AppearanceDeliveryTimeType
import live.dots.model.checkout.appearance.CheckoutAppearance
import live.dots.model.checkout.appearance.CheckoutAppearanceType
import live.dots.model.checkout.appearance.CheckoutDataAppearance
import live.dots.model.checkout.appearance.Field
import live.dots.model.city.CategoryFilter
import live.dots.model.city.City
import live.dots.model.city.CityCompanyAddress
import live.dots.model.city.CityCompanyAddresses
import live.dots.model.city.CityPromotion
import live.dots.model.city.CityShort
import live.dots.model.city.CompanyAddressesCity
import live.dots.model.city.Currency
import live.dots.model.company.CategoryItem
import live.dots.model.company.CategorySchedule
import live.dots.model.company.Company
import live.dots.model.company.CompanyAddress
import live.dots.model.company.CompanyCategory
import live.dots.model.company.CompanyDeliveryType
import live.dots.model.company.CompanyReview
import live.dots.model.company.CompanyShort
import live.dots.model.company.GeneralInfoData
import live.dots.model.company.OrderMinimumAmountSettings
import live.dots.model.company.Schedule
import live.dots.model.favorites.UserFavorites
import live.dots.model.general.DeliveryType
import live.dots.model.general.Informer
import live.dots.model.general.NoticeMessage
import live.dots.model.general.PaymentType
import live.dots.model.general.Promotion
import live.dots.model.item.Item
import live.dots.model.item.ItemPromotion
import live.dots.model.item.Nutrient
import live.dots.model.item.modifiers.Modifier
import live.dots.model.item.modifiers.ModifierGroup
import live.dots.model.notification.Notification
import live.dots.model.order.ActiveOrder
import live.dots.model.order.ActiveOrderCompanyInfo
import live.dots.model.order.ActiveOrderReviewSettings
import live.dots.model.order.ActiveOrderSlotsDeliveryTime
import live.dots.model.order.ActiveOrderStatusData
import live.dots.model.order.ArchivedOrder
import live.dots.model.order.CourierRouteData
import live.dots.model.order.OrderDetail
import live.dots.model.order.OrderDetailDeliveryData
import live.dots.model.order.OrderDetailOrderItem
import live.dots.model.order.OrderDetailPricesData
import live.dots.model.order.OrderDetailUserData
import live.dots.model.order.OrderReview
import live.dots.model.order.RepeatCartCompanyItems
import live.dots.model.order.RepeatCartData
import live.dots.model.order.RepeatCartOrderItem
import live.dots.model.order.RepeatCartPopupData
import live.dots.model.profile.Profile
import live.dots.model.profile.UserInfo
import live.dots.model.profile.UserRefferalCode
import live.dots.model.profile.UserState
import live.dots.model.settings.ABTest
import live.dots.model.settings.AccountIntegrations
import live.dots.model.settings.AccountSettings
import live.dots.model.settings.AppearanceSettings
import live.dots.model.settings.ChatUrls
import live.dots.model.settings.ColorSettings
import live.dots.model.settings.ColorTheme
import live.dots.model.settings.Entities
import live.dots.model.settings.FavoritesSettings
import live.dots.model.settings.GdprData
import live.dots.model.settings.Lang
import live.dots.model.settings.MediaNotification
import live.dots.model.settings.PagesByUrl
import live.dots.model.settings.PusherIntegration
import live.dots.model.settings.Redirect
import live.dots.model.settings.RulesUrlsByLangs
import live.dots.model.settings.ScreenData
import live.dots.model.settings.SettingsResponse
import live.dots.model.settings.Taxes
import live.dots.model.settings.WelcomeData

// App Settings Dto <--> Domain
fun SettingsResponseDto.toModel(): SettingsResponse = SettingsResponse(
    settings = this.settings.toModel(),
    langs = this.langs.items.map { it.toModel() },
    cityMonoCompanyId = this.cityMonoCompanyId
)

/**
 * Copies the five per-language rules URLs by name with no fallback between languages, so a
 * language missing in the DTO stays missing in the model rather than taking another language's
 * URL.
 */
fun RulesUrlsByLangsDto.toModel(): RulesUrlsByLangs = RulesUrlsByLangs(
    ua = ua,
    ru = ru,
    en = en,
    fr = fr,
    pl = pl,
)

/**
 * Copies account scalars and converts nested blocks. gdpr, appearances, chatUrls and favorites are
 * converted unconditionally, so the DTO must carry them. rulesUrlsByLangs and taxes use safe calls
 * and stay null when absent. The cashback limits, expiration values and integration type pass
 * through unchanged; nothing here checks or combines them.
 */
fun AccountSettingsDto.toModel(): AccountSettings = AccountSettings(
    phoneMask = phoneMask,
    phoneDigitsCount = phoneDigitsCount,
    isCashbackAvailable = isCashbackAvailable,
    minCashbackChargeAmount = minCashbackChargeAmount,
    maxCashbackChargeAmount = maxCashbackChargeAmount,
    maxCashbackChargePercent = maxCashbackChargePercent,
    monoCityId = monoCityId,
    gdpr = this.gdpr.toModel(),
    appearances = this.appearances.toModel(),
    rulesUrlsByLangs = this.rulesUrlsByLangs?.toModel(),
    horizontalLogoForMenu = this.horizontalLogoForMenu,
    isCompaniesZoningActive = this.isCompaniesZoningActive,
    chatUrls = this.chatUrls.toModel(),
    isChatEnabled = this.isChatEnabled,
    chatType = this.chatType,
    categoryViewType = this.categoryViewType,
    domain = this.domain,
    dateFormatType = this.dateFormatType,
    measurementSystemType = this.measurementSystemType,
    taxes = this.taxes?.toModel(),
    countryCode = this.countryCode,
    cashbackExpirationInterval = this.cashbackExpirationInterval,
    cashbackExpirationPeriod = this.cashbackExpirationPeriod,
    favorites = this.favorites.toModel(),
    ratingAutoboosterActive = this.ratingAutoboosterActive,
    onlinePaymentIntegrationType = this.onlinePaymentIntegrationType,
    showCompanyAddressesLocations = this.showCompanyAddressesLocations,
    referralProgramActive = this.referralProgramActive
)

/**
 * Copies referral counters and every informer and info-screen text. Each text comes as a normal
 * and a program-completed pair, and both are kept; nothing in this mapping decides which pair
 * applies.
 */
fun UserRefferalCodeDto.toModel(): UserRefferalCode = UserRefferalCode(
    code = this.code,
    referredUsersCount = this.referredUsersCount,
    referUsersLimit = this.referUsersLimit,
    receivedReferrerCashbackAmount = this.receivedReferrerCashbackAmount,
    referralCodeActivationType = this.referralCodeActivationType,
    referrerCashbackAmount = this.referrerCashbackAmount,
    cashbackReferralProgramInformerTitle = this.cashbackReferralProgramInformerTitle,
    cashbackReferralProgramInformerDescription = this.cashbackReferralProgramInformerDescription,
    cashbackReferralProgramCompletedInformerTitle = this.cashbackReferralProgramCompletedInformerTitle,
    cashbackReferralProgramCompletedInformerDescription = this.cashbackReferralProgramCompletedInformerDescription,
    referralCodeInfoScreenTitle = this.referralCodeInfoScreenTitle,
    referralCodeInfoScreenProgramCompletedTitle = this.referralCodeInfoScreenProgramCompletedTitle,
    referralCodeInfoScreenDescription = this.referralCodeInfoScreenDescription,
    referralCodeInfoScreenProgramCompletedDescription = this.referralCodeInfoScreenProgramCompletedDescription,
    referralCodeInfoScreenUsagesInfoText = this.referralCodeInfoScreenUsagesInfoText,
    referralCodeInfoScreenProgramCompletedUsagesInfoText = this.referralCodeInfoScreenProgramCompletedUsagesInfoText
)

/**
 * Passes entityTypes and platforms through unchanged, with no conversion of their elements.
 */
fun FavoritesSettingsDto.toModel(): FavoritesSettings = FavoritesSettings(
    entityTypes = this.entityTypes,
    platforms = this.platforms
)

/**
 * Only the status flag is carried over.
 */
fun TaxesDto.toModel(): Taxes = Taxes(
    status = this.status
)

/**
 * Copies isShadowEnabled and converts colors through ColorSettingsDto.toModel, which in turn
 * converts both themes, so one call builds the whole appearance tree.
 */
fun AppearanceSettingsDto.toModel(): AppearanceSettings = AppearanceSettings(
    isShadowEnabled = isShadowEnabled,
    colors = this.colors.toModel()
)

/**
 * The three top-level colours are copied as given. lightTheme and darkTheme are both required and
 * both converted, so the resulting model always holds a light and a dark theme.
 */
fun ColorSettingsDto.toModel(): ColorSettings = ColorSettings(
    primaryColor = this.primaryColor,
    accentColor = this.accentColor,
    elementTextColor = this.elementTextColor,
    lightTheme = this.lightTheme.toModel(),
    darkTheme = this.darkTheme.toModel()
)

/**
 * Copies the three colours of one theme; used for both the light and the dark theme.
 */
fun ColorThemeDto.toModel(): ColorTheme = ColorTheme(
    backgroundColor = this.backgroundColor,
    blockColor = this.blockColor,
    primaryTextColor = this.primaryTextColor
)

/**
 * Shared by AccountSettingsDto.toModel and CheckoutInfoDto.toModel, so both settings paths carry
 * the same privacy mode value.
 */
fun GdprDataDto.toModel(): GdprData = GdprData(
    privacyDataUsageMode = this.privacyDataUsageMode
)

/**
 * minAmount, percentOptions and amountOptions are required and each is converted. The settings
 * block as a whole is optional in CheckoutInfoDto.toModel, which calls this through a safe call.
 */
fun TipsSettingsDto.toModel(): TipsSettings = TipsSettings(
    status = this.status,
    description = this.description,
    minAmount = this.minAmount.toModel(),
    percentOptions = this.percentOptions.toModel(),
    amountOptions = this.amountOptions.toModel()
)

/**
 * Keeps both the fixed amount and the percent; nothing here picks which one limits the tip.
 */
fun TipsMinAmountDto.toModel(): TipsMinAmount = TipsMinAmount(
    amount = this.amount,
    percent = this.percent
)

/**
 * Same shape as the amount options below; the values list is copied as is, with no sorting or
 * deduplication.
 */
fun TipsPercentOptionsDto.toModel(): TipsPercentOptions = TipsPercentOptions(
    active = this.active,
    customValueAllowed = this.customValueAllowed,
    values = this.values
)

/**
 * Mirrors the percent options: active, customValueAllowed and values are copied without change.
 */
fun TipsAmountOptionsDto.toModel(): TipsAmountOptions = TipsAmountOptions(
    active = this.active,
    customValueAllowed = this.customValueAllowed,
    values = this.values
)

/**
 * SettingsResponseDto.toModel maps every entry of langs.items through this; isCurrent and isMain
 * are copied, not derived, so any number of entries may carry either flag.
 */
fun LangDto.toModel(): Lang = Lang(
    name = this.name,
    code = this.code,
    locale = this.locale,
    isCurrent = this.isCurrent,
    isMain = this.isMain
)

/**
 * Copies the same two fields as the entity mappings below, so a test read from the network, stored
 * with toDataModel and read back with ABTestEntity.toModel keeps its id and testKey unchanged.
 */
fun ABTestDto.toModel(): ABTest = ABTest(
    id = this.id,
    testKey = this.testKey
)

// AB tests SQLite --> Domain
fun ABTestEntity.toModel(): ABTest = ABTest(
    id = this.id,
    testKey = this.testKey
)

// Domain --> AB tests SQLite
fun ABTest.toDataModel(): ABTestEntity = ABTestEntity(
    id = this.id,
    testKey = this.testKey
)

// PagesByUrl Dto --> Domain
fun PagesByUrlDto.toModel(): PagesByUrl {
    // redirect is optional and stays null when the DTO has none; entities is required and always
    // converted.
    return PagesByUrl(
        url = this.url,
        type = this.type,
        lang = this.lang,
        redirect = this.redirect?.toModel(),
        entities = this.entities.toModel()
    )
}

fun RedirectDto.toModel(): Redirect {
    // Copies the redirect code and target URL unchanged.
    return Redirect(
        code = this.code,
        url = this.url
    )
}

fun EntitiesDto.toModel(): Entities {
    // Copies all seven ids of the objects a URL points to; none is required to be set and none is
    // checked against the page type.
    return Entities(
        cityId = this.cityId,
        cityCategoryId = this.cityCategoryId,
        companyId = this.companyId,
        companyCategoryId = this.companyCategoryId,
        itemId = this.itemId,
        orderId = this.orderId,
        promotionId = this.promotionId
    )
}

fun ChatUrlsDto.toModel(): ChatUrls {
    // Copies the four messenger links; called unconditionally from AccountSettingsDto.toModel.
    return ChatUrls(
        telegram = this.telegram,
        viber = this.viber,
        whatsApp = this.whatsApp,
        facebook = this.facebook,
    )
}

/**
 * Copies the notification window and priority as given. Nothing here compares startTime or endTime
 * with the current time, and nothing sorts by priority.
 */
fun MediaNotificationDto.toModel(): MediaNotification = MediaNotification(
    id = this.id,
    buttonLink = this.buttonLink,
    buttonName = this.buttonName,
    startTime = this.startTime,
    endTime = this.endTime,
    image = this.image,
    name = this.name,
    priority = this.priority
)

// Notification Dto <--> Domain
fun NotificationDto.toModel(): Notification {
    // Flattens nested data. orderId is read through two safe calls, so it is null when either
    // pushNotificationActionData or its params are absent. linkData is dereferenced directly, so
    // it must be present, and its title and url become urlTitle and url.
    return Notification(
        id = id,
        title = title,
        text = text,
        image = image,
        sentAt = sentAt,
        isRead = isRead,
        orderId = pushNotificationActionData?.params?.orderId,
        urlTitle = linkData.title,
        url = linkData.url
    )
}

// City Dto <--> Domain
fun CityPromotionDto.toModel(): CityPromotion {
    // linkData is optional; when it is absent both linkTitle and linkUrl are null, and when
    // present each is copied separately.
    return CityPromotion(
        id = this.id,
        image = this.image,
        title = this.title,
        companyId = this.companyId,
        description = this.description,
        expirationTime = this.expirationTime,
        linkTitle = this.linkData?.title,
        linkUrl = this.linkData?.url,
    )
}

// CityCategory Dto --> Domain
fun CategoryFilterDto.toModel(): CategoryFilter {
    // The check is plain string equality, so an id of "-1" gives true while "1" or " -1" gives
    // false.
    return CategoryFilter(
        id = this.id,
        name = this.name,
        // "-1" marks the main category
        isMainCategory = this.id == "-1"
    )
}

// Company Dto --> Data
fun CompanyShortDto.toDataModel(isFavorite: Boolean): CompanyShortEntity {
    // Derives payment flags from the list of payment types: isOnlinePaymentActive is true when any
    // entry has type 2, isTerminalPaymentActive when any has type 3. For types [1, 3] that gives
    // false and true. Schedules are converted to domain Schedule before storage. When
    // orderMinimumAmountSettings is null, the pair is stored as false and 0. isFavorite comes from
    // the caller, because the DTO does not carry it.
    return CompanyShortEntity(
        id = id,
        cityUrl = cityUrl,
        status = status,
        name = name,
        image = image,
        rating = rating,
        deliveryTimeText = deliveryTimeText,
        deliveryPriceText = deliveryPriceText,
        promoLabelText = promoLabelText,
        availableDeliveryTypes = availableDeliveryTypes,
        isOnlinePaymentActive = availablePaymentTypes.firstOrNull { it.type == 2 } != null,
        isTerminalPaymentActive = availablePaymentTypes.firstOrNull { it.type == 3 } != null,
        specializedCityCategoryIds = specializedCityCategoryIds,
        schedule = schedule.map { it.toModel() },
        isFavorite = isFavorite,
        orderMinimumAmountSettingsEnabled = orderMinimumAmountSettings?.enabled ?: false,
        orderMinimumAmountSettingsAmount = orderMinimumAmountSettings?.amount ?: 0
    )
}

fun CompanyShortEntity.toModel(): CompanyShort {
    // Rebuilds OrderMinimumAmountSettings from the two flattened columns, so a company whose DTO
    // had no settings comes back as disabled with amount 0 instead of null. The entity's
    // isFavorite is not passed on to CompanyShort here.
    return CompanyShort(
        id = id,
        cityUrl = cityUrl,
        status = status,
        name = name,
        image = image,
        rating = rating,
        deliveryTimeText = deliveryTimeText,
        deliveryPriceText = deliveryPriceText,
        promoLabelText = promoLabelText,
        availableDeliveryTypes = availableDeliveryTypes,
        isOnlinePaymentActive = isOnlinePaymentActive,
        isTerminalPaymentActive = isTerminalPaymentActive,
        specializedCityCategoryIds = specializedCityCategoryIds,
        schedule = schedule,
        orderMinimumAmountSettings = OrderMinimumAmountSettings(
            orderMinimumAmountSettingsEnabled,
            orderMinimumAmountSettingsAmount
        )
    )
}

fun CompanyDto.toModel(): Company {
    // Lists are converted element by element and must be present. deliveryTime, delivery,
    // noticeMessage and orderMinimumAmountSettings are optional and stay null when absent.
    // Packaging values and supportPhones are copied unchanged.
    return Company(
        id = id,
        name = name,
        url = url,
        logo = logo,
        rating = rating,
        reviewsCount = reviewsCount,
        showReviews = showReviews,
        status = status,
        description = description,
        paymentTypes = paymentTypes.map { it.toModel() },
        deliveryTypes = deliveryTypes.map { it.toModel() },
        deliveryTime = deliveryTime?.toModel(),
        delivery = delivery?.toModel(),
        promotions = promotions.map { it.toModel() },
        noticeMessage = noticeMessage?.toModel(),
        addresses = addresses.map { it.toModel() },
        schedule = schedule.map { it.toModel() },
        payForBox = payForBox,
        packagePrice = packagePrice,
        maxCountInPackage = maxCountInPackage,
        orderMinimumAmountSettings = orderMinimumAmountSettings?.toModel(),
        supportPhones = supportPhones
    )
}

fun OrderMinimumAmountSettingsDto.toModel(): OrderMinimumAmountSettings {
    // Used on the full-company path; the short-company path flattens these two values into entity
    // columns instead.
    return OrderMinimumAmountSettings(
        enabled = enabled,
        amount = amount
    )
}

fun PaymentTypeDto.toModel(): PaymentType {
    // Only type 1 gets isDefaultSelected, so for types [1, 2, 3] only the first is preselected,
    // and a list without type 1 has no default. icon is always 0 here; no icon is chosen in this
    // mapping. Types 2 and 3 are the codes CompanyShortDto.toDataModel reads as online and
    // terminal payment.
    return PaymentType(
        type = type,
        title = title,
        isDefaultSelected = type == 1,
        icon = 0
    )
}

fun GeneralInfoDataDto.toModel(): GeneralInfoData {
    // Copies title, label and description unchanged.
    return GeneralInfoData(
        title = title,
        label = label,
        description = description
    )
}

fun CompanyAddressDto.toModel(): CompanyAddress {
    // location is optional and becomes position, null when absent; polygon is required and each
    // point is converted through PositionDto.toModel.
    return CompanyAddress(
        id = id,
        title = title,
        position = location?.toModel(),
        polygon = polygon.map { it.toModel() }
    )
}

fun ScheduleDto.toModel(): Schedule {
    // The start and startTime pair and the end and endTime pair are copied separately, and
    // isActive is copied rather than worked out from the current time.
    return Schedule(
        id = id,
        start = start,
        startTime = startTime,
        end = end,
        endTime = endTime,
        isActive = isActive
    )
}

// City Dto <--> Domain
fun CityShortDto.toModel(): CityShort {
    // centerCoordinates is optional and stays null when absent, while mapCenterCoordinates is
    // required and always converted.
    return CityShort(
        id = this.id,
        name = this.name,
        url = this.url,
        status = this.status,
        centerCoordinates = this.centerCoordinates?.toModel(),
        mapZoomMobile = this.mapZoomMobile,
        mapCenterCoordinates = this.mapCenterCoordinates.toModel()
    )
}

/**
 * Copies the geocoding flags; nothing here combines isCitySupported and isInDeliveryZone into one
 * result.
 */
fun ReverseGeocodingResponseDto.toModel() = ReverseGeocodingResponse(
    geocodedAddress = geocodedAddress,
    cityId = cityId,
    isCitySupported = isCitySupported,
    isInDeliveryZone = isInDeliveryZone,
    cityMonoCompanyId = cityMonoCompanyId
)

// CartItem Data --> Item Domain
fun CartItemEntity.toModel(): CartItem {
    // The entity's cartId becomes the domain id, and the nested item goes through
    // ItemEntity.toModel, so a loaded cart item always has calculatedItemPrice 0 whatever value it
    // had before it was saved.
    return CartItem(
        id = cartId,
        modifiers = modifiers,
        count = count,
        item = item.toModel()
    )
}

// CartItem Domain --> Data
fun CartItem.toDataModel(): CartItemEntity {
    // Inverse of CartItemEntity.toModel: id goes back to cartId, modifiers and count are copied,
    // and the item is converted by Item.toDataModel.
    return CartItemEntity(
        cartId = id,
        modifiers = modifiers,
        count = count,
        item = item.toDataModel()
    )
}

// Item Data --> Item Domain
fun ItemEntity.toModel(): Item {
    // Fills fields the entity does not hold: descriptionShort is null and calculatedItemPrice is
    // 0. A null modifiersGroups column becomes an empty list, so domain code never sees null
    // there.
    return Item(
        id = itemId,
        name = name,
        url = url,
        image = imgUrl,
        isAvailableToOrder = isAvailableToOrder,
        companyCategoryId = companyCategoryId,
        description = description,
        descriptionShort = null,
        measureText = measureText,
        price = price,
        promotionPrice = promoPrice,
        modifiersPrice = modifiersPrice,
        promoModifiersPrice = promoModifiersPrice,
        basePriceWithModifiers = basePriceWithModifiers,
        promoPriceWithModifiers = promoPriceWithModifiers,
        packagePrice = packagePrice,
        maxCountPositionsInPackage = maxCountPositionsInPackage,
        modifiersGroups = modifiersGroups ?: emptyList(),
        modifierGroupsIds = modifierGroupsIds,
        promotions = promotions,
        promoLabelText = promoLabelText,
        nutrientsDataTitle = nutrientsDataTitle,
        nutrientsData = nutrientsData,
        foodTypes = foodTypes,
        calculatedItemPrice = 0
    )
}

// Item Domain --> Data
fun Item.toDataModel(): ItemEntity {
    // descriptionShort is written as null and calculatedItemPrice is not stored, so an item saved
    // and read back loses both, while all price fields and modifier data survive the round trip.
    return ItemEntity(
        itemId = id,
        name = name,
        url = url,
        imgUrl = image,
        isAvailableToOrder = isAvailableToOrder,
        companyCategoryId = companyCategoryId,
        description = description,
        descriptionShort = null,
        measureText = measureText,
        price = price,
        promoPrice = promotionPrice,
        modifiersPrice = modifiersPrice,
        promoModifiersPrice = promoModifiersPrice,
        basePriceWithModifiers = basePriceWithModifiers,
        promoPriceWithModifiers = promoPriceWithModifiers,
        packagePrice = packagePrice,
        maxCountPositionsInPackage = maxCountPositionsInPackage,
        modifiersGroups = modifiersGroups,
        modifierGroupsIds = modifierGroupsIds,
        promotions = promotions,
        promoLabelText = promoLabelText,
        nutrientsDataTitle = nutrientsDataTitle,
        nutrientsData = nutrientsData,
        foodTypes = foodTypes
    )
}

// Review Dto <--> Domain
fun CompanyReviewDto.toModel(): CompanyReview {
    // Copies the review fields unchanged; the collection mapping below applies this to each review
    // of a page.
    return CompanyReview(
        id = id,
        userName = userName,
        rating = rating,
        message = message,
        createdTime = createdTime
    )
}

// CompanyCategory Dto --> Domain
fun CompanyCategoryDto.toModel(): CompanyCategory {
    // displayType is taken from the nested appearanceSettings, which must be present. workTime is
    // optional and stays null when absent rather than becoming an empty list.
    return CompanyCategory(
        id = id,
        name = name,
        url = url,
        image = image,
        displayType = appearanceSettings.displayType,
        workTimeInfoText = workTimeInfoText,
        workTimeAlwaysOn = workTimeAlwaysOn,
        workTime = workTime?.map { it.toModel() }
    )
}

fun CategoryScheduleDto.toModel(): CategorySchedule {
    // Copies the schedule window and status; nothing here checks the window against the current
    // time.
    return CategorySchedule(
        id = id,
        start = start,
        end = end,
        status = status
    )
}

// Item Dto --> Domain
fun ItemDto.toModel(
    promotions: List<ItemPromotion>
): Item {
    // Builds an item with no modifiers applied: modifiersPrice is 0.0, basePriceWithModifiers
    // equals price and every promo price is null, so a price of 120 gives basePriceWithModifiers
    // 120. Only the modifier group ids are kept, with null becoming an empty list, and
    // modifiersGroups starts empty. promotions come from the caller because the item DTO does not
    // hold them.
    return Item(
        id = id,
        name = name,
        url = url,
        image = image,
        isAvailableToOrder = isAvailableToOrder,
        companyCategoryId = companyCategoryId,
        description = description,
        descriptionShort = null,
        measureText = measureText,
        price = price,
        promotionPrice = null,
        modifiersPrice = 0.0,
        promoModifiersPrice = null,
        basePriceWithModifiers = price,
        promoPriceWithModifiers = null,
        packagePrice = packagePrice,
        maxCountPositionsInPackage = maxCountPositionsInPackage,
        modifierGroupsIds = modifierGroupsIds ?: emptyList(),
        modifiersGroups = emptyList(),
        promotions = promotions,
        promoLabelText = promoLabelText,
        nutrientsDataTitle = nutrientsDataTitle,
        nutrientsData = nutrientsData.map { it.toModel() },
        foodTypes = foodTypes,
        calculatedItemPrice = 0
    )
}

fun NutrientDto.toModel(): Nutrient {
    // Copies both the per-100 value and the full value unchanged.
    return Nutrient(
        title = title,
        value100 = value100,
        valueFull = valueFull
    )
}

fun ProfileDto.toModel(): Profile {
    // Carries only name and phone.
    return Profile(
        name = name,
        phone = phone
    )
}

fun CityDto.toModel(): City {
    // currency and mapCenterCoordinates are required, while noticeMessage and centerCoordinates
    // are optional. CityDto.toDataModel converts the same fields the same way, so the network path
    // and the database path give a city of the same shape.
    return City(
        id = id,
        name = name,
        url = url,
        supportPhone = supportPhone,
        status = status,
        isChatEnabled = isChatEnabled,
        timezone = timezone,
        currency = currency.toModel(),
        noticeMessage = noticeMessage?.toModel(),
        deliveryTypes = deliveryTypes.map { it.toModel() },
        promotions = promotions.map { it.toModel() },
        centerCoordinates = centerCoordinates?.toModel(),
        pageFacebook = pageFacebook,
        pageInsta = pageInsta,
        tiktokPage = tiktokPage,
        mapZoomMobile = mapZoomMobile,
        mapCenterCoordinates = mapCenterCoordinates.toModel()
    )
}

// Cashback Dto --> Domain
fun CashbackTransactionDto.toModel(): CashbackTransaction {
    // Copies each transaction field; type is not interpreted here.
    return CashbackTransaction(
        title = title,
        amount = amount,
        orderId = orderId,
        completedTime = completedTime,
        note = note,
        type = type
    )
}

// User
fun UserAddressDto.toModel(): UserAddress {
    // position is optional and stays null when absent. inCityPolygon is copied from the DTO, not
    // computed from the position.
    return UserAddress(
        id = id,
        title = title,
        type = type,
        cityId = cityId,
        cityName = cityName,
        street = street,
        house = house,
        flat = flat,
        stage = stage,
        note = note,
        position = position?.toModel(),
        inCityPolygon = inCityPolygon
    )
}

// Position Dto --> Domain
fun PositionDto.toModel(): Position {
    // Shared by every mapping here that converts coordinates, such as addresses, polygons, city
    // centres and courier routes.
    return Position(
        latitude = latitude,
        longitude = longitude
    )
}

// ActiveOrder Dto --> Domain
fun ActiveOrderDto.toModel(): ActiveOrder {
    // status and companyInfo are required and always converted; reviewSettings and payment are
    // optional and stay null when absent. Company coordinates are copied as two separate values,
    // not built into a Position.
    return ActiveOrder(
        id = id,
        number = number,
        fullPrice = fullPrice,
        companyName = companyName,
        paymentText = paymentText,
        reviewSettings = reviewSettings?.toModel(),
        status = status.toModel(),
        showCourierRoute = showCourierRoute,
        payment = payment?.toModel(),
        deliveryType = deliveryType,
        companyAddressLongitude = companyAddressLongitude,
        companyAddressLatitude = companyAddressLatitude,
        orderingOnTimeType = orderingOnTimeType,
        companyInfo = companyInfo.toModel()
    )
}

fun ActiveOrderCompanyInfoDto.toModel(): ActiveOrderCompanyInfo {
    // Copies the two company ordering values unchanged.
    return ActiveOrderCompanyInfo(
        orderingOnTimeType = orderingOnTimeType,
        orderingWorkTimeInterval = orderingWorkTimeInterval
    )
}

fun ActiveOrderReviewSettingsDto.toModel(): ActiveOrderReviewSettings {
    // Both ratings start at 0 because the DTO carries only the availability flags, which are
    // renamed with an is prefix.
    return ActiveOrderReviewSettings(
        isCompanyReviewAvailable = companyReviewAvailable,
        isCourierReviewAvailable = courierReviewAvailable,
        companyRating = 0,
        courierRating = 0
    )
}

// ActiveOrderStatusData Dto <--> Domain
fun ActiveOrderStatusDataDto.toModel(): ActiveOrderStatusData {
    // timeLeft and its texts are copied unchanged; slotsDeliveryTime is optional and stays null
    // when absent.
    return ActiveOrderStatusData(
        id = id,
        text = text,
        timeLeft = timeLeft,
        timeLeftText = timeLeftText,
        timeRunOutText = timeRunOutText,
        expirationTimeText = expirationTimeText,
        slotsDeliveryTime = slotsDeliveryTime?.toModel()
    )
}

fun ActiveOrderSlotsDeliveryTimeDto.toModel(): ActiveOrderSlotsDeliveryTime {
    // Copies the slot start and end as given.
    return ActiveOrderSlotsDeliveryTime(
        start = start,
        end = end
    )
}

fun ArchivedOrderDto.toModel(): ArchivedOrder {
    // The status is kept as the DTO gives it, with no conversion.
    return ArchivedOrder(
        id = id,
        title = title,
        status = status,
        createTime = createTime,
        companyName = companyName
    )
}

// CheckoutInfo Dto --> Domain
fun CheckoutInfoDto.toModel(): CheckoutInfo {
    // The date lists keep only days with more than one time slot, while the time lists keep every
    // day. For example, a day offering a single slot appears in timeForGettingDelivery but not in
    // timeSlotsForGettingDelivery.
    return CheckoutInfo(
        nonDeliveryCompanyAddressesData = this.nonDeliveryCompanyAddressesData.toModel(),
        timeForGettingDelivery = this.timeForGetting.deliveryTime.map { it.toModel() },
        timeForGettingNonDelivery = this.timeForGetting.nonDeliveryTime.map { it.toModel() },
        timeSlotsForGettingDelivery = this.timeForGetting.deliveryTime.filter { it.times.size > 1 }.map { it.toModel() },
        timeSlotsForGettingNonDelivery = this.timeForGetting.nonDeliveryTime.filter { it.times.size > 1 }.map { it.toModel() },
        deliveryTypes = this.deliveryTypes.map { it.toModel() },
        paymentTypes = this.paymentTypes.map { it.toModel() },
        userAddresses = this.userAddresses.map { it.toModel() },
        deliveryTimeTypes = this.deliveryTimeTypes.map { it.toModel() },
        userAvailableCashbackBalance = this.userAvailableCashbackBalance,
        cashbackInfoText = this.cashbackInfoText,
        phoneDigitsCount = this.phoneDigitsCount,
        phoneMask = this.phoneMask,
        gdpr = this.gdpr.toModel(),
        tipsSettings = this.tipsSettings?.toModel(),
        deliverySchedule = this.deliverySchedule.map { it.toModel() },
        paymentsByDeliveryTypes = this.paymentsByDeliveryTypes.toModel()
    )
}

// PaymentsByDeliveryTypes Dto --> Domain
fun PaymentsByDeliveryTypesDto.toModel(): PaymentsByDeliveryTypes {
    // Copies the four payment groupings unchanged, with no filtering by delivery type.
    return PaymentsByDeliveryTypes(
        customDeliveryTypes = customDeliveryTypes,
        forCash = forCash,
        forOnline = forOnline,
        forTerminal = forTerminal
    )
}

// CheckoutDeliverySchedule Dto --> Domain
fun CheckoutDeliveryScheduleDto.toModel(): CheckoutDeliverySchedule {
    // Keeps the date and converts each time window through
    // CheckoutDeliveryScheduleTimeDto.toModel.
    return CheckoutDeliverySchedule(
        date = date,
        times = times.map { it.toModel() }
    )
}

fun CheckoutDeliveryScheduleTimeDto.toModel(): CheckoutDeliveryScheduleTime {
    // Copies a single start and end pair.
    return CheckoutDeliveryScheduleTime(start = start, end = end)
}

// CheckoutCompanyAddressesData Dto --> Domain
fun CheckoutCompanyAddressesDataDto.toModel(): CheckoutCompanyAddressesData {
    // Renames the address lists: pickUpAddresses becomes pickupCompanyAddresses, bookingAddresses
    // becomes bookingCompanyAddresses, innerDeliveryAddresses becomes deliveryCompanyAddresses and
    // innerDeliveryToRoomAddresses becomes deliveryToRoomCompanyAddresses. Each list is required
    // and converted element by element.
    return CheckoutCompanyAddressesData(
        pickupCompanyAddresses = this.pickUpAddresses.map { it.toModel() },
        bookingCompanyAddresses = this.bookingAddresses.map { it.toModel() },
        deliveryCompanyAddresses = this.innerDeliveryAddresses.map { it.toModel() },
        deliveryToRoomCompanyAddresses = this.innerDeliveryToRoomAddresses.map { it.toModel() }
    )
}

fun CheckoutCompanyAddressDto.toModel(): CheckoutCompanyAddress {
    // The DTO's address text becomes the model's title.
    return CheckoutCompanyAddress(
        id = id,
        title = address
    )
}

fun CheckoutDeliveryTimeDto.toModel(): CheckoutDeliveryTime {
    // times is copied as is, not converted, unlike the schedule mapping; CheckoutInfoDto.toModel
    // counts its entries to decide which days count as having slots.
    return CheckoutDeliveryTime(
        date = date,
        times = times
    )
}

fun DeliveryTimeTypeDto.toModel(): DeliveryTimeType {
    // iconId is always 0 here; no icon is chosen in this mapping.
    return DeliveryTimeType(
        title = title,
        type = type,
        iconId = 0
    )
}

// CheckoutDeliveryType Dto --> Domain
fun CheckoutDeliveryTypeDto.toModel(): CheckoutDeliveryType {
    // Both iconId and emptyIconId are 0 here, while title, price, type and the people-count flag
    // are copied.
    return CheckoutDeliveryType(
        title = title,
        price = price,
        type = type,
        isPeopleCountAvailable = isPeopleCountAvailable,
        iconId = 0,
        emptyIconId = 0
    )
}

// OrderDetail Dto --> Domain
fun OrderDetailDto.toModel(): OrderDetail {
    // delivery, deliveryTime, payment, user and prices are required and converted. review is
    // optional, and when present it receives this order's id because OrderReviewDto.toModel needs
    // an order id as an argument.
    return OrderDetail(
        id = id,
        number = number,
        cityId = cityId,
        companyId = companyId,
        showReorderButton = showReorderButton,
        companyActive = companyActive,
        completedTime = completedTime,
        companyName = companyName,
        delivery = delivery.toModel(),
        deliveryTime = deliveryTime.toModel(),
        payment = payment.toModel(),
        user = user.toModel(),
        prices = prices.toModel(),
        items = items.map { it.toModel() },
        review = review?.toModel(id),
        promocodeText = promocodeText,
        promotionText = promotionText
    )
}

fun OrderDetailUserDataDto.toModel(): OrderDetailUserData {
    // Copies the customer's name, phone, wishes and people count.
    return OrderDetailUserData(
        name = name,
        phone = phone,
        wishes = wishes,
        peopleCount = peopleCount
    )
}

fun OrderDetailPricesDataDto.toModel(): OrderDetailPricesData {
    // Copies every price component as given; no total is recomputed from the parts here.
    return OrderDetailPricesData(
        totalTaxesAmount = totalTaxesAmount,
        basePrice = basePrice,
        fullPrice = fullPrice,
        packagePrice = packagePrice,
        deliveryPrice = deliveryPrice,
        receivingCashbackAmount = receivingCashbackAmount,
        paidByCashbackAmount = paidByCashbackAmount,
        checkPrice = checkPrice,
        promoCodeDiscountAmount = promoCodeDiscountAmount,
        itemsPrice = itemsPrice,
        tipsAmount = tipsAmount
    )
}

fun OrderDetailDeliveryDataDto.toModel(): OrderDetailDeliveryData {
    // Copies the delivery texts and address details unchanged.
    return OrderDetailDeliveryData(
        deliveryTypeText = deliveryTypeText,
        deliveryAddress = deliveryAddress,
        deliveryType = deliveryType,
        deliveryAddressStage = deliveryAddressStage,
        deliveryAddressFlat = deliveryAddressFlat
    )
}

fun OrderDetailOrderItemDto.toModel(): OrderDetailOrderItem {
    // modifierGroups is optional and stays null when absent; each present group goes through
    // ModifierGroupDto.toModel, which applies the default-selection rules.
    return OrderDetailOrderItem(
        id = id,
        count = count,
        name = name,
        modifierGroups = modifierGroups?.map { it.toModel() },
        price = price,
        promoPrice = promoPrice,
        isAvailableToOrder = isAvailableToOrder
    )
}

fun OrderReviewDto.toModel(orderId: String): OrderReview {
    // companyReview is required, with a null rating becoming 0 and a null message becoming empty
    // text. courierReview is optional: when absent, courierRating is 0, the comment is empty and
    // showCourierRating is false, and when present showCourierRating is true even if its rating is
    // null.
    return OrderReview(
        id = id,
        orderId = orderId,
        companyRating = companyReview.rating ?: 0,
        companyComment = companyReview.message.orEmpty(),
        courierRating = courierReview?.rating ?: 0,
        courierComment = courierReview?.message.orEmpty(),
        showCourierRating = courierReview != null
    )
}

// OrderReview Data --> Domain
fun OrderReviewEntity.toModel(
    showCourierRating: Boolean
): OrderReview {
    // showCourierRating comes from the caller, not from the entity, so the value stored by
    // toDataModel is not read back here.
    return OrderReview(
        id = this.id,
        orderId = this.orderId,
        companyRating = this.companyRating,
        companyComment = this.companyComment,
        courierRating = this.courierRating,
        courierComment = this.courierComment,
        showCourierRating = showCourierRating
    )
}

// OrderReview Domain --> Data
fun OrderReview.toDataModel(): OrderReviewEntity {
    // A null id is written as an empty string; every other field, showCourierRating included, is
    // copied unchanged.
    return OrderReviewEntity(
        id = this.id ?: "",
        orderId = this.orderId,
        companyRating = this.companyRating,
        companyComment = this.companyComment,
        courierRating = this.courierRating,
        courierComment = this.courierComment,
        showCourierRating = this.showCourierRating
    )
}

fun RepeatCartPopupDataDto.toModel(): RepeatCartPopupData {
    // redirectToCartAvailable is renamed to isRedirectToCartAvailable; the texts are copied.
    return RepeatCartPopupData(
        title = title,
        mainText = mainText,
        infoText = infoText,
        isRedirectToCartAvailable = redirectToCartAvailable
    )
}

// RepeatCartData Dto --> Domain
fun RepeatCartDataDto.toModel(): RepeatCartData {
    // All four parts are required and each goes through its own conversion.
    return RepeatCartData(
        companyInfo = companyInfo.toModel(),
        orderItems = orderItems.map { it.toModel() },
        popupData = popupData.toModel(),
        companyItems = companyItems.toModel()
    )
}

// RepeatCartOrderItem Dto --> Domain
fun RepeatCartOrderItemDto.toModel(): RepeatCartOrderItem {
    // modifierGroups is required here and each group goes through ModifierGroupDto.toModel, so
    // default modifiers are applied to repeated order items as well.
    return RepeatCartOrderItem(
        id = id,
        count = count,
        price = price,
        modifierGroups = modifierGroups.map { it.toModel() }
    )
}

// RepeatCartCompanyItems Dto --> Domain
fun RepeatCartCompanyItemsDto.toModel(): RepeatCartCompanyItems {
    // Every item receives the whole promotions list of the response, which is converted again
    // inside the outer map for each item and once more for the promotions field, so n items cause
    // n + 1 conversions of the list. Items are not matched to the promotions that apply to them
    // here.
    return RepeatCartCompanyItems(
        items = items.map { it.toModel(promotions.map { promoDto -> promoDto.toModel() }) },
        promotions = promotions.map { it.toModel() },
        modifierGroups = modifierGroups.map { it.toModel() },
    )
}

// NoticeMessage Dto <--> Domain
fun NoticeMessageDto.toModel(): NoticeMessage {
    // Copies title and message unchanged.
    return NoticeMessage(
        title = title,
        message = message
    )
}

// PromotionDto <--> Domain
fun PromotionDto.toModel(): Promotion {
    // linkData is optional and yields null link fields when absent; schedule entries are converted
    // through ScheduleDto.toModel, the same conversion companies use.
    return Promotion(
        id = id,
        image = image,
        title = title,
        description = description,
        expirationTime = expirationTime,
        workTimeAlwaysOn = workTimeAlwaysOn,
        schedule = schedule.map { it.toModel() },
        discount = discount,
        type = type,
        linkTitle = linkData?.title,
        linkUrl = linkData?.url,
        showOnCompany = showOnCompany
    )
}

/**
 * Copies the formatted value and token unchanged.
 */
fun CurrencyDto.toModel() = Currency(
    formatted = formatted,
    token = token
)

/**
 * Every delivery type starts unselected; the DTO has no selection state.
 */
fun CompanyDeliveryTypeDto.toModel() = CompanyDeliveryType(
    id = id,
    title = title,
    type = type,
    isSelected = false
)

// DeliveryType Dto --> Domain
fun DeliveryTypeDto.toModel() = DeliveryType(
    id = id,
    title = title,
    isSelected = false
)

// CategoryItem Dto --> Domain
fun CategoryItemDto.toModel(
    items: List<Item>
): CategoryItem {
    // The items come from the caller, already converted, because the category DTO does not hold
    // them. displayType comes from appearanceSettings, which must be present, and informer is
    // optional.
    return CategoryItem(
        id = id,
        name = name,
        items = items,
        displayType = appearanceSettings.displayType,
        // "0" is the category holding all company items
        isSelected = id == "0",
        workTimeInfoText = workTimeInfoText,
        workTimeAlwaysOn = workTimeAlwaysOn,
        informer = informer?.toModel()
    )
}

// Category Item Domain --> Data
fun CategoryItem.toDataModel(): CategoryItemEntity {
    // isSelected is worked out again from the id instead of copying the field, so a category
    // selected by the user is stored as unselected unless its id is "0", and
    // CategoryItemEntity.toModel reads back that stored value.
    return CategoryItemEntity(
        categoryId = id,
        name = name,
        items = items.map { it.toDataModel() },
        displayType = displayType,
        isSelected = id == "0",
        workTimeAlwaysOn = workTimeAlwaysOn,
        workTimeInfoText = workTimeInfoText,
        informer = informer?.toDataModel()
    )
}

// Informer Domain --> Data
fun Informer.toDataModel(): InformerEntity {
    // A new random UUID is made on every call, so saving the same informer twice gives two
    // different ids. The domain Informer has no id, and InformerEntity.toModel drops it again.
    return InformerEntity(
        id = UUID.randomUUID().toString(),
        icon = icon,
        text = text,
        color = color,
        enabled = enabled
    )
}

// CategoryItem Data --> Domain
fun CategoryItemEntity.toModel(): CategoryItem {
    // isSelected is read from the entity, where CategoryItem.toDataModel set it from the id alone;
    // items go through ItemEntity.toModel, so each has calculatedItemPrice 0.
    return CategoryItem(
        id = categoryId,
        name = name,
        items = items.map { it.toModel() },
        displayType = displayType,
        isSelected = isSelected,
        workTimeAlwaysOn = workTimeAlwaysOn,
        workTimeInfoText = workTimeInfoText,
        informer = informer?.toModel()
    )
}

// Informer Data --> Domain
fun InformerEntity.toModel(): Informer {
    // The entity's generated id is not carried into the domain object.
    return Informer(
        icon = icon,
        text = text,
        color = color,
        enabled = enabled
    )
}

// City Dto <--> Data
fun CityDto.toDataModel() = CityEntity(
    id = this.id,
    name = this.name,
    url = this.url,
    supportPhone = this.supportPhone,
    status = this.status,
    isChatEnabled = this.isChatEnabled,
    timezone = this.timezone,
    centerCoordinates = this.centerCoordinates?.toModel(),
    currency = this.currency.toModel(),
    noticeMessage = this.noticeMessage?.toModel(),
    deliveryTypes = this.deliveryTypes.map { it.toModel() },
    promotions = this.promotions.map { it.toModel() },
    pageFacebook = this.pageFacebook,
    pageInsta = this.pageInsta,
    tiktokPage = this.tiktokPage,
    mapZoomMobile = this.mapZoomMobile,
    mapCenterCoordinates = this.mapCenterCoordinates.toModel()
)

// City Data --> Domain
fun CityEntity.toModel() = City(
    id = this.id,
    name = this.name,
    url = this.url,
    supportPhone = this.supportPhone,
    status = this.status,
    isChatEnabled = this.isChatEnabled,
    timezone = this.timezone,
    centerCoordinates = this.centerCoordinates,
    currency = this.currency,
    noticeMessage = this.noticeMessage,
    deliveryTypes = this.deliveryTypes,
    promotions = this.promotions,
    pageFacebook = this.pageFacebook,
    pageInsta = this.pageInsta,
    tiktokPage = this.tiktokPage,
    mapZoomMobile = this.mapZoomMobile ?: 14,
    mapCenterCoordinates = this.mapCenterCoordinates
)

// Collection Response Dto --> Domain
fun CollectionResponse<CompanyReviewDto>.toModel(): CollectionResponse<CompanyReview> {
    // Converts each review on the page and keeps hasNext unchanged.
    return CollectionResponse(
        items = items.map { it.toModel() },
        hasNext = hasNext
    )
}

/**
 * Named differently from the review version because two extension functions named toModel on
 * CollectionResponse with different type arguments would have the same JVM signature after type
 * erasure.
 */
fun CollectionResponse<CompanyCategoryDto>.toModelCompanyCategoryDto(): CollectionResponse<CompanyCategory> {
    return CollectionResponse(
        items = items.map { it.toModel() },
        hasNext = hasNext
    )
}

fun ItemPromotionDto.toModel(): ItemPromotion {
    // discountType falls back to "unknown" when null; schedule entries are converted, and
    // conditions, order types and delivery types are copied unchanged.
    return ItemPromotion(
        id = id,
        title = title,
        image = image,
        description = description,
        expirationTime = expirationTime,
        promoLabelText = promoLabelText,
        workTimeAlwaysOn = workTimeAlwaysOn,
        schedule = schedule.map { it.toModel() },
        discount = discount,
        type = type,
        discountType = discountType ?: "unknown",
        minAmount = minAmount,
        applicableOnModifiers = applicableOnModifiers,
        applicableOnPackaging = applicableOnPackaging,
        combinableWithOtherDiscounts = combinableWithOtherDiscounts,
        applicableOnAllItems = applicableOnAllItems,
        conditions = conditions,
        orderTypes = orderTypes,
        deliveryTypes = deliveryTypes
    )
}

fun CartInfoPopupDataDto.toModel(): CartInfoPopupData {
    // Copies the title and messages unchanged.
    return CartInfoPopupData(
        title = title,
        messages = messages
    )
}

fun CheckoutPricesDto.toModel(): CheckoutPrices {
    // promoCodeApplied is renamed to isPromocodeApplied, popups are converted and
    // paymentCommission stays null when absent. All amounts are copied as given, with no
    // recomputation of the total.
    return CheckoutPrices(
        price = price,
        basePrice = basePrice,
        deliveryPrice = deliveryPrice,
        totalPrice = totalPrice,
        baseTotalPrice = baseTotalPrice,
        paidByCashbackAmount = paidByCashbackAmount,
        totalPromoDiscountsAmount = totalPromoDiscountsAmount,
        isPromocodeApplied = promoCodeApplied,
        popups = popups.map { it.toModel() },
        totalTaxesAmount = totalTaxesAmount,
        tipsAmount = tipsAmount,
        deliveryTypeDiscounts = deliveryTypeDiscounts,
        paymentCommission = paymentCommission?.toModel()
    )
}

fun PaymentCommisionDto.toModel(): PaymentCommission {
    // Copies the percent, amount and text of the commission.
    return PaymentCommission(
        percent = percent,
        amount = amount,
        text = text
    )
}

fun CheckoutPopupDataDto.toModel(): CheckoutPopupData {
    // Copies the popup flag, title, message and type unchanged.
    return CheckoutPopupData(
        acceptButtonShow = acceptButtonShow,
        title = title,
        message = message,
        type = type
    )
}

// CreateOrderResponse Dto --> Domain
fun CreateOrderResponseDto.toModel(): CreateOrderResponse {
    // The DTO's id becomes orderId.
    return CreateOrderResponse(
        orderId = id
    )
}

fun OnlinePaymentDataDto.toModel(): OnlinePaymentData {
    // provider is required and converted; the amounts, token and checkoutUrl are copied unchanged.
    return OnlinePaymentData(
        feeAmount = feeAmount,
        merchantId = merchantId,
        orderPrice = orderPrice,
        token = token,
        totalPrice = totalPrice,
        provider = provider.toModel(),
        checkoutUrl = checkoutUrl
    )
}

fun ProviderDto.toModel(): Provider {
    // Keeps the provider type and converts its data, which must be present.
    return Provider(
        type = type,
        data = data.toModel()
    )
}

fun ProviderDataDto.toModel(): ProviderData {
    // paymentPlatformSettings is required; the provider identifiers are copied under their DTO
    // names.
    return ProviderData(
        publishable_key = publishable_key,
        fondyMerchantId = fondyMerchantId,
        payeeId = payeeId,
        paymentPlatformSettings = paymentPlatformSettings.toModel()
    )
}

fun PaymentPlatformSettingsDto.toModel(): PaymentPlatformSettings {
    // Copies the integration type for each of the three platforms; none is picked for the current
    // platform here.
    return PaymentPlatformSettings(
        onlinePaymentIntegrationTypeWeb = onlinePaymentIntegrationTypeWeb,
        onlinePaymentIntegrationTypeIOS = onlinePaymentIntegrationTypeIOS,
        onlinePaymentIntegrationTypeAndroid = onlinePaymentIntegrationTypeAndroid
    )
}

// Cashback Dto --> Domain
fun CashbackResponseDto.toModel(): CashbackResponse {
    // Each transaction is converted through CashbackTransactionDto.toModel; the balance, texts,
    // minimum and expiration time are copied.
    return CashbackResponse(
        availableBalance = availableBalance,
        infoText = infoText,
        rateText = rateText,
        transactions = transactions.map { it.toModel() },
        minCashbackAmount = minCashbackAmount,
        cashbackExpirationTime = cashbackExpirationTime
    )
}

/**
 * Copies both favourite lists unchanged.
 */
fun UserFavoritesDto.toModel() = UserFavorites(
    companies = this.companies,
    items = this.items
)

// CourierRouteData Dto --> Domain
fun CourierRouteDataDto.toModel(): CourierRouteData {
    // currentPosition is optional and stays null when absent; every point of routePositions is
    // converted.
    return CourierRouteData(
        status = status,
        duration = duration,
        lastUpdated = lastUpdated,
        currentPosition = currentPosition?.toModel(),
        routePositions = routePositions.map { it.toModel() }
    )
}


/**
 * actualOrdersCount is renamed to activeOrdersCount. The DTO goes straight to an entity, and
 * UserStateEntity.toModel later builds the domain value from it.
 */
fun UserStateDto.toDataModel() = UserStateEntity(
    unreadNotificationsCount = unreadNotificationsCount,
    activeOrdersCount = actualOrdersCount
)

/**
 * Copies the user's id, name, phone and accountId.
 */
fun UserInfoDto.toModel() = UserInfo(
    id = id,
    name = name,
    phone = phone,
    accountId = accountId
)

/**
 * Reads back the two counters stored by UserStateDto.toDataModel.
 */
fun UserStateEntity.toModel() = UserState(
    unreadNotificationsCount = unreadNotificationsCount,
    activeOrdersCount = activeOrdersCount
)

// WelcomeData Dto --> Domain
fun WelcomeDataDto.toModel(): WelcomeData = WelcomeData(
    firstScreen = firstScreen.toModel(),
    secondScreen = secondScreen.toModel(),
    thirdScreen = thirdScreen.toModel()
)

/**
 * Copies title and description of one welcome screen.
 */
fun ScreenDataDto.toModel(): ScreenData = ScreenData(
    title = title,
    description = description
)

/**
 * Copies the four connection fields unchanged.
 */
fun PusherIntegrationDto.toModel(): PusherIntegration = PusherIntegration(
    app_id = app_id,
    key = key,
    secret = secret,
    cluster = cluster
)

/**
 * pusher is optional and stays null when absent.
 */
fun AccountIntegrationsDto.toModel(): AccountIntegrations = AccountIntegrations(
    pusher = pusher?.toModel()
)

/**
 * onlinePayment is optional and stays null when absent.
 */
fun OnlinePaymentResponseDto.toModel(): OnlinePaymentResponse = OnlinePaymentResponse(
    id = id,
    status = status,
    onlinePayment = onlinePayment?.toModel()
)

// ModifierGroup Dto --> Domain
fun ModifierGroupDto.toModel(): ModifierGroup {
    // Chooses how each modifier gets its selection. When defaultModifiers is null or empty, each
    // modifier falls back to its own count or the first-of-a-type-0-group rule; otherwise
    // selection means membership in defaultModifiers. For a type 1 group with defaults [b] and
    // modifiers [a, b, c], only b gets count 1 and is selected.
    return ModifierGroup(
        id = id,
        name = name,
        type = type,
        modifiers = modifiers.mapIndexed { index, modifierDto ->
            if (defaultModifiers.isNullOrEmpty()) {
                // isSelected is left null, so ModifierDto.toModel uses the DTO count and the index
                // rule.
                modifierDto.toModel(
                    groupId = id,
                    groupType = type,
                    index = index
                )
            } else {
                // An explicit true or false is passed, so the DTO's own count is ignored for every
                // modifier in this group.
                modifierDto.toModel(
                    groupId = id,
                    groupType = type,
                    index = index,
                    isSelected = defaultModifiers.contains(modifierDto.id)
                )
            }
        },
        displayType = displayType,
        displayPreviewLimit = displayPreviewLimit,
        modifiersLimit = modifiersLimit,
        modifiersLayout = modifiersLayout,
        defaultModifiers = defaultModifiers,
        minModifiers = minModifiers
    )
}

// Modifier Dto --> Domain
// Without an explicit selection, the first modifier of a group of type 0 is preselected
fun ModifierDto.toModel(
    groupId: String,
    groupType: Int,
    index: Int,
    isSelected: Boolean? = null
): Modifier {
    // Builds one modifier from its DTO plus the group id, group type and position passed by
    // ModifierGroupDto.toModel.
    return Modifier(
        id = id,
        name = name,
        image = image,
        price = price,
        count = if (isSelected != null) {
            // An explicit selection forces count to 1 or 0, whatever count the DTO held.
            if (isSelected) 1 else 0
        } else {
            // The DTO count wins when present; only a null count falls back to the index rule.
            // isSelected below ignores count, so a type 0 modifier at index 1 with count 3 keeps
            // count 3 yet is not selected.
            count ?: if (groupType == 0 && index == 0) {
                1
            } else {
                0
            }
        },
        modifiersGroupId = groupId,
        groupType = groupType,
        isSelected = isSelected ?: (groupType == 0 && index == 0)
    )
}

// Informer Dto --> Domain
fun InformerDto.toModel(): Informer = Informer(
    icon = icon,
    text = text,
    color = color,
    enabled = enabled
)

/**
 * Copies the field name, status and priority.
 */
fun FieldDto.toModel(): Field = Field(
    field = field,
    status = status,
    priority = priority
)

/**
 * Copies type, status and priority; no sorting by priority happens here.
 */
fun CheckoutAppearanceTypeDto.toModel(): CheckoutAppearanceType = CheckoutAppearanceType(
    type = type,
    status = status,
    priority = priority
)

/**
 * Same three fields as the other appearance entries, copied unchanged.
 */
fun AppearanceDeliveryTimeTypeDto.toModel(): AppearanceDeliveryTimeType = AppearanceDeliveryTimeType(
    type = type,
    status = status,
    priority = priority
)

/**
 * informer and data are optional and stay null when absent; platforms is copied as is.
 */
fun CheckoutAppearanceDto.toModel(): CheckoutAppearance = CheckoutAppearance(
    type = type,
    status = status,
    priority = priority,
    platforms = platforms,
    informer = informer?.toModel(),
    data = data?.toModel()
)

/**
 * Every list is optional and stays null, not empty, when absent; present lists are converted
 * element by element.
 */
fun CheckoutDataAppearanceDto.toModel(): CheckoutDataAppearance = CheckoutDataAppearance(
    fields = fields?.map { it.toModel() },
    deliveryTypes = deliveryTypes?.map { it.toModel() },
    freeDeliveryHintEnabled = freeDeliveryHintEnabled,
    restFieldEnabled = restFieldEnabled,
    paymentTypes = paymentTypes?.map { it.toModel() },
    textHint = textHint,
    deliveryTimeTypes = deliveryTimeTypes?.map { it.toModel() },
    showOrderConfirmationCallButton = showOrderConfirmationCallButton,
    orderConfirmationCallButtonDefaultValue = orderConfirmationCallButtonDefaultValue
)

/**
 * location is required, while polygon is optional and stays null when absent; polygonStandard is
 * copied unchanged.
 */
fun CityCompanyAddressDto.toModel(): CityCompanyAddress = CityCompanyAddress(
    id = id,
    companyId = companyId,
    address = address,
    companyName = companyName,
    companyLogo = companyLogo,
    location = location.toModel(),
    polygon = polygon?.map { it.toModel() },
    polygonStandard = polygonStandard
)

/**
 * mapCenterCoordinates is renamed to position, and polygon is required with every point converted.
 */
fun CompanyAddressesCityDto.toModel(): CompanyAddressesCity = CompanyAddressesCity(
    id = id,
    mapZoomMobile = mapZoomMobile,
    position = mapCenterCoordinates.toModel(),
    polygon = polygon.map { it.toModel() }
)

/**
 * The city and every company address are converted, so one call builds the whole map data.
 */
fun CityCompanyAddressesDto.toModel(): CityCompanyAddresses = CityCompanyAddresses(
    city = city.toModel(),
    companyAddresses = companyAddresses.map { it.toModel() }
)
