package io.moka.epodule.util

/** True while [value] is unset. */
fun <T> unwrap(value: T?): Boolean = value == null

/** Runs [block] with the value when it is set; `otherwise` runs when it is not. */
inline fun <T> T?.unwrap(block: (T) -> Unit): Otherwise {
    if (this == null) return Otherwise(true)
    block(this)
    return Otherwise(false)
}

class Otherwise(val isUnset: Boolean) {
    inline fun otherwise(block: () -> Unit) {
        if (isUnset) block()
    }
}

/** Runs [block] when both values are set. */
inline fun <A, B> unwrap(first: A?, second: B?, block: () -> Unit) {
    if (first != null && second != null) block()
}
