/*
 * Tracks which fragment each pager position currently holds. instantiateItem stores the fragment
 * that the base adapter returns, and destroyItem removes it, so the cache holds only pages that
 * are live.
 */
package app.request

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class CachedFragmentAdapter<F : Fragment>(manager: FragmentManager)
    : FragmentStatePagerAdapter(manager) {

    /**
     * Public so callers can reach the fragment for a page. A position has an entry only between
     * its instantiateItem and destroyItem calls.
     */
    val fragmentCache = SparseArray<F>()

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        @Suppress("UNCHECKED_CAST")
        val fragment = super.instantiateItem(container, position) as F
        fragmentCache.put(position, fragment)
        return fragment
    }
}
