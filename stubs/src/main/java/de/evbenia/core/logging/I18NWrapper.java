// Stand-in for the host platform: a literal, untranslated message.
package de.evbenia.core.logging;

/**
 * A message whose key is the literal text.
 */
public class I18NWrapper implements II18nMsg {

	private final String text;

	public I18NWrapper(String text) {
		this.text = text;
	}

	@Override
	public String getKey() {
		return text;
	}
}
