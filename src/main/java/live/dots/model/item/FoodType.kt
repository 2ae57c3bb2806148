/*
 * Known food type tags, of which only WEIGHT is defined.
 */
package live.dots.model.item

/**
 * value is the string held in Item.foodTypes.
 */
enum class FoodType(val value: String) {
    WEIGHT("weight")
}
