// Stand-in for the host platform: a colour.
package de.evbenia.core.constants;

/**
 * A colour by its red, green and blue parts (0-255).
 */
public class RGB {

	public static final RGB GRAY = new RGB(128, 128, 128);

	public final int r, g, b;

	public RGB(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RGB && ((RGB) o).r == r && ((RGB) o).g == g && ((RGB) o).b == b;
	}

	@Override
	public int hashCode() {
		return (r << 16) | (g << 8) | b;
	}
}
