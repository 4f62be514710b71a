// Stand-in for the org.zyf.utils utility library (no registry serves it): file checks, folder
// creation and the emoji list files in assets.
package org.zyf.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean creatDirs(String path) {
		return new File(path).mkdirs();
	}

	/**
	 * The lines of the emoji list for a type, read from assets/emoji_&lt;type&gt;.txt (UTF-8, one
	 * "name.png,[key]" entry a line). Blank lines are skipped. Null when the file cannot be read.
	 */
	public static List<String> getEmojiFile(Context context, int type) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getResources().getAssets().open("emoji_" + type + ".txt"), "UTF-8"));
			List<String> list = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) {
					list.add(line);
				}
			}
			return list;
		} catch (IOException e) {
			LogUtil.e(e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
