package de.evbenia.importing.entities;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.metamodel.entities.PropertyDefinition;

import java.util.IllegalFormatException;

/**
 * Maps the value of a column rule to the property that the path rule reaches.
 */
public class PropertyMapping {

	/** Formats a value for display. */
	public interface Formatter {
		String format(IElement value);
	}

	/** Merge mappings refer to property mappings by this id. */
	public int id;

	public String cRuleString = "";

	public String pathRule = "";

	public boolean dontImport;

	public IOperand columnRule;

	public IOperand path;

	public TypeMapping tMapping;

	public ColumnMapping column;

	private String format = "";

	public String getFormatPattern() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format == null ? "" : format;
	}

	/**
	 * Clears everything that is filled from the dialog; id and type mapping stay.
	 */
	public void reset() {
		cRuleString = "";
		pathRule = "";
		dontImport = false;
		columnRule = null;
		path = null;
		column = null;
		format = "";
	}

	/**
	 * A java.util.Formatter pattern ("%.10s") applied to the value's text: this mapping's format
	 * or else the default format of the property the path reaches; without one the text stays.
	 */
	public Formatter getFormatter() {
		PropertyDefinition pd = path != null ? path.getResultingPropDef() : null;
		String pattern = !format.isBlank() ? format : pd != null ? pd.defltFormat : null;
		return value -> {
			String text = value.getStringValue();
			try {
				return pattern == null || pattern.isBlank() ? text : String.format(pattern, text);
			} catch (IllegalFormatException e) {
				return text;
			}
		};
	}
}
