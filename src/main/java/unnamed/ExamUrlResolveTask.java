package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Resolves an exam URL off the main thread: it asks the URL's server for the file (following
 * redirects) and gives the callback the file's final URL, name and size. A malformed URL, an
 * unreachable server or an error answer fail.
 */
public class ExamUrlResolveTask extends AsyncTask<String, Void, ExamFiles.ExamFileInfo> {

    private final ExamUrlResolution.ExamFileInfoCallback callback;

    public ExamUrlResolveTask(ExamUrlResolution.ExamFileInfoCallback callback, Context context) {
        this.callback = callback;
    }

    @Override
    protected ExamFiles.ExamFileInfo doInBackground(String... urls) {
        HttpURLConnection http = null;
        try {
            URLConnection connection = new URL(urls[0]).openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                return null;
            }
            http = (HttpURLConnection) connection;
            http.setInstanceFollowRedirects(true);
            http.setConnectTimeout(15000);
            http.setReadTimeout(15000);
            int code = http.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            String url = http.getURL().toString();
            String path = http.getURL().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            long length = http.getContentLengthLong();
            return new ExamFiles.ExamFileInfo(name, url, length >= 0 && length <= Integer.MAX_VALUE ? (int) length : -1);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        } finally {
            if (http != null) {
                http.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(ExamFiles.ExamFileInfo examFileInfo) {
        if (examFileInfo == null) {
            callback.onFailed();
        } else {
            callback.onSucceeded(examFileInfo);
        }
    }
}
