// Stand-in for the host platform: copied spreadsheet text as rows of cells.
package de.evbenia.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Copied text split into rows (by line breaks) and cells (by a separator).
 */
public class ClipboardArray {

	public final List<String[]> rows = new ArrayList<>();

	/** The number of cells of the widest row. */
	public int cbWidth;

	/**
	 * Splits the text; a trailing empty line is dropped. The two limits are unused here
	 * (the callers pass -1, -1).
	 */
	public void fill(String data, int maxRows, int maxCols, char separator) {
		String[] lines = data.split("\r\n|\n|\r", -1);
		int n = lines[lines.length - 1].isEmpty() ? lines.length - 1 : lines.length;
		for (int i = 0; i < n; i++) {
			String[] cells = lines[i].split(Pattern.quote(String.valueOf(separator)), -1);
			rows.add(cells);
			cbWidth = Math.max(cbWidth, cells.length);
		}
	}

	/** The cell text, "" outside the data. */
	public String get(int row, int col) {
		String[] cells = row >= 0 && row < rows.size() ? rows.get(row) : new String[0];
		return col >= 0 && col < cells.length ? cells[col] : "";
	}

	public int size() {
		return rows.size();
	}

	public boolean isEmpty() {
		return rows.isEmpty();
	}
}
