/*
 * Analytic events; AnalyticManager logs each one by its constant name, so renaming a constant
 * changes the logged text.
 */
package live.dots.analytic

enum class AnalyticEvent {
    ViewUserMap,
    TapUserGeo,
    TapEnterAddressManually,
    TapLocationConfirmationButton,
    TapMapCityList,
    TapOnLocationTrackingAllowed,
    TapOnLocationTrackingDenied,
    SelectExistingUserAddress,
    TapShareProduct
}
