// Small working replacement for PdfViewPager (es.voghdev.pdfviewpager is not served): only the members
// this app calls; written from the callers. A pager that first downloads the PDF at a URL into the cache folder,
// on a background thread, and tells the listener on the main thread; the caller then sets a
// PDFPagerAdapter on the downloaded file.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemotePDFViewPager extends ViewPager {
    // not final: the tests' host ends it with each test and puts a new one in its place, as a new process would have
    private static ExecutorService downloads = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        downloads.execute(() -> download(context, url, listener));
    }

    private void download(Context context, String url, DownloadFile.Listener listener) {
        try {
            String name = Uri.parse(url).getLastPathSegment();
            File file = new File(context.getCacheDir(), name == null ? "download.pdf" : name);
            URLConnection connection = new URL(url).openConnection();
            int total = connection.getContentLength();
            try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int done = 0;
                for (int read; (read = input.read(buffer)) != -1; ) {
                    output.write(buffer, 0, read);
                    done += read;
                    final int progress = done;
                    mainHandler.post(() -> listener.onProgressUpdate(progress, total));
                }
            }
            mainHandler.post(() -> listener.onSuccess(url, file.getAbsolutePath()));
        } catch (Exception e) {
            mainHandler.post(() -> listener.onFailure(e));
        }
    }
}
