/*
 * Keeps small app state in one private SharedPreferences file: ids, flags and JSON strings, with
 * one suspend getter or setter per key. Setters use the core-ktx edit block, which applies the
 * change in memory at once and writes it to disk in the background, so the next getter already
 * sees the new value. Each getter picks its own default for a missing key. JSON is built and
 * parsed by callers, as AddressRepository does for UserAddress.
 */
package live.dots.local

import android.content.Context
import androidx.core.content.edit

/** The app's settings store. */
class LocalStorageService(context: Context) {

    /**
     * Android hands back the same preferences object for the same file name, so every instance of
     * this class shares one state.
     */
    private val prefs = context.getSharedPreferences("dots_settings", Context.MODE_PRIVATE)

    suspend fun setCartId(id: Long) = prefs.edit { putLong(CART_ID, id) }

    suspend fun setCartCityId(id: String) = prefs.edit { putString(CART_CITY_ID, id) }

    /**
     * Returns null when no city is stored. Passing null to setCurrentCityId removes the key,
     * because putString with null acts as remove, and this getter then returns null again.
     */
    suspend fun getCurrentCityId() = prefs.getString(CURRENT_CITY_ID, null)

    suspend fun setCurrentCompanyId(id: String) = prefs.edit { putString(CURRENT_COMPANY_ID, id) }

    suspend fun setCurrentCompany(json: String) = prefs.edit { putString(CURRENT_COMPANY, json) }

    suspend fun setCheckoutObject(json: String) = prefs.edit { putString(CHECKOUT_OBJECT, json) }

    // the map screen
    suspend fun setCurrentCityId(id: String?) = prefs.edit { putString(CURRENT_CITY_ID, id) }

    /**
     * A null id removes the key instead of storing a value.
     */
    suspend fun setMonoCompanyInCityId(id: String?) = prefs.edit { putString(MONO_COMPANY_IN_CITY_ID, id) }

    /**
     * Unlike getCurrentCityId, this never returns null for a missing key, because a non-null
     * default is passed.
     */
    suspend fun getMonoCityId() = prefs.getString(MONO_CITY_ID, "")

    /**
     * Reads false for a missing key, so a fresh install counts as logged out.
     */
    suspend fun isUserLoggedIn() = prefs.getBoolean(IS_USER_LOGGED_IN, false)

    /** "international" (metres and kilometres) or another system, shown in miles. */
    suspend fun getMeasurementSystemType() = prefs.getString(MEASUREMENT_SYSTEM_TYPE, "international")

    suspend fun getShowCompanyAddressesLocations() = prefs.getBoolean(SHOW_COMPANY_ADDRESSES_LOCATIONS, true)

    suspend fun setIsFirstMapScreenLaunch(isFirst: Boolean) = prefs.edit { putBoolean(IS_FIRST_MAP_SCREEN_LAUNCH, isFirst) }

    suspend fun getUserAddress() = prefs.getString(USER_ADDRESS, null)

    suspend fun setUserAddress(json: String) = prefs.edit { putString(USER_ADDRESS, json) }

    // the cart and the item sheet
    suspend fun getCurrentCompanyId() = prefs.getString(CURRENT_COMPANY_ID, "")

    /**
     * Returns -1 when no delivery type has been stored.
     */
    suspend fun getSelectedDeliveryType() = prefs.getInt(SELECTED_DELIVERY_TYPE, -1)

    suspend fun getDomain() = prefs.getString(DOMAIN, "")

    /**
     * This flag and the two favourites flags below all read false for a missing key.
     */
    suspend fun getIsFavoritesSupported() = prefs.getBoolean(IS_FAVORITES_SUPPORTED, false)

    suspend fun getIsItemsFavoritesEnabled() = prefs.getBoolean(IS_ITEMS_FAVORITES_ENABLED, false)

    suspend fun getIsCompaniesFavoritesEnabled() = prefs.getBoolean(IS_COMPANIES_FAVORITES_ENABLED, false)

    /** The user's favourites as JSON of UserFavorites; null when none are stored. */
    suspend fun getUserFavorites() = prefs.getString(USER_FAVORITES, null)

    /**
     * Replaces the whole stored JSON in one write, so adding one favourite means reading, editing
     * and writing back the full UserFavorites.
     */
    suspend fun setUserFavorites(json: String) = prefs.edit { putString(USER_FAVORITES, json) }

    /**
     * Preference key names. Renaming one leaves values already saved on devices under the old name
     * unread.
     */
    private companion object {
        const val CART_ID = "cart_id"
        const val CART_CITY_ID = "cart_city_id"
        const val CURRENT_CITY_ID = "current_city_id"
        const val CURRENT_COMPANY_ID = "current_company_id"
        const val CURRENT_COMPANY = "current_company"
        const val CHECKOUT_OBJECT = "checkout_object"
        const val MONO_COMPANY_IN_CITY_ID = "mono_company_in_city_id"
        const val MONO_CITY_ID = "mono_city_id"
        const val IS_USER_LOGGED_IN = "is_user_logged_in"
        const val MEASUREMENT_SYSTEM_TYPE = "measurement_system_type"
        const val SHOW_COMPANY_ADDRESSES_LOCATIONS = "show_company_addresses_locations"
        const val IS_FIRST_MAP_SCREEN_LAUNCH = "is_first_map_screen_launch"
        const val USER_ADDRESS = "user_address"
        const val SELECTED_DELIVERY_TYPE = "selected_delivery_type"
        const val DOMAIN = "domain"
        const val IS_FAVORITES_SUPPORTED = "is_favorites_supported"
        const val IS_ITEMS_FAVORITES_ENABLED = "is_items_favorites_enabled"
        const val IS_COMPANIES_FAVORITES_ENABLED = "is_companies_favorites_enabled"
        const val USER_FAVORITES = "user_favorites"
    }
}
