/*
 * Loads app-wide configuration from the backend through ApiService and either returns it as domain
 * models or persists it in LocalStorageService and the A/B test table. getSettingsResponse reads
 * the stored city id, fetches settings for it and writes dozens of flags, colors and URLs into
 * local storage in one pass. registerAppToken obtains the Firebase messaging token, registers the
 * device and stores the app token it gets back; updateCurrentLang later reads that stored token
 * and sends an empty one if none was saved. The integration and checkout loaders swallow every
 * exception, while the other network calls let failures reach the caller.
 */
package live.dots.repository

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import live.dots.database.dao.ABTestDao
import live.dots.local.LocalStorageService
import live.dots.mapper.toDataModel
import live.dots.mapper.toModel
import live.dots.model.settings.ABTest
import live.dots.model.settings.Lang
import live.dots.model.settings.MediaNotification
import live.dots.model.settings.PagesByUrl
import live.dots.model.settings.PusherIntegration
import live.dots.model.settings.RulesUrlsByLangs
import live.dots.model.settings.WelcomeData
import live.dots.network.ApiService

class AppRepository(
    private val localStorageService: LocalStorageService,
    private val apiService: ApiService,
    private val gson: Gson,
    private val abTestDao: ABTestDao
) {
    /**
     * Fetches settings for the locally stored city, caches them and returns the locale of the
     * current language; network or mapping errors are not caught here and propagate to the caller.
     */
    suspend fun getSettingsResponse(
        account: String,
        lang: String,
    ): String {
        val cityId = localStorageService.getCurrentCityId()

        val settingsNetworkModel = apiService.getSettingsResponse(account, cityId, lang).toModel()

        val langs = settingsNetworkModel.langs

        val currLang = langs.firstOrNull { it.isCurrent }
        // This lookup runs even when a current language exists, so a list with no main entry
        // throws NoSuchElementException. Example: langs [en current, uk main] gives code en; [en,
        // uk main] with none current gives uk.
        val mainLang = langs.first { it.isMain }

        // Current lang of Settings, falling back to the main lang
        val currentLangCode = currLang?.code ?: mainLang.code
        val currentLangLocale = currLang?.locale ?: mainLang.locale
        val currentLangName = currLang?.name ?: mainLang.name

        // Appearance color theme
        val appearanceResp = settingsNetworkModel.settings.appearances

        // Convert rules link to string for cache
        val rulesUrlsByLangs =
            gson.toJson(settingsNetworkModel.settings.rulesUrlsByLangs, RulesUrlsByLangs::class.java)

        // Save into local storage
        localStorageService.apply {
            setCountryCode(settingsNetworkModel.settings.countryCode)
            setPhoneMask(settingsNetworkModel.settings.phoneMask)
            setPhoneDigitsCount(settingsNetworkModel.settings.phoneDigitsCount)
            setGdprMode(settingsNetworkModel.settings.gdpr.privacyDataUsageMode)
            setIsCashbackAvailable(settingsNetworkModel.settings.isCashbackAvailable)
            setCashbackExpirationInterval(settingsNetworkModel.settings.cashbackExpirationInterval)
            setCashbackExpirationPeriod(settingsNetworkModel.settings.cashbackExpirationPeriod)
            setMinCashbackChargeAmount(settingsNetworkModel.settings.minCashbackChargeAmount)
            setMaxCashbackChargeAmount(settingsNetworkModel.settings.maxCashbackChargeAmount)
            setMaxCashbackChargePercent(settingsNetworkModel.settings.maxCashbackChargePercent)
            // Nullable settings are stored with fallbacks so readers never see null: empty strings
            // here, and named defaults below such as "disabled" for taxes and "international" for
            // date and measurement formats.
            setMonoCityId(settingsNetworkModel.settings.monoCityId ?: "")
            setHorizontalLogoForMenu(settingsNetworkModel.settings.horizontalLogoForMenu ?: "")
            setIsChatAvailable(settingsNetworkModel.settings.isChatEnabled)
            setChatType(settingsNetworkModel.settings.chatType)
            setOnlinePaymentIntegrationType(settingsNetworkModel.settings.onlinePaymentIntegrationTypeAndroid)
            setTaxesStatus(settingsNetworkModel.settings.taxes?.status ?: "disabled")
            setDomain(settingsNetworkModel.settings.domain ?: "")
            setDateFormatType(settingsNetworkModel.settings.dateFormatType ?: "international")
            setMeasurementSystemType(settingsNetworkModel.settings.measurementSystemType ?: "international")
            setIsCompaniesZoningActive(settingsNetworkModel.settings.isCompaniesZoningActive)
            setTelegramChatUrl(settingsNetworkModel.settings.chatUrls.telegram ?: "")
            setViberChatUrl(settingsNetworkModel.settings.chatUrls.viber ?: "")
            setWhatsappChatUrl(settingsNetworkModel.settings.chatUrls.whatsApp ?: "")
            setMessengerChatUrl(settingsNetworkModel.settings.chatUrls.facebook ?: "")
            setCategoryViewType(settingsNetworkModel.settings.categoryViewType)
            setMonoCompanyInCityId(settingsNetworkModel.cityMonoCompanyId)
            setCurrentLangCode(currentLangCode)
            setCurrentLangLocale(currentLangLocale)
            // The total number of available languages is stored, not the index of the chosen one.
            setLangsCount(langs.size)
            setCurrentLangName(currentLangName)
            setPrimaryColor(appearanceResp.colors.primaryColor)
            setAccentColor(appearanceResp.colors.accentColor)
            setElementTextColor(appearanceResp.colors.elementTextColor)
            setMainTextColorLight(appearanceResp.colors.lightTheme.primaryTextColor)
            setMainTextColorDark(appearanceResp.colors.darkTheme.primaryTextColor)
            setBackgroundColorLight(appearanceResp.colors.lightTheme.backgroundColor)
            setBackgroundColorDark(appearanceResp.colors.darkTheme.backgroundColor)
            setBlocksColorLight(appearanceResp.colors.lightTheme.blockColor)
            setBlocksColorDark(appearanceResp.colors.darkTheme.blockColor)

            // Stored as the Gson JSON string built above, so readers must parse it back with
            // RulesUrlsByLangs.
            setRulesLinkByLangs(rulesUrlsByLangs)

            // App Favorites settings
            if (settingsNetworkModel.settings.favorites.platforms.isNotEmpty()) {
                setIsFavoritesSupported(settingsNetworkModel.settings.favorites.platforms.contains("android"))
            } else {
                setIsFavoritesSupported(false)
            }
            // Each favorite kind is enabled only by its own entry, so ["company"] enables company
            // favorites and disables item favorites.
            if (settingsNetworkModel.settings.favorites.entityTypes.isEmpty()) {
                setIsCompaniesFavoritesEnabled(false)
                setIsItemsFavoritesEnabled(false)
            } else {
                setIsCompaniesFavoritesEnabled(settingsNetworkModel.settings.favorites.entityTypes.contains("company"))
                setIsItemsFavoritesEnabled(settingsNetworkModel.settings.favorites.entityTypes.contains("item"))
            }

            // Save publish settings
            setIsRatingAutoboosterActive(settingsNetworkModel.settings.ratingAutoboosterActive)
            setShowCompanyAddressesLocations(settingsNetworkModel.settings.showCompanyAddressesLocations)
            setReferralProgramActive(settingsNetworkModel.settings.referralProgramActive)
        }

        // The locale, not the code, is returned, so callers can apply it directly.
        return currentLangLocale
    }

    private suspend fun getABTests(account: String): List<ABTest> {
        // Converts each network A/B test entry into the domain model.
        return apiService.getABTests(account).items.map { it.toModel() }
    }

    /**
     * Fetches tests, converts them to database entities and hands the whole list to insertAll in
     * one call; the function returns nothing.
     */
    suspend fun getABTestsAndStoreToDatabase(account: String) {
        getABTests(account)
            .map { it.toDataModel() }
            .also { abTestDao.insertAll(it) }
    }

    /**
     * Returns the cached tests without touching the network.
     */
    suspend fun getABTestsFromDatabase(): List<ABTest> {
        return abTestDao
            .getAll()
            .map { it.toModel() }
    }

    /**
     * When the response has no pusher block an empty string is stored, replacing any earlier
     * value; if the call or mapping throws, the stored value stays as it was.
     */
    suspend fun getAccountIntegrations(account: String) {
        try {
            val integrations = apiService.getAccountIntegrations(account).toModel()

            val pusherString = integrations.pusher?.let {
                Gson().toJson(it, PusherIntegration::class.java)
            } ?: ""

            localStorageService.setPusherIntegration(pusherString)
        } catch (e: Exception) {}
    }

    suspend fun getCheckoutAppearance(account: String) {
        try {
            val checkoutAppearance =
                apiService.getAccountCheckoutAppearance(account).items.map { it.toModel() }

            // The mapped list is serialized as a JSON array, so readers must parse it as a list.
            val checkoutAppearanceString = Gson().toJson(checkoutAppearance)

            // Any exception skips this write and keeps the previously stored appearance.
            localStorageService.setCheckoutAppearance(checkoutAppearanceString)
        } catch (e: Exception) {}
    }

    suspend fun loadLangs(
        token: String,
        deviceLocale: String
    ): List<Lang> {
        // Returns the languages the server offers for this token and device locale, mapped to
        // domain models.
        return apiService.getUserLangList(token, deviceLocale)
            .items
            .map { it.toModel() }
    }

    suspend fun loadMediaNotifications(
        token: String,
        cityId: String,
        companyId: String
    ): List<MediaNotification> {
        // Notifications are scoped by both city and company ids passed by the caller.
        return apiService.getMediaNotifications(token, cityId, companyId)
            .items.map { it.toModel() }
    }

    suspend fun loadPagesByUrl(url: String): PagesByUrl {
        return apiService.getPagesByUrl(url).toModel()
    }

    /**
     * Sends a body of the form {"lang": code}, authenticated with the stored app token or an empty
     * string when no token was saved yet.
     */
    suspend fun updateCurrentLang(code: String) {
        val token = localStorageService.getAppToken() ?: ""
        val body = HashMap<String, Any>()
        body["lang"] = code
        apiService.updateLang(token, body)
    }

    suspend fun getWelcomeData(): WelcomeData {
        return apiService.getWelcomeData().toModel()
    }

    /**
     * runBlocking holds the calling thread only until the stored token is read and the Firebase
     * listener is attached; the device registration itself finishes later on an IO coroutine, so
     * the stored token is not yet updated when this returns.
     */
    fun registerAppToken(context: Context, refreshToken: Boolean) {
        runBlocking {
            val appToken = localStorageService.getAppToken()
            // Registration is skipped when a token already exists, unless the caller forces a
            // refresh.
            if (!appToken.isNullOrEmpty() && !refreshToken) {
                // Do nothing if device is already registered
                return@runBlocking
            }

            try {
                // getInstance throws IllegalStateException when the default Firebase app has not
                // been initialized; in that case nothing is registered.
                FirebaseApp.getInstance()
            } catch (e: IllegalStateException) {
                return@runBlocking
            }

            // Get current token of device
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener task@{
                    // A failed token fetch ends here without contacting the server and leaves the
                    // stored token as it was.
                    if (!it.isSuccessful) {
                        return@task
                    }

                    val token: String? = it.result

                    // Build deviceToken object
                    val deviceTokenObj = HashMap<String, Any>()
                    deviceTokenObj["type"] = "android"

                    val androidId = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                    // The deviceToken field carries the ANDROID_ID, while the Firebase token goes
                    // into notificationToken below.
                    deviceTokenObj["deviceToken"] = androidId

                    // Build data info array
                    val infoArray = arrayOf("os_version: ${Build.VERSION.RELEASE}", "model: ${Build.BRAND}")
                    deviceTokenObj["data"] = infoArray // Set data info values
                    // A null Firebase result is sent as an empty notification token rather than
                    // skipped.
                    deviceTokenObj["notificationToken"] = token ?: ""

                    // Register the device and keep the received app token, off the main thread. A
                    // failed request leaves the stored app token untouched.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val registration = apiService.registerDevice(deviceTokenObj)
                            // The token returned by the server replaces any stored one, which is
                            // how a forced refresh takes effect.
                            localStorageService.setAppToken(registration.token)
                        } catch (e: Exception) {
                            return@launch
                        }
                    }
                }
        }
    }
}
