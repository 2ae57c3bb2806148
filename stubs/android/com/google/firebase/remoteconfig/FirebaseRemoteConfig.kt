// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served here):
// the called members only. Values are what setDefaultsAsync set; any other key reads false.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfig private constructor() {

    private val values = mutableMapOf<String, Any>()

    fun setDefaultsAsync(defaults: Map<String, Any>) {
        values.putAll(defaults)
    }

    /**
     * Only a stored Boolean true reads true here; Firebase also accepts string values such as
     * "true" or "1".
     */
    fun getBoolean(key: String): Boolean = values[key] == true

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
