/*
 * Decodes an image file from the app's assets into a BitmapDrawable, keeping the latest result in
 * static fields that every call overwrites.
 */
package me.gall.sgp.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableRes {
	private static Bitmap bitmap;
	private static BitmapDrawable drawable;

	/**
	 * @Description: 根据文件名读取Assets文件夹中的图片。
	 * 
	 * @param context
	 * @param fileName
	 * @return 读取失败时返回上一次读取的结果
	 */
	public static BitmapDrawable getDrawableRes(Context context, String fileName) {

		try {
			InputStream in = context.getResources().getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(in);
			drawable = new BitmapDrawable(context.getResources(), bitmap);
			in.close(); // 关闭文件流

		} catch (IOException e) {
			e.printStackTrace();
		}

		// If opening the asset throws, drawable keeps its earlier value, which is null before any
		// successful load.
		return drawable;
	}
}
