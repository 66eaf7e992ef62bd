/*
 * Orders numeric string keys by integer value, so "10" sorts after "9".
 */
package app.ui.speaking

import java.util.Comparator

class IntStringComparator : Comparator<String> {

    override fun compare(o1: String, o2: String): Int {
        return o1.toInt().compareTo(o2.toInt())
    }
}
