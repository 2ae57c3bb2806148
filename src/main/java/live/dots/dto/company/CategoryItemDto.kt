/*
 * Category header: id, name, display settings, work time text, always-on flag, optional informer.
 */
package live.dots.dto.company

import live.dots.dto.general.InformerDto

data class CategoryItemDto(
    val id: String,
    val name: String,
    val appearanceSettings: CategoryAppearanceSettingsDto,
    val workTimeInfoText: String?,
    val workTimeAlwaysOn: Boolean,
    val informer: InformerDto?
)
