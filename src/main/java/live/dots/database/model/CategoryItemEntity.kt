/*
 * Menu category with its items; without @Entity it gets no Room table.
 */
package live.dots.database.model

data class CategoryItemEntity(
    var categoryId: String,
    var name: String,
    var items: List<ItemEntity>,
    var displayType: Int,
    var isSelected: Boolean,
    var workTimeAlwaysOn: Boolean,
    var workTimeInfoText: String?,
    var informer: InformerEntity?
)
