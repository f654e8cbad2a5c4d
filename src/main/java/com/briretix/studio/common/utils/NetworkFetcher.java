package com.briretix.studio.common.utils;

import com.facebook.imagepipeline.f.d;
import com.facebook.imagepipeline.i.ai;
import com.facebook.imagepipeline.i.an;
import com.facebook.imagepipeline.i.c;
import com.facebook.imagepipeline.i.e;
import com.facebook.imagepipeline.i.s;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLHandshakeException;

/**
 * 使用HttpURLConnection做网络请求
 *
 */
public class NetworkFetcher extends c<s> {

    private final ExecutorService executor;

    /**
     * Three pool threads, so at most three downloads run at once and the rest queue.
     */
    public NetworkFetcher() {
        executor = Executors.newFixedThreadPool(3);
    }

    @Override
    public s a(com.facebook.imagepipeline.i.j<d> consumer, an producerContext) {
        return new s(consumer, producerContext);
    }

    @Override
    public void a(final s networkFetchState, final ai.a callBack) {
        // The download runs on the pool, never on the calling thread.
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                networkFetchState.e();
                String url = networkFetchState.e().toString();
                Exception exception = null;
                int responseCode = -1;
                do {
                    responseCode = -1;
                    try {
                        URL nativeUrl = new URL(url);
                        connection = (HttpURLConnection) nativeUrl.openConnection();
                        responseCode = -1;
                        connection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        // Connect and read time out separately, after 30 s each.
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        responseCode = connection.getResponseCode();
                        Logger.logInfo(NetworkFetcher.class, "url = " + url + ", status = " + responseCode);
                        if (responseCode == 200) {
                            InputStream inputStream = connection.getInputStream();
                            // On 200 the method returns here, so the failure callback below is not
                            // reached.
                            callBack.a(inputStream, -1);
                            return;
                        } else {
                            // Any status other than 200 becomes an exception carrying the code,
                            // for example "ResponseCode=404".
                            exception = new Exception("ResponseCode=" + connection.getResponseCode());
                        }
                    } catch (Exception exc) {
                        exception = exc;
                        if (exc instanceof SSLHandshakeException) {
                            responseCode = -2;
                        }
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                } while (responseCode == 200);

                if (callBack != null)
                    callBack.a(exception);
            }
        });

        // cancel(false) never interrupts a download already running. callBack.a() is called only
        // when cancel reports success.
        networkFetchState.b().a(new e() {
            @Override
            public void a() {
                boolean cancelled = future.cancel(false);
                if (cancelled) {
                    callBack.a();
                }
            }
        });
    }
}
