// Stand-in for the NoHttp library (com.yolanda.nohttp): runs downloads on worker threads, reports on the main thread.
package com.yolanda.nohttp.download;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.error.ArgumentError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.StorageReadWriteError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DownloadQueue {

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        NoHttp.startWork(() -> {
            Exception error = null;
            File file = null;
            try {
                file = download(what, request, listener);
            } catch (Exception e) {
                error = e;
            }
            final Exception failure = error;
            final File done = file;
            NoHttp.deliver(() -> {
                if (failure != null) listener.onDownloadError(what, failure);
                else listener.onFinish(what, done.getAbsolutePath());
            }, true);
        });
    }

    private File download(final int what, DownloadRequest request, final DownloadListener listener) throws Exception {
        if (request.mUrl == null || request.mFolder == null || request.mFileName == null) {
            throw new ArgumentError("url, folder and file name are needed");
        }
        HttpURLConnection conn;
        final int code;
        try {
            conn = NoHttp.open(request.mUrl);
            code = conn.getResponseCode();
        } catch (MalformedURLException e) {
            throw new URLError(e.getMessage());
        } catch (UnknownHostException e) {
            throw new UnKnownHostError(e.getMessage());
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage());
        } catch (IOException e) {
            throw new NetworkError(e.getMessage());
        }
        if (code < 200 || code >= 300) {
            conn.disconnect();
            throw new ServerError("HTTP " + code);
        }
        final long total = conn.getContentLengthLong();
        final Headers headers = new Headers(conn.getHeaderFields());
        NoHttp.deliver(() -> listener.onStart(what, false, 0, headers, total), false);
        File file = new File(request.mFolder, request.mFileName);
        try (InputStream in = conn.getInputStream()) {
            OutputStream out;
            try {
                file.getParentFile().mkdirs();
                out = new FileOutputStream(file);
            } catch (IOException e) {
                throw new StorageReadWriteError(e.getMessage());
            }
            try (OutputStream o = out) {
                byte[] buf = new byte[8192];
                long count = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buf)) != -1; ) {
                    o.write(buf, 0, n);
                    count += n;
                    final int percent = total > 0 ? (int) (count * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long c = count;
                        NoHttp.deliver(() -> listener.onProgress(what, percent, c), false);
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage());
        } catch (IOException e) {
            throw new NetworkError(e.getMessage());
        } finally {
            conn.disconnect();
        }
        return file;
    }
}
