/*
 * Loads images from resource paths and cuts sheets into equal cells; on IOException each method
 * prints the path and hands back nulls instead of throwing.
 */
package com.game.assets;

import com.game.core.graphics.Image;

import java.io.IOException;

public class ImageUtil {


    // 加载网格图片
    public static Image[] splitGridImages(String imageName, int size, int totalImages) {
        Image[] images = new Image[totalImages];
        try {
            Image source = Image.createImage(imageName);
            // Integer division drops partial cells: a 100x64 sheet with size 32 gives 3 columns
            // and 2 rows, so 6 cells in row-major order; a larger totalImages leaves trailing
            // entries null, a smaller one stops filling early.
            int cols = source.getWidth() / size;
            int rows = source.getHeight() / size;
            int count = 0;

            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < cols; x++) {
                    if (count < totalImages) {
                        images[count] = Image.createSubImage(source, x * size, y * size, size, size, 0);
                        count++;
                    }
                }
            }
        } catch (IOException e) {
            // The cells stay null; the path is told, as loadImage tells it
            System.out.println(imageName + "错误,附图失败");
        }
        return images;
    }

    // 加载网格图片（指定行列）
    public static Image[] splitImagesByColumns(String imageName, int rows, int cols, int totalImages) {
        Image[] images = new Image[totalImages];
        try {
            Image source = Image.createImage(imageName);
            // Cell size comes from the requested grid: cell i sits at column i % cols and row i /
            // cols, so with cols 3 index 4 is column 1, row 1. totalImages should not exceed rows
            // × cols, or the row index passes the bottom of the sheet.
            int cellWidth = source.getWidth() / cols;
            int rowHeight = source.getHeight() / rows;
            
            for (int i = 0; i < totalImages; i++) {
                int col = i % cols;
                int row = i / cols;
                images[i] = Image.createSubImage(source, col * cellWidth, row * rowHeight, cellWidth, rowHeight, 0);
            }
        } catch (IOException e) {
            // The cells stay null; the path is told, as loadImage tells it
            System.out.println(imageName + "错误,附图失败");
        }
        return images;
    }

    // 加载图片
    public static Image loadImage(String path) {
        // Returns null when loading fails, which lets the null-checking getters in FaceImages and
        // SpriteImages try again on their next call.
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (IOException e) {
            System.out.println(path + "错误,附图失败");
        }
        return image;
    }
}
