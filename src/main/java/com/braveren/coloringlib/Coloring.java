/*
 * Colors regions of a line-art bitmap by tap. mainPixels keeps the pixels read at construction and
 * is only used to find regions and their shading, while origin is the bitmap that fills write into
 * and callers read back. Each fill flood-searches the tapped region in mainPixels, starts from
 * origin's current pixels, pushes a copy of origin onto a history of at most five entries, then
 * writes the result. revert swaps origin for the latest copy when one exists, and clearHistory
 * resets origin to mainPixels.
 */
package com.braveren.coloringlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

@SuppressWarnings("WeakerAccess")
public class Coloring {

	private short width, height;
	private int[] mainPixels;
	private int pixelsCount;
	/**
	 * Pixels are compared with this as signed ints. Opaque colors are negative and order by their
	 * packed red-green-blue value, and colors with alpha below 0x80 are positive, so they always
	 * count as fillable.
	 */
	private int BOUND_COLOR = Color.parseColor("#444444");
	private static int MAX_HIST_SIZE = 5;
	private String texturePaintName;
	private int paintColor;
	private ArrayList<Bitmap> history;
	private Bitmap origin;

	Coloring(Bitmap origin) {
		this.origin = origin;
		width = (short) origin.getWidth();
		height = (short) origin.getHeight();
		pixelsCount = width * height;
		mainPixels = new int[pixelsCount];
		origin.getPixels(mainPixels, 0, width, 0, 0, width, height);
	}

	/**
	 * Region shapes come from paint, but the colors are written to origin with paint's size, so
	 * origin must be at least that large.
	 */
	Coloring(Bitmap paint, Bitmap origin){
		this.origin = origin;
		width = (short) paint.getWidth();
		height = (short) paint.getHeight();
		pixelsCount = width * height;
		mainPixels = new int[pixelsCount];
		paint.getPixels(mainPixels, 0, width, 0, 0, width, height);
	}

	/**
	 * Uses paintColor, which is 0 (transparent) until setPaintColor is called.
	 */
	void fill(int cx, int cy) {
		int[] updatedPixels = new int[pixelsCount];
		origin.getPixels(updatedPixels, 0, width, 0, 0, width, height);

		ZoneInfo zi = floodSearch(mainPixels, cx, cy, BOUND_COLOR, width, height);
		// A tap on a boundary pixel yields no ids, so nothing is written and history is untouched.
		if (zi.ids.size() < 1) return;

		ArrayList<Integer> zoneIds = zi.ids;
		float[] colorHSV = RGBToHSV(paintColor);


		for (int i : zoneIds) {
			// Opaque white takes the paint color as is. Other pixels keep their shading: a value
			// of 0.8 under paint value 0.9 becomes 0.7.
			if (mainPixels[i] == Color.WHITE) {
				updatedPixels[i] = paintColor;
				continue;
			}
			float[] rHSV = RGBToHSV(mainPixels[i]);
			rHSV[0] = colorHSV[0];
			rHSV[1] = colorHSV[1];
			rHSV[2] -= 1 - colorHSV[2];
			updatedPixels[i] = Color.HSVToColor(rHSV);
		}

		addToHistory();
		origin.setPixels(updatedPixels, 0, width, 0, 0, width, height);
	}

	/**
	 * The pattern is recycled after a successful fill, so callers must not reuse it.
	 */
	void fill(int cx, int cy, Bitmap pattern, boolean fit) {
		int[] updatedPixels = new int[pixelsCount];
		origin.getPixels(updatedPixels, 0, width, 0, 0, width, height);

		ZoneInfo zi = floodSearch(mainPixels, cx, cy, BOUND_COLOR, width, height);
		if (zi.ids.size() < 1) return;

		ArrayList<Integer> zoneIds = zi.ids;

		int w = zi.maxX - zi.minX;
		int h = zi.maxY - zi.minY;
		int pw = pattern.getWidth();
		int ph = pattern.getHeight();

		int[] pixels = new int[pw * ph];
		pattern.getPixels(pixels, 0, pw, 0, 0, pw, ph);

		for (int i : zoneIds) {
			int x = i % width;
			int y = i / width;
			float dx = x - zi.minX;
			float dy = y - zi.minY;

			// With fit, the zone's bounding box is stretched onto the pattern: w=100, pw=50, dx=30
			// gives cpx=15. Without fit cpx equals dx, so the pattern is laid 1:1 from the box
			// corner and is clamped below to its last row and column.
			float cpx = (fit) ? (dx / w) * pw : (dx / pw) * pw;
			float cpy = (fit) ? (dy / h) * ph : (dy / ph) * ph;

			float px = cpx % 1;
			float py = cpy % 1;

			int ppx = (int) (cpx - px);
			int ppy = (int) (cpy - py);

			ppx = (ppx > pw - 1) ? pw - 1 : ppx;
			ppy = (ppy > ph - 1) ? ph - 1 : ppy;

			int c = pixels[ppy * pw + ppx];

			// Blends with the right neighbour by the fractional part: px=0.25 keeps 75% of c.
			if (ppx < pw - 1)
				c = mixTwoColors(c, pixels[ppy * pw + ppx + 1], 1 - px);

			if (ppy < ph - 1)
				c = mixTwoColors(c, pixels[(ppy + 1) * pw + ppx], 1 - py);

			if (mainPixels[i] != Color.WHITE) {
				float[] cHSV = RGBToHSV(c);
				float[] bHSV = RGBToHSV(mainPixels[i]);

				cHSV[2] -= 1 - bHSV[2];
				c = Color.HSVToColor(cHSV);
			}

			updatedPixels[i] = c;
		}
		addToHistory();
		origin.setPixels(updatedPixels, 0, width, 0, 0, width, height);
		pattern.recycle();
	}

	// Scanline flood fill over pixels brighter than the boundary color; also tracks the zone's bounding box.
	private ZoneInfo floodSearch(int[] pic, int _x, int _y, int bColor, short w, short h) {
		boolean[] flooded = new boolean[pic.length];
		ArrayList<Integer> zoneIds = new ArrayList<>();
		int x;
		int y;
		Point p = new Point(_x, _y);
		Queue<Point> queue = new LinkedList<>();

		boolean wu;
		boolean wd;

		// The box starts inverted, so the first flooded pixel sets all four bounds.
		int zoneMinX = w;
		int zoneMinY = h;
		int zoneMaxX = 0;
		int zoneMaxY = 0;

		int curId;
		int nextId;
		int prevId;

		do {
			y = p.y;
			// Walks left to the start of the open run containing the seed.
			for (x = p.x; x > 0; x--) {
				if (pic[y * w + x - 1] <= BOUND_COLOR || flooded[y * w + x - 1]) break;
			}
			// wu and wd allow one queued seed per unbroken stretch of open pixels above and below.
			// They reset when a stretch ends, so the next stretch gets its own seed.
			wu = false;
			wd = false;

			for (; x < w; x++) {
			    curId = y * w + x;

				// Queued seeds can already be flooded by the time they are polled; the run then
				// stops here at once.
				if (pic[curId] <= bColor || flooded[y * w + x]) break;

				zoneMinX = (x < zoneMinX) ? x : zoneMinX;
				zoneMinY = (y < zoneMinY) ? y : zoneMinY;

				zoneMaxX = (x > zoneMaxX) ? x : zoneMaxX;
				zoneMaxY = (y > zoneMaxY) ? y : zoneMaxY;

				zoneIds.add(curId);
				flooded[curId] = true;
				prevId = (y - 1) * w + x;
				nextId = (y + 1) * w + x;

				if (!wu && y > 0 && pic[prevId] > bColor && !flooded[prevId]) {
					queue.add(new Point(x, y - 1));
					wu = true;
				} else if (wu && y > 0 && (pic[prevId] <= bColor || flooded[prevId])) {
					wu = false;
				}

				if (!wd && y < h - 1 && pic[nextId] > bColor && !flooded[nextId]) {
					queue.add(new Point(x, y + 1));
					wd = true;
				} else if (wd && y < h - 1 && (pic[nextId] <= bColor || flooded[nextId])) {
					wd = false;
				}
			}
			p = queue.poll();
		} while (p != null);

		return new ZoneInfo(zoneMinX, zoneMinY, zoneMaxX, zoneMaxY, zoneIds);
	}

	public void setTexturePaintName(String texturePaintName) {
		this.texturePaintName = texturePaintName;
	}


	private void pullFromHistory() {
		// The first call only creates the list, so there is nothing to restore.
		if (history == null) {
			history = new ArrayList<>();
			return;
		}
		if (history.size() < 1) return;
		origin = history.remove(history.size() - 1);
	}

	private void addToHistory() {
		if (history == null) history = new ArrayList<>();
		// Stores a bitmap made from origin before the new pixels are written.
		history.add(Bitmap.createBitmap(origin));

		// Drops the oldest entry, so at most MAX_HIST_SIZE steps can be undone.
		if (history.size() > MAX_HIST_SIZE) {
			history.remove(0);
		}
	}

	void revert() {
		pullFromHistory();
	}

	void clearHistory() {
		if (history != null) history.clear();
		// Resets the bitmap to the pixels read at construction, which may come from the paint
		// bitmap.
		origin.setPixels(mainPixels, 0, width, 0, 0, width, height);
	}

	public String getTexturePaintName() {
		return texturePaintName;
	}

	public short getBtmWidth() {
		return width;
	}

	public short getBtmHeight() {
		return height;
	}

	private float[] RGBToHSV(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		return hsv;
	}

	int getPaintColor() {
		return paintColor;
	}

	void setPaintColor(int paintColor) {
		this.paintColor = paintColor;
	}

	void recycleBitmap(){
		if(origin == null) return;
		origin.recycle();
		origin = null;
	}

	Bitmap getUpdatedBitmap() {
		return origin;
	}

	/**
	 * Reads the colored bitmap, not the line art used for region search.
	 */
	int getPointColor(int x, int y){
		return origin.getPixel(x, y);
	}

	public void drawClick(int x, int y) {
		Canvas cnv = new Canvas(origin);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		cnv.drawCircle(x, y, 5, paint);
	}

	/**
	 * p weights c0 and 1-p weights c1 per channel: channels 200 and 100 with p=0.25 give 125.
	 */
	static int mixTwoColors(int c0, int c1, float p) {
		int a = (int) ((c0 >>> 24) * p + (c1 >>> 24) * (1 - p)) & 0xFF;
		int r = (int) ((c0 >> 16 & 0xFF) * p + (c1 >> 16 & 0xFF) * (1 - p)) & 0xFF;
		int g = (int) ((c0 >> 8 & 0xFF) * p + (c1 >> 8 & 0xFF) * (1 - p)) & 0xFF;
		int b = (int) ((c0 >> 0 & 0xFF) * p + (c1 >> 0 & 0xFF) * (1 - p)) & 0xFF;

		return b | (g << 8) | (r << 16) | (a << 24);
	}

	/**
	 * Holds the inclusive bounding box and the row-major indexes (y*width+x) of one flooded
	 * region.
	 */
	class ZoneInfo {
		private int minX, minY, maxX, maxY;
		private ArrayList<Integer> ids;

		ZoneInfo(int minX, int minY, int maxX, int maxY, ArrayList<Integer> ids) {
			this.minX = minX;
			this.minY = minY;
			this.maxX = maxX;
			this.maxY = maxY;
			this.ids = ids;
		}
	}
}
