/*
 * Loads the user's meeting email and password and lets the user copy each one to the clipboard.
 * onActivityCreated subscribes outcomeObserver to sessionDetails for the view's lifetime. onStart,
 * when a network is connected, shows the loader and passes the stored username to setSessionId.
 * The observer then fills the two fields or reports failure. setSessionId is called again on every
 * start, so returning to the screen repeats the request.
 */
package app.institute

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import app.account.ProfilePrefs
import app.base2.BaseFragment2
import app.liveclass.model.GarriLorViewModel
import app.model.meeting.zoom.ZoomResponse
import app.result.Result
import app.util.ViewUtils2
import com.brasaren.vpsjangipur.R
import com.google.android.material.textfield.TextInputEditText
import org.koin.androidx.viewmodel.ext.android.viewModel

class ZoomCredentialFragment: BaseFragment2() {
    companion object

    /**
     * Obtained through Koin's viewModel delegate, which scopes it to this fragment.
     */
    private val garriLorViewModel: GarriLorViewModel by viewModel()


    /**
     * On Success the fields are filled. On Failure the loading indicator is hidden and the user
     * is told the details could not be loaded; Progress changes nothing.
     */
    private val outcomeObserver = Observer<Result<ZoomResponse>> { outcome ->
        if (outcome is Result.Success) {
            ViewUtils2.hide(requireView().findViewById(R.id.pbLoading))
            // data!! throws if a Success arrives with null data; both fields come from
            // responseList.
            requireView().findViewById<TextInputEditText>(R.id.txtEmailId).setText(outcome.data!!.responseList.userMailid)
            requireView().findViewById<TextInputEditText>(R.id.txtPassword).setText(outcome.data!!.responseList.zoomPassword)
        } else if (outcome is Result.Failure) {
            ViewUtils2.hide(requireView().findViewById(R.id.pbLoading))
            ViewUtils2.showToast(this, "Unable to load Zoom credentials")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun getLayout(): Int {
        return R.layout.zoomcredential
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getMenu(): Int {
        return 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
            // Bound to viewLifecycleOwner, so the observer's requireView calls only run while a
            // view exists.
            garriLorViewModel.sessionDetails.observe(viewLifecycleOwner, outcomeObserver)
    }


    override fun onStart() {
        super.onStart()
        setTitle("Zoom Credential Details")
        if (activity?.let { ViewUtils2.isNetworkConnected(it) }!!) {
            // Shown before the request so the observer's hide on Success or Failure pairs with it;
            // with no network only the toast shows.
            ViewUtils2.show(requireView().findViewById(R.id.pbLoading))
            // The stored username is what gets passed as the session id.
            val sessionId = ProfilePrefs(activity!!).username
            garriLorViewModel.setSessionId(sessionId)
        } else {
            ViewUtils2.showToast(this, R.string.err_no_internet)
        }

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener{
            val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val txtNotes = requireView().findViewById<TextInputEditText>(R.id.txtEmailId)
            // Reads the field at tap time, so whatever it holds then, loaded or edited, is copied.
            val clip = ClipData.newPlainText("label", txtNotes.text.toString())
            clipboard?.setPrimaryClip(clip)
            ViewUtils2.showToast(this,"Copied")
        }
        // Same steps as the email copy row above, applied to the password field.
        requireView().findViewById<LinearLayout>(R.id.ll_passwordCopy).setOnClickListener{
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val txtNotes = requireView().findViewById<TextInputEditText>(R.id.txtPassword)
                val clip = ClipData.newPlainText("label", txtNotes.text.toString())
                clipboard?.setPrimaryClip(clip)
            ViewUtils2.showToast(this,"Copied")

        }

    }
}
