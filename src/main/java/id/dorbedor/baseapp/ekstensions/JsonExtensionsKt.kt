package id.dorbedor.baseapp.ekstensions

import org.json.JSONObject

/*==========================================
 * Json Extension
 *
 * Digunakan untuk operasi Json
 *==========================================*/
fun g.a.a.getBoolean(param: String): Boolean {
    // Missing key, non-object receiver or any other value type yields false; only Boolean, the
    // string "true" and the integer 1 count as true.
    var result = false
    if (hasJsonKey(this.toString(), param)) {
        // The text is parsed again only to learn the runtime type of the value before choosing how
        // to read it.
        when (JSONObject(this.toString())[param]) {
            is Boolean -> {
                result = this.l(param).b()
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

fun g.a.a.getDouble(param: String): Double {
    var result = 0.0
    // Missing key yields 0.0 instead of throwing, so absence and a stored zero look the same.
    if (hasJsonKey(this.toString(), param)) {
        val value = this.l(param)
        result = value.f()
    }
    return result
}

fun g.a.a.getInt(param: String): Int {
    var result = 0
    if (hasJsonKey(this.toString(), param)) {
        val value = this.l(param)
        result = value.j()
    }
    return result
}

fun g.a.a.getKey(param: String): g.a.a {
    // Missing key returns an empty wrapper, not null, so calls can be chained without null checks.
    var result = g.a.a("")
    if (hasJsonKey(this.toString(), param)) {
        result = this.l(param)
    }
    return result
}

fun g.a.a.getList(param: String): ArrayList<g.a.a> {
    val result = ArrayList<g.a.a>()
    // An empty key means the receiver itself is the array to expand.
    if (param.isEmpty()) {
        for (i in 0 until this.c()) {
            result.add(this.i(i))
        }
        return result
    }
    if (hasJsonKey(this.toString(), param)) {
        val value = this.l(param)
        for (i in 0 until value.c()) {
            result.add(value.i(i))
        }
    }
    return result
}

fun g.a.a.getString(param: String): String {
    var result = ""
    if (hasJsonKey(this.toString(), param)) {
        val value = this.l(param)
        result = value.o()
    }
    return result
}

fun hasJsonKey(jsonString: String, key: String): Boolean {
    var result = false
    // Only text shaped like an object is parsed, so an array or empty receiver reports no key
    // without JSONObject throwing.
    if (jsonString.isNotEmpty() && jsonString.startsWith("{") && jsonString.endsWith("}")) {
        val json = JSONObject(jsonString)
        result = json.has(key)
    }
    return result
}
