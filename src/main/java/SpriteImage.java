/*
 * Holds a picture as a row-major array of 16-bit ARGB 4444 pixels and draws it through Nokia's
 * DirectGraphics. A length-prefixed resource is decoded into pixels with one colour key made
 * transparent; split cuts that array into tiles, and setPercent or scaleTo fill a preallocated
 * buffer by nearest-neighbour scaling for the drawScaled methods.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteImage
{
	private short[] pixels;
	private short[] scaledPixels;
	public short width;
	public short height;
	public int scaledWidth;
	public int scaledHeight;
	/**
	 * Passed as the manipulation argument of drawPixels in drawAt, drawScaled and drawKeyed, not
	 * as an alpha value.
	 */
	public int transparency;
	private int transparentColor;
	/**
	 * Static and set once from the first Graphics any instance draws with; every later draw, on
	 * any instance, reuses it.
	 */
	private static DirectGraphics directGraphics;
	private int maxPercent = 130;
	public int percent;
	public int lastPercent;
	
	// Constructor
	public SpriteImage(String name, boolean scalable)
	{
			byte[] data;
			
			Image tempImage;
			
			try
			{
					data = readResource(name);
					tempImage = DirectUtils.createImage(data, 0, data.length);
					data = null;
					width = (short)tempImage.getWidth();
					height = (short)tempImage.getHeight();
					pixels = new short[width * height];
					DirectUtils.getDirectGraphics(tempImage.getGraphics()).getPixels(pixels, 0, width, 0, 0, width, height, 4444);
					int i;
					for( i = 0; i < width * height; ++i)
					{
							// Pixels whose low 12 colour bits equal 240 keep only bits 0xF0, which
							// zeroes their top 4 alpha bits so they draw fully transparent.
							if ((pixels[i] & 0xFFF) == 240)
							{
									pixels[i] = (short)(pixels[i] & 0xF0);
							}
					}
					tempImage = null;
					
					if (scalable)
					{
							// Sized for the largest scale: a 20x10 image gets 26*13 = 338 entries.
							// Images built with scalable false get no scaled buffer, so only
							// drawAt and drawKeyed apply to them.
							scaledPixels = new short[width * maxPercent / 100 * (height * maxPercent / 100)];
					}
					
					lastPercent = -1;
			}
			catch(Exception e)
			{
			}
	}
	
	// Constructor
	public SpriteImage(SpriteImage source, int transparency)
	{
			// Shares the source's pixel buffers and copies its sizes, percent and transparency.
			height = source.height;
			width = source.width;
			percent = source.percent;
			this.transparency = transparency;
			pixels = source.pixels;
			// Shared, so setPercent on either object rescales the one buffer both draw from.
			scaledPixels = source.scaledPixels;
			scaledWidth = source.scaledWidth;
			scaledHeight = source.scaledHeight;
	}
	
	// Constructor
	public SpriteImage(SpriteImage source, int column, int row, int tileWidth, int tileHeight)
	{
			width = (short)tileWidth;
			height = (short)tileHeight;
			// Tile origin in the source: column 2, row 1 with 16x16 tiles starts at (32, 16), so
			// row k copies from (16 + k) * source.width + 32.
			short left = (short)(column * tileWidth);
			short top = (short)(row * tileHeight);
			pixels = new short[tileWidth * tileHeight];
			
			for(int k = 0; k < tileHeight; ++k)
			{
					System.arraycopy(source.pixels, ((k + top) * source.width + left), pixels, (k * tileWidth), tileWidth);
			}
	}
	
	// Function that splits the current image into tiles of tileWidth X tileHeight
	public SpriteImage[] split(int tileWidth, int tileHeight)
	{
			// Integer division drops partial edge tiles: 50x32 cut into 16x16 gives 3 columns, 2
			// rows and 6 tiles stored row by row, leaving out the right 2 pixel columns.
			int columns = width / tileWidth;
			int rows = height / tileHeight;
			SpriteImage[] tiles = new SpriteImage[columns * rows];
			
			int k = 0;
			for(int m = 0; m < rows; ++m)
			{
					for(int n = 0; n < columns; ++n)
					{
							tiles[(k++)] = new SpriteImage(this, n, m, tileWidth, tileHeight);
					}
			}
			return tiles;
	}
	
	// Function to display an image at a certain location
	public void drawAt(Graphics g, int x, int y)
	{
			if (directGraphics == null)
			{
					directGraphics = DirectUtils.getDirectGraphics(g);
			}
			directGraphics.drawPixels(pixels, true, 0, width, x, y, width, height, transparency, 4444);
	}
	
	// Function to display a scaled image
	public void drawScaled(Graphics g, int x, int y)
	{
			if (directGraphics == null)
			{
					directGraphics = DirectUtils.getDirectGraphics(g);
			}
			directGraphics.drawPixels(scaledPixels, true, 0, scaledWidth, x, y, scaledWidth, scaledHeight, transparency, 4444);
	}
	
	// Function to display a scaled image, mirrored horizontally when flip is 1
	public void drawScaledFlipped(Graphics g, int x, int y, int flip)
	{
			if (directGraphics == null)
			{
					directGraphics = DirectUtils.getDirectGraphics(g);
			}
			// 8192 is DirectGraphics.FLIP_HORIZONTAL; it replaces the transparency field for this
			// call.
			directGraphics.drawPixels(scaledPixels, true, 0, scaledWidth, x, y, scaledWidth, scaledHeight, (flip==1)?8192:0, 4444);
	}
	
	// Function to display a keyed image
	public void drawKeyed(Graphics g, int x, int y)
	{
			if (directGraphics == null)
			{
					directGraphics = DirectUtils.getDirectGraphics(g);
			}
			directGraphics.drawPixels(pixels, true, 0, width, x, y, width, height, transparency, 4444);
	}
	
	// Function to apply a scale to the current image
	public void scaleTo(int newWidth, int newHeight)
	{
			scaledWidth = newWidth;
			scaledHeight = newHeight;
			scalePixels(pixels, width, height, scaledPixels, scaledWidth, scaledHeight, scaledWidth, scaledHeight, 0, 0);
	}
	
	// Function to set the percentage of the size of the image
	public void setPercent(int newPercent)
	{
			if (newPercent < 0)
			{
					return;
			}
			
			if (newPercent > maxPercent)
			{
					newPercent = maxPercent;
			}
			
			percent = newPercent;
			// percent is stored before this check, so repeating the same value updates percent
			// without rescaling.
			if (newPercent == lastPercent)
			{
					return;
			}
			
			lastPercent = newPercent;
			scaledWidth = width * newPercent / 100;
			scaledHeight = height * newPercent / 100;
			
			scaleTo(scaledWidth, scaledHeight);
	}
	
	// Function that scales an image (nearest neighbour, 16.16 fixed point)
	private void scalePixels(short[] src, int srcWidth, int srcHeight, short[] dst, int dstWidth, int dstHeight, int dstStride, int dstScanHeight, int dstX, int dstY)
	{
			// Returns early on a zero size, which also avoids dividing by zero below.
			if ((dstWidth == 0) || (dstHeight == 0))
			{
					return;
			}
			
			int step = 1;
			
			int fraction = 0;
			int rowSkip = 0;
			int absWidth = Math.abs(dstWidth);
			int absHeight = Math.abs(dstHeight);
			// Source distance per destination pixel in 16.16 fixed point; 40 source columns onto
			// 20 gives 2 << 16, taking every second column.
			int xStep = (srcWidth << 16) / absWidth;
			int yStep = (srcHeight << 16) / absHeight;
			
			if ((dstWidth > 0) && (dstHeight > 0))
			{
					rowSkip = dstStride - absWidth;
			}
			else if ((dstWidth > 0) && (dstHeight < 0))
			{
					rowSkip = -dstStride - absWidth;
			}
			else if ((dstWidth < 0) && (dstHeight > 0))
			{
					rowSkip = dstStride + absWidth;
			}
			else if ((dstWidth < 0) && (dstHeight < 0))
			{
					rowSkip = -dstStride + absWidth;
			}
			
			int srcRow = 0;
			int dstIndex = dstX + dstY * dstStride;
			
			for(int y = 0; y < absHeight; ++y)
			{
					int srcX = 0;
					for(int x = 0; x < absWidth; ++x)
					{
							dst[dstIndex] = src[((srcX >> 16) + srcRow)];
							
							dstIndex += step;
							
							srcX += xStep;
					}
					dstIndex += rowSkip;
					// The low 16 bits carry over between rows: 10 source rows onto 4 gives yStep
					// 2.5 << 16, so source rows 0, 2, 5 and 7 are used.
					int srcY = fraction + yStep;
					srcRow += (srcY >> 16) * srcWidth;
					fraction = srcY & 0xFFFF;
			}
	}
	// Reads a resource whose data is preceded by a 4-byte big-endian length
	public byte[] readResource(String name)
	{			
			byte[] data = null;
			InputStream in;
			
			in = getClass().getResourceAsStream(name);
			
			int length = 0;
			int read = 0;
			
			try
			{
					byte[] header = new byte[4];
					// The first 4 bytes give the data length big-endian: 00 00 01 2C gives 300.
					in.read(header);
					for(int j = 0; j < 4; ++j)
					{
							length = length * 256 + (header[j] & 0xFF);
					}
					data = new byte[length];
					
					while (read < length)
					{
							read += in.read(data, read, length - read);
					}
					in.close();
					
			}
			catch(Exception e)
			{
					// Also reached when getResourceAsStream returns null for a missing resource;
					// data then stays null and the SpriteImage constructor's catch takes over.
					System.out.println("file" + "   " + name + "  " + "don't exist" );
			}
			
			return data;
	}
}
