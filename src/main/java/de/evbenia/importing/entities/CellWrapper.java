package de.evbenia.importing.entities;

import de.evbenia.model.elements.entities.IElement;
import de.evbenia.model.elements.entities.TextElement;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.metamodel.entities.PropertyDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a preview line: the value a property mapping imports, an edited value and the
 * original value of the existing element.
 */
public class CellWrapper {

	public final LineWrapper line;

	public final PropertyMapping pm;

	/** Wrapper that owns the last property of the mapping's path */
	public final ImportElementWrapper cascade;

	/** Properties of the mapping's path from the line's type; the last one holds the value */
	public final List<PropertyDefinition> props;

	/** Value of the column rule */
	public IElement imported;

	/** Value typed by the user, <code>null</code> if none */
	public String edited;

	/** Cell of a deleted line related to this line */
	public CellWrapper related;

	public CellWrapper(LineWrapper line, PropertyMapping pm, ImportElementWrapper cascade,
			List<PropertyDefinition> props) {
		this.line = line;
		this.pm = pm;
		this.cascade = cascade;
		this.props = props;
	}

	/** Joins the (formatted) values with ";" into one text. */
	public static IElement getJoinedElement(List<? extends IElement> elements,
			PropertyMapping.Formatter formatter) {
		StringBuilder sb = new StringBuilder();
		for (IElement e : elements) {
			if (sb.length() > 0)
				sb.append(";");
			sb.append(formatter != null ? formatter.format(e) : e.getStringValue());
		}
		return new TextElement(sb.toString());
	}

	static String text(TypedElement e, PropertyDefinition p) {
		String t = e.getText(p);
		return t != null ? t : "";
	}

	public PropertyDefinition getProperty() {
		return props.get(props.size() - 1);
	}

	/** The current value: edited or else imported. */
	public String getText() {
		return edited != null ? edited : imported != null ? imported.getStringValue() : "";
	}

	public IElement getConvertedImported() {
		return imported != null ? imported : new TextElement("");
	}

	/** Value of the wrapper's element (all related ones for a to-many relation). */
	public IElement getOriginal(EvaluationContext ctx) {
		List<TypedElement> owners = cascade.isToMany() ? cascade.getExisting(ctx)
				: new ArrayList<TypedElement>();
		if (cascade.getElement() instanceof TypedElement)
			owners.add((TypedElement) cascade.getElement());
		List<IElement> values = new ArrayList<IElement>();
		for (TypedElement e : owners)
			values.add(new TextElement(text(e, getProperty())));
		return getJoinedElement(values, null);
	}

	public boolean isRelation() {
		return cascade != line.base;
	}

	public ImportElementWrapper getElementWrapper() {
		return cascade;
	}

	/** The mapping is a merge criterion of this cell's wrapper or of one it is reached through. */
	public boolean hasMergeCriteria() {
		for (ImportElementWrapper w = cascade; w != null; w = w.parent)
			if (w.mm != null && w.mm.mappings.contains(pm))
				return true;
		return false;
	}

	public boolean hasDirectMergeCriteria() {
		return cascade.mm != null && cascade.mm.mappings.contains(pm);
	}

	public boolean isNotOriginalValue(EvaluationContext ctx) {
		return !getText().equals(getOriginal(ctx).getStringValue());
	}

	public boolean isNotImportedValue() {
		return edited != null && !edited.equals(getConvertedImported().getStringValue());
	}

	public boolean isTextChanged(EvaluationContext ctx) {
		return isNotOriginalValue(ctx);
	}

	/** The base gets a new element of its own instead of an earlier line's, and this sets a text. */
	public boolean isTextChangedForNew() {
		return cascade.isAssignToNew() && !getText().isEmpty();
	}

	public void setEditedValue(String text) {
		edited = text;
	}
}
