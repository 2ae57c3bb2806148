/*
 * Unread notification and active order counts for the user.
 */
package live.dots.model.profile

data class UserState(
    val unreadNotificationsCount: Int,
    val activeOrdersCount: Int
)
