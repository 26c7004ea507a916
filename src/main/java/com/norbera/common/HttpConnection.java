/*
 * Builds a form body from parallel name and value lists, POSTs it from a new thread and returns
 * the outcome as one Message to the handler given at construction. The handler's Looper decides
 * which thread reads that message. Each post call starts its own thread, so several posts may run
 * at once and their messages may arrive in any order.
 */
package com.norbera.common;

import android.os.Handler;
import android.os.Message;

import com.norbera.common.Util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * POSTs a form on a background thread and answers its Handler: what == 2 (DID_SUCCEED) with the
 * response body as a StringBuffer in obj, or what == 1 (DID_ERROR) with the exception in obj.
 */
public class HttpConnection {

    private static final String TAG = "HttpConnection";

    private static final int DID_ERROR = 1;
    static final int DID_SUCCEED = 2;

    private final Handler mHandler;
    private int mTimeout = 0;

    public HttpConnection(Handler handler) {
        mHandler = handler;
    }

    /** Connect and read timeout in milliseconds (0: none). */
    public void SetTimeout(int ms) {
        mTimeout = ms;
    }

    /**
     * Sends names[i]=values[i], form-encoded, to url. The last two parameters are not used (every
     * caller passes null).
     */
    public void post(final String url, final ArrayList<String> names, final ArrayList<String> values, Object arg4,
            Object arg5) {
        new Thread(new Runnable() {
            public void run() {
                Message msg;
                try {
                    StringBuilder form = new StringBuilder();
                    // A values list shorter than names throws here and ends as DID_ERROR; for
                    // example, names [a, "b c"] and values [1, "x&y"] give a=1&b+c=x%26y.
                    for (int i = 0; i < names.size(); i++) {
                        if (i > 0) form.append('&');
                        form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                            .append(URLEncoder.encode(values.get(i), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // The timeout is read when the thread reaches this line, not when post is
                    // called.
                    conn.setConnectTimeout(mTimeout);
                    conn.setReadTimeout(mTimeout);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();

                    // For a status of 400 or above, getInputStream throws, so such responses end
                    // in the catch as DID_ERROR.
                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuffer body = new StringBuffer();
                    String line;
                    while ((line = in.readLine()) != null) {
                        // readLine drops line endings, so each line gets '\n' back; a body "abc"
                        // with no final newline comes back as "abc\n".
                        body.append(line).append('\n');
                    }
                    in.close();
                    conn.disconnect();
                    msg = Message.obtain(mHandler, DID_SUCCEED, body);
                } catch (Exception e) {
                    LogUtil.e(TAG, "post " + url + ": " + e);
                    msg = Message.obtain(mHandler, DID_ERROR, e);
                }
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
