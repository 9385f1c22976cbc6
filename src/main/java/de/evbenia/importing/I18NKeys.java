/*
 * Lists the import's message keys; each constant stores the resource key that getKey returns for
 * the II18nMsg interface.
 */
package de.evbenia.importing;

import de.evbenia.core.logging.II18nMsg;

/**
 * Messages of the import's model side.
 */
public enum I18NKeys implements II18nMsg {
	noData("ImportSchemeController.noData.Msg"),
	importFailed("ImportSchemeController.importFailed.Msg"),
	loadFailed("ImportSchemeManager.loadFailed.Msg"),
	saveFailed("ImportSchemeManager.saveFailed.Msg");

	/** The resource key. */
	public final String name;

	private I18NKeys(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored resource key string, not the enum constant's own name().
	 */
	@Override
	public String getKey() {
		return name;
	}
}
