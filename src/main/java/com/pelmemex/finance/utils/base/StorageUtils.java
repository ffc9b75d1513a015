/*
 * Reports the state and paths of external storage and computes free space through StatFs,
 * measuring a given path against either the external storage root or the data directory.
 */
package com.pelmemex.finance.utils.base;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getExternalStoragePath() {
        // The trailing separator lets getAvailableSizeForPath use startsWith without also matching
        // a sibling directory whose name merely begins the same way.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * @return 外部存储可用空间
     */
    public static long getExternalStorageAvailableSize() {
        long availableSize = 0;
        if (isExternalStorageMounted()) {
            StatFs stat = new StatFs(getExternalStoragePath());
            long blockSize = stat.getBlockSize();       //获取block的SIZE
            // Four blocks are subtracted from the available count before multiplying by the block
            // size. When storage is not mounted the method returns 0.
            long availaBlocks = stat.getAvailableBlocks() - 4;
            availableSize = availaBlocks * blockSize;
        }
        return availableSize;
    }

    /**
     * 返回path所在的数据分区的剩余空间
     */
    public static long getAvailableSizeForPath(String path) {
        String dataPath = null;
        if (path.startsWith(getExternalStoragePath())) {
            dataPath = getExternalStoragePath();
        } else {
            // Any path not under the external root is measured on the data partition, whatever
            // mount it actually lives on.
            dataPath = Environment.getDataDirectory().getAbsolutePath();
        }
        StatFs stat = new StatFs(dataPath);
        long blockSize = stat.getBlockSize();       //获取block的SIZE
        long availaBlocks = stat.getAvailableBlocks() - 4;
        return availaBlocks * blockSize;
    }

    /**
     * @return 系统绝对路径
     */
    public static String getRootPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

}
