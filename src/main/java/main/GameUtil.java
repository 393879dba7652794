/*
 * Static helpers shared by the game screens: box, button and outlined-text drawing, word wrapping,
 * image loading, random numbers and MIDI music playback. Each wrapping routine asks findLineBreak
 * where the next line ends, draws that slice and repeats on the rest, treating '$' (and, in the
 * typewriter variant, '^') as forced breaks. Text state lives in static fields: pendingText
 * receives what did not fit, textDone and charCounter track the typewriter effect, and caretFlag
 * records a '^' break. Music uses one shared Player and VolumeControl, so playMusic stops and
 * replaces the previous track. The constructor must run before wrapped text is drawn, because the
 * wrap height check uses the font it sets.
 */
package main;

import java.util.Random;

import app.media.RecordStore;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// 游戏工具类，包括图像绘制、音频加载与播放、文本显示等功能。
public class GameUtil {

    public static int TextAlignHorizontalCenter;
    public static int TextAlignLeftLower;
    public static int TextAlignRightLower;
    public static long startTime;
    public static int TextAlignCenterUpper;
    public static int TextAlignLeftUpper = 20;
    public static int TextAlignRightUpper = 24;
    public static int TextAlignCenterCenter;
    public static int TextAlignLeftCenter;
    public static int TextAlignRightCenter;
    public static boolean helpPending;
    public static Font font;
    public static int cjkCharWidth;
    public static boolean buttonsShown;
    /**
     * Set to true by findLineBreak whenever it breaks at a '^'; nothing here resets it.
     */
    public static boolean caretFlag;
    public static boolean buttonsMoving;
    /**
     * Raised by drawTypewriterText by one per wrapped line drawn, and only while textDone is
     * false.
     */
    public static int charCounter;
    /**
     * Set by drawTypewriterText once the last segment fits, which also stops charCounter from
     * growing; nothing here clears it.
     */
    public static boolean textDone;
    /**
     * Current track; stopMusic closes it and sets it back to null.
     */
    public static Player music;
    /**
     * Level from 0 to 100 applied to each newly loaded player; the constructor restores it from
     * the record store and falls back to 80.
     */
    public static int volume;
    /**
     * When false, playMusic returns without touching the current track.
     */
    public static boolean soundEnabled;
    public static boolean loopFlag;
    private static Random random;
    public static String nullText;
    /**
     * Text left over when drawWrappedText or drawWrappedOutlinedText run out of height; it is only
     * written on overflow, so it keeps its old value when the text fits.
     */
    public static String pendingText = "";
    /**
     * Belongs to the most recently loaded player; setVolume acts on it.
     */
    public static VolumeControl volumeControl;

    static {
        // Values are combinations of MIDP Graphics anchor bits (HCENTER 1, VCENTER 2, LEFT 4,
        // RIGHT 8, TOP 16, BOTTOM 32); for example 0x24 is BOTTOM|LEFT and 3 is HCENTER|VCENTER.
        GameUtil.TextAlignLeftLower = 0x24;
        GameUtil.TextAlignRightLower = 0x28;
        GameUtil.TextAlignCenterUpper = 0x11;
        GameUtil.TextAlignHorizontalCenter = 33;
        GameUtil.TextAlignCenterCenter = 3;
        GameUtil.TextAlignLeftCenter = 6;
        GameUtil.TextAlignRightCenter = 10;
        GameUtil.random = new Random();
        GameUtil.volume = 80;
    }

    public GameUtil() {
        try {
            // Face 0, style 0 and size 8 are the MIDP system face, plain style and small size; the
            // width of one CJK ideograph is kept for layout.
            GameUtil.font = Font.getFont(0, 0, 8);
            GameUtil.cjkCharWidth = GameUtil.font.charWidth('\u4e00');
        } catch (Exception e) {
            GameUtil.font = Font.getDefaultFont();
        }
        byte savedVolume = RecordStore.getByte("musicVol", (byte) 0, 1);
        // A stored value of 0 or less falls back to the default of 80.
        GameUtil.volume = savedVolume > 0 ? savedVolume : 80;
    }

    //判断两个矩形（以左上角和右下角坐标表示）是否相交。
    public static boolean rectsIntersect(int left1, int top1, int right1, int bottom1, int left2, int top2,
            int right2, int bottom2) {
        // Edges are inclusive, so rectangles that only share a border count as intersecting:
        // (0,0,10,10) and (10,10,20,20) give true.
        return left1 <= right2 && right1 >= left2 && top1 <= bottom2 && bottom1 >= top2;
    }

    //判断两个矩形（以位置和宽高表示）是否相交。(碰撞检测)
    public static boolean rectsTouch(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // Returns false only when one rectangle lies fully above, below, left or right of the
        // other; edges are inclusive, so x1=0, width1=10 and x2=10 still touch because 10 > 0+10
        // is false.
        return y2 + height2 < y1 || y2 > (y1 + height1) || (x2 + width2) < x1 || x2 > (x1 + width1) ? false : true;
    }



    //绘制带边框的提示框。
    public static void drawTipBox(Graphics g, Image icon, String text, int x, int y, int width, int height,
            int lineSpacing, int anchor) {
        // The clip is reset to a fixed 240x320 area and left that way after the call.
        g.setClip(0, 0, 240, 320);
        g.setColor(130, 190, 250);
        int i;
        for(i = 0; i < 3; ++i) {
            // Three outlines grow outward one pixel each, giving a 3-pixel border outside x, y,
            // width, height.
            g.drawRect(x - i, y - i, width + i * 2, height + i * 2);
        }

        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + 1, width - 1, height - 1);
        g.setColor(0);
        // Text starts right of the icon plus a 7-pixel gap and 6 pixels below the top; width and
        // height shrink by the same amounts.
        GameUtil.drawWrappedText(g, text, x + 7 + icon.getWidth(), y + 6, width - 7 - icon.getWidth(), height
                 - 6, lineSpacing, anchor);
        // Anchored bottom-left at y+height, so the icon's lower edge sits on the box's bottom edge
        // and the icon extends upward from there.
        g.drawImage(icon, x, y + height, GameUtil.TextAlignLeftLower);
    }

    //绘制按钮。
    public static void drawButton(Graphics g, String text, int x, int y, int width, int height, int lineSpacing, int
            anchor) {
        g.setColor(80, 150, 230);

        int i;
        for(i = 0; i < 3; ++i) {
            g.drawRect(x - i, y - i, width + i * 2, height + i * 2);
        }

        g.setColor(0xFFFFFF);
        g.fillRect(x + 1, y + 1, width - 1, height - 1);
        g.setColor(0);
        // Same layout as drawTipBox without the icon, so the text is inset 7 pixels from the left
        // and 6 from the top.
        GameUtil.drawWrappedText(g, text, x + 7, y + 6, width - 7, height - 6, lineSpacing, anchor);
    }
//绘制带轮廓的文字。
    public static void drawOutlinedText(Graphics g, String text, int x, int y, int anchor, int outlineColor, int fillColor
            ) {
        // Drawing the text shifted one pixel left, right, up and down in the outline colour, then
        // in place in the fill colour, leaves a one-pixel outline around each glyph.
        g.setColor(outlineColor);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(fillColor);
        g.drawString(text, x, y, anchor);
    }

    //绘制自动换行的文字，$表示换行。超出高度时剩余文本存入pendingText。
    public static void drawWrappedText(Graphics g, String text, int x, int y, int maxWidth, int maxHeight, int
     lineSpacing, int anchor){
        int startY = y;
        while (true) {
            // Breaks are measured with the Graphics font, while the height check below uses the
            // static font set by the constructor.
            int breakIndex = findLineBreak(text, g.getFont(), maxWidth);
            if (breakIndex == 0) {
                g.drawString(text, x, y, anchor);
                break;
            } else {
                String line;
                // A '$' break point includes the marker, so it is cut from the drawn line.
                if (text.charAt(breakIndex - 1) == '$') {
                    line = text.substring(0, breakIndex - 1);
                } else {
                    line = text.substring(0, breakIndex);
                }
                g.drawString(line, x, y, anchor);
                text = text.substring(breakIndex, text.length());
                y += lineSpacing;
                // Stops once the next line would pass startY+maxHeight: with lineSpacing 20,
                // maxHeight 50 and a 16-pixel font, after the first line y advances to 20 and
                // 20+16=36 ≤ 50, after the second to 40 and 56 > 50, so two lines are drawn and
                // the rest goes to pendingText.
                if (y + font.getHeight() > startY + maxHeight) {
                    pendingText = text;
                    break;
                }
            }
        }
    }

    /**
     * Same wrapping and overflow rules as drawWrappedText, but every slice is drawn with
     * drawOutlinedText.
     */
    public static void drawWrappedOutlinedText(Graphics g, String text, int x, int y, int maxWidth, int maxHeight, int
    outlineColor, int fillColor, int lineSpacing, int anchor){
        int startY = y;
        while (true) {
            int breakIndex = findLineBreak(text, g.getFont(), maxWidth);
            if (breakIndex == 0) {
                drawOutlinedText(g, text, x, y, anchor, outlineColor, fillColor);
                break;
            } else {
                String line;
                if (text.charAt(breakIndex - 1) == '$') {
                    line = text.substring(0, breakIndex - 1);
                } else {
                    line = text.substring(0, breakIndex);
                }
                drawOutlinedText(g, line, x, y, anchor, outlineColor, fillColor);
                text = text.substring(breakIndex, text.length());
                y += lineSpacing;
                if (y + font.getHeight() > startY + maxHeight) {
                    pendingText = text;
                    break;
                }
            }
        }
    }

    //打字机效果，按顺序逐渐显示文字。
    public static void drawTypewriterText(Graphics g, String text, int x, int y, int maxWidth, int lineSpacing, int
    anchor){
        int startY = y;
        while (true) {
            // No height limit here: every line is drawn on each call until the text runs out.
            int breakIndex = findLineBreak(text, g.getFont(), maxWidth);
            if (breakIndex == 0) {
                g.drawString(text, x, y, anchor);
                textDone = true;
                break;
            } else {
                String line;
                // Both '$' and '^' are removed from the drawn line here.
                if (text.charAt(breakIndex - 1) == '$' || text.charAt(breakIndex - 1) == '^') {
                    line = text.substring(0, breakIndex - 1);
                    if (!textDone) {
                        // The counter rises once per wrapped line per call, not once per
                        // character, until the last segment sets textDone.
                        ++charCounter;
                    }
                } else {
                    line = text.substring(0, breakIndex);
                    if (!textDone) {
                        ++charCounter;
                    }
                }
                g.drawString(line, x, y, anchor);
                text = text.substring(breakIndex, text.length());
                y += lineSpacing;
            }
        }
    }

    //生成一个在[min,max]范围内的随机数。
    public static final int randomInt(int min, int max) {
        // nextInt() % range can be negative, so Math.abs folds it into 0..range-1; with min 3 and
        // max 5 the range is 3, and nextInt -7 gives -7 % 3 = -1, abs 1, result 4. When max ≤ min
        // the result is min.
        return min + (max > min ? Math.abs(GameUtil.random.nextInt() % (max - min + 1)) : 0);
    }

    // 加载一组图片。
    public static Image[] loadImages(String name, int startIndex, int endIndex) {
        // The array has endIndex slots; start 0 loads indices 0..endIndex-1, any other start loads
        // startIndex..endIndex into slots from 0, e.g. name "a" with 1 to 3 loads a1.png..a3.png
        // into res[0..2]. A start above 1 leaves trailing slots null.
        Image[] res = new Image[endIndex];
            try {
                if (startIndex == 0){
                    endIndex -= 1;
                } // 检查startIndex是否为0，如果是，endIndex就减去1。
                // 遍历指定范围内的图片索引。
                for (int i = startIndex; i <= endIndex; i++) {
                    // 加载图片并存储到res数组中。
                    res[i - startIndex] = Image.createImage("/res/" + name + i + ".png");
                }

                return res;
            } catch (Exception e) {
                // Any failed image discards the whole set and returns null.
                System.out.println("loadImage[] error");
                return null;
            }
    }

    // 加载图片。
    public static Image loadImage(String name) {
            try {
                return Image.createImage("/res/" + name + ".png");
            } catch (Exception e) {
                System.out.println("loadImage error");
                return null;
            }
    }

    //加载音频
    public static Player loadMusic(String name){
        Player player = null;
        try {
            // The name is used as the full resource path, with no /res prefix or extension added,
            // and the data is decoded as MIDI.
            player = Manager.createPlayer("".getClass().getResourceAsStream(name), "audio/midi");
            // Realizing first makes the player's controls available to getControl.
            player.realize();
            // The shared control is replaced by this player's, so setVolume afterwards affects
            // only the newest track.
            GameUtil.volumeControl = (VolumeControl)player.getControl("VolumeControl");
            GameUtil.volumeControl.setLevel(GameUtil.volume);
            return player;
        }
        catch(Exception e) {
            System.out.println("loadMusic error");
            // On any failure, including a null VolumeControl, the partly built player is closed
            // and null is returned.
            if(player != null) {
                player.close();
            }
            return null;
        }
    }

    // 查找一行的结束位置：遇到'^'或'$'时返回其后的位置，超出宽度时返回超出字符的位置，全部放得下时返回0。
    public static int findLineBreak(String text, Font textFont, int maxWidth) {
        int width = 0;
        int i;
        for(i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            // 94 is '^' and 36 is '$'; the marker's position is included in the returned length,
            // so callers see it as the last character of the line.
            if(ch == 94) {
                GameUtil.caretFlag = true;
                return i + 1;
            }

            if(ch == 36) {
                return i + 1;
            }

            width += textFont.charWidth(ch);
            if(width <= maxWidth) {
                continue;
            }

            // Returns the index of the first character that no longer fits: with maxWidth 30 and
            // 12-pixel characters the running width goes 12, 24, 36, so 2 comes back and the line
            // holds two characters.
            return i;
        }

        // 0 means the rest fits; the width check also yields 0 when the very first character is
        // already wider than maxWidth, and callers then draw all remaining text as one line.
        return 0;
    }

    //绘制动图的当前帧（始终为第一帧）。
    public static void drawFrames(Graphics g, Image[] frames, int frameDelay, int anchor){
        long lastTime = 0L;
        int frame = 0;
        g.drawImage(frames[frame], 0, 0, anchor);
        if(lastTime + frameDelay < System.currentTimeMillis() && frame < frames.length) {
            byte nextFrame = (byte) (frame + 1);
        }
    }

    //播放音频。
    public static void playMusic(String type, int loopCount) {
        try {
            if (!GameUtil.soundEnabled) {
                return;
            }
            // The previous track is closed before a new player is created, so only one player is
            // held at a time.
            GameUtil.stopMusic();
            GameUtil.music = GameUtil.loadMusic(type);
            // If loadMusic returned null this call throws, the catch only logs, and music stays
            // null.
            GameUtil.music.prefetch();
            // Under MMAPI, -1 repeats forever, a positive count plays that many times, and 0 is
            // rejected with an exception.
            GameUtil.music.setLoopCount(loopCount);
            GameUtil.music.start();
        } catch (Exception e) {
            System.out.println("playMusic error");
        }
    }

    //设置音量
    public static void setVolume(int level) {
        // Clamped to 0..100; GameUtil.volume is not updated, so a player loaded later still starts
        // at the stored level.
        if(level >= 100) {
            level = 100;
        }
        else if(level <= 0) {
            level = 0;
        }

        // Before any track has loaded there is no control and the call does nothing.
        if(GameUtil.volumeControl != null) {
            GameUtil.volumeControl.setLevel(level);
        }
    }

    //停止播放音乐。
    public static void stopMusic() {
        if(music == null) {
            return;
        }
        try {
            // 400 is Player.STARTED; only a running player is stopped and deallocated, but close
            // runs in every state.
            if(GameUtil.music.getState() == 400) {
                GameUtil.music.stop();
                GameUtil.music.deallocate();
            }

            // If close throws, music keeps its reference.
            GameUtil.music.close();
            GameUtil.music = null;

        } catch (Exception e) {
            System.out.println("stopMusic error");
        }
    }
}
