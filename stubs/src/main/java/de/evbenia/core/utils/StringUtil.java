// Stand-in for the host platform: string helpers.
package de.evbenia.core.utils;

/**
 * String helpers.
 */
public class StringUtil {

	public static final String CRLF = "\r\n";

	/** The elements' texts with the separator between them. */
	public static String join(Object[] parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			sb.append(i > 0 ? separator : "").append(parts[i]);
		return sb.toString();
	}
}
