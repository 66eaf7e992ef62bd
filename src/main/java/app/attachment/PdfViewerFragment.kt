/*
 * Displays a PDF whose URL arrives as a fragment argument. onCreateView shows a loading toast and
 * creates a RemotePDFViewPager with this fragment as its download listener, and that pager becomes
 * the fragment's view. The pager's callbacks then either attach a page adapter or show an error
 * snackbar, and onDestroyView closes the adapter if one was made.
 */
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
 * onSuccess(pdfName, pdfUrl).
 */
class PdfViewerFragment : Fragment(), es.voghdev.pdfviewpager.library.remote.DownloadFile.Listener {

    private lateinit var mRemotePDFViewer: es.voghdev.pdfviewpager.library.RemotePDFViewPager

    private lateinit var mPDFAdapter: es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter


    companion object {
        private const val ARG_URL = "pdf_path"


        /**
         * This is the only shown way to supply the URL; without arguments mRemotePDFViewer is
         * never assigned, and onCreateView throws when it returns it.
         */
        @JvmStatic
        fun newInstance(pdfUrl: String): PdfViewerFragment {
            return PdfViewerFragment().apply {
                arguments = bundleOf(
                    ARG_URL to pdfUrl
                )
            }
        }
    }


    override fun onSuccess(pdfName: String?, pdfUrl: String?) {
        mPDFAdapter = es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter(context, pdfUrl)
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
            mRemotePDFViewer = es.voghdev.pdfviewpager.library.RemotePDFViewPager(context, pdfUrl, this)
        }
        return mRemotePDFViewer
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because the view can be destroyed before onSuccess has created the adapter.
        if (::mPDFAdapter.isInitialized) {
            mPDFAdapter.close()
        }
    }

    override fun onFailure(e: Exception?) {
        // Anchored on the pager, which exists once onCreateView has run.
        ViewUtils2.snackbar(mRemotePDFViewer, R.string.err_pdf_view)
    }

    override fun onProgressUpdate(current: Int, total: Int) {

    }


}
