// Stand-in for the host platform: a translatable message.
package de.evbenia.core.logging;

/**
 * A message given by its resource key; see {@link I18NMessages}.
 */
public interface II18nMsg {

	String getKey();
}
