package app.attachment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.brasaren.vpsjangipur.R
import app.util.ViewUtils2

/**
 * Shows a remote PDF. The adapter is created only once the viewer reports the file ready, through
 * a(pdfName, pdfUrl).
 */
class PdfViewerFragment : Fragment(), q.a.a.a.c.a.a_2 {

    private lateinit var mRemotePDFViewer: q.a.a.a.a

    private lateinit var mPDFAdapter: q.a.a.a.b.c


    companion object {
        private const val ARG_URL = "pdf_path"


        @JvmStatic
        fun newInstance(pdfUrl: String): PdfViewerFragment {
            return PdfViewerFragment().apply {
                arguments = bundleOf(
                    ARG_URL to pdfUrl
                )
            }
        }
    }


    override fun a(pdfName: String?, pdfUrl: String?) {
        // A later callback replaces the adapter, and only the newest one is closed in
        // onDestroyView.
        mPDFAdapter = q.a.a.a.b.c(context, pdfUrl)
        mRemotePDFViewer.setAdapter(mPDFAdapter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            val pdfUrl = it.getString(ARG_URL)
            context?.let { ctx ->
                Toast.makeText(
                    ctx,
                    "Loading PDF content, please wait...",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            mRemotePDFViewer = q.a.a.a.a(context, pdfUrl, this)
        }
        // Without arguments the viewer is never assigned, and this throws
        // UninitializedPropertyAccessException.
        return mRemotePDFViewer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter may not exist if the view is destroyed before loading finished.
        if (::mPDFAdapter.isInitialized) {
            mPDFAdapter.a()
        }
    }

    override fun a(e: Exception?) {
        // Any load error is reported on the viewer view with a fixed message. The exception itself
        // is not shown.
        ViewUtils2.showSnackbar(mRemotePDFViewer, R.string.err_pdf_view)
    }

    override fun a(current: Int, total: Int) {

    }


}
