/*
 * ORMLite helper for the download.db database holding the DownloadInfo table. onCreate makes the
 * table and onUpgrade drops it and creates it again, which discards saved download progress.
 * initDownloadDao must be called before Downloader uses downloadDao, which stays null until then.
 */
package com.belvotia.floatwindow.db$download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class SQLiteHelper extends OrmLiteSqliteOpenHelper {
	Dao<DownloadInfo, Integer> downloadDao;

	public SQLiteHelper(Context context) {
		// Schema version 1; raising it triggers onUpgrade and so clears all stored ranges.
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DownloadInfo.class);
		} catch (SQLException e) {
			// Checked SQL errors are rethrown unchecked because these overrides cannot throw
			// SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true flag ignores errors, so a missing table does not stop the rebuild.
			TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public void initDownloadDao() throws SQLException {
		downloadDao = getDao(DownloadInfo.class);
	}
}
