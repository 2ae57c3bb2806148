/*
 * Profile with an optional name and a required phone.
 */
package live.dots.dto.profile

data class ProfileDto(
    val name: String?,
    val phone: String
)
