/*
 * Loads an image from a url on an AsyncTask and sets it on an ImageView once decoded; Operate uses
 * it for the quit dialog's picture.
 */
package com.belvotia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** 退出图片的异步加载 */
public class GameQuiteImage {

	public void showImageByAsyncTask(final ImageView imageView, final String url) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						// decodeStream returns null for data it cannot decode, which leaves the
						// view unchanged below.
						return BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// On a failed download or decode the view keeps whatever it showed before.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.execute();
	}
}
