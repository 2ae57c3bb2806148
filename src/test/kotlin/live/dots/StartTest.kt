/*
 * Launches MainActivity under Robolectric against a locally started ApiServer and lets the main
 * looper run briefly. It then finds the nav host's current fragment and prints its class, its
 * visible texts and any permission the activity asked for. Finally it asserts that the fragment is
 * the map screen.
 */
package live.dots

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import java.time.Duration
import live.dots.ui.map.MapFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ApiServer

/** The start command (README): the app with the API stand-in; prints what its first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Walks the tree depth first. A view not shown, by itself or through an ancestor, adds
     * nothing, and blank texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun appOpensTheMapScreen() {
        val server = ApiServer().start()
        // The finally stops the server even when setup or the assertion throws.
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Runs the tasks posted to the main looper within 100 ms of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            // The primary navigation fragment is the current destination; !! fails the test when
            // there is none.
            val screen = navHost.childFragmentManager.primaryNavigationFragment!!
            println("First screen: ${screen.javaClass.simpleName}")
            texts(screen.requireView()).forEach { println("  shows: $it") }
            // Null when nothing asked for a permission, and then nothing is printed.
            shadowOf(activity).lastRequestedPermission?.let { println("  asks for: ${it.requestedPermissions.joinToString()}") }
            assertTrue(screen is MapFragment)
        } finally {
            server.stop()
        }
    }
}
