/*
 * Each makePostRequest call hands a Runnable to a shared daemon pool. The worker builds a form
 * body, posts it, checks the status and that the reply parses as a JSON object, logs the outcome,
 * then posts one callback to the main looper. That callback dismisses the dialog and only then
 * calls onError or onResponse with the caller's request code. The base address is read on each
 * call, so changing the system property affects the next request.
 */
package torvevex.mobile.utilites;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import torvevex.mobile.interfaces.ApiResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to the server off the main thread and answers on the main thread with the
 * reply's JSON text (onResponse) or an error message (onError), passing the request code back.
 */
public class ApiCall {

    /**
     * Holds no fields; each request keeps its state in locals captured by the Runnables below.
     */
    private static final ApiCall instance = new ApiCall();
    /**
     * A cached pool reuses an idle thread or starts a new one, so overlapping requests run in
     * parallel; daemon threads do not keep the JVM alive at exit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ApiCall");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ApiCall() {
    }

    public static ApiCall getInstance() {
        return instance;
    }

    /**
     * showDialog true shows the handed dialog while the call runs (callers usually show it already);
     * the dialog, when there is one, is dismissed before the listener hears the answer.
     */
    public void makePostRequest(Context ctx, final String path, final Map<String, String> params,
                                final ApiResponseListener listener, final String tag, boolean showDialog,
                                final int requestCode, final Dialog dialog) {
        // Shown only when asked for and only if not already up, so a dialog the caller already
        // showed is not shown again.
        if (showDialog && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        // Bound to the main looper whatever thread calls this, so the listener runs on the UI
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String error = null;
                try {
                    response = post(ApiUrls.baseUrl() + path, params);
                    // Parsed only as a check: a reply that is not a JSON object, such as "[]" or
                    // an HTML page, becomes an error; the listener still gets the raw text, not
                    // this object.
                    new JSONObject(response);
                } catch (IOException | JSONException e) {
                    // The listener gets the exception's toString, e.g. "java.io.IOException: HTTP
                    // 500", and any text already read is not passed on.
                    error = e.toString();
                }
                Utils.printValue(tag, path + " -> " + (error != null ? error : response));
                final String finalResponse = response;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed whether or not showDialog was true, and before the listener
                        // runs, so the listener always finds it closed.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (finalError != null) {
                            // requestCode comes back unchanged so one listener serving several
                            // requests can tell the answers apart.
                            listener.onError(finalError, requestCode);
                        } else {
                            listener.onResponse(finalResponse, requestCode);
                        }
                    }
                });
            }
        });
    }

    private static String post(String address, Map<String, String> params) throws IOException {
        // The body is key=value pairs joined by '&', each side URL-encoded as UTF-8 and a null
        // value sent as empty; {email=a b, pass=x&y} gives "email=a+b&pass=x%26y", in the map's
        // iteration order.
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        byte[] data = body.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Timeouts are in milliseconds: 15 s to connect, 30 s for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends a Content-Length equal to data.length and streams the body instead of
            // buffering it.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // Any status outside 200..299, e.g. 404, becomes IOException("HTTP 404") and reaches
            // onError; the error body is not read.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Raw bytes are gathered in 4 KB chunks and decoded only at the end, so a
                // multibyte UTF-8 character split across two reads stays whole.
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on failure, after the streams are closed.
            connection.disconnect();
        }
    }
}
