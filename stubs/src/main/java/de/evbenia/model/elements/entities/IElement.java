// Stand-in for the host platform: a model value (element or simple value).
package de.evbenia.model.elements.entities;

/**
 * A value of the model: an element or a simple value.
 */
public interface IElement {

	/** @return the value as text */
	String getStringValue();

	/** @return <code>true</code> if the value is empty */
	boolean isDefault();
}
