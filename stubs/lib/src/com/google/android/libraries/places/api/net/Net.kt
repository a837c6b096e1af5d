// Stand-in for the Places SDK's client: searches the places shipped in places.json.
package com.google.android.libraries.places.api.net

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.LocationBias
import com.google.android.libraries.places.api.model.Place
import org.json.JSONArray

class FindAutocompletePredictionsRequest private constructor(
    val query: String, val country: String?, val locationBias: LocationBias?, val sessionToken: AutocompleteSessionToken?
) {
    class Builder {
        private var query = ""
        private var country: String? = null
        private var bias: LocationBias? = null
        private var token: AutocompleteSessionToken? = null

        fun setQuery(query: String) = apply { this.query = query }
        fun setCountry(country: String) = apply { this.country = country }
        fun setLocationBias(bias: LocationBias) = apply { this.bias = bias }
        fun setSessionToken(token: AutocompleteSessionToken) = apply { this.token = token }
        fun build() = FindAutocompletePredictionsRequest(query, country, bias, token)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String, val placeFields: List<Place.Field>) {
    companion object {
        @JvmStatic
        fun newInstance(placeId: String, placeFields: List<Place.Field>) = FetchPlaceRequest(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)

class PlacesClient internal constructor() {
    private val places: List<Place> by lazy {
        val text = PlacesClient::class.java.getResourceAsStream("/places.json")?.bufferedReader()?.readText() ?: "[]"
        val array = JSONArray(text)
        (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Place(o.getString("id"), o.getString("name"), o.getString("address"), LatLng(o.getDouble("lat"), o.getDouble("lng")))
        }
    }

    /** Places whose name or address holds every word of the query, nearest to the bias first, at most five. */
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.lowercase().split(" ").filter { it.isNotBlank() }
        val center = request.locationBias?.center
        // The request's country is never read here, so places in any country can match, unlike the
        // Places SDK, which limits predictions to that country.
        val found = places.filter { place ->
            words.all { place.name.lowercase().contains(it) || place.address.lowercase().contains(it) }
        }.sortedBy { place ->
            center?.let { distance(it, place.latLng!!) } ?: 0.0
        }.take(5)
        return Tasks.forResult(FindAutocompletePredictionsResponse(found.map { AutocompletePrediction(it.id, it.name, it.address) }))
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
        val place = places.firstOrNull { it.id == request.placeId }
            ?: return Tasks.forException(IllegalArgumentException("Place not found: ${request.placeId}"))
        // The place is returned with all its fields set whatever placeFields asks for, unlike the
        // Places SDK, which fills in only the requested fields.
        return Tasks.forResult(FetchPlaceResponse(place))
    }

    private fun distance(a: LatLng, b: LatLng): Double {
        val dLat = a.latitude - b.latitude
        val dLng = a.longitude - b.longitude
        return dLat * dLat + dLng * dLng
    }
}
