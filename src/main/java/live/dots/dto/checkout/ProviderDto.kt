/*
 * Payment provider named by a type string, with its data.
 */
package live.dots.dto.checkout

data class ProviderDto(
    var type: String,
    var data: ProviderDataDto
)
