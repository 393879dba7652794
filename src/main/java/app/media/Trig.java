package app.media;

/**
 * Integer trigonometry in degrees, on screen axes (y grows downward).
 */
public class Trig {

	/**
	 * Returns radius times the cosine of angle (degrees), rounded.
	 */
	public static final int cos(int angle, int radius) {
		return round(Math.cos(Math.toRadians(angle)) * radius);
	}

	/**
	 * Returns radius times the sine of angle (degrees), rounded.
	 */
	public static final int sin(int angle, int radius) {
		return round(Math.sin(Math.toRadians(angle)) * radius);
	}

	/**
	 * Returns the direction in degrees (-180 to 180) from the first point to
	 * the second, so that cos/sin of it step toward the second point.
	 */
	public static final int angle(int x1, int y1, int x2, int y2) {
		int dx = Math.abs(x2 - x1);
		int dy = Math.abs(y2 - y1);
		// first quadrant, to the nearest degree
		int a = 0;
		while (a < 90 && Math.tan(Math.toRadians(a + 0.5)) * dx < dy) {
			a++;
		}
		if (x2 < x1) {
			a = 180 - a;
		}
		return y2 < y1 ? -a : a;
	}

	private static int round(double value) {
		return (int) Math.floor(value + 0.5);
	}
}
