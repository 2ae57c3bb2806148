/*
 * User ids, an optional name and a phone.
 */
package live.dots.dto.profile

data class UserInfoDto(
    val id: String,
    val name: String?,
    val phone: String,
    val accountId: String
)
