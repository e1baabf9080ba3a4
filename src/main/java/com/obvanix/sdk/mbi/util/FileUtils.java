/*
 * File helpers for MBI logs: a directory check, directory creation recorded in shared preferences,
 * UTF-8 line appends, and a recursive delete passed on to GameUploadUtils.
 */
package com.obvanix.sdk.mbi.util;

import android.content.Context;

import com.obvanix.sdk.channel.platform.tools.fileUploadUtils.utils.GameUploadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * @return 目录是否存在
	 */
	public static boolean isExistDir(String path) {
		return new File(path).isDirectory();
	}

	/**
	 * 创建日志目录，并记录到sp（mbi_sp: create_dir）
	 *
	 * @return true:目录已存在或创建成功
	 */
	public static boolean createMemory(Context context, String path) {
		File dir = new File(path);
		// An existing directory counts as success without calling mkdirs. If path is an existing
		// regular file, both checks fail and nothing is recorded.
		boolean created = dir.isDirectory() || dir.mkdirs();
		if (created) {
			SPUtils.setCreateDirSP(context, path);
		}
		return created;
	}

	/**
	 * 把内容作为一行追加到文件末尾
	 */
	public static void write(File file, String content) throws IOException {
		// Append mode keeps earlier lines. The finally block closes the stream even if a write
		// throws.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
		try {
			writer.write(content);
			writer.write("\n");
		} finally {
			writer.close();
		}
	}

	/**
	 * 递归删除文件夹（与GameUploadUtils.RecursionDeleteFile相同）
	 */
	public static void RecursionDeleteFile(File file) {
		GameUploadUtils.RecursionDeleteFile(file);
	}
}
