/*
 * Domain form of an A/B test: an id and a test key.
 */
package live.dots.model.settings

data class ABTest(
    val id: String,
    val testKey: String
)
