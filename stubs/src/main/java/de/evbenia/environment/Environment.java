// Stand-in for the host platform: the registry of application components.
package de.evbenia.environment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application components in the order they were added.
 */
public class Environment {

	private final List<IApplicationComponent> components = new ArrayList<>();

	public void addComponent(IApplicationComponent component) {
		components.add(component);
	}

	/** The component with that id, or null. */
	public Object getComponent(String id) {
		for (IApplicationComponent c : components)
			if (c.getId().equals(id)) return c;
		return null;
	}

	public List<IApplicationComponent> getComponents() {
		return components;
	}
}
