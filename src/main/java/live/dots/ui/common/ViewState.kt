/*
 * Models what a screen's StateFlow can hold: nothing yet, done, data carrying a value, or an error
 * carrying its throwable.
 */
package live.dots.ui.common

/**
 * What a screen shows. Not sealed: callers match only the states they handle. Data is a plain class,
 * so wrapping the same (changed) list again is a new value for a StateFlow.
 */
abstract class ViewState<out T> {
    object Idle : ViewState<Nothing>()
    object Success : ViewState<Nothing>()
    class Data<out T>(val data: T) : ViewState<T>()
    class Error(val error: Throwable) : ViewState<Nothing>()
}
