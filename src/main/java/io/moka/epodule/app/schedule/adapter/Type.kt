/*
 * Pairs each row kind with an index; `Type[index]` returns the match and throws when none exists.
 */
package io.moka.epodule.app.schedule.adapter

enum class Type(var index: Int) {
    MATCH(0), AD(1);

    companion object {
        operator fun get(index: Int): Type {
            return Type.values().filter {
                it.index == index
            }[0]
        }
    }
}
