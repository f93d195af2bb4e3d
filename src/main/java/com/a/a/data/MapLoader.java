/*
 * Reads a map text file and fills a byte array indexed [layer][row][col]. The text is split on
 * '='. Parts 1 and 2 are only logged as start coordinates, part 3 holds layers,rows,cols, and part
 * 4 holds the cell values in order.
 */
package com.a.a.data;

import java.lang.reflect.Array;


public class MapLoader {
	public MapLoader(){}
	public static byte[][][] loadMapData(String fileURL) {
		int layer, row, col;
		char digits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'-' };

		Logger2.println("载入地图数据=====================");
		int[] size = new int[3];
		String mapData = "";
		mapData = TextLoader.instance.readText(fileURL);
		String mapDatas[];
		mapDatas = TextLoader.instance.splitString(mapData, "=");
		Logger2.println("初始地图X坐标: " + mapDatas[1]);
		Logger2.println("初始地图Y坐标: " + mapDatas[2]);

		Logger2.println("成功读取" + fileURL + "路径下 ");
		Logger2.println("层行列信息为: " + mapDatas[3]);
		String[] sizeInfo = TextLoader.instance.splitString(mapDatas[3], ",");
		size[0] = Integer.parseInt(sizeInfo[0]);
		size[1] = Integer.parseInt(sizeInfo[1]);
		size[2] = Integer.parseInt(sizeInfo[2]);
		Logger2.println("层: " + size[0] + " 行: " + size[1] + " 列: " + size[2]);
		byte[][][] mapInfo;
		// Array.newInstance with the size array creates the whole three-dimensional array in one
		// call.
		mapInfo = (byte[][][]) Array.newInstance(byte.class, size);
		mapData = mapDatas[4];

		String binStr = "";
		// running cell number across all layers
		int cell = 0;
		int index = 0;

		for (index = 0; index < mapData.length(); index++) {
			if (mapData.charAt(index) == ',') {
				// The running cell number maps to a position. With 2 layers, 3 rows and 4 columns,
				// cell 17 gives layer 17/12 = 1, row 17/4 % 3 = 1 and col 17 % 4 = 1.
				layer = cell / (size[1] * size[2]);
				row = cell / size[2] % size[1];
				col = cell % size[2];
				// Each value is stored one less than written, so 0 in the file becomes -1.
				mapInfo[layer][row][col] = (byte) (Integer.parseInt(binStr) - 1);
				binStr = "";
				cell++;
			} else if (mapData.charAt(index) == ';') {
				layer = cell / (size[1] * size[2]);
				row = cell / size[2] % size[1];
				col = cell % size[2];
				mapInfo[layer][row][col] = (byte) (Integer.parseInt(binStr) - 1);
				Logger2.println("ceng: " + layer + " hang: " + row + " lie: " + col
						+ " Code=" + binStr);
				binStr = "";
				cell++;
			} else {
				// Only digits and '-' are kept, so spaces and line breaks between values are
				// dropped; a value after the last separator is never stored.
				for (int i = 0; i < digits.length; i++) {
					if (mapData.charAt(index) == digits[i]) {
						binStr += mapData.charAt(index);
					}
				}
			}
		}
		Logger2.println("数据载入完毕-----------------------------------");
		return mapInfo;
	}	
}
