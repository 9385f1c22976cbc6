// Stand-in for the host platform: the component holding the model elements.
package de.evbenia.model.elements.process;

import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.model.elements.entities.TypedElement;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the existing elements by type.
 */
public class ModelManager implements IApplicationComponent {

	private final Map<TypeDefinition, List<TypedElement>> elements = new HashMap<>();

	/** @return a copy of the elements of exactly that type, in insertion order */
	public List<TypedElement> getElements(TypeDefinition td) {
		return new ArrayList<>(elements.getOrDefault(td, List.of()));
	}

	public void add(TypedElement e) {
		elements.computeIfAbsent(e.getType(), k -> new ArrayList<>()).add(e);
	}

	public void remove(TypedElement e) {
		elements.getOrDefault(e.getType(), new ArrayList<>()).remove(e);
	}

	@Override
	public String getId() {
		return "ModelManager";
	}

	@Override
	public double getPriorityLevel() {
		return 2;
	}

	@Override
	public void initialize(Environment env) {
	}

	@Override
	public void start() {
	}

	@Override
	public void dispose() {
	}
}
