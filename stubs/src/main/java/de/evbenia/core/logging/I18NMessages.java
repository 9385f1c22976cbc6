// Stand-in for the host platform: the lookup of message texts.
package de.evbenia.core.logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Resolves a key in the properties file beside its class (e.g. I18NKeys.properties) and
 * formats the arguments in; a missing key gives the key itself.
 */
public class I18NMessages {

	private static final Map<Class<?>, Properties> texts = new HashMap<>();

	public static String getMessage(II18nMsg msg, Object... args) {
		if (msg instanceof I18NWrapper) return msg.getKey();
		if (msg instanceof I18NMessage) return getMessage(((I18NMessage) msg).key, ((I18NMessage) msg).args);
		String text = load(msg.getClass()).getProperty(msg.getKey(), msg.getKey());
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}

	private static synchronized Properties load(Class<?> c) {
		Properties p = texts.get(c);
		if (p == null) {
			texts.put(c, p = new Properties());
			try (InputStream in = c.getResourceAsStream(c.getSimpleName() + ".properties")) {
				if (in != null) p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (IOException e) {
				System.err.println(e);
			}
		}
		return p;
	}
}
