/*
 * Payment provider: a type string and the provider-specific data.
 */
package live.dots.model.checkout

data class Provider(
    var type: String,
    var data: ProviderData
)
