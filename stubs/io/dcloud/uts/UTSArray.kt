// Stand-in for the host runtime's io.dcloud.uts array, map, number and console helpers, which no registry serves: only the members the module calls.
package io.dcloud.uts

open class UTSArray<E> : ArrayList<E>() {
	fun push(vararg items: E): Number {
		addAll(items)
		return size
	}
}

fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray<E>().apply { addAll(items) }

/** Built from key/value pairs, as `Map(_uA(_uA(key, value), ...))`. */
open class Map<K, V>(entries: UTSArray<UTSArray<Any?>>) : LinkedHashMap<K, V>() {
	init {
		@Suppress("UNCHECKED_CAST")
		entries.forEach { put(it[0] as K, it[1] as V) }
	}
}

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

object console {
	fun log(vararg args: Any?) = println(args.joinToString(" "))
}
