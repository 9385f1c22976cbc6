// Stand-in for the host platform: the scope names of rules resolve in.
package de.evbenia.model.ruleparsing.entities;

import de.evbenia.model.metamodel.entities.MetaModel;

/**
 * Gives the metamodel rules are checked against, inherited from the parent.
 */
public class ValidationContext {

	private final ValidationContext parent;

	private final MetaModel mm;

	public ValidationContext(MetaModel mm) {
		this.parent = null;
		this.mm = mm;
	}

	public ValidationContext(ValidationContext parent) {
		this.parent = parent;
		this.mm = null;
	}

	public MetaModel getMetaModel() {
		return mm != null ? mm : parent.getMetaModel();
	}
}
