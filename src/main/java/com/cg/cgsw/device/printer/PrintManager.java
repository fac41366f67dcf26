package com.cg.cgsw.device.printer;

import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JPanel;

public class PrintManager
{

	/**
	 * Nothing is printed if the user cancels the dialog; a failure while printing is logged and
	 * rethrown as a PrinterException.
	 */
	public void print(Printable object) throws PrinterException
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(object); // set Object
		boolean ok = job.printDialog(); // get printer
		if (ok) // If OK is Printer
		{
			try
			{
				job.print(); //Print
			} catch (Exception e)
			{
				Logger.getInstance().error(this, "Could not print", e);
				throw new PrinterException(e.getMessage());
			}
		}
	}

	public int printPanel(JPanel panel, Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		// Only page 0 exists, so any higher page index ends the job.
		if (pageIndex > 0)
		{
			return (Printable.NO_SUCH_PAGE); //Print only one page
		} else
		{
			Graphics2D g2d = (Graphics2D) graphics;
			// Moving to the imageable origin keeps the output from being clipped at the page
			// edges.
			g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			Dimension d = panel.getSize(); //Component size in Pixel
			double compWidth = d.width;
			double compHeight = d.height;
			double pageWidth = pageFormat.getImageableWidth();
			double pageHeight = pageFormat.getImageableHeight();
			// The smaller of the width and height ratios is used so the whole panel fits and keeps
			// its aspect ratio; a panel 800 pixels wide on a 400-point page gives 0.5.
			double scaleFactor = pageWidth / compWidth;
			scaleFactor = Math.min(scaleFactor, pageHeight / compHeight);
			g2d.scale(scaleFactor, scaleFactor);
			panel.printAll(graphics);
			return (Printable.PAGE_EXISTS);
		}
	}

	/**
	 * @return the list of installed printers
	 */
	public List<PrintService> getInstalledPrinter()
	{
		List<PrintService> printerList = new ArrayList<PrintService>();
		// Passing null for both the flavor and the attributes returns every installed service.
		for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null))
		{
			printerList.add(service);
		}
		return printerList;
	}

	/**
	 * @return the default printer
	 */
	public PrintService getDefaultPrinter()
	{
		return PrintServiceLookup.lookupDefaultPrintService();
	}

	/**
	 * Opens the page setup dialog.
	 */
	public PageFormat startPageDialog()
	{
	PrinterJob pJob = PrinterJob.getPrinterJob();
  // This takes the default page from a second printer job, not from pJob.
  PageFormat pFormat = PrinterJob.getPrinterJob().defaultPage();
  // If the dialog is cancelled, the page format passed in comes back unchanged.
  pFormat = pJob.pageDialog (pFormat);
  return pFormat;
	}
	
	/**
	 * @param printServiceString the print service name
	 * @return the specific print service for a given name
	 */
	public PrintService getPrintServiceForName(String printServiceString)
	{
		List<PrintService> printerList = getInstalledPrinter();
		PrintService foundService = null;
		for (PrintService service : printerList)
		{
			// Names are compared without regard to case; the first match is used, and null is
			// returned when no service matches.
			if (service.getName().equalsIgnoreCase(printServiceString))
			{
				foundService = service;
				break;
			}
		}
		return foundService;
	}

	/**
	 * Prints a test page on the given print service.
	 * @param service the print service
	 */
	public void printTestPage(PrintService service)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		try
		{
			job.setPrintService(service);
			job.setJobName("DMP test page");
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			PageFormat pageFormat = new PageFormat();
			job.setPrintable(new PrintExamplePage(), pageFormat);
			job.print(aset);
		} catch (PrinterException e)
		{
			// Failures are only logged, so the caller gets no signal that the test page did not
			// print.
			Logger.getInstance().error(PrintManager.class, "Could not print test page", e);
		}
	}

	/**
	 * The Class PrintExamplePage.
	 */
	class PrintExamplePage implements Printable
	{

		/* (non-Javadoc)
		 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
		 */
		@Override
		public int print(Graphics g, PageFormat pf, int page) throws PrinterException
		{

			if (page > 0)
			{
				/* We have only one page, and 'page' is zero-based */
				return NO_SUCH_PAGE;
			}

			/* User (0,0) is typically outside the imageable area, so we must
			 * translate by the X and Y values in the PageFormat to avoid clipping
			 */
			Graphics2D g2d = (Graphics2D) g;
			g2d.translate(pf.getImageableX(), pf.getImageableY());

			/* Now we perform our rendering */
			Font font = new Font("Arial", Font.BOLD, 30);
			FontMetrics fontMetrics = g.getFontMetrics(font);
			g.setFont(font);
			String text = "DMP Test Page";
			// The text is centred horizontally by taking half its measured width away from half
			// the imageable width.
			int width = (int) ((pf.getImageableWidth() / 2) - ((fontMetrics.stringWidth(text)) / 2));
			g.drawString(text, width, 100);

			//Logo centered below the text
			URL imageUrl = getClass().getClassLoader().getResource(EPathManager.PATH_IMAGE_LARGE.getPath() + "Logo.png");
			try
			{
				// If the logo resource is missing, imageUrl is null, and ImageIO.read then fails
				// with an IllegalArgumentException that this catch does not handle.
				Image image = ImageIO.read(imageUrl);
				width = (int) (pf.getImageableWidth() / 2) - (image.getWidth(null) / 2);
				g.drawImage(image, width, 150, null);
			} catch (IOException e)
			{
				Logger.getInstance().error(PrintManager.class, "Could not load the file: " + imageUrl, e);
			}

			/* tell the caller that this page is part of the printed document */
			return PAGE_EXISTS;
		}
	}

	public void openWithExternalViewer(String pdf)
	{
		try
		{
			File file = new File(pdf);
			// A missing file is ignored silently, without any log entry.
			if (file.exists())
			{
				Desktop.getDesktop().open(file);
			}
			file = null;
		} catch (IOException ex)
		{
			Logger.getInstance().error(PrintManager.class, "Could not print pdf: " + pdf, ex);
		}
	}
}
