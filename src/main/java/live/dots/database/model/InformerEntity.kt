/*
 * Informer banner data: id, icon, text, optional color and an enabled flag.
 */
package live.dots.database.model

data class InformerEntity(
    var id: String,
    var icon: String?,
    var text: String,
    var color: String?,
    var enabled: Boolean
)
