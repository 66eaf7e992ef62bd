/*
 * Base fragment whose subclasses name a layout and a menu resource, with 0 meaning no menu.
 * onCreate turns on options-menu callbacks only for a nonzero menu, onCreateOptionsMenu then
 * inflates that menu, and onCreateView inflates the layout. The other helpers cast the host to
 * AppCompatActivity, so they need the fragment attached to one.
 */
package app.base2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.annotation.MenuRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brasaren.myelsalib.R
import app.util.ViewUtils2

abstract class BaseFragment2 : Fragment() {

    @LayoutRes
    abstract fun getLayout(): Int

    @MenuRes
    abstract fun getMenu(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: when getMenu returns 0, hasMenu is false, so no menu callbacks are requested
        // and onCreateOptionsMenu defers to super.
        setHasOptionsMenu(hasMenu())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (hasMenu()) {
            inflater.inflate(getMenu(), menu)
        } else {
            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayout(), container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun getBaseActivity(): AppCompatActivity {
        return activity as AppCompatActivity
    }

    private fun hasMenu(): Boolean {
        return getMenu() != 0
    }

    fun setTitle(@StringRes id: Int) {
        setTitle(ViewUtils2.getString(this, id))
    }

    fun setTitle(title: String) {
        (activity as AppCompatActivity).supportActionBar?.setTitle(title)
    }

    fun setIcon(icon: Int) {
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(icon)

    }

    fun hideHeaderAppIcon() {
        ViewUtils2.hide((activity as AppCompatActivity).findViewById<View>(R.id.toolbar_app_icon))
    }

    open fun onBackPressed() {
        // By default the back press goes to the host activity, and nothing happens when the
        // fragment is detached.
        activity?.onBackPressed()
    }
}
