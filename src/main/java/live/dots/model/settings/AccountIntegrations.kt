/*
 * Domain form of account integrations, where the Pusher entry may be null.
 */
package live.dots.model.settings

data class AccountIntegrations(
    val pusher: PusherIntegration?
)
