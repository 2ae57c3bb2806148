/*
 * Generic page of items; hasNext tells whether more pages follow.
 */
package live.dots.dto.general

data class CollectionResponse<T>(
    val items: List<T>,
    val hasNext: Boolean
)
