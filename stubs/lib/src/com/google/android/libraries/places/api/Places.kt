// Stand-in for the Google Places SDK, whose service can't be had here: the same calls search a
// small list of places shipped with it (places.json on the classpath), by name or address, nearest
// to the bias first.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    @JvmStatic
    fun isInitialized() = apiKey != null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context) = PlacesClient()
}
