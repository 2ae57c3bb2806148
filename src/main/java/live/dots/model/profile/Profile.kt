/*
 * User profile: an optional name and a required phone.
 */
package live.dots.model.profile

data class Profile(
    val name: String?,
    val phone: String
)
