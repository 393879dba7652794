/*
 * Wraps a string into a grid of fixed-width characters and draws the lines chosen by a scroll
 * offset. The constructor counts the wrapped lines to set maxScroll. The up and down keys move
 * scrollOffset one line at a time within 0..maxScroll. paint walks every character and draws only
 * those whose line falls inside the visible window. A '$' forces a line break and is not drawn.
 */
package main;

import game.scene.GameCanvas;
import javax.microedition.lcdui.Graphics;

public class TextScroller {

    private String text;
    private int charsPerLine;
    private int visibleLines;
    private int scrollOffset;  // 当前滚动位置
    private int maxScroll;     // 最大滚动距离
    private int x;
    private int y;

    public TextScroller(String text, int x, int y, int width, int height) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.charsPerLine = width / GameCanvas.charWidth;
        this.visibleLines = height / GameCanvas.fontHeight;

        int charCount = 0;
        for (int i = 0; i < text.length(); i++) {
            charCount++;
            // 如果字符数超过一行可显示的字符数，换行
            if (charCount >= width / GameCanvas.charWidth) {
                charCount = 0;
                this.maxScroll++;
            }
            if (text.charAt(i) == '$') { // `$` 为强制换行标记
                charCount = 0;
                this.maxScroll++;
                // This extra i++ also steps past the character that follows '$', so that character
                // is not counted.
                i++;
            }
        }
        // maxScroll ends as the number of counted breaks minus visibleLines. For short text it can
        // be zero or negative, and then down-scrolling never moves.
        this.maxScroll -= height / GameCanvas.fontHeight; // 计算最大滚动距离
    }

    public void onKey(int keyCode) {
        switch (keyCode) {
            case GameCanvas.KEY_NUM2:
            case GameCanvas.KEY_UP: // 向上滚动
                GameCanvas.queueKeys(keyCode);
                if (scrollOffset > 0) {
                    scrollOffset--;
                }
                break;
            case GameCanvas.KEY_NUM8:
            case GameCanvas.KEY_DOWN: // 向下滚动
                GameCanvas.queueKeys(keyCode);
                if (scrollOffset < maxScroll) {
                    scrollOffset++;
                }
                break;
        }
    }

    public void paint(Graphics g) {
        drawText(g, scrollOffset);
    }

    private void drawText(Graphics g, int offset) {
        int charIndex = 0, line = 0;
        for (int i = 0; i < text.length(); i++) {
            // 处理换行
            if (charIndex >= charsPerLine) {
                charIndex = 0;
                line++;
            }
            // 处理换行控制字符
            if (text.charAt(i) == '$') {
                // A '$' at the start of a line adds no further line, so a marker right after an
                // automatic wrap produces no blank line.
                if (charIndex == 0) {
                    i++;
                } else {
                    charIndex = 0;
                    line++;
                    i++;
                }
                if (i >= text.length()) { // 换行标记在文本末尾
                    break;
                }
            }
            // 仅在根据滚动偏移绘制在屏幕可视范围内的字符
            if (line > offset && (line - offset) < visibleLines) {
                g.drawChar(text.charAt(i), x + charIndex * GameCanvas.charWidth, y + (line - offset) * GameCanvas.fontHeight, Graphics.TOP | Graphics.LEFT);
            }
            charIndex++;
        }
    }
}
