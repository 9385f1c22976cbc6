// Stand-in for the host platform: sets up an environment for tests.
package de.evbenia.model.evaluation.process;

import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.model.elements.process.ModelManager;
import de.evbenia.model.metamodel.process.MetaModelManager;

import java.util.List;

/**
 * Test support.
 */
public class EnvHelper {

	/** @return a new environment with an empty metamodel, model and variables, initialized */
	public static Environment prepareTestEnvironment() {
		Environment env = new Environment();
		List<IApplicationComponent> components = List.of(new MetaModelManager(), new ModelManager(),
				new VariablesManager());
		for (IApplicationComponent c : components)
			env.addComponent(c);
		for (IApplicationComponent c : components)
			c.initialize(env);
		return env;
	}
}
