/*
 * User identity: id, optional name, phone and account id.
 */
package live.dots.model.profile

data class UserInfo(
    val id: String,
    val name: String?,
    val phone: String,
    val accountId: String
)
