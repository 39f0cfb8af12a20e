package kr.dratatix.mcomaster.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image off the UI thread and shows it in an ImageView. A failed fetch leaves the view
 * as it was.
 */
public class ImageDownloader {

	public void download(String url, ImageView imageView) {
		new DownloadTask(imageView).execute(url);
	}

	private static class DownloadTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<ImageView> viewRef;

		DownloadTask(ImageView imageView) {
			viewRef = new WeakReference<>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) new URL(params[0]).openConnection();
				con.setConnectTimeout(10000);
				con.setReadTimeout(10000);
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				try (InputStream in = con.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView iv = viewRef.get();
			if (bitmap != null && iv != null) {
				iv.setImageBitmap(bitmap);
			}
		}
	}
}
