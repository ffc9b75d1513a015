package com.pelmemex.finance.utils.download;

/**
 * DownloadListener.
 */

public interface DownloadListener {

  /**
   * Invoked when downloader's state changed.
   *
   * @param downloadTask download task.
   */
  boolean onDownloadStateChanged(final DownloadTask downloadTask);
}
