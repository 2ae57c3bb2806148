/*
 * Lets view models call launch directly; the scope's context is read from viewModelScope on each
 * access.
 */
package live.dots.ui.common

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

/** A view model whose launches run in its viewModelScope (main thread, cancelled when cleared). */
abstract class CoroutineViewModel : ViewModel(), CoroutineScope {
    override val coroutineContext get() = viewModelScope.coroutineContext
}
