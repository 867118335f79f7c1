/*
 * Builds Volley image listeners that put a loaded bitmap, a loading placeholder or an error bitmap
 * into a single ImageView.
 */
package com.yy.util.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

public class ImageHelper {
	public static ImageListener getImageListener(ImageView view) {
		return createImageListener(view, null, null);
	}

	/**
	 * 加载成功显示图片，加载中显示loading，失败显示error（为null时不变）。
	 */
	public static ImageListener createImageListener(final ImageView view, final Bitmap loading, final Bitmap error) {
		return new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// Volley also calls onResponse with a null bitmap while the request is still
				// running, so null falls back to the loading bitmap; with no placeholder the view
				// keeps its current image.
				Bitmap bitmap = response.getBitmap() != null ? response.getBitmap() : loading;
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onErrorResponse(VolleyError e) {
				// A null error bitmap leaves whatever the view already shows, which may be the
				// loading placeholder.
				if (error != null) {
					view.setImageBitmap(error);
				}
			}
		};
	}
}
