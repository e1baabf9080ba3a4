/*
 * Packs a list of files and directories into one zip archive. zipFiles opens a single
 * ZipOutputStream and passes each listed item to zipFile with an empty prefix. zipFile recurses
 * through directories and names each entry by its path below the listed item, so a directory logs
 * holding a.txt yields the entries logs/ and logs/a.txt.
 */
package com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩游戏日志
 */
public class ZipUtils {

    /**
     * 把文件（目录则连同其下文件）压缩进 zipFile
     */
    public static void zipFiles(ArrayList<File> files, File zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                zipFile(file, "", out);
            }
        } finally {
            // Closing in finally also writes the zip directory, and it runs even when one input
            // fails; the archive written up to that point then stays on disk.
            out.close();
        }
    }

    private static void zipFile(File file, String parent, ZipOutputStream out) throws IOException {
        String name = parent + file.getName();
        if (file.isDirectory()) {
            // listFiles gives null when the directory can't be read, and then only the empty entry
            // name/ is written.
            File[] children = file.listFiles();
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            if (children != null) {
                for (File child : children) {
                    zipFile(child, name + "/", out);
                }
            }
            return;
        }
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            out.putNextEntry(new ZipEntry(name));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.closeEntry();
        } finally {
            in.close();
        }
    }
}
