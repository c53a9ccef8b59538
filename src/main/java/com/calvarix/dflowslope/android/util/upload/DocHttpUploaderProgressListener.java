/*
 * Callback that receives the uploader itself on progress changes; may throw IOException.
 */
package com.calvarix.dflowslope.android.util.upload;

import java.io.IOException;

public interface DocHttpUploaderProgressListener {
    void progressChanged(DocHttpUploader progress) throws IOException;

}
