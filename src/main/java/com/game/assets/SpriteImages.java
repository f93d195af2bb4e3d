/*
 * Caches character, boss, NPC and effect images in private statics: each getter loads its file
 * through ImageUtil.loadImage on the first call and returns the same instance afterwards.
 * releaseAllCharacterImages drops most of these references, so the next getter call reads the file
 * again. The class also returns fixed .sprite paths under /spritex/ through plain getters, and no
 * code in the class ever reassigns those paths.
 */
package com.game.assets;

import com.game.core.graphics.Image;

public class SpriteImages {
    // 血
    private static Image bloodImage;
    /**
     * Loaded from the /image/ folder, unlike the blood image under /spritex/.
     */
    private static Image xueImage;
    // NPC死亡图片
    private static Image npcDeadImage;
    // N1-N6, NPC2-NPC5
    private static Image n1Image;
    private static Image n2Image;
    private static Image npc2Image;
    private static Image npc3Image;
    private static Image npc4Image;
    private static Image npc5Image;
    private static Image n3Image;
    private static Image n4Image;
    private static Image n5Image;
    private static Image n6Image;
    // Boss
    private static Image boss1Image;
    private static Image boss2Image;
    private static Image boss3Image;
    private static Image boss4Image;
    private static Image boss5Image;
    private static Image boss10Image;
    private static Image fuImage;
    // 火
    private static Image fireImage;
    // 黄金
    private static Image goldImage;
    // 地刺
    private static Image diciImage;
    // 灵魂
    private static Image[] hunImages;
    // NPC
    private static Image npc1Image;
    private static Image npc6Image;
    private static Image npc7Image;

    // 精灵文件路径
    private static String bloodSpritePath = "/spritex/blood.sprite";
    /**
     * Each sprite path shares its base name with a .png loaded by an image getter, such as
     * n1.sprite and n1.png, except boss6 and boss7.
     */
    private static String n1SpritePath = "/spritex/n1.sprite";
    private static String n2SpritePath = "/spritex/n2.sprite";
    private static String n3SpritePath = "/spritex/n3.sprite";
    private static String n4SpritePath = "/spritex/n4.sprite";
    private static String n5SpritePath = "/spritex/n5.sprite";
    private static String n6SpritePath = "/spritex/n6.sprite";
    private static String boss1SpritePath = "/spritex/boss1.sprite";
    private static String boss2SpritePath = "/spritex/boss2.sprite";
    private static String boss3SpritePath = "/spritex/boss3.sprite";
    private static String boss4SpritePath = "/spritex/boss4.sprite";
    private static String boss5SpritePath = "/spritex/boss5.sprite";
    private static String boss6SpritePath = "/spritex/boss6.sprite";
    private static String boss7SpritePath = "/spritex/boss7.sprite";
    private static String boss10SpritePath = "/spritex/boss10.sprite";
    private static String npc1SpritePath = "/spritex/npc_1.sprite";
    private static String npc2SpritePath = "/spritex/npc_2.sprite";
    private static String npc3SpritePath = "/spritex/npc_3.sprite";
    private static String npc4SpritePath = "/spritex/npc_4.sprite";
    private static String npc5SpritePath = "/spritex/npc_5.sprite";
    private static String npc6SpritePath = "/spritex/npc_6.sprite";
    private static String npc7SpritePath = "/spritex/npc_7.sprite";

    // 获取血图片
    public static Image getBloodImage() {
        // When a load fails the field stays null, so the file is tried again on the next call
        // rather than remembered as missing.
        if (bloodImage == null) {
            bloodImage = ImageUtil.loadImage("/spritex/blood.png");
        }
        return bloodImage;
    }

    // 获取血图片
    public static Image getXueImage() {
        if (xueImage == null) {
            xueImage = ImageUtil.loadImage("/image/xue.png");
        }
        return xueImage;
    }

    // 获取NPC死亡图片
    public static Image getNpcDeadImage() {
        if (npcDeadImage == null) {
            npcDeadImage = ImageUtil.loadImage("/spritex/npc_dead.png");
        }
        return npcDeadImage;
    }

    // N1-N6 getters
    public static Image getN1Image() {
        // Callers receive null for as long as the file cannot be loaded.
        if (n1Image == null) {
            n1Image = ImageUtil.loadImage("/spritex/n1.png");
        }
        return n1Image;
    }

    public static Image getN2Image() {
        if (n2Image == null) {
            n2Image = ImageUtil.loadImage("/spritex/n2.png");
        }
        return n2Image;
    }

    public static Image getN3Image() {
        if (n3Image == null) {
            n3Image = ImageUtil.loadImage("/spritex/n3.png");
        }
        return n3Image;
    }

    public static Image getN4Image() {
        if (n4Image == null) {
            n4Image = ImageUtil.loadImage("/spritex/n4.png");
        }
        return n4Image;
    }

    public static Image getN5Image() {
        if (n5Image == null) {
            n5Image = ImageUtil.loadImage("/spritex/n5.png");
        }
        return n5Image;
    }

    public static Image getN6Image() {
        if (n6Image == null) {
            n6Image = ImageUtil.loadImage("/spritex/n6.png");
        }
        return n6Image;
    }

    /**
     * Boss 4's image serves as the default, sharing the cached instance with getBoss4Image.
     */
    public static Image getDefaultBossImage() {
        return getBoss4Image();
    }


    public static Image getBoss1Image() {
        if (boss1Image == null) {
            boss1Image = ImageUtil.loadImage("/spritex/boss1.png");
        }
        return boss1Image;
    }

    public static Image getBoss2Image() {
        if (boss2Image == null) {
            boss2Image = ImageUtil.loadImage("/spritex/boss2.png");
        }
        return boss2Image;
    }

    public static Image getBoss3Image() {
        if (boss3Image == null) {
            boss3Image = ImageUtil.loadImage("/spritex/boss3.png");
        }
        return boss3Image;
    }

    public static Image getBoss4Image() {
        if (boss4Image == null) {
            boss4Image = ImageUtil.loadImage("/spritex/boss4.png");
        }
        return boss4Image;
    }

    public static Image getBoss5Image() {
        if (boss5Image == null) {
            boss5Image = ImageUtil.loadImage("/spritex/boss5.png");
        }
        return boss5Image;
    }

    /**
     * Both variants return the same cached instance as getBoss2Image.
     */
    public static Image getBoss2ImageA() {
        return getBoss2Image();
    }

    public static Image getBoss2ImageB() {
        return getBoss2Image();
    }

    /**
     * boss10Image is not cleared by releaseAllCharacterImages, so once loaded it stays cached.
     */
    public static Image getBoss10Image() {
        if (boss10Image == null) {
            boss10Image = ImageUtil.loadImage("/spritex/boss10.png");
        }
        return boss10Image;
    }

    // NPC getters
    public static Image getNpc1Image() {
        // NPC images use an underscore in their names, npc_1.png to npc_7.png, unlike the n1 to n6
        // set.
        if (npc1Image == null) {
            npc1Image = ImageUtil.loadImage("/spritex/npc_1.png");
        }
        return npc1Image;
    }

    public static Image getNpc2Image() {
        if (npc2Image == null) {
            npc2Image = ImageUtil.loadImage("/spritex/npc_2.png");
        }
        return npc2Image;
    }

    public static Image getNpc3Image() {
        if (npc3Image == null) {
            npc3Image = ImageUtil.loadImage("/spritex/npc_3.png");
        }
        return npc3Image;
    }

    public static Image getNpc4Image() {
        if (npc4Image == null) {
            npc4Image = ImageUtil.loadImage("/spritex/npc_4.png");
        }
        return npc4Image;
    }

    public static Image getNpc5Image() {
        if (npc5Image == null) {
            npc5Image = ImageUtil.loadImage("/spritex/npc_5.png");
        }
        return npc5Image;
    }

    public static Image getNpc6Image() {
        if (npc6Image == null) {
            npc6Image = ImageUtil.loadImage("/spritex/npc_6.png");
        }
        return npc6Image;
    }

    public static Image getNpc7Image() {
        if (npc7Image == null) {
            npc7Image = ImageUtil.loadImage("/spritex/npc_7.png");
        }
        return npc7Image;
    }

    /**
     * Cleared by releaseAllCharacterImages along with the NPC and boss images, so it reloads after
     * a release.
     */
    public static Image getFuImage() {
        if (fuImage == null) {
            fuImage = ImageUtil.loadImage("/spritex/fu.png");
        }
        return fuImage;
    }

    // 释放所有角色图片
    public static void releaseAllCharacterImages() {
        // Fire, dici and boss10 images keep their references here, while gold and the soul images
        // are dropped, so the next getGoldImage or getHunImages call reloads them.
        npcDeadImage = null;
        n1Image = null;
        n2Image = null;
        n3Image = null;
        n4Image = null;
        n5Image = null;
        n6Image = null;
        boss1Image = null;
        boss2Image = null;
        boss3Image = null;
        boss4Image = null;
        boss5Image = null;
        bloodImage = null;
        xueImage = null;
        npc1Image = null;
        npc2Image = null;
        npc3Image = null;
        npc4Image = null;
        npc5Image = null;
        npc6Image = null;
        npc7Image = null;
        goldImage = null;
        // Clearing the whole array, not its entries, makes getHunImages rebuild all three images.
        hunImages = null;
        fuImage = null;
        System.out.println("所有角色图片释放");
    }

    // 获取火图片
    public static Image getFireImage() {
        // Never cleared by releaseAllCharacterImages, so the first loaded fire image is kept for
        // the rest of the run.
        if (fireImage == null) {
            fireImage = ImageUtil.loadImage("/spritex/fire.png");
        }
        return fireImage;
    }

    // 获取黄金图片
    public static Image getGoldImage() {
        // Reloaded after a release, since releaseAllCharacterImages sets goldImage back to null.
        if (goldImage == null) {
            goldImage = ImageUtil.loadImage("/spritex/gold.png");
        }
        return goldImage;
    }

    // 获取地刺图片
    public static Image getDiciImage() {
        // Like fireImage, never released once loaded.
        if (diciImage == null) {
            diciImage = ImageUtil.loadImage("/spritex/dici.png");
        }
        return diciImage;
    }

    // 获取灵魂图片
    public static Image[] getHunImages() {
        // Builds three images from "/image/hun_0.png" to "/image/hun_2.png"; a failed file leaves
        // its entry null, and because the array itself is no longer null, that entry is not
        // retried until the release method clears the array.
        if (hunImages == null) {
            hunImages = new Image[3];
            for (int i = 0; i < hunImages.length; i++) {
                hunImages[i] = ImageUtil.loadImage("/image/hun_" + i + ".png");
            }
        }
        return hunImages;
    }

    // 获取精灵文件路径
    public static String getBloodSpritePath() {
        // These path getters have no loading step and cannot return null, since each field starts
        // with a literal.
        return bloodSpritePath;
    }

    public static String getN1SpritePath() {
        return n1SpritePath;
    }

    public static String getN2SpritePath() {
        return n2SpritePath;
    }

    public static String getN3SpritePath() {
        return n3SpritePath;
    }

    public static String getN4SpritePath() {
        return n4SpritePath;
    }

    public static String getN5SpritePath() {
        return n5SpritePath;
    }

    public static String getN6SpritePath() {
        return n6SpritePath;
    }

    public static String getBoss1SpritePath() {
        return boss1SpritePath;
    }

    public static String getBoss2SpritePath() {
        return boss2SpritePath;
    }

    public static String getBoss3SpritePath() {
        return boss3SpritePath;
    }

    public static String getBoss4SpritePath() {
        return boss4SpritePath;
    }

    public static String getBoss5SpritePath() {
        return boss5SpritePath;
    }

    public static String getBoss6SpritePath() {
        return boss6SpritePath;
    }

    public static String getBoss7SpritePath() {
        return boss7SpritePath;
    }

    public static String getBoss10SpritePath() {
        return boss10SpritePath;
    }

    public static String getNpc1SpritePath() {
        return npc1SpritePath;
    }

    public static String getNpc2SpritePath() {
        return npc2SpritePath;
    }

    public static String getNpc3SpritePath() {
        return npc3SpritePath;
    }

    public static String getNpc4SpritePath() {
        return npc4SpritePath;
    }

    public static String getNpc5SpritePath() {
        return npc5SpritePath;
    }

    public static String getNpc6SpritePath() {
        return npc6SpritePath;
    }

    public static String getNpc7SpritePath() {
        return npc7SpritePath;
    }

}
