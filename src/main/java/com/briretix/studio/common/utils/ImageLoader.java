/*
 * Sets up Fresco with a cached pipeline config and loads URLs into DraweeViews. initFresco must
 * run before any load; it builds the config once, with a disk cache in the app cache directory,
 * progressive JPEG scan settings and NetworkFetcher for downloads. loadImageInner builds the
 * request and controller; when a thumbnail URL is given it also subscribes to the same request
 * and, on failure, reloads the view with the thumbnail. Subscriber callbacks run on one shared
 * background thread, so that reload is posted back to the view's thread.
 */
package com.briretix.studio.common.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.listener.RequestListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载封装
 */

public class ImageLoader {

    /**
     * Built on the first getImagePipelineConfig call and reused afterwards, so contexts passed on
     * later calls don't change it.
     */
    private static ImagePipelineConfig imagePipelineConfig;

    public static void initFresco(Context context) {
        Fresco.initialize(context, getImagePipelineConfig(context));
    }

    public static SimpleProgressiveJpegConfig createDecoderConfig() {
        // Progressive decoding of a JPEG happens after scans 2, 4, 6, 8 and 10.
        final List<Integer> sizes = Arrays.asList(2, 4, 6, 8, 10);
        SimpleProgressiveJpegConfig.DynamicValueConfig dynamicValueConfig = new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override
            public List<Integer> getScansToDecode() {
                return sizes;
            }

            @Override
            public int getGoodEnoughScanNumber() {
                // Returns the list's size, 5, not its last entry 10, so the fifth scan counts as
                // good enough.
                return sizes.size();
            }
        };
        return new SimpleProgressiveJpegConfig(dynamicValueConfig);
    }

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        if (imagePipelineConfig == null) {
            // Caps are in bytes: 50 MiB normally, 30 MiB on low disk space, 10 MiB on very low
            // disk space.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(context.getCacheDir()).setBaseDirectoryName("fresco_cache")
                    .setMaxCacheSize(52428800L).setMaxCacheSizeOnLowDiskSpace(31457280L).setMaxCacheSizeOnVeryLowDiskSpace(10485760L).build();
            imagePipelineConfig = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setProgressiveJpegConfig(createDecoderConfig())
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setNetworkFetcher(new NetworkFetcher())
                    .setDownsampleEnabled(true)
                    .build();
        }

        return imagePipelineConfig;
    }


    /**
     * Single thread that runs every thumbnail-fallback subscriber callback, one after another.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Plain load: no thumbnail fallback, no progressive rendering, no listeners, network allowed.
     */
    public static void loadImage(DraweeView draweeView, String url) {
        loadImageInner(draweeView, url, null, false, false, false, null, null);
    }

    private static void loadImageInner(final DraweeView draweeView, final String url, final String thumbnailUrl, final boolean progressive,
                                       final boolean cacheOnly, final boolean isCircled, final RequestListener requestListener,
                                       final ControllerListener<ImageInfo> controllerListener) {
        // An empty or null url becomes Uri.EMPTY so the request can still be built.
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        // With cacheOnly the lowest level is ENCODED_MEMORY_CACHE, so nothing is read from disk or
        // network; otherwise FULL_FETCH allows a download.
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(progressive).setLowestPermittedRequestLevel(cacheOnly ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel.FULL_FETCH)
                .setRequestListener(requestListener);

        ImageRequest request = requestBuilder.build();

        // Passing the view's old controller lets Fresco reuse it; animation autoplay follows the
        // isCircled flag as passed.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setAutoPlayAnimations(isCircled)
                .setOldController(draweeView.getController())
                .setControllerListener(controllerListener)
                .build();
        draweeView.setController(controller);

        // on failure, fall back to loading thumbnailUrl
        if (!cacheOnly && !TextUtils.isEmpty(thumbnailUrl)) {
            // The subscription fetches the same request a second time through the pipeline only to
            // learn whether it failed; cache-only loads skip it.
            subscribe(request, draweeView, url, thumbnailUrl, progressive, cacheOnly, requestListener, controllerListener);
        }

        Logger.logInfo(ImageLoader.class, "loadImageInner:progressive=" + progressive + ",fromCache=" + cacheOnly + "," + url);
    }

    private static void subscribe(final ImageRequest request, final DraweeView draweeView, final String url, final String thumbnailUrl,
                                  final boolean progressive, final boolean cacheOnly, final RequestListener requestListener,
                                  final ControllerListener<ImageInfo> controllerListener) {
        BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber =
                new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        // Intermediate results, such as progressive scans, arrive unfinished and
                        // are ignored.
                        if (!dataSource.isFinished()) {
                            return;
                        }

                        Logger.logInfo(ImageLoader.class, "onNewResultImpl--" + url);
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        Logger.logInfo(ImageLoader.class, "onFailureImpl--" + url);
                        if (!TextUtils.isEmpty(thumbnailUrl)) {
                            // Callbacks run on the background executor, so the reload is posted to
                            // the view's thread before it replaces the controller.
                            draweeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Passing null as thumbnail ends the chain: if the
                                        // thumbnail fails too, nothing further is tried, and
                                        // isCircled is forced to false.
                                        loadImageInner(draweeView, thumbnailUrl, null, progressive, cacheOnly, false, requestListener, controllerListener);
                                    } catch (Exception e) {
                                        Logger.logError(ImageLoader.class, "subscribe", e);
                                    }
                                }
                            });
                        }
                    }
                };

        try {
            // Errors starting this fetch are logged and swallowed; the controller set above keeps
            // loading regardless.
            Fresco.getImagePipeline()
                    .fetchDecodedImage(request, draweeView.getContext()
                            .getApplicationContext())
                    .subscribe(dataSubscriber, executor);
        } catch (Exception e) {
            Logger.logError(ImageLoader.class, "subscribe", e);
        }
    }
}
