// Stand-in for Google Play services' com.google.android.gms.tasks.Task, as the fused location stand-in
// answers: already complete, with a result or an exception.
package com.google.android.gms.tasks

class Task<T>(private val result: T?, private val exception: Exception?) {

    /**
     * Runs the listener at once on the calling thread, where Play services posts it to the main
     * thread.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>) = apply { listener.onComplete(this) }

    /** The result, or the failure: thrown as is when it is an X, else wrapped. */
    fun <X : Throwable> getResult(type: Class<X>): T? {
        exception?.let { throw if (type.isInstance(it)) it else RuntimeException(it) }
        return result
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
