/*
 * Company category with url, optional image, display settings and work time; workTime may be null.
 */
package live.dots.dto.company

data class CompanyCategoryDto(
    val id: String,
    val name: String,
    val url: String,
    val image: String?,
    val appearanceSettings: CategoryAppearanceSettingsDto,
    val workTimeInfoText: String?,
    val workTimeAlwaysOn: Boolean,
    val workTime: List<CategoryScheduleDto>?
)
