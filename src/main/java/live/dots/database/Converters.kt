/*
 * Room type converters that store modifier lists and whole items as Gson JSON strings in single
 * columns.
 */
package live.dots.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import live.dots.database.model.ItemEntity
import live.dots.model.item.modifiers.Modifier

class Converters {
    private val gson = Gson()

    /**
     * A null list is stored as SQL NULL and read back as null, not as an empty list.
     */
    @TypeConverter
    fun fromModifiers(modifiers: List<Modifier>?): String? = modifiers?.let { gson.toJson(it) }

    /**
     * The TypeToken keeps the element type at runtime, which a plain List class would lose to
     * erasure.
     */
    @TypeConverter
    fun toModifiers(json: String?): List<Modifier>? =
        json?.let { gson.fromJson(it, object : TypeToken<List<Modifier>>() {}.type) }

    @TypeConverter
    fun fromItem(item: ItemEntity): String = gson.toJson(item)

    @TypeConverter
    fun toItem(json: String): ItemEntity = gson.fromJson(json, ItemEntity::class.java)
}
