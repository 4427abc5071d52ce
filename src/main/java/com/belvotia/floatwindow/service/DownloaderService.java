/*
 * Downloads package files on request and, when each finishes, opens the system installer and posts
 * a notification that opens the installer again on tap. onStartCommand keeps one Downloader per
 * URL in the downloaders map and gives it a completion callback the first time that URL arrives.
 * finishDown removes the entry, so the map holds only unfinished downloads, and the service stops
 * itself once the map is empty. The SQLite helper prepared in onCreate is shared by every
 * Downloader. showNotification, drawToBit and installApk build the notification and the install
 * intent for a finished file.
 */
package com.belvotia.floatwindow.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.belvotia.floatwindow.db$download.Downloader;
import com.belvotia.floatwindow.db$download.SQLiteHelper;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.util.Util;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DownloaderService extends OrmLiteBaseService<SQLiteHelper>
{
    /**
     * Keyed by the exact URL string; an entry exists from the first start command for that URL
     * until its finishDown callback runs.
     */
    private Map<String, Downloader> downloaders = new HashMap<String, Downloader>() ;



    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients drive the service only through start intents.
        return null;
    }

    private SQLiteHelper mSQLiteHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        mSQLiteHelper = getHelper();
        try
        {
            // A failure here is only printed, so the service keeps running with whatever DAO state
            // the helper has.
            mSQLiteHelper.initDownloadDao();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service after killing it; there is no
        // URL to act on, so the default result is returned.
        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        String url = intent.getStringExtra("url");
        // Expects a url extra. The file name keeps the URL's last segment with its leading slash,
        // so a URL ending in /game.apk gives EXTRA_BOOTPATH followed by //game.apk; finishDown
        // rebuilds the same path the same way.
        String localfile = Const.EXTRA_BOOTPATH+"/"+url.substring(url.lastIndexOf("/"));
        int threadcount = 4;

        Downloader downloader = downloaders.get(url);
        // Only the first request for a URL shows the downloading toast and builds a Downloader;
        // later requests reuse the tracked one.
        if( downloader== null ){
            Log.e("", "downloader == null") ;
            Toast.makeText(getApplicationContext()
                    , Util.getResID(this, "float_window_downloading", "string")
                    , Toast.LENGTH_SHORT).show();

            downloader = new Downloader(url, localfile, threadcount,
                    this,null, mSQLiteHelper);
            downloader.setCallBack(new Downloader.Callback()
            {
                @Override
                public void finishDown(String url)
                {
                    // The containsKey check makes a second finishDown for the same URL do nothing,
                    // because the first one removed the entry.
                    if ( downloaders != null && downloaders.size() != 0 )
                    {
                        if ( downloaders.containsKey(url) )
                        {
                            String _apkPath = Const.EXTRA_BOOTPATH+"/"+url.substring(url.lastIndexOf("/"));
                            Intent _intent = installApk(_apkPath);
                            startActivity(_intent);

                            downloaders.remove(url);
                            // The notification id is the URL's hash code, so each URL gets its own
                            // notification and a repeat download of the same URL replaces it.
                            showNotification(_apkPath, url.hashCode());
                            // The entry is removed before this check, so the service stops as soon
                            // as the last tracked download finishes.
                            if ( downloaders.isEmpty() )
                            {
                                DownloaderService.this.stopSelf();
                            }
                        }
                    }
                    else
                    {
                        DownloaderService.this.stopSelf();
                    }

                }

                @Override
                public void errorDown(String msg)
                {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT ).show();
                }
            });
            downloaders.put(url, downloader) ;
        }

        // A request for a URL that is already downloading returns here and leaves the running
        // Downloader untouched.
        if(downloader.isdownloading()){
            return START_STICKY_COMPATIBILITY;
        }

        downloader.getDownloaderInfors();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Label and icon come from the archive itself when the package manager can parse it; otherwise
     * the notification falls back to the packaged icon resource and shows the path as its title.
     */
    public void showNotification(String path, int id)
    {
        PackageManager _pm = this.getPackageManager();
        PackageInfo info = _pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        String _appName = null;
        Bitmap _bit = null;
        if (  info != null )
        {
            if ( _pm != null )
            {
                ApplicationInfo _appInfo = info.applicationInfo;
                if ( _appInfo != null )
                {
                    CharSequence _temp = _pm.getApplicationLabel(_appInfo);
                    if ( _temp != null )
                    {
                        _appName = _temp.toString();
                    }
                    Drawable _icon = _pm.getApplicationIcon(_appInfo);
                    if ( _icon != null )
                    {
                        _bit = drawToBit(_icon);
                    }
                }
            }
        }
        NotificationManager _manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification _notification = new Notification(Util.getResID(this, "float_window_icon_up", "drawable"),
                getString(Util.getResID(this, "float_window_app_name", "string")), System.currentTimeMillis());
        // Auto-cancel clears the notification when it is tapped, while the ongoing flag keeps the
        // user from swiping it away first.
        _notification.flags |= Notification.FLAG_AUTO_CANCEL;
        _notification.flags |= Notification.FLAG_ONGOING_EVENT;
        _notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        _notification.defaults = Notification.DEFAULT_LIGHTS;
        _notification.contentView = new  RemoteViews(getPackageName(), Util.getResID(this, "float_window_custoim_notifition", "layout"));
        if ( _bit == null )
        {
            _notification.contentView.setImageViewResource(Util.getResID(this, "float_window_notifition_icon", "id"),
                    Util.getResID(this, "float_window_icon_up", "drawable"));
        }
        else
        {
            _notification.contentView.setImageViewBitmap(Util.getResID(this, "float_window_notifition_icon", "id"), _bit);
        }
        if ( _appName != null )
        {
            _notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text", "id"), _appName);
        }
        else
        {
            _notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text", "id"), path);
        }

        _notification.contentView.setTextViewText(Util.getResID(this, "float_window_notifition_text_path", "id"), path);
        // If building the intent or posting fails, the exception is printed and no notification
        // appears.
        try
        {
            Intent _intent = installApk(path);
            PendingIntent _pi = PendingIntent.getActivity(this, 0, _intent,
                    PendingIntent.FLAG_UPDATE_CURRENT) ;
            _notification.contentIntent = _pi ;
            _manager.notify(id, _notification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void cancelNotification()
    {
        NotificationManager _manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        _manager.cancelAll();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    void getappInfo()
    {
        String _archiveFilePath = Const.BOOTPATH+"/Law.apk";
        PackageManager  _pm = this.getPackageManager();
        PackageInfo _info = _pm.getPackageArchiveInfo(_archiveFilePath,
                PackageManager.GET_ACTIVITIES);
        if ( _info != null )
        {
            ApplicationInfo _appInfo = _info.applicationInfo;
            String _appName = _pm.getApplicationLabel(_appInfo).toString();
            String _packageName = _appInfo.packageName;
            String _version = _info.versionName;
            Drawable _icon = _pm.getApplicationIcon(_appInfo);
            Bitmap _bitmap = drawToBit(_icon);
        }
    }
    private Bitmap drawToBit(Drawable pDrawable )
    {
        // Opaque drawables use RGB_565 and anything with transparency uses ARGB_8888 to keep
        // alpha. Drawables without an intrinsic size report -1, and createBitmap throws for a
        // non-positive width or height.
        Bitmap _bitmap = Bitmap.createBitmap(pDrawable.getIntrinsicWidth(),
                pDrawable.getIntrinsicHeight(),
                pDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas _canvas = new Canvas(_bitmap);
        pDrawable.setBounds(0, 0, pDrawable.getIntrinsicWidth(),
                pDrawable.getIntrinsicHeight());
        pDrawable.draw(_canvas);
        return _bitmap;
    }
    private Intent installApk(String url)
    {
        Intent _intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because finishDown starts this intent from a service context, not
        // from an Activity.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _intent.setDataAndType(Uri.fromFile(new File(url)),
                "application/vnd.android.package-archive");

        return _intent;
    }
}
