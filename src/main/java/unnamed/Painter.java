/*
 * Wraps the drawing calls: 2D calls go to the Graphics given through setGraphics, and 3D rendering
 * goes to the Graphics3D singleton. setGraphics must come first, and renderWorld must sit between
 * beginFrame and endFrame, which bind and then release the render target.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.World;

/**
 * 使用M3G专有的图形“封装”
 *
 */
public final class Painter {
	// 基本的绘图对象
	private Graphics graphics;
	// 3D渲染器，单例
	private Graphics3D renderer = Graphics3D.getInstance();

	/**
	 * 设置基本的绘图对象
	 */
	public final void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	/**
	 * 开始帧处理
	 */
	public final void beginFrame() {
		this.renderer.bindTarget(this.graphics);
	}

	/**
	 * 帧处理结束
	 */
	public final void endFrame() {
		this.renderer.releaseTarget();
	}

	/**
	 * 在指定的坐标(x,y)上显示一幅图象
	 */
	public final void drawImage(Image image, int x, int y, int anchor) {
		this.graphics.drawImage(image, x, y, anchor);
	}

	/**
	 * 从源图象中复制区域到目标图象
	 */
	public final void drawRegion(Image image, int srctx, int srcty, int width, int height, int transform, int dstx, int dsty, int anchor) {
		this.graphics.drawRegion(image, srctx, srcty, width, height, transform, dstx, dsty, anchor);
	}

	/**
	 * 将源图象的完整区域复制到目标的原点，参数不起作用
	 */
	public final void drawImageRegion(Image image, int anchor, int dstx, int dsty, int transform) {
		graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, 0, 0, 0);
	}

	/**
	 * 显示指定位置的字符串
	 */
	public final void drawText(String str, int x, int y, int anchor) {
		this.graphics.drawString(str, x, y, anchor);
	}

	/**
	 * 渲染指定的World对象
	 */
	public final void renderWorld(World world) {
		renderer.render(world);
	}

	/**
	 * 设置当前的颜色
	 */
	public final void setColor(int rgb) {
		this.graphics.setColor(rgb);
	}

	/**
	 * 设置当前字体
	 */
	public final void setFont(Font font) {
		this.graphics.setFont(font);
	}

	public final void drawImage(Image image) {
		// Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image fills from the top-left corner.
		this.graphics.drawImage(image, 0, 0, 20);
	}

	public final void setClip(int x, int y, int w, int h) {
		this.graphics.setClip(x, y, w, h);
	}

	public final Graphics getGraphics() {
		return this.graphics;
	}

	public final void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(0, 0, width, height);
	}

	public final void drawRectFrame(int x, int y, int width, int height) {
		graphics.drawRect(x, 89, width, height);
	}

	public final void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}
}
