package com.a.a.data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public class TextLoader {
	public TextLoader() {
	}

	public static TextLoader instance = new TextLoader();
	

	/**
	 * Reads the whole resource up to its end, then decodes as UTF-8. Returns null if opening,
	 * reading or decoding throws; the error and path are only logged.
	 */
	public String readText(String path) {
		String text = null;
		InputStream inputStream = null;
		int length;
		byte buffer[];
		try {
			inputStream = MIDPHelper.b(this.getClass(),
					path);
			length = inputStream.available();
			ByteArrayOutputStream whole = new ByteArrayOutputStream(length);
			buffer = new byte[1024];
			while ((length = inputStream.read(buffer)) != -1)
				whole.write(buffer, 0, length);
			inputStream.close();
			text = new String(whole.toByteArray(),"UTF-8");
		} catch (Exception e) {
			Logger2.println("读取本地UTF－8编码的文本出错:" + e.toString());
			Logger2.println("读取路径:" + path);
		}
		return text;
	}

	public String[] splitString(String inStr, String strToSplit){		
		Vector vDataStrings = new Vector();
		int currentIndex = 0;
		int prevIndex = 0;
		String sArr[];
		int i = 0;
		// With no separator found, prevIndex stays 0 and the whole input comes back as a
		// one-element array.
		currentIndex = inStr.indexOf(strToSplit);
		while (currentIndex < inStr.length() && currentIndex != -1) {
			vDataStrings.addElement(inStr.substring(prevIndex,
					currentIndex));
			prevIndex = currentIndex + strToSplit.length();
			currentIndex = inStr.indexOf(strToSplit, currentIndex
					+ strToSplit.length());
		}
		if (prevIndex == 0) {
			sArr = new String[1];
			sArr[0] = inStr;
		}else{
			// The tail is what follows the last separator.
			vDataStrings.addElement(inStr
				.substring(prevIndex));
			sArr = new String[vDataStrings.size()];
			for (i = 0; i < vDataStrings.size(); i++) {
				sArr[i] = (String) vDataStrings.elementAt(i);
			}				
		}			

		return sArr;
	}
}
