/*
 * Reads typed values out of eu.amirs.JSON objects without failing on absent keys. Each getter
 * first asks hasJsonKey whether the receiver's text is a JSON object that holds the key, and only
 * then reads the value through key(). Otherwise it returns a fixed default: false, 0.0, 0,
 * JSON(""), an empty list or "". hasJsonKey parses the receiver's toString() again with org.json
 * on every call. The plain functions at the end forward to the extensions.
 */
package id.dorbedor.baseapp.ekstensions

import org.json.JSONObject

/*==========================================
 * Json Extension
 *
 * Digunakan untuk operasi Json
 *==========================================*/
fun eu.amirs.JSON.getBoolean(param: String): Boolean {
    // Coerces three stored types: a Boolean is returned as is, the string "true" in exact case
    // gives true, and the Int 1 gives true. "TRUE", 2 or a Double all give false.
    var result = false
    if (hasJsonKey(this.toString(), param)) {
        when (JSONObject(this.toString())[param]) {
            is Boolean -> {
                result = this.key(param).booleanValue()
            }
            is String -> {
                result = when {
                    this.getString(param) == "true" -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
            is Int -> {
                result = when {
                    this.getInt(param) == 1 -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }
    }
    return result
}

fun eu.amirs.JSON.getDouble(param: String): Double {
    var result = 0.0
    if (hasJsonKey(this.toString(), param)) {
        val value = this.key(param)
        result = value.doubleValue()
    }
    return result
}

fun eu.amirs.JSON.getInt(param: String): Int {
    var result = 0
    if (hasJsonKey(this.toString(), param)) {
        val value = this.key(param)
        result = value.intValue()
    }
    return result
}

fun eu.amirs.JSON.getKey(param: String): eu.amirs.JSON {
    var result = eu.amirs.JSON("")
    if (hasJsonKey(this.toString(), param)) {
        result = this.key(param)
    }
    return result
}

fun eu.amirs.JSON.getList(param: String): ArrayList<eu.amirs.JSON> {
    val result = ArrayList<eu.amirs.JSON>()
    // An empty name lists the receiver's own elements and skips the key check, so a top-level
    // array can be read; for example, [a,b] gives two items.
    if (param.isEmpty()) {
        for (i in 0 until this.count()) {
            result.add(this.index(i))
        }
        return result
    }
    if (hasJsonKey(this.toString(), param)) {
        val value = this.key(param)
        for (i in 0 until value.count()) {
            result.add(value.index(i))
        }
    }
    return result
}

fun eu.amirs.JSON.getString(param: String): String {
    var result = ""
    if (hasJsonKey(this.toString(), param)) {
        val value = this.key(param)
        result = value.stringValue()
    }
    return result
}

fun hasJsonKey(jsonString: String, key: String): Boolean {
    var result = false
    // Only text that starts with { and ends with } is parsed, so an array or an empty string
    // returns false without being parsed.
    if (jsonString.isNotEmpty() && jsonString.startsWith("{") && jsonString.endsWith("}")) {
        val json = JSONObject(jsonString)
        result = json.has(key)
    }
    return result
}

//region Names the callers use for the helpers above
@JvmName("hasJsonKeyExt")
fun String.hasJsonKey(key: String): Boolean = hasJsonKey(this, key)

/**
 * Each wrapper needs its own JVM name because a top-level extension compiles to a static method
 * with the receiver as its first argument, which would have the same signature as the plain
 * function.
 */
@JvmName("getKeyOf")
fun getKey(json: eu.amirs.JSON, param: String): eu.amirs.JSON = json.getKey(param)

@JvmName("getListOf")
fun getList(json: eu.amirs.JSON, param: String): ArrayList<eu.amirs.JSON> = json.getList(param)

@JvmName("getStringOf")
fun getString(json: eu.amirs.JSON, param: String): String = json.getString(param)

@JvmName("getIntOf")
fun getInt(json: eu.amirs.JSON, param: String): Int = json.getInt(param)
//endregion
