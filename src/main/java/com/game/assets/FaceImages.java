/*
 * Caches face images by index and two UI images, loading each through ImageUtil.loadImage only
 * when its slot is still null and dropping the references in releaseAll, so the next load call
 * reads the file again.
 */
package com.game.assets;

import com.game.core.graphics.Image;

public class FaceImages {
    // 表情
    public static Image cdkImage;
    public static Image kkImage;
    /**
     * Slot i holds "/image/face_i.png"; loadFace accepts indices 0 to 9 and throws
     * ArrayIndexOutOfBoundsException for any other.
     */
    public static Image[] faceImages = new Image[10];

    // 加载表情图片
    public static void loadFace(int index) {
        if (faceImages == null) {
            faceImages = new Image[10];
        }
        // A failed load leaves the slot null, so the next call for that index tries again.
        if (faceImages[index] == null) {
            faceImages[index] = ImageUtil.loadImage("/image/face_" + index + ".png");
        }
    }

    // 加载UI图片
    public static void loadUiImages() {
        if (cdkImage == null) {
            cdkImage = ImageUtil.loadImage("/ui/cdk3.png");
        }
        if (kkImage == null) {
            kkImage = ImageUtil.loadImage("/ui/kk.png");
        }
    }

    // 释放所有图片
    public static void releaseAll() {
        if (faceImages != null) {
            for (int i = 0; i < faceImages.length; i++) {
                faceImages[i] = null;
            }
            // The two UI images are cleared only inside this branch, when faceImages is not null.
            cdkImage = null;
            kkImage = null;
        }
    }
}
