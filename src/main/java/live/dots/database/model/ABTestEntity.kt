/*
 * Plain id and test-key pair; it has no @Entity, so Room stores nothing for it.
 */
package live.dots.database.model

data class ABTestEntity(
    var id: String,
    var testKey: String
)
