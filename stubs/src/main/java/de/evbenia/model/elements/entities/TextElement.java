// Stand-in for the host platform: a simple text value.
package de.evbenia.model.elements.entities;

/**
 * A simple text value.
 */
public class TextElement implements IElement {

	private final String text;

	public TextElement(String text) {
		this.text = text;
	}

	@Override
	public String getStringValue() {
		return text;
	}

	@Override
	public boolean isDefault() {
		return text.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TextElement && ((TextElement) o).text.equals(text);
	}

	@Override
	public int hashCode() {
		return text.hashCode();
	}

	@Override
	public String toString() {
		return text;
	}
}
