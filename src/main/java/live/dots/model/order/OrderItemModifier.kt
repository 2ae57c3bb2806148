/*
 * A modifier reduced to its id and count; the secondary constructor copies both from a Modifier.
 */
package live.dots.model.order

import live.dots.model.item.modifiers.Modifier

data class OrderItemModifier(
    val id: String,
    val count: Int
) {
    constructor(modifier: Modifier) : this(modifier.id, modifier.count)
}
