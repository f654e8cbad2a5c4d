/*
 * Downloads images for the Fresco pipeline with HttpURLConnection on a pool of three threads.
 * fetch queues one job per request; the job calls the pipeline callback's onResponse with the body
 * stream on status 200, or onFailure with the last exception otherwise. A cancellation hook
 * registered on the producer context can drop a job that hasn't started yet.
 */
package com.briretix.studio.common.utils;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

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
public class NetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Fixed pool of three threads, so at most three downloads run at once and the rest wait in its
     * queue.
     */
    private final ExecutorService executor;

    public NetworkFetcher() {
        executor = Executors.newFixedThreadPool(3);
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState networkFetchState, final com.facebook.imagepipeline.producers.NetworkFetcher.Callback callBack) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                String url = networkFetchState.getUri().toString();
                Exception exception = null;
                int responseCode = -1;
                // The loop repeats only when the status was 200 but onResponse threw, since a
                // normal 200 returns and every other outcome leaves responseCode different from
                // 200.
                do {
                    responseCode = -1;
                    try {
                        URL nativeUrl = new URL(url);
                        connection = (HttpURLConnection) nativeUrl.openConnection();
                        responseCode = -1;
                        connection.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        // 30 s to connect and 30 s allowed between reads.
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        responseCode = connection.getResponseCode();
                        Logger.logInfo(NetworkFetcher.class, "url = " + url + ", status = " + responseCode);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = connection.getInputStream();
                            // -1 tells the callback the content length is unknown; the stream must
                            // be fully read before onResponse returns, because the finally block
                            // disconnects right after.
                            callBack.onResponse(inputStream, -1);
                            return;
                        } else {
                            // Any other status, e.g. 404, becomes the failure exception with the
                            // code in its message.
                            exception = new Exception("ResponseCode=" + connection.getResponseCode());
                        }
                    } catch (Exception exc) {
                        exception = exc;
                        if (exc instanceof SSLHandshakeException) {
                            // -2 only marks the handshake failure; like any value other than 200
                            // it ends the loop.
                            responseCode = -2;
                        }
                    } finally {
                        if (connection != null)
                            connection.disconnect();
                    }
                } while (responseCode == HttpURLConnection.HTTP_OK);

                // Reached with the exception from the last attempt.
                if (callBack != null)
                    callBack.onFailure(exception);
            }
        });

        // cancel(false) never interrupts a download already running. callBack.onCancellation() is called only
        // when cancel reports success.
        networkFetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                boolean cancelled = future.cancel(false);
                if (cancelled) {
                    callBack.onCancellation();
                }
            }
        });
    }
}
