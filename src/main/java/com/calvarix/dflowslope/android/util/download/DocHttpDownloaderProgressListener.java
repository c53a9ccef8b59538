/*
 * Callback that receives the downloader itself whenever its progress changes.
 */
package com.calvarix.dflowslope.android.util.download;

public interface DocHttpDownloaderProgressListener {
    void progressChanged(DocHttpDownloader progress);

}
