/*
 * Wire form of an A/B test entry, an id paired with a test key.
 */
package live.dots.dto.settings

data class ABTestDto(
    val id: String,
    val testKey: String
)
