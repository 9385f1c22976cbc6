// Stand-in for the host platform: a message with arguments.
package de.evbenia.core.logging;

/**
 * A message key together with the arguments for its {0}-style placeholders.
 */
public class I18NMessage implements II18nMsg {

	public final II18nMsg key;

	public final Object[] args;

	public I18NMessage(II18nMsg key, Object... args) {
		this.key = key;
		this.args = args;
	}

	@Override
	public String getKey() {
		return key.getKey();
	}

	@Override
	public String toString() {
		return I18NMessages.getMessage(this);
	}
}
