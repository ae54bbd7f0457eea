package com.mivilin.app.util;

import java.io.File;

/**
 * 删除文件夹及其中的全部内容
 */
public class DeleteFileUtil {

    /**
     * @return true when the folder was deleted; false when it was not there or could not be
     */
    public static boolean deleteDirectory(String dir) {
        File directory = new File(dir);
        if (!directory.isDirectory()) {
            return false;
        }
        return delete(directory);
    }

    private static boolean delete(File file) {
        // Null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The children's results are ignored; any child left behind makes the folder's own
                // delete fail.
                delete(child);
            }
        }
        return file.delete();
    }
}
