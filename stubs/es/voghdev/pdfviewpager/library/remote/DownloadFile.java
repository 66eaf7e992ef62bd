// Small working replacement for PdfViewPager (es.voghdev.pdfviewpager is not served): only the members
// this app calls; written from the callers. What a download reports: its progress, the local file or its failure.
package es.voghdev.pdfviewpager.library.remote;

/**
 * The library's interface also declares download(url, destinationPath); this one has only the
 * listener.
 */
public interface DownloadFile {
    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
