/*
 * Stores one object per file with Java serialization and reads it back. Both methods report
 * failure through their return value (null or false) and print the stack trace instead of
 * throwing. As a result, callers cannot tell a missing file from one that is corrupt or holds an
 * incompatible class.
 */
package com.pelmemex.finance.utils.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化方式把对象缓存到文件
 */
public class FileCacheUtil {

    /**
     * 读取缓存对象，文件不存在或读取失败返回 null
     */
    public static Object readObject(String path) {
        // A null path, a missing path or a directory yields null up front, before any stream is
        // opened.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the ObjectInputStream also closes the FileInputStream under it. The file
            // stream is closed on its own only when the object stream was never built, for example
            // when the stream header is bad.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * 写入缓存对象，上级目录不存在时先创建
     */
    public static boolean writeObject(Object obj, String path) {
        if (path == null) {
            return false;
        }
        ObjectOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                // If the folders cannot be made, opening the stream below throws and the method
                // returns false.
                parent.mkdirs();
            }
            // Opening truncates any existing file at path, so the new object replaces the previous
            // cache.
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
