/**
 * A rectangle given by its top-left corner and its size.
 */
public class Bounds {
	int x;
	int y;
	int width;
	int height;

	public Bounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
