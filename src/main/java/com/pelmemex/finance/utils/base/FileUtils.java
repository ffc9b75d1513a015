/*
 * Text and file helpers: read assets or files as whole UTF-8 strings, write strings, delete, take
 * a file name from a url, and check a file's MD5. Reads drain a stream into memory through
 * readBytes. Every stream is released through close, which swallows close errors. Failures come
 * back as null or false rather than exceptions.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 文件读写工具类，文本统一按 UTF-8 处理
 */
public class FileUtils {
    /**
     * The same charset is used for reading and for writing, so text written by writeFile reads
     * back unchanged through readFile.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * 读取 assets 下的文本文件，不存在或读取失败返回 null
     */
    public static String readAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new String(readBytes(in), CHARSET);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 读取文本文件，不存在或读取失败返回 null
     */
    public static String readFile(File file) {
        // Null, missing or directory paths return null without opening a stream.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readBytes(in), CHARSET);
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * 写入文本文件，上级目录不存在时先创建；append 为 true 时追加到末尾
     */
    public static boolean writeFile(String content, String path, boolean append) {
        if (content == null || path == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // With append false the file is truncated first; with true the bytes go after the
            // current end.
            out = new FileOutputStream(file, append);
            out.write(content.getBytes(CHARSET));
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False covers both cases: nothing exists at path, or the delete itself failed.
        return file.exists() && file.delete();
    }

    /**
     * 取 url 的最后一段作为文件名，去掉 ? 和 # 之后的部分。
     * 例如 "http://host/dl/app-1.2.apk?t=1" 得到 "app-1.2.apk"
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // Query is cut before fragment: "a/b.apk#top?x" becomes "a/b.apk#top" after '?', then
        // "a/b.apk" after '#', then "b.apk".
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        end = name.indexOf('#');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        // With no '/' at all, lastIndexOf gives -1 and the whole string is kept. A url ending in
        // '/' gives "".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * 文件存在且其 MD5（十六进制，不区分大小写）与 md5 相同时返回 true
     */
    public static boolean verifyMd5(String path, String md5) {
        // An empty expected hash is rejected up front, so an empty md5 never matches.
        if (path == null || md5 == null || md5.length() == 0) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // The file is hashed in 8 KB chunks, so large files are never loaded whole into
            // memory.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending. Each byte then
                // becomes exactly two lowercase hex digits, 32 characters for the 16-byte MD5.
                sb.append(String.format("%02x", b & 0xff));
            }
            // The expected value is trimmed and compared without case, so " ABC..." matches
            // "abc...".
            return sb.toString().equalsIgnoreCase(md5.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Reads to end of stream in 4 KB chunks and returns all bytes. The whole content is held in
     * memory, and the caller closes the stream.
     */
    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Accepts null and ignores IOException, so a close error never replaces the result the caller
     * already chose.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
