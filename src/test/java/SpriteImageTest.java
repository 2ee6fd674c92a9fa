/*
 * Checks that a keyed sprite drops its key colour when drawn and that setPercent limits and
 * scales. start() brings up the emulator before Image is used. The shared directGraphics is
 * cleared so that both draws bind to this image, then put back. Pixels 0 and 4 keep the blue
 * background and pixels 1 and 5 show red.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteImageTest {

	@Test
	public void pureGreenIsKeyedOutAndScalingStaysWithinItsBuffer() throws Exception {
		GameHarness.start();
		SpriteImage sprite = new SpriteImage("/keyed.spn", true);
		assertEquals(4, sprite.width);
		Image target = Image.createImage(8, 4);
		Graphics g = target.getGraphics();
		g.setColor(0x0000FF);
		g.fillRect(0, 0, 8, 4);
		// sprites draw through the one DirectGraphics bound by their first draw; bind it to this image
		java.lang.reflect.Field bound = SpriteImage.class.getDeclaredField("directGraphics");
		bound.setAccessible(true);
		Object screen = bound.get(null);
		bound.set(null, null);
		try {
			sprite.drawAt(g, 0, 0);
			// a variant draws the same pixels
			new SpriteImage(sprite, 0).drawAt(g, 4, 0);
		} finally {
			bound.set(null, screen);
		}
		int[] row = new int[8];
		target.getRGB(row, 0, 8, 0, 0, 8, 1);
		assertEquals(0x0000FF, row[0] & 0xFFFFFF);
		assertEquals(0xFF0000, row[1] & 0xFFFFFF);
		assertEquals(0x0000FF, row[4] & 0xFFFFFF);
		assertEquals(0xFF0000, row[5] & 0xFFFFFF);
		// 500 is held at 130: 4 × 130 / 100 = 5.2, kept as 5. -1 leaves 130, and 50 gives 4 × 50 /
		// 100 = 2.
		sprite.setPercent(500);
		assertEquals(130, sprite.percent);
		assertEquals(5, sprite.scaledWidth);
		sprite.setPercent(-1);
		assertEquals(130, sprite.percent);
		sprite.setPercent(50);
		assertEquals(2, sprite.scaledWidth);
		assertEquals(1, sprite.scaledHeight);
	}
}
