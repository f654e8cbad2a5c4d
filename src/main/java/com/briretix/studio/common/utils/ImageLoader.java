package com.briretix.studio.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.references.a;
import com.facebook.drawee.a.a.c;
import com.facebook.drawee.a.a.d;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.f.e;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.b;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载封装
 */

public class ImageLoader {

    /**
     * Built once on first use and shared by every caller.
     */
    private static com.facebook.imagepipeline.d.h imagePipeline;

    /**
     * Must run before any DraweeView loads an image. Fresco is initialised with the pipeline
     * configuration built below.
     */
    public static void initFresco(Context context) {
        c.a(context, getImagePipeline(context));
    }

    /**
     * Both overrides return the same list, 2, 4, 6, 8, 10, and its length, 5.
     */
    public static com.facebook.imagepipeline.decoder.f createDecoderConfig() {
        final List<Integer> sizes = Arrays.asList(2, 4, 6, 8, 10);
        com.facebook.imagepipeline.decoder.f.b builder = new com.facebook.imagepipeline.decoder.f.b() {
            @Override
            public List<Integer> a() {
                return sizes;
            }

            @Override
            public int b() {
                return sizes.size();
            }
        };
        return new com.facebook.imagepipeline.decoder.f(builder);
    }

    /**
     * Lazy and unsynchronised; the first caller's context decides the configuration.
     */
    public static com.facebook.imagepipeline.d.h getImagePipeline(Context context) {
        if (imagePipeline == null) {
            // Caches live in the app cache dir under "fresco_cache". The three sizes passed, in
            // order, are 50 MiB, 30 MiB and 10 MiB.
            com.facebook.cache.a.c diskCacheConfig = com.facebook.cache.a.c.a(context).a(context.getCacheDir()).a("fresco_cache")
                    .a(52428800L).b(31457280L).c(10485760L).a();
            // Downloads go through NetworkFetcher. The application context keeps no Activity
            // alive.
            imagePipeline = com.facebook.imagepipeline.d.h.a(context.getApplicationContext())
                    .a(createDecoderConfig())
                    .a(diskCacheConfig)
                    .a(new NetworkFetcher())
                    .a(true)
                    .a();
        }

        return imagePipeline;
    }


    /**
     * One thread delivers fallback callbacks, so they run one at a time and off the UI thread.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * No thumbnail is given, so no fallback subscription is made. The fetch is full and not
     * progressive.
     */
    public static void loadImage(DraweeView draweeView, String url) {
        loadImageInner(draweeView, url, null, false, false, false, null, null);
    }

    private static void loadImageInner(final DraweeView draweeView, final String url, final String thumbnailUrl, final boolean progressive,
                                       final boolean cacheOnly, final boolean isCircled, final b requestListener,
                                       final com.facebook.drawee.controller.b<e> controllerListener) {
        // A null or empty url becomes Uri.EMPTY instead of being parsed.
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        // cacheOnly limits the request to the encoded memory cache; otherwise it may go to the
        // network.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.a(uri).a(progressive).a(cacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .a(requestListener);

        ImageRequest request = requestBuilder.n();

        d controller = (d) c.a()
                .b(request).a(isCircled)
                .a(draweeView.getController())
                .a(controllerListener)
                .k();
        draweeView.setController(controller);

        // on failure, fall back to loading thumbnailUrl
        if (!cacheOnly && !TextUtils.isEmpty(thumbnailUrl)) {
            // The same request is subscribed a second time, only to watch for failure.
            subscribe(request, draweeView, url, thumbnailUrl, progressive, cacheOnly, requestListener, controllerListener);
        }

        Logger.logInfo(ImageLoader.class, "loadImageInner:progressive=" + progressive + ",fromCache=" + cacheOnly + "," + url);
    }

    private static void subscribe(final ImageRequest request, final DraweeView draweeView, final String url, final String thumbnailUrl,
                                  final boolean progressive, final boolean cacheOnly, final b requestListener,
                                  final com.facebook.drawee.controller.b<e> controllerListener) {
        com.facebook.b.b<a<com.facebook.imagepipeline.f.b>> dataSubscriber =
                new com.facebook.b.b<a<com.facebook.imagepipeline.f.b>>() {
                    @Override
                    public void e(com.facebook.b.c<a<com.facebook.imagepipeline.f.b>> dataSource) {
                        if (!dataSource.b()) {
                            return;
                        }

                        Logger.logInfo(ImageLoader.class, "onNewResultImpl--" + url);
                    }

                    @Override
                    public void f(com.facebook.b.c dataSource) {
                        Logger.logInfo(ImageLoader.class, "onFailureImpl--" + url);
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            // The callback runs on the executor thread, so the reload is posted to
                            // the view's thread. The reload passes a null thumbnail, so the
                            // fallback happens at most once.
                            draweeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        loadImageInner(draweeView, thumbnailUrl, null, progressive, cacheOnly, false, requestListener, controllerListener);
                                    } catch (Exception e) {
                                        Logger.logError(ImageLoader.class, "subscribe", e);
                                    }
                                }
                            });
                        }
                    }
                };

        // Errors here are only logged; the main controller load goes on regardless.
        try {
            com.facebook.drawee.a.a.c.c()
                    .a(request, draweeView.getContext()
                            .getApplicationContext())
                    .a(dataSubscriber, executor);
        } catch (Exception e) {
            Logger.logError(ImageLoader.class, "subscribe", e);
        }
    }
}
