/*
 * Wire form of the settings reply; languages arrive wrapped in a CollectionResponse, while the
 * SettingsResponse model holds a plain list.
 */
package live.dots.dto.settings

import live.dots.dto.general.CollectionResponse

data class SettingsResponseDto(
    val settings: AccountSettingsDto,
    val langs: CollectionResponse<LangDto>,
    val cityMonoCompanyId: String?
)
