package de.evbenia.importing.util;

/**
 * Converts spreadsheet column letters to column indexes and back.
 */
public class ImportUtil {

	/**
	 * "A" is 0, "D" 3, "AA" 26; case and surrounding blanks do not matter. A blank or non-letter
	 * text gives -1 (no column).
	 */
	public static int decodeIndex(String text) {
		int value = 0;
		for (char c : text.trim().toUpperCase().toCharArray()) {
			if (c < 'A' || c > 'Z')
				return -1;
			value = value * 26 + c - 'A' + 1;
		}
		return value - 1;
	}

	/**
	 * The reverse of decodeIndex: 0 is "A", 26 "AA"; -1 gives "".
	 */
	public static String encodeIndex(int index) {
		String text = "";
		for (int n = index + 1; n > 0; n = (n - 1) / 26)
			text = (char) ('A' + (n - 1) % 26) + text;
		return text;
	}
}
