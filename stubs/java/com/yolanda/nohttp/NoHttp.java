// Stand-in for the NoHttp library (com.yolanda.nohttp): creates requests and queues; the work is done with
// HttpURLConnection on worker threads and answers come back on the main thread.
// Setting: system property "nohttp.baseUrl" (e.g. http://127.0.0.1:8080); when set, every request goes to that
// base with the URL's own path and query, otherwise the URL is used as written.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NoHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "nohttp-worker");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static DownloadQueue sDownloadQueue;

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<String>(url, method) {
            @Override
            protected String parse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String fileName,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, fileName);
    }

    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (sDownloadQueue == null) sDownloadQueue = new DownloadQueue();
        return sDownloadQueue;
    }

    /** Test hook: requests and downloads started whose last answer has not been delivered yet. */
    public static int pendingRequests() {
        return PENDING.get();
    }

    /** Counts one request as outstanding and runs its work on a worker thread. */
    public static void startWork(Runnable work) {
        PENDING.incrementAndGet();
        EXECUTOR.execute(work);
    }

    /** Delivers on the main thread; the last delivery of a request passes finished=true. */
    public static void deliver(final Runnable answer, final boolean finished) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                answer.run();
            } finally {
                if (finished) PENDING.decrementAndGet();
            }
        });
    }

    /** Opens a connection to the URL, redirected to nohttp.baseUrl when that is set. */
    public static HttpURLConnection open(String url) throws IOException {
        URL u = new URL(url);
        String base = System.getProperty("nohttp.baseUrl");
        String target = url;
        if (base != null && !base.isEmpty()) {
            if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
            target = base + u.getPath() + (u.getQuery() != null ? "?" + u.getQuery() : "");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(encode(target)).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        return conn;
    }

    // Non-ASCII characters and spaces in the app's URLs are sent percent-encoded as UTF-8.
    private static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') sb.append('%').append(String.format("%02X", b & 0xff));
            else sb.append((char) b);
        }
        return sb.toString();
    }
}
