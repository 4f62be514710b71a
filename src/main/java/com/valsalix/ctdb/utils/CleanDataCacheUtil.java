/*
 * Totals the byte size of a directory tree as a readable string, and empties directories by
 * recursively deleting what they contain. getFolderSize sums the sizes recursively, and
 * getFormatSize scales the total to a unit.
 */
package com.valsalix.ctdb.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class CleanDataCacheUtil {

	/** 目录（含子目录）中文件的总大小，格式化为 B/KB/MB/GB */
	public static String getTotalCacheSize(String dir) throws Exception {
		return getFormatSize(getFolderSize(new File(dir)));
	}

	/** 删除各目录下的全部文件，目录本身保留 */
	public static void cleanApplicationData(Context context, String... dirs) {
		if (dirs == null) {
			return;
		}
		for (String dir : dirs) {
			deleteFilesByDirectory(new File(dir));
		}
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory.listFiles();
		// listFiles returns null for a path that is not a listable directory; nothing is deleted
		// then.
		if (files == null) {
			return;
		}
		for (File item : files) {
			// Subdirectories are emptied first, because File.delete fails on a non-empty
			// directory.
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// A plain file's own length is returned; a path that is neither a file nor a listable
			// directory gives 0.
			return file.isFile() ? file.length() : 0;
		}
		for (File item : files) {
			size += item.isDirectory() ? getFolderSize(item) : item.length();
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 per step and stops at GB: 1536 becomes 1.5 with unit KB, shown as
		// "1.50KB".
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		if (unit == 0) {
			// Byte counts are shown as whole numbers.
			return (long) size + units[0];
		}
		return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
