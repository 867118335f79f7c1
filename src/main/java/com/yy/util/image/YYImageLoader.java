/*
 * Loads images through Volley with an in-memory cache and can hand the caller a rounded-corner
 * copy of each loaded bitmap. The rounding path wraps the caller's listener: a response carrying a
 * bitmap is redrawn before it is passed on, and errors pass through unchanged.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley图片加载，内存缓存；可把图片切成圆角。
 */
public class YYImageLoader extends ImageLoader {
	public YYImageLoader(RequestQueue queue) {
		super(queue, new ImageCache() {
			// sizeOf is not overridden, so the LruCache counts entries, not bytes: it holds at
			// most 50 bitmaps of any size, keyed by the string Volley passes in.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public ImageContainer loadImage(String url, ImageListener listener, int w, int h) {
		return get(url, listener, w, h);
	}

	/** round为true时按radius切圆角后交给listener */
	public ImageContainer loadImage(String url, final ImageListener listener, int w, int h, boolean round, final float radius) {
		if (!round) {
			return get(url, listener, w, h);
		}
		return get(url, new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				Bitmap b = response.getBitmap();
				if (b != null) {
					// The copy keeps the source's size and has an alpha channel, so the cut-away
					// corners stay transparent; a 100x100 source with radius 10 gives a 100x100
					// bitmap whose corner arcs have a 10-pixel radius.
					Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// The rectangle matches the bitmap exactly, so the shader maps it one to one
					// and CLAMP never has to extend edge pixels.
					paint.setShader(new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
					new Canvas(out).drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), radius, radius, paint);
					// A new container carries the rounded copy; the cache keeps the original
					// bitmap, so each delivery is rounded again.
					response = new ImageContainer(out, response.getRequestUrl(), null, null);
				}
				// The null-bitmap call that Volley makes while loading still reaches the caller
				// unchanged.
				listener.onResponse(response, isImmediate);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(error);
			}
		}, w, h);
	}
}
