/*
 * Checks the DTO-to-model mappers without Android. It covers company payment flags and
 * minimum-order settings, an item's starting prices and lists, and how a modifier group sets each
 * modifier's count and selection from its type, its defaults and the DTO counts.
 */
package live.dots.mapper

import live.dots.dto.company.CompanyShortDto
import live.dots.dto.company.OrderMinimumAmountSettingsDto
import live.dots.dto.general.PaymentTypeDto
import live.dots.dto.item.ItemDto
import live.dots.dto.item.modifiers.ModifierDto
import live.dots.dto.item.modifiers.ModifierGroupDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MapperTest {

    /**
     * Builds a company where only the payment type ids and the minimum-amount settings vary.
     */
    private fun company(payments: List<Int>, minimum: OrderMinimumAmountSettingsDto?) = CompanyShortDto(
        "company-1", "Pizza House", null, 4.5, 1, null, null, null, listOf(1),
        payments.map { PaymentTypeDto(it, "type $it") }, emptyList(), emptyList(), null, minimum
    )

    @Test
    fun companyPaymentFlagsAndMinimumAmount() {
        // Payment ids 1 and 2, with 2 repeated, give online payment on and terminal off; the true
        // passed to toDataModel becomes isFavorite.
        company(listOf(1, 2, 2), OrderMinimumAmountSettingsDto(true, 150)).toDataModel(true).run {
            assertTrue(isOnlinePaymentActive)
            assertFalse(isTerminalPaymentActive)
            assertTrue(isFavorite)
            assertTrue(orderMinimumAmountSettingsEnabled)
            assertEquals(150, orderMinimumAmountSettingsAmount)
        }
        // Payment id 3 alone flips both flags, and a null minimum-amount setting maps to disabled
        // with amount 0.
        company(listOf(3), null).toDataModel(false).run {
            assertFalse(isOnlinePaymentActive)
            assertTrue(isTerminalPaymentActive)
            assertFalse(orderMinimumAmountSettingsEnabled)
            assertEquals(0, orderMinimumAmountSettingsAmount)
        }
    }

    @Test
    fun itemStartsWithoutModifiersOrPromotion() {
        // Mapped with an empty list, the price with modifiers equals the base 120.0, the modifier
        // price is 0 and no promotion fields are set.
        val item = ItemDto("item-1", "Margherita", "margherita", true, "cat-1", "Tomato", null, null, 120.0, 10.0, 2,
            null, emptyList(), null, null, emptyList(), listOf("weight")).toModel(emptyList())
        assertEquals(120.0, item.basePriceWithModifiers, 0.0)
        assertEquals(0.0, item.modifiersPrice, 0.0)
        assertNull(item.promotionPrice)
        assertNull(item.promoPriceWithModifiers)
        assertEquals(emptyList<String>(), item.modifierGroupsIds)
        assertNull(item.descriptionShort)
    }

    /**
     * Makes one modifier per given count, with ids mod-0, mod-1 and so on, each priced 10.0 and
     * all in group-1; a null count means the DTO gives none.
     */
    private fun group(type: Int, defaults: List<String>?, vararg counts: Int?) = ModifierGroupDto(
        "group-1", "Size", type, counts.mapIndexed { i, count -> ModifierDto("mod-$i", "m$i", null, 10.0, count) },
        0, null, 1, 0, defaults, null
    ).toModel()

    @Test
    fun modifierSelection() {
        // no defaults: in a type-0 group the first is selected; a DTO count wins for the count only
        group(0, null, null, 2).modifiers.run {
            assertEquals(listOf(1, 2), map { it.count })
            assertEquals(listOf(true, false), map { it.isSelected })
            assertTrue(all { it.modifiersGroupId == "group-1" && it.groupType == 0 })
        }
        // A type-1 group with empty defaults selects nothing, so both counts stay 0.
        assertEquals(listOf(0, 0), group(1, emptyList(), null, null).modifiers.map { it.count })
        // defaults alone decide, with a count of exactly 1
        group(0, listOf("mod-1"), 3, null).modifiers.run {
            assertEquals(listOf(0, 1), map { it.count })
            assertEquals(listOf(false, true), map { it.isSelected })
        }
    }
}
