package com.pelridex.myspirittools;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class ImageHelper {

	/**
	 * Returns a copy of src with corners rounded by cornerRadius pixels, drawn with the given alpha
	 * (0 is fully transparent, 255 opaque). A null src gives null.
	 */
	public static Bitmap roundCorner(Bitmap src, int cornerRadius, int alpha) {
		if (src == null)
			return null;
		Bitmap output = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setAlpha(alpha);
		new Canvas(output).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()),
				cornerRadius, cornerRadius, paint);
		return output;
	}
}
