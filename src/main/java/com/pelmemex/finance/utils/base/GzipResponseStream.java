/*
 * Wraps a stream so reads return gzip-decompressed bytes. Construction reads the gzip header and
 * throws IOException if it is invalid.
 */
package com.pelmemex.finance.utils.base;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * 解压gzip编码的响应正文。
 */
public class GzipResponseStream extends GZIPInputStream {

	public GzipResponseStream(InputStream in) throws IOException {
		super(in);
	}
}
