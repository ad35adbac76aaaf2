/*
 * DisplayImage records the requested URL for the view. It then sets the bitmap from the memory
 * cache at once, or sets a placeholder and queues a PhotoLoader on the shared pool. The worker
 * skips views that have since been given another URL, reads the image from a cache file named by
 * the URL's hash or downloads it into that file, keeps it in memory and posts it to the main
 * thread. The main-thread step checks the view's URL again before setting the bitmap, so a view
 * never gets an older URL's image.
 */
package com.galmelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the UI thread and sets them on ImageViews. A placeholder is shown
 * until the image arrives. Images are kept in memory and as files in the context's cache directory.
 */
public class ImageLoader {
	
	/**
	 * One small pool shared by all loaders.
	 */
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	/**
	 * Keyed by URL; synchronized because pool threads write to it while the UI thread reads it.
	 */
	private Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * The last URL given to each view. A recycled view that was given another URL meanwhile does not
	 * get the older image.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File cacheDir;
	/**
	 * The context may be an application context, so results are posted to the main looper.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public ImageLoader(Context context) {
		cacheDir = context.getCacheDir();
	}
	
	public void DisplayImage(String url, ImageView imageView) {
		// Recorded first, so a load already running for this view's older URL sees the change.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.loadingimg);
			executorService.submit(new PhotoLoader(url, imageView));
		}
	}
	
	/**
	 * Returns the image from the file cache, or downloads it into the file cache first. Returns null
	 * when it cannot be read or decoded.
	 */
	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, String.valueOf(url.hashCode()));
		// A file that exists but does not decode falls through to a fresh download, which
		// overwrites it.
		Bitmap bitmap = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
		if (bitmap != null) return bitmap;
		
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 30 seconds each, for connecting and for each read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			conn.disconnect();
			// Decoded from the file just written, so memory and disk hold the same image; null if
			// it does not decode.
			return BitmapFactory.decodeFile(f.getPath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private boolean imageViewReused(String url, ImageView imageView) {
		String tag = imageViews.get(imageView);
		// A view with no entry also counts as reused, so nothing is set on it.
		return tag == null || !tag.equals(url);
	}
	
	private class PhotoLoader implements Runnable {
		String url;
		ImageView imageView;
		
		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
		
		public void run() {
			// Checked before the download, to skip the work for views that have moved on.
			if (imageViewReused(url, imageView)) return;
			final Bitmap bitmap = getBitmap(url);
			// Failures are not cached, so the next DisplayImage for the URL tries again.
			if (bitmap != null) memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				public void run() {
					// Checked again because the view may have been given another URL during the
					// download.
					if (imageViewReused(url, imageView)) return;
					if (bitmap != null) imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
