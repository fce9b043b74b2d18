/* Stand-in for PRDownloader: builds a download request. */
package com.downloader.request;

import com.downloader.Priority;

public class DownloadRequestBuilder {
    private final String url, dirPath, fileName;

    public DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /**
     * Ignored here; PRDownloader orders queued downloads by priority.
     */
    public DownloadRequestBuilder setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
