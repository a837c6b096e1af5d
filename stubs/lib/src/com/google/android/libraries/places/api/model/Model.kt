// Stand-in for the Places SDK's model classes: what the app reads of a place and a prediction.
package com.google.android.libraries.places.api.model

import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng
import java.util.UUID

class Place(val id: String, val name: String, val address: String, val latLng: LatLng?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}

class AutocompletePrediction(val placeId: String, private val primary: String, private val secondary: String) {
    /**
     * The style is ignored here, unlike the Places SDK, which applies it to the parts of the text
     * that match the query.
     */
    fun getPrimaryText(style: CharacterStyle?): CharSequence = primary

    fun getSecondaryText(style: CharacterStyle?): CharSequence = secondary

    fun getFullText(style: CharacterStyle?): CharSequence = if (secondary.isEmpty()) primary else "$primary, $secondary"
}

class AutocompleteSessionToken private constructor(val id: String) {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken(UUID.randomUUID().toString())
    }
}

interface LocationBias {
    val center: LatLng
}

class RectangularBounds private constructor(val southwest: LatLng, val northeast: LatLng) : LocationBias {
    override val center: LatLng
        get() = LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2)

    companion object {
        @JvmStatic
        fun newInstance(southwest: LatLng, northeast: LatLng) = RectangularBounds(southwest, northeast)
    }
}
