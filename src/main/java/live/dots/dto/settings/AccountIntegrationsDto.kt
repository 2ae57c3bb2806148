/*
 * Wire form of account integrations, where the Pusher entry may be null.
 */
package live.dots.dto.settings

data class AccountIntegrationsDto(
    val pusher: PusherIntegrationDto?
)
