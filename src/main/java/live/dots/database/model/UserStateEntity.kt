/*
 * Two counters: unread notifications and active orders.
 */
package live.dots.database.model

data class UserStateEntity(
    var unreadNotificationsCount: Int,
    var activeOrdersCount: Int
)
