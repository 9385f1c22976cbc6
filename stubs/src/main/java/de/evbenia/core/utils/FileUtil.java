// Stand-in for the host platform: file reading and writing.
package de.evbenia.core.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes whole texts; both close the stream.
 */
public class FileUtil {

	public static String read(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static void write(Writer out, String text) throws IOException {
		try (out) {
			out.write(text);
		}
	}
}
