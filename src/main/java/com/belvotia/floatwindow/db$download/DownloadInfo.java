/*
 * ORMLite row recording one thread's byte range of a download and how much of it is written;
 * Downloader reads, updates and deletes these rows by url.
 */
package com.belvotia.floatwindow.db$download;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** 一个下载线程的区间与进度 */
@DatabaseTable(tableName = "download_info")
public class DownloadInfo {
	@DatabaseField(generatedId = true)
	int id;
	@DatabaseField
	int threadId;
	@DatabaseField
	long startPos;
	@DatabaseField
	long endPos;
	/**
	 * Bytes already written from startPos; startPos + compeleteSize is the resume offset.
	 */
	@DatabaseField
	long compeleteSize;
	@DatabaseField(index = true)
	String url;
}
