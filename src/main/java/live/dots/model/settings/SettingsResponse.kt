/*
 * Settings reply with languages as a plain list, where the DTO wraps them in a CollectionResponse.
 */
package live.dots.model.settings

data class SettingsResponse(
    val settings: AccountSettings,
    val langs: List<Lang>,
    val cityMonoCompanyId: String?
)
