package com.game.monster;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Layer 0 of a shipped map file ("name=x=y=layers,rows,cols=cells"), read as written: the file's codes. */
final class MapFile {
	private MapFile() {
	}

	static int[][] layer0(String asset) throws Exception {
		// Splitting on '=' leaves parts[3] as "layers,rows,cols" and parts[4] as the cells.
		String[] parts = new String(Files.readAllBytes(Paths.get("src/main/assets", asset)), "UTF-8").split("=");
		String[] dims = parts[3].trim().split(",");
		int rows = Integer.parseInt(dims[1].trim());
		int cols = Integer.parseInt(dims[2].trim());
		int[][] cells = new int[rows][cols];
		// Numbers are read in row-major order. Only the first rows*cols are taken, which is layer
		// 0; a shorter list leaves the remaining cells at 0.
		Matcher m = Pattern.compile("-?\\d+").matcher(parts[4]);
		for (int k = 0; k < rows * cols && m.find(); k++) {
			cells[k / cols][k % cols] = Integer.parseInt(m.group());
		}
		return cells;
	}

	/** Top (in map pixels) of the first cell in the column, from the top, holding the code. */
	static int topOf(int[][] cells, int col, int code) {
		// Searches from the top, so the highest matching cell wins.
		for (int row = 0; row < cells.length; row++) {
			if (cells[row][col] == code) {
				return row * 16;
			}
		}
		throw new AssertionError("no code " + code + " in column " + col);
	}
}
