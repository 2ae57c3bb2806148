/*
 * A company category with its items, selection flag and display type, plus working time text and
 * an optional informer.
 */
package live.dots.model.company

import live.dots.model.general.Informer
import live.dots.model.item.Item

data class CategoryItem(
    val id: String,
    val name: String,
    val items: List<Item>,
    val displayType: Int,
    val isSelected: Boolean,
    val workTimeInfoText: String?,
    val workTimeAlwaysOn: Boolean,
    val informer: Informer?
)
