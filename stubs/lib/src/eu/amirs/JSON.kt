// Stand-in for the eu.amirs JSON wrapper library, which no registry serves: a node over org.json
// with the members that the app calls.
package eu.amirs

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class JSON(value: Any?) {
    private val value: Any? = parse(value)

    fun key(key: String): JSON = JSON((value as? JSONObject)?.opt(key))

    fun index(index: Int): JSON = JSON((value as? JSONArray)?.opt(index))

    fun count(): Int = when (value) {
        is JSONArray -> value.length()
        is JSONObject -> value.length()
        else -> 0
    }

    fun stringValue(): String = if (value == null || value == JSONObject.NULL) "" else value.toString()

    fun doubleValue(): Double = when (value) {
        is Number -> value.toDouble()
        is Boolean -> if (value) 1.0 else 0.0
        else -> stringValue().trim().toDoubleOrNull() ?: 0.0
    }

    fun intValue(): Int = doubleValue().toInt()

    fun booleanValue(): Boolean = when (value) {
        is Boolean -> value
        is Number -> value.toInt() != 0
        else -> stringValue().trim().equals("true", true) || stringValue().trim() == "1"
    }

    fun addEditWithKey(key: String, newValue: Any?): JSON {
        (value as? JSONObject)?.put(key, unwrap(newValue))
        return this
    }

    fun removeWithKey(key: String): JSON {
        (value as? JSONObject)?.remove(key)
        return this
    }

    override fun toString(): String = stringValue()

    companion object {
        fun wrap(value: Any?): JSON = JSON(value)

        /** Builds an object from alternating keys and values. */
        fun objectOf(vararg keysAndValues: Any?): JSONObject {
            val json = JSONObject()
            for (i in 0 until keysAndValues.size - 1 step 2) {
                json.put(keysAndValues[i].toString(), unwrap(keysAndValues[i + 1]) ?: JSONObject.NULL)
            }
            return json
        }

        private fun unwrap(value: Any?): Any? = if (value is JSON) value.value else value

        private fun parse(value: Any?): Any? = when (value) {
            is JSON -> value.value
            is String -> {
                val text = value.trim()
                if (text.startsWith("{") || text.startsWith("["))
                    try { JSONTokener(text).nextValue() } catch (e: Exception) { value }
                else value
            }
            else -> value
        }
    }
}
