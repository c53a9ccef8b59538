/*
 * Shows images in ImageView widgets, either by downloading them from a URL or by decoding a local
 * file, and keeps them in a two-level memory cache. download and load check the cache first, and
 * on a miss forceDownload or forceLoad cancel any task still tied to the same view, then fetch
 * inline or start an AsyncTask depending on mode. A placeholder drawable in the view holds a weak
 * link to its task, so a finished task only draws if it is still that view's current task.
 * Downloaded bitmaps are also written to device storage and recorded as a DocumentInfo row. The
 * caches are cleared when the mode changes and 10 seconds after the last download or load call.
 */
package com.calvarix.dflowslope.android.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.calvarix.dflowslope.android.CalvarixApp;
import com.calvarix.dflowslope.android.R;
import com.calvarix.dflowslope.android.db.DfAndroidDatabase;
import com.calvarix.dflowslope.android.db.dao.DocumentInfo;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloader {
    private static final String TAGNAME = TAGNAMES.ImageDownloader.name();
    /**
     * The hard cache keeps up to 10 bitmaps, and inserting an 11th moves the least recently used
     * one to the soft cache.
     */
    private static final int HARD_CACHE_CAPACITY = 10;
    /**
     * Idle time in milliseconds (10,000) before both caches are cleared.
     */
    private static final int DELAY_BEFORE_PURGE = 10 * 1000;
    /**
     * In the default mode, forceDownload fetches on the calling thread, and load starts no work on
     * a cache miss because forceLoad acts only in LOAD_LOCAL.
     */
    private Mode mode = Mode.NO_ASYNC_TASK;

    /**
     * The record that saveImageToDevice fills in and stores. It is created on first save if null
     * and reused for every later save by this instance.
     */
    private DocumentInfo docInfo;
    public enum Mode { NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT, LOAD_LOCAL }

    public ImageDownloader() { }

    public ImageDownloader(DocumentInfo docInfo) { this.docInfo = docInfo; }

    /**
     * Every call restarts the purge countdown. A cache hit is shown at once, and a miss goes to
     * forceDownload.
     */
    public void download(String url, ImageView imageView) {
        resetPurgeTimer();
        Bitmap bitmap = getBitmapFromCache(url);

        if (bitmap == null) {
            forceDownload(url, imageView);
        } else {
            // A pending task for a different URL is cancelled so it cannot later overwrite this
            // image, while one for the same URL is left running.
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same flow as download, but for a local path decoded to fit within maxDimension, using the
     * same cache keyed by path.
     */
    public void load(String url, ImageView imageView, int maxDimension) {
        resetPurgeTimer();
        Bitmap bitmap = getBitmapFromCache(url);

        if (bitmap == null) {
            forceLoad(url, imageView, maxDimension);
        } else {
            cancelPotentialDownload(url, imageView);
            imageView.setImageBitmap(bitmap);
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BitmapLocalLoaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private String url;

        BitmapLocalLoaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stored so cancelPotentialLoad can compare the path this task is working on.
            url = params[0];
            int maxDimension = Integer.parseInt(params[1]);

            // Thumbnails of images outside the app's own picture folder come from the MediaStore
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && maxDimension == 100 && !url.contains(CalvarixApp.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/")) {
                ContentResolver resolver = CalvarixApp.getInstance().getApplicationContext().getContentResolver();
                return KotlinUtil.Companion.loadThumbnailFromMediaStore(url, maxDimension, maxDimension, resolver);
            }

            // Uses maxDimension as both the width and the height bound.
            return CommonUtil.decodeFile(url, maxDimension, maxDimension, null);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped, so nothing is cached, because addBitmapToCache
            // ignores null.
            if (isCancelled()) {
                bitmap = null;
            }

            addBitmapToCache(url, bitmap);
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                BitmapLocalLoaderTask bitmapLocalLoaderTask = getBitmapLocalLoaderTask(imageView);
                // Only the task whose LoadedDrawable is still in the view may draw, so a view
                // reused for another path ignores stale results. A null result shows the no-image
                // resource.
                if (this == bitmapLocalLoaderTask && imageView != null) {
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.noimagefound);
                    }
                    else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    private void forceLoad(String url, ImageView imageView, int maxDimension) {
        // A null path clears the view and starts nothing.
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }

        // False means the same path is already loading for this view, so no second task is
        // started.
        if (cancelPotentialLoad(url, imageView)) {
            switch (mode) {
                case LOAD_LOCAL: {
                    BitmapLocalLoaderTask task = new BitmapLocalLoaderTask(imageView);
                    // Links the view to this task, and getBitmapLocalLoaderTask reads that link
                    // back both to cancel and to check which task is current.
                    LoadedDrawable downloadedDrawable = new LoadedDrawable(task);
                    imageView.setImageDrawable(downloadedDrawable);
                    imageView.setMaxHeight(maxDimension);
                    // AsyncTask parameters here are all strings, so the size is passed as text and
                    // parsed back in doInBackground.
                    task.execute(url, String.valueOf(maxDimension));
                    break;
                }
                default:
                    break;
            }
        }
    }

    private void forceDownload(String url, ImageView imageView) {
        if (url == null) {
            imageView.setImageDrawable(null);
            return;
        }

        if (cancelPotentialDownload(url, imageView)) {
            switch (mode) {
                case NO_ASYNC_TASK: {
                    // Blocks the calling thread for the whole download, and this path never saves
                    // the image to the device.
                    Bitmap bitmap = downloadBitmap(url);
                    addBitmapToCache(url, bitmap);
                    imageView.setImageBitmap(bitmap);
                    break;
                }

                case NO_DOWNLOADED_DRAWABLE: {
                    // No placeholder is set here, so getBitmapDownloaderTask finds no task for
                    // this view. Such tasks cannot be cancelled by later calls, and each one draws
                    // when it finishes.
                    imageView.setMinimumHeight(156);
                    new BitmapDownloaderTask(imageView).execute(url);
                    break;
                }

                case CORRECT: {
                    // The placeholder ties the view to its task, and the minimum height of 156
                    // reserves space while the download runs.
                    BitmapDownloaderTask task = new BitmapDownloaderTask(imageView);
                    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                    imageView.setImageDrawable(downloadedDrawable);
                    imageView.setMinimumHeight(156);
                    task.execute(url);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private String url;

        BitmapDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            // Stored so cancelPotentialDownload can compare URLs. It stays null until this method
            // runs, so a task that has not started is always treated as a different URL.
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (isCancelled()) {
                bitmap = null;
            }

            addBitmapToCache(url, bitmap);

            // Both branches end up saving only non-null bitmaps, because saveImageToDevice returns
            // at once on null.
            if (mode == Mode.CORRECT) {
                saveImageToDevice(bitmap);
            }

            else if (bitmap != null) {
                saveImageToDevice(bitmap);
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

                // In CORRECT mode only the view's current task draws. Other modes set no
                // placeholder, so any finished task draws while its view still exists.
                if ((this == bitmapDownloaderTask || mode != Mode.CORRECT) && imageView != null) {
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.noimagefound);
                    }
                    else {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }
    }

    /**
     * On Android Q and later, the bitmap goes through the MediaStore helper, and on older releases
     * it is written as JPEG at quality 100 to a new file from createImageFile. Either way, docInfo
     * then records the path and flags and is inserted or updated as a one-item list.
     */
    private void saveImageToDevice(Bitmap bitmap) {
        if (bitmap == null) return;
        if (docInfo == null) docInfo = new DocumentInfo();

        // Clears any message left from an earlier save, since docInfo is reused.
        docInfo.setError_message("");
        String absPath = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentResolver resolver = CalvarixApp.getInstance().getApplicationContext().getContentResolver();
                absPath = KotlinUtil.Companion.saveImageToMediaStore(bitmap, resolver).toString();
            }
            catch(Exception ex) {
                docInfo.setError_message(ex.getMessage());
                DLog.e(TAGNAME, "Failed to save downloaded image", ex);
            }
        }
        else {
            FileOutputStream out = null;
            File photoFile = null;

            try {
                photoFile = CalvarixApp.createImageFile("jpg");
                out = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                absPath = photoFile.getAbsolutePath();
            }
            catch (IOException e) {
                // The file path is kept even when writing fails, as long as the file was created.
                if (photoFile != null) {
                    absPath = photoFile.getAbsolutePath();
                }

                docInfo.setError_message(e.getMessage());
                DLog.e(TAGNAME, "Failed to save downloaded image", e);
            }
            finally {
                // Flushing and closing in finally releases the stream on success and on failure,
                // and close errors are only logged.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                }
                catch(IOException ex) {
                    DLog.i(TAGNAME, "An error occurred");
                }
            }
        }

        // Reached even after a failed save, in which case error_message holds the exception text
        // and the path may be empty.
        docInfo.setAsset_url(absPath);
        docInfo.setUploaded(true);
        docInfo.setDownloaded(true);
        docInfo.setScheduled(false);
        // Replaces any earlier flags with the single DOWNLOADED_FROM_SERVER value rather than
        // combining them.
        docInfo.setBit_flags(DfAndroidDatabase.BIT_FLAG.DOWNLOADED_FROM_SERVER.getBitValue());
        ArrayList<DocumentInfo> docs = new ArrayList<>();
        docs.add(docInfo);
        DfAndroidDatabase.getInstance().insert_or_update_DocumentInfos(docs);
    }

    /**
     * Black placeholder shown while a download runs. The weak link returns null once the task has
     * been collected, and callers treat that as no task.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            super(Color.BLACK);
            bitmapDownloaderTaskReference = new WeakReference<>(bitmapDownloaderTask);
        }

        BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Same role as DownloadedDrawable, for local loads.
     */
    static class LoadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapLocalLoaderTask> bitmapLocalLoaderTaskReference;

        LoadedDrawable(BitmapLocalLoaderTask bitmapLocalLoaderTask) {
            super(Color.BLACK);
            bitmapLocalLoaderTaskReference = new WeakReference<>(bitmapLocalLoaderTask);
        }

        BitmapLocalLoaderTask getBitmapLocalLoaderTask() {
            return bitmapLocalLoaderTaskReference.get();
        }
    }

    /**
     * Returns true when the caller should start new work: no task is tied to the view, or the tied
     * task has another or unknown URL and is cancelled with interruption. For example, if a view
     * is fetching A, a call with B cancels A and returns true, while a call with A returns false.
     */
    private static boolean cancelPotentialDownload(String url, ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);

        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            }
            else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as cancelPotentialDownload, applied to local-load tasks and paths.
     */
    private static boolean cancelPotentialLoad(String url, ImageView imageView) {
        BitmapLocalLoaderTask bitmapLocalLoaderTask = getBitmapLocalLoaderTask(imageView);

        if (bitmapLocalLoaderTask != null) {
            String bitmapUrl = bitmapLocalLoaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapLocalLoaderTask.cancel(true);
            }
            else {
                // The same path is already being loaded.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null for a null view, a view showing any other drawable, or a task already
     * collected.
     */
    private static BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        Drawable drawable = null;
        if (imageView != null) {
            drawable = imageView.getDrawable();

            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable)drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }

        return null;
    }

    private static BitmapLocalLoaderTask getBitmapLocalLoaderTask(ImageView imageView) {
        Drawable drawable = null;
        if (imageView != null) {
            drawable = imageView.getDrawable();

            if (drawable instanceof LoadedDrawable) {
                LoadedDrawable downloadedDrawable = (LoadedDrawable)drawable;
                return downloadedDrawable.getBitmapLocalLoaderTask();
            }
        }

        return null;
    }

    /**
     * Builds a GET request on the app's HttpTransport and decodes the body as a bitmap. It returns
     * null on a null body or any caught error, and logs a warning for each error type.
     */
    private Bitmap downloadBitmap(String u) {
        try {
            HttpTransport gTransport = CalvarixApp.getInstance().getHttpTransport();
            HttpRequestFactory gRequestFactory = gTransport.createRequestFactory();
            HttpRequest request = gRequestFactory.buildGetRequest(new GenericUrl(u));

            HttpHeaders headers = new HttpHeaders();
            headers.setAcceptEncoding("application/x-www-form-urlencoded");
            // Asks the server to close the connection after this response.
            headers.set("Connection", "close");
            request.setHeaders(headers);

            HttpResponse response = request.execute();
            InputStream inputStream = null;

            try {
                inputStream = response.getContent();
                if (inputStream != null) {
                    // Wrapped so that skips the decoder makes go all the way instead of stopping
                    // short.
                    return BitmapFactory.decodeStream(new FlushedInputStream(inputStream));
                }
            }
            finally {
                // Runs even if decoding throws, so the stream is closed and the response
                // disconnected on every path.
                if (inputStream != null) {
                    inputStream.close();
                }

                response.disconnect();
            }
        }
        catch (MalformedURLException e) {
            DLog.w(TAGNAME, "MalformedURLException error while retrieving bitmap from " + u, e);
        }
        catch (ProtocolException e) {
            DLog.w(TAGNAME, "ProtocolException error while retrieving bitmap from " + u, e);
        }
        catch (IOException e) {
            DLog.w(TAGNAME, "I/O error while retrieving bitmap from " + u, e);
        }
        catch (IllegalArgumentException e) {
            DLog.w(TAGNAME, "Invalid URL while retrieving bitmap from " + u, e);
        }

        return null;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Changing the mode empties both caches.
        clearCache();
    }

    /**
     * Static, so every instance shares it and every clearCache empties it. Values are soft
     * references that the garbage collector may reclaim under memory pressure.
     */
    private final static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<>(HARD_CACHE_CAPACITY / 2);

    /**
     * Belongs to each instance. The true access-order flag makes the eldest entry the least
     * recently used one.
     */
    private final HashMap<String, Bitmap> sHardBitmapCache =
            new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
                private static final long serialVersionUID = 7351322562372452637L;

                // Entries pushed out of the hard cache move to the soft cache
                @Override protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                    // Called after each put, so the map never holds more than 10 entries, and the
                    // one dropped is kept in the soft cache.
                    if (size() > HARD_CACHE_CAPACITY) {
                        sSoftBitmapCache.put(eldest.getKey(), new SoftReference<>(eldest.getValue()));
                        return true;
                    }
                    else
                        return false;
                }
            };

    private void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            // LinkedHashMap is not thread-safe, so additions and lookups go through this lock.
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(url, bitmap);
            }
        }
    }

    /**
     * Checks the hard cache, then the soft cache. A soft hit is returned without being moved back
     * into the hard cache.
     */
    private Bitmap getBitmapFromCache(String url) {
        synchronized (sHardBitmapCache) {
            final Bitmap bitmap = sHardBitmapCache.get(url);
            if (bitmap != null) {
                // Re-inserting keeps the entry marked as the most recently used.
                sHardBitmapCache.remove(url);
                sHardBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }

        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            }
            else {
                // Drops an entry whose bitmap was already reclaimed, so later lookups skip it.
                sSoftBitmapCache.remove(url);
            }
        }

        return null;
    }

    private void clearCache() {
        sHardBitmapCache.clear();
        sSoftBitmapCache.clear();
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * instance, which must have one.
     */
    private final Handler purgeHandler = new Handler();

    private final Runnable purger = () -> clearCache();

    /**
     * Each call cancels the pending purge and schedules a new one, so caches clear 10 seconds
     * after the last download or load.
     */
    private void resetPurgeTimer() {
        purgeHandler.removeCallbacks(purger);
        purgeHandler.postDelayed(purger, DELAY_BEFORE_PURGE);
    }

    static class FlushedInputStream extends FilterInputStream {
        FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        // Keeps skipping until n bytes are skipped or the end of the stream is reached
        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                // A skip of 0 bytes is not the same as end of stream, so one byte is read to tell
                // them apart. For example, with n=100, if in.skip returns 60 and then 0, and read
                // returns a byte, the total becomes 61 and the loop continues.
                if (bytesSkipped == 0L) {
                      int b = read();
                      if (b < 0) {
                          break;
                      }
                      else {
                          bytesSkipped = 1;
                      }
                }

                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
