/*
 * Multi-threaded resumable file download. getDownloaderInfors loads the saved ranges for the url
 * from SQLite, or makes new ones after sizing the file, then runs one thread per range, each
 * fetching its part with an HTTP Range request and writing at its offset. Progress is saved after
 * every chunk, so a failed or interrupted run resumes from the saved offsets on the next call.
 * When all threads end without error the rows are deleted, and finish posts the result to the
 * callback on the handler's thread. The helper's downloadDao must be set up with initDownloadDao
 * before a download starts.
 */
package com.belvotia.floatwindow.db$download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载：各线程的区间与进度存在数据库里，再次开始时从断点继续
 */
public class Downloader {

	public interface Callback {
		void finishDown(String url);

		void errorDown(String msg);
	}

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler handler;
	private final SQLiteHelper helper;
	private Callback callBack;
	/**
	 * Volatile because it is set from the worker thread and read by isdownloading from other
	 * threads.
	 */
	private volatile boolean downloading;
	/**
	 * Written by whichever range thread fails; every thread checks it between chunks and stops, so
	 * one failure ends the whole download.
	 */
	private volatile String error;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler,
			SQLiteHelper helper) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		// Without a handler, callbacks are delivered on the main thread.
		this.handler = mHandler != null ? mHandler : new Handler(Looper.getMainLooper());
		this.helper = helper;
	}

	public void setCallBack(Callback callBack) {
		this.callBack = callBack;
	}

	public boolean isdownloading() {
		return downloading;
	}

	/** 读出或新建各线程的下载区间，并开始下载 */
	public void getDownloaderInfors() {
		// Set before the thread starts, so isdownloading is true as soon as this call returns.
		downloading = true;
		// Cleared so an error from an earlier run does not stop this one.
		error = null;
		new Thread() {
			@Override
			public void run() {
				try {
					List<DownloadInfo> infos = helper.downloadDao.queryBuilder().where()
							.eq("url", new SelectArg(urlstr)).query();
					// No saved rows means a first attempt; makeInfors sizes the file and creates
					// them.
					if (infos.isEmpty()) {
						infos = makeInfors();
					}
					List<Thread> threads = new ArrayList<Thread>();
					for (final DownloadInfo info : infos) {
						Thread t = new Thread() {
							@Override
							public void run() {
								try {
									download(info);
								} catch (Exception e) {
									error = "下载失败：" + e.getMessage();
								}
							}
						};
						threads.add(t);
						t.start();
					}
					for (Thread t : threads) {
						// Waits for every range so success is only reported after all parts are
						// written.
						t.join();
					}
					if (error != null) {
						// On failure the rows stay in the database, so the next call resumes from
						// the saved offsets.
						throw new IOException(error);
					}
					// Rows are removed only after a full success, so a later download of the same
					// url starts fresh.
					DeleteBuilder<DownloadInfo, Integer> delete = helper.downloadDao.deleteBuilder();
					delete.where().eq("url", new SelectArg(urlstr));
					delete.delete();
					finish(null);
				} catch (Exception e) {
					finish(e.getMessage() == null ? "下载失败" : e.getMessage());
				}
			}
		}.start();
	}

	private List<DownloadInfo> makeInfors() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		long size;
		try {
			// A file size is needed to split the work, so a reply other than 200 or one without a
			// positive length fails the download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK || conn.getContentLength() <= 0) {
				throw new IOException("下载失败：" + conn.getResponseCode());
			}
			size = conn.getContentLength();
		} finally {
			conn.disconnect();
		}
		File file = new File(localfile);
		file.getParentFile().mkdirs();
		// The file is pre-sized to the full length so each thread can seek to its own offset and
		// write in any order.
		RandomAccessFile out = new RandomAccessFile(file, "rwd");
		out.setLength(size);
		out.close();
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		// For example size 10 with 3 threads gives block 3 and ranges 0-2, 3-5 and 6-9: the last
		// range takes the remainder.
		long block = size / threadcount;
		for (int i = 0; i < threadcount; i++) {
			DownloadInfo info = new DownloadInfo();
			info.threadId = i;
			info.startPos = i * block;
			info.endPos = i == threadcount - 1 ? size - 1 : (i + 1) * block - 1;
			info.url = urlstr;
			helper.downloadDao.create(info);
			infos.add(info);
		}
		return infos;
	}

	private void download(DownloadInfo info) throws Exception {
		// A range already fully written gives from greater than endPos and is skipped without a
		// request.
		long from = info.startPos + info.compeleteSize;
		if (from > info.endPos) {
			return;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
		conn.setRequestProperty("Range", "bytes=" + from + "-" + info.endPos);
		RandomAccessFile out = new RandomAccessFile(localfile, "rwd");
		try {
			// The server must honour the Range header with 206; a full 200 reply would write the
			// whole file at this offset, so it is rejected.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("" + conn.getResponseCode());
			}
			out.seek(from);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			// Stops at end of stream, or early once any thread has recorded an error.
			for (int n; error == null && (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
				info.compeleteSize += n;
				// Saved after every chunk; the file is opened in "rwd" mode, so data is written
				// through before the row records it.
				helper.downloadDao.update(info);
			}
			in.close();
		} finally {
			out.close();
			conn.disconnect();
		}
	}

	/**
	 * Marks the download as ended, then reports on the handler's thread; a null msg means success,
	 * and a missing callback drops the report.
	 */
	private void finish(final String msg) {
		downloading = false;
		handler.post(new Runnable() {
			public void run() {
				if (callBack == null)
					return;
				if (msg == null)
					callBack.finishDown(urlstr);
				else
					callBack.errorDown(msg);
			}
		});
	}
}
