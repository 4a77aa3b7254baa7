/*
 * Static helpers shared by the screens: a fixed-size tiling fill, image loading that reports
 * failure as null, an element-by-element comparison of two int arrays, and greedy
 * character-by-character text wrapping drawn in white.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏功能工具包
public final class GameUtils {
    // 音频文件后缀名表
    public static final String[] audioExtensions = new String[]{".mp3", ".mp4", ".aac", ".amr", ".mid", ".wma"};

    // 平铺。没有拉伸
    public static void fillTiles(Graphics g, Image block) {
        // Draws 30 columns by 40 rows at 8-pixel steps, so tile origins run from 0 to 232 across
        // and 0 to 312 down; an 8x8 tile covers 240x320 exactly.
        for (int i = 0; i < 30; ++i) {
            for (int j = 0; j < 40; ++j) {
                g.drawImage(block, i << 3, j << 3, 0);
            }
        }
    }

    // 加载所需的图片
    public static Image loadImage(String resource) {
        Image img = null;
        try {
            // On IOException the error is printed and null is returned, so callers must cope with
            // a null image.
            img = Image.createImage(resource);
        } catch (IOException ex) {
            System.out.println(
                    new StringBuffer("图片加载失败 : ").append(resource).toString());
            ex.printStackTrace();
        }
        return img;
    }

    /**
     * 函数GameUtils.changedIndices:返回数组a中大于b中对应元素的下标，长度不同或没有时返回 null。
     */
    public static int[] changedIndices(int[] a, int[] b) {
        if (a.length != b.length) {
            return null;
        }
        int[] c = new int[a.length];
        int count = 0;
        for (int i = 0; i < a.length; ++i) {
            // Only strictly greater entries count: a={3,1,5}, b={2,1,7} gives {0}; equal arrays
            // give null, not an empty array.
            if (a[i] - b[i] > 0) {
                c[count] = i;
                ++count;
            }
        }
        if (count > 0) {
            int[] crr = new int[count];
            System.arraycopy(c, 0, crr, 0, count);
            return crr;
        } else {
            return null;
        }
    }

    // 按最大宽度换行绘制白色文字
    public static void drawWrappedText(Graphics g, String text, int x, int y, int maxWidth, Font font) {
        StringBuffer buf = new StringBuffer(30);
        int line = 0;
        // Each finished line is drawn lineHeight below the previous one, so a font 12 pixels high
        // puts lines at y, y+14 and y+28.
        int lineHeight = font.getHeight() + 2;
        g.setFont(font);
        g.setColor(0xFFFFFF);
        while (text.length() > 0) {
            // Characters move one at a time from text into buf while the widened line still fits
            // within maxWidth.
            if (font.stringWidth(
                    new StringBuffer(String.valueOf(buf.toString())).append(text.charAt(0)).toString()) <= maxWidth) {
                buf.append(text.charAt(0));
                text = text.substring(1);
            } else {
                g.drawString(buf.toString(), x, y + lineHeight * line, 0);
                ++line;
                buf.delete(0, buf.length());
                // After a full line is flushed, the remaining text is drawn in one piece and the
                // method returns as soon as it fits.
                if (font.stringWidth(text) <= maxWidth) {
                    g.drawString(text, x, y + lineHeight * line, 0);
                    return;
                }
            }
        }
        if (buf.length() > 0) {
            g.drawString(buf.toString(), x, y + lineHeight * line, 0);
        }
    }
}
