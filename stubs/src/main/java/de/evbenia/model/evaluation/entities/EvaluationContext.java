// Stand-in for the host platform: variables for evaluating rules.
package de.evbenia.model.evaluation.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * Named variables, looked up along the parent chain.
 */
public class EvaluationContext {

	private final EvaluationContext parent;

	private final Map<String, Object> variables = new HashMap<>();

	public EvaluationContext() {
		this(null);
	}

	public EvaluationContext(EvaluationContext parent) {
		this.parent = parent;
	}

	/** @return the value here or in a parent, <code>null</code> if none */
	public Object getVariable(String name) {
		if (variables.containsKey(name) || parent == null)
			return variables.get(name);
		return parent.getVariable(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}
}
