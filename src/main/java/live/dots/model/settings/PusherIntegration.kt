/*
 * Pusher settings: app id, key, secret and cluster, all as strings.
 */
package live.dots.model.settings

data class PusherIntegration(
    val app_id: String,
    val key: String,
    val secret: String,
    val cluster: String
)
