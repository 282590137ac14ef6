/*
 * Copies an image into the device gallery or into the app cache, depending on where its URI
 * points. A local file URI is resolved to a File and copied directly. Any other URI is first
 * downloaded through ImageLoader, and the downloaded path is then handed to FileHelper for gallery
 * saving. Each saved copy is named with the current millisecond count plus .jpg.
 */
package com.ralvebex.tech.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cclong.cc.callback.ResultCallback;
import com.ralvebex.tech.utils.FileHelper;
import com.ralvebex.tech.utils.image.ImageLoader;
import com.ralvebex.tech.utils.image.callback.DownloadCallback;
import com.ralvebex.tech.utils.image.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * 图片保存器
 */

public class ImageSaver {

    private Context context;

    /**
     * The context from the first call is kept, and contexts passed to later calls are ignored. The
     * public constructor still allows separate instances.
     */
    public static ImageSaver getInstance(Context context) {
        if (instance == null) {
            instance = new ImageSaver(context);
        }
        return instance;
    }

    private static ImageSaver instance;

    public ImageSaver(Context context) {
        this.context = context;
    }

    /**
     * 获取文件，不是本地文件时返回 null
     */
    public File getFile(Uri uri) {
        if (FileUtils.isFileUri(uri)) {
            return FileUtils.toFile(uri);
        }
        return null;
    }

    /**
     * URLs are saved in list order. The first IOException thrown by saveImage stops the loop and
     * skips the remaining URLs. Failures during a download are caught inside its callback, so they
     * do not stop the loop.
     */
    public void saveAll(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        for (String imageUrl : urls) {
            try {
                saveImage(Uri.parse(imageUrl));
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * 保存图片
     *
     * @param uri 图片地址
     */
    public void saveImage(Uri uri) throws IOException {
        File file = getFile(uri);
        if (file == null) {
            // Remote images are saved asynchronously, so this method returns before the download
            // finishes. An empty downloaded path means nothing is saved.
            ImageLoader.download(context, uri.toString(), new DownloadCallback(context) {
                @Override
                public void onDownloaded(String imagePath) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            FileHelper.saveToGallery(ImageSaver.this.context, imagePath, System.currentTimeMillis() + ".jpg");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            copyToGallery(file);
        }
    }

    /**
     * 保存图片
     *
     * @param uri 图片地址
     */
    public void saveImage(Uri uri, final ResultCallback listener) throws IOException {

        // Unlike the single-argument overload, a local file is copied only into the cache, not the
        // gallery, and the listener receives that copy. A remote image is saved to the gallery and
        // the listener receives the downloaded file. Both paths report result code 4.
        File file = getFile(uri);
        if (file == null) {
            ImageLoader.download(context, uri.toString(), new DownloadCallback(context) {
                @Override
                public void onDownloaded(String imagePath) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        try {
                            FileHelper.saveToGallery(ImageSaver.this.context, imagePath, System.currentTimeMillis() + ".jpg");
                            // The listener is called only after the gallery save succeeds. On
                            // FileNotFoundException or an empty path it is never called.
                            if (listener != null) {
                                listener.onResult(4, new File(imagePath));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onResult(4, copyToCache(file));
            }
        }
    }

    /**
     * 复制为新的图片文件并返回
     *
     * @param file 文件
     */
    private File copyToCache(File file) throws IOException {
        String fileName = System.currentTimeMillis() + ".jpg";
        File target = FileHelper.createCacheFile(context, fileName);
        FileHelper.copy(file, target);
        return target;
    }

    /**
     * 复制图片并保存
     *
     * @param file 文件
     */
    private void copyToGallery(File file) throws IOException {
        // The image is first copied into a new gallery file, and that copy's absolute path is then
        // passed to saveToGallery.
        String fileName = System.currentTimeMillis() + ".jpg";
        File target = FileHelper.createGalleryFile(fileName);
        FileHelper.copy(file, target);
        FileHelper.saveToGallery(context, target.getAbsolutePath(), fileName);
    }
}
