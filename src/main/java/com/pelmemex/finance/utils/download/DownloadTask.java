package com.pelmemex.finance.utils.download;

/**
 * DownloadTask.
 */

public class DownloadTask {

	private int status;
	/** Failed. */
	public static final int STATE_FAILED = -1;

	/** Idle. */
	public static final int STATE_IDLE = 0;
	/** Waiting. */
	public static final int STATE_WAITING = 1;
	/** Downloading. */
	public static final int STATE_DOWNLOADING = 2;
	/** Paused. */
	public final static int STATE_PAUSED = 3;
	/** Download completed. */
	public static final int STATE_COMPLETED = 4;

	/** Cancelled. */
	public static final int STATE_CANCELLED = 5;
	/** Verifying. */
	public static final int STATE_VERIFYING = 6;

	/**
	 * Unknown.
	 */
	public static final int STATE_UNKNOWN = -2;

	private int errorCode;
	private String url;
	private String savePath;
	private int progress;
	private long totalBytes;
	/** downloaded bytes */
	private long downloadedBytes;
	/** speed */
	private int speed;
	/**
	 * tag object
	 */
	private Object tag;

	private DownloadRequest request;

	public int getStatus() {
		return status;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(final String savePath) {
		this.savePath = savePath;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * Set the progress of current task.
	 */
	public void setProgress(final int progress) {
		this.progress = progress;
	}

	/**
	 * Get downloading speed of current task.
	 */
	public int getSpeed() {
		return speed;
	}

	public void setSpeed(final int speed) {
		this.speed = speed;
	}

	/**
	 * Get the total length in bytes of current task.
	 */
	public long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(final long totalBytes) {
		this.totalBytes = totalBytes;
	}

	/**
	 * Get downloaded bytes.
	 */
	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public void setDownloadedBytes(final long downloadedBytes) {
		this.downloadedBytes = downloadedBytes;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Get tag object of current task.
	 */
	public Object getTag() {
		return tag;
	}

	/**
	 * Set tag object of current task.
	 */
	public void setTag(final Object tag) {
		this.tag = tag;
	}

	/**
	 * Get error code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(final int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Relate to a download request.
	 * @see DownloadRequest
	 */
	protected void setRequest(final DownloadRequest request) {
		this.request = request;
	}

	/**
	 * Get related to a download request.
	 * @see DownloadRequest
	 */
	public DownloadRequest getRequest() {
		return request;
	}

}
