package me.gall.sgp.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class DrawableRes {
	/**
	 * Shared by every call: after a failed read the method returns whatever the last successful
	 * call stored here, or null if none has succeeded yet.
	 */
	private static Bitmap bitmap;
	private static BitmapDrawable bd;

	/**
	 * @Description: 根据文件名读取Assets文件夹中的图片。
	 * 
	 * @param c
	 * @param fileName
	 * @return 读取失败时返回上一次读取的结果
	 */
	public static BitmapDrawable getDrawableRes(Context c, String fileName) {

		try {
			InputStream is = c.getResources().getAssets().open(fileName);
			bitmap = BitmapFactory.decodeStream(is);
			// Built before the stream is closed. If open or decode throws, both fields keep their
			// values from the previous call.
			bd = new BitmapDrawable(c.getResources(), bitmap);
			is.close(); // 关闭文件流

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bd;
	}
}
