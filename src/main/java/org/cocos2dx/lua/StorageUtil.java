/*
 * Picks the writable directory with the most free space, chosen from the app's internal files dir
 * and "sdcard"-named external volumes. The choice is cached in filesDir and persisted under
 * "filesDir" in the "Game" SharedPreferences, so later runs reuse it until clean() removes both.
 * The static context must be assigned before any method that reads preferences or storage paths.
 * Each external candidate is checked with a write/read/delete test file before it can be chosen,
 * and free space is measured in MB through StatFs.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.util.EncodingUtils;
import org.cocos2dx.lua.Notification.Util;

public class StorageUtil extends Util {
	/**
	 * Returned as -1 by getAvailableExternalMemorySize when external storage is not mounted.
	 */
	private static final int ERROR = -1;

	private static class StorageInfo {
		public String path;
		public float size;
	}

	/**
	 * Must be set before getPreferences or getOptimalFilesDir run, because both dereference it.
	 */
	public static Context context = null;
	private static final String SDCARD = "sdcard";
	private static final String FILES_DIR = "filesDir";
	private static String filesDir = null;
	public static long lastNotify = 0L;
	private static final StringBuffer errorBuffer = new StringBuffer();

    public static SharedPreferences getPreferences() {
		return context.getSharedPreferences("Game", Context.MODE_PRIVATE);
	}

	/**
	 * 获取可用空间最大的存储路径
	 * @return
	 */
	public static String getOptimalFilesDir() {
		// The in-memory value is checked first, then the persisted one. The storage scan only runs
		// when both are absent.
		if(filesDir != null){
			return filesDir;
		}
		else {
			SharedPreferences preferences = getPreferences();
			String path = preferences.getString(FILES_DIR, null);
			if(path != null) {
				filesDir = path;
				return filesDir;
			}
			// 寻找所有可用存储空间
			List<StorageInfo> list = new ArrayList<StorageInfo>();
			addInternalStorage(list, context);
			addExternalStorage(list, context);
			StorageInfo[] lists = new StorageInfo[list.size()];
			list.toArray(lists);

			// Sorts in ascending order of free MB, so the last element has the most space. On a
			// tie, the entry added later can end up last.
			Arrays.sort(lists, new Comparator<StorageInfo>() {
				@Override
				public int compare(StorageInfo lhs, StorageInfo rhs) {
					float diff = lhs.size - rhs.size;
					return diff > 0 ? 1 : (diff < 0 ? -1 : 0);
				}

			});

			// addInternalStorage always adds one entry, so the "" branch is reached only when that
			// list is empty.
			if(lists.length > 0) {
				StorageInfo info = lists[lists.length - 1];
				filesDir = info.path;
				File fs = new File(filesDir);
				fs.mkdirs();

				// 存下这次的选择
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(FILES_DIR, filesDir);
				editor.commit();
			}
			else {
				filesDir = "";
			}

			// 错误日志
			if(errorBuffer.length() > 0) {
				errorBuffer.append("correct path: " + filesDir + "\n");
			}

			return filesDir;
		}
	}
	
	/**
	 * Clears both cache layers, so the next getOptimalFilesDir call rescans storage and saves a
	 * new choice.
	 */
	public static void clean() {
		filesDir = null;
		// 清除缓存
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(FILES_DIR);
		editor.commit();
	}

	/**
	 * Adds a trailing separator so that later concatenation, such as "test.txt" in validateSDCard,
	 * builds a child path. For example, "/data/x/files" becomes "/data/x/files/".
	 */
	private static String fixPath(String path) {
		if(!path.endsWith(File.separator)) {
			path += File.separatorChar;
		}
		return path;
	}

	private static void addInternalStorage(List<StorageInfo> list, Context context) {
		StorageInfo info = new StorageInfo();
		info.path = fixPath(context.getFilesDir().getAbsolutePath());
		info.size = getAvailableInternalMemorySize();
		list.add(info);
	}

	private static void addExternalStorage(List<StorageInfo> list, Context context) {
		File[] files = null;

		if(!externalMemoryAvailable()) {
			// 检测外部存储空间是否存在
			Log.i(StorageUtil.class.getName(), "the external storage is not available!");
		}
		else {
			// Lists the siblings of the primary external directory whose names contain "sdcard",
			// ignoring case, for example sdcard0 and sdcard1 under the same parent.
			File external = Environment.getExternalStorageDirectory().getParentFile();
			files = external.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					return pathname.getName().toLowerCase(Locale.getDefault()).indexOf(SDCARD) != -1;
				}
			});
			// When no sibling matches, the primary external directory itself becomes the only
			// candidate.
			if(files == null || files.length == 0) {
				File external1 = Environment.getExternalStorageDirectory();
				if(external1 == null) {
					Log.i(StorageUtil.class.getName(), "no sdcard");
					return;
				}
				files = new File[1];
				files[0] = external1;
			}

			// 实际的绝对路径反回
			// /storage/sdcard0/Android/data/[package name]/files/...
			// [package name] - 包名
			// ... - 用户自定义
			String path = "";
			File externalDir = context.getExternalFilesDir(null);
			if(externalDir != null) {
				String tmp = context.getExternalFilesDir(null).getAbsolutePath();
				// This takes the part after the volume name. For example, with external "/storage"
				// (length 8) and tmp "/storage/sdcard0/Android/data/pkg/files", the search for '/'
				// starts at index 10 and finds 16, giving "/Android/data/pkg/files".
				int index = tmp.toLowerCase(Locale.getDefault()).indexOf(File.separatorChar, external.getAbsolutePath().length() + 2);
				path = tmp.substring(index);
			}
			else {
				String packageName = context.getPackageName();
				path = "/Android/data/" + packageName + "/files";
			}

			// 生成对列的存储
			for(int i=0;i < files.length; ++i) {
				StorageInfo info = new StorageInfo();
				info.path = fixPath(files[i].getAbsolutePath() + path);
				info.size = calculateAvailableMemorySize(files[i].getAbsolutePath());
				// A volume is kept only if the test file round-trips and it reports more than 0 MB
				// free.
				if(validateSDCard(info.path) && info.size > 0) {
					list.add(info);
				}
			}
		}
	}

	/**
	 * Returns true only if the text written is read back unchanged as UTF-8 and the test file is
	 * then deleted. Any IOException leaves the result false. The file is read with a single read
	 * sized by available().
	 */
	private static boolean validateSDCard(String path) {
		final String text = "This a test!这是一个测试！";
		File file = new File(path + "test.txt");
		boolean ret = false;
		try {
			if(!file.exists()) {
				// 检测文件所在目录是否存在
				File parent = file.getParentFile();
				parent.mkdirs();
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			FileInputStream in = null;
			String tmp;
			try {
				out.write(text.getBytes());
				in = new FileInputStream(file);
				int len = in.available();
				byte[] buffer = new byte[len];
				in.read(buffer);
				tmp = EncodingUtils.getString(buffer, "UTF-8");
			} finally {
				out.close();
				if(in != null) {
					in.close();
				}
			}
			if(text.equals(tmp)) {
				file.delete();
				if(!file.exists()) {
					ret = true;
				}
			}
		}
		catch( IOException e) {
		}
		return ret;
	}

	/**
	 * 外部储存是否可以用
	 * 
	 * @return
	 */
	protected static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取手机内部剩余存储空间
	 * 
	 * @return
	 */
	protected static int getAvailableInternalMemorySize() {
		return calculateAvailableMemorySize(Environment.getDataDirectory().getPath());
	}

	/**
	 * 获取平台最优路径的存储空间
	 * @return
	 */
	public static int getAvailableMemorySize() {
		if(filesDir != null && filesDir != "") 
			return calculateAvailableMemorySize(filesDir);
		return 0;
	}

	/**
	 * 计算路径所在磁盘上的可用空间
	 * 
	 * @param path
	 * @return 返回的是MB
	 */
	private static int calculateAvailableMemorySize(String path) {
		File file = new File(path);
		if(file.exists() && file.isDirectory()) {
			StatFs sf = new StatFs(file.getPath());
			// 获取单个数据块的大小(byte)
			long blockSize = sf.getBlockSize();
			// 空闲的数据块的数量
			long availCount = sf.getAvailableBlocks();
			// 返回MB大小值
			return (int) ((int) availCount * blockSize / 1024 / 1024);
		}
		else {
			Log.i(StorageUtil.class.getName(), "can't not analyse the path: " + path);
		}
		return 0;
	}

	/**
	 * 获取手机内部总的存储空间
	 * 
	 * @return
	 */
	protected static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// Returns bytes, unlike calculateAvailableMemorySize, which returns MB.
		return totalBlocks * blockSize;
	}

	/**
	 * 获取手机外部可用空间大小
	 * 
	 * @return
	 */
	protected static long getAvailableExternalMemorySize() {
		if(externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Returns bytes when storage is mounted, otherwise ERROR (-1).
			return availableBlocks * blockSize;
		}
		else {
			return ERROR;
		}
	}

	/**
	 * 获取手机外部剩余存储空间
	 * 
	 * @return
	 */
	protected static float getTotalExternalMemorySize() {
		// The MB count comes from calculateAvailableMemorySize on the external storage root and is
		// widened to float.
		return calculateAvailableMemorySize(Environment.getExternalStorageDirectory().getPath());
	}
}
