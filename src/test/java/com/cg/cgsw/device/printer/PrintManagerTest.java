/*
 * Tests PrintManager's printing by drawing into an image the size of a default PageFormat instead
 * of a printer. graphics() repaints the image white before each render, and rgb reads a pixel at
 * an offset from the imageable origin. The test page must put dark pixels in a band 70 to 100
 * below the top of the imageable area. printPanel must scale a panel to the imageable width, and
 * both print only page 0.
 */
package com.cg.cgsw.device.printer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * Renders the test page and a panel into an image in place of a printer.
 */
class PrintManagerTest {

	private final PageFormat page = new PageFormat();

	private final BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);

	private Graphics2D graphics() {
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.setColor(Color.BLACK);
		return graphics;
	}

	private int rgb(double x, double y) {
		// Masking off the alpha byte lets the pixel be compared with plain RGB values such as
		// 0xFFFFFF.
		return image.getRGB((int) (page.getImageableX() + x), (int) (page.getImageableY() + y)) & 0xFFFFFF;
	}

	@Test
	void rendersTheTestPage() throws Exception {
		Printable testPage = new PrintManager().new PrintExamplePage();
		assertEquals(Printable.PAGE_EXISTS, testPage.print(graphics(), page, 0));
		boolean text = false;
		for (int x = 0; x < page.getImageableWidth() && !text; x++) {
			for (int y = 70; y < 100 && !text; y++) {
				text = rgb(x, y) != 0xFFFFFF;
			}
		}
		assertTrue(text);
		assertEquals(Printable.NO_SUCH_PAGE, testPage.print(graphics(), page, 1));
	}

	@Test
	void printsThePanelScaledToThePage() {
		JPanel panel = new JPanel();
		panel.setBackground(Color.RED);
		panel.setSize(2000, 100);
		PrintManager manager = new PrintManager();
		assertEquals(Printable.PAGE_EXISTS, manager.printPanel(panel, graphics(), page, 0));
		// 2000 pixels wide fill the imageable width, the height shrinks by the same factor
		double height = 100 * page.getImageableWidth() / 2000;
		// Each probe sits 2 points inside or outside an edge to allow for rounding of the scaled
		// bounds.
		assertEquals(0xFF0000, rgb(page.getImageableWidth() - 2, height - 2));
		assertNotEquals(0xFF0000, rgb(page.getImageableWidth() + 2, 1));
		assertNotEquals(0xFF0000, rgb(1, height + 2));
		assertNotEquals(0xFF0000, rgb(-2, 1));
		assertEquals(Printable.NO_SUCH_PAGE, manager.printPanel(panel, graphics(), page, 1));
	}
}
