/*
 * Unread notifications and actualOrdersCount; UserStateEntity names the latter activeOrdersCount.
 */
package live.dots.dto.profile

data class UserStateDto(
    val unreadNotificationsCount: Int,
    val actualOrdersCount: Int
)
