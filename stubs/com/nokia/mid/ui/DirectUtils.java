// Stand-in for the Nokia UI API's DirectUtils, which no package registry serves. Pixels are ARGB
// 4444 shorts; manipulation 8192 mirrors horizontally; ARGB fills keep their alpha.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

	static final int FLIP_HORIZONTAL = 8192;

	/** A mutable copy of the decoded image, so that its Graphics can be read back by getPixels. */
	public static Image createImage(byte[] data, int offset, int length) {
		Image decoded = Image.createImage(data, offset, length);
		Image image = Image.createImage(decoded.getWidth(), decoded.getHeight());
		image.getGraphics().drawImage(decoded, 0, 0, Graphics.TOP | Graphics.LEFT);
		return image;
	}

	/** The image a Graphics draws on, as the host's Graphics hands it out through getImage(). */
	static Image imageOf(Graphics g) {
		try {
			return (Image) g.getClass().getMethod("getImage").invoke(g);
		} catch (Exception e) {
			throw new IllegalArgumentException("this Graphics does not expose its image");
		}
	}

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {

			public void getPixels(short[] pixels, int offset, int scanlength, int x, int y, int width, int height,
					int format) {
				int[] argb = new int[width * height];
				imageOf(g).getRGB(argb, 0, width, x, y, width, height);
				for (int row = 0; row < height; row++) {
					for (int col = 0; col < width; col++) {
						int c = argb[row * width + col];
						pixels[offset + row * scanlength + col] = (short) ((c >>> 16 & 0xF000) | (c >> 12 & 0xF00)
								| (c >> 8 & 0xF0) | (c >> 4 & 0xF));
					}
				}
			}

			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y,
					int width, int height, int manipulation, int format) {
				int[] argb = new int[width * height];
				for (int row = 0; row < height; row++) {
					for (int col = 0; col < width; col++) {
						int c = pixels[offset + row * scanlength + col];
						int dest = (manipulation & FLIP_HORIZONTAL) != 0 ? width - 1 - col : col;
						argb[row * width + dest] = ((c & 0xF000) * 0x11000) | ((c & 0xF00) * 0x1100)
								| ((c & 0xF0) * 0x110) | ((c & 0xF) * 0x11);
					}
				}
				drawBlended(argb, x, y, width, height, transparency);
			}

			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}

			public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
				fillPolygon(new int[] { x1, x2, x3 }, 0, new int[] { y1, y2, y3 }, 0, 3, argbColor);
			}

			// Even-odd scanline fill into an ARGB buffer over the polygon's bounds, drawn with its alpha.
			public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints,
					int argbColor) {
				int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE,
						bottom = Integer.MIN_VALUE;
				for (int i = 0; i < nPoints; i++) {
					left = Math.min(left, xPoints[xOffset + i]);
					right = Math.max(right, xPoints[xOffset + i]);
					top = Math.min(top, yPoints[yOffset + i]);
					bottom = Math.max(bottom, yPoints[yOffset + i]);
				}
				left = Math.max(left, g.getClipX());
				top = Math.max(top, g.getClipY());
				right = Math.min(right, g.getClipX() + g.getClipWidth());
				bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
				int width = right - left, height = bottom - top;
				if (width <= 0 || height <= 0) {
					return;
				}
				int[] argb = new int[width * height];
				for (int row = 0; row < height; row++) {
					double sy = top + row + 0.5;
					for (int col = 0; col < width; col++) {
						double sx = left + col + 0.5;
						boolean inside = false;
						for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
							int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
							int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
							if ((yi > sy) != (yj > sy) && sx < (double) (xj - xi) * (sy - yi) / (yj - yi) + xi) {
								inside = !inside;
							}
						}
						if (inside) {
							argb[row * width + col] = argbColor;
						}
					}
				}
				drawBlended(argb, left, top, width, height, true);
			}

			// Drawn as an RGB image, which the host blends by its alpha within the clip; its drawRGB
			// would overwrite the pixels, alpha and all, and write past the image edge.
			private void drawBlended(int[] argb, int x, int y, int width, int height, boolean alpha) {
				g.drawImage(Image.createRGBImage(argb, width, height, alpha), x, y, Graphics.TOP | Graphics.LEFT);
			}
		};
	}
}
