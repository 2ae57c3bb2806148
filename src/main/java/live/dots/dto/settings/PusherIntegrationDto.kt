/*
 * Wire form of the Pusher integration settings, four required strings.
 */
package live.dots.dto.settings

data class PusherIntegrationDto(
    val app_id: String,
    val key: String,
    val secret: String,
    val cluster: String
)
