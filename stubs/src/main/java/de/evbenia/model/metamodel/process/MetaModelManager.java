// Stand-in for the host platform: the component holding the metamodel.
package de.evbenia.model.metamodel.process;

import de.evbenia.core.notification.EventType;
import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.model.metamodel.entities.MetaModel;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.List;

/**
 * Holds the metamodel; {@link #MM_CHANGED} is notified by whoever changes it.
 */
public class MetaModelManager implements IApplicationComponent {

	public static final EventType MM_CHANGED = new EventType();

	private final MetaModel metaModel = new MetaModel();

	public MetaModel getMetaModel() {
		return metaModel;
	}

	public List<TypeDefinition> getUserTypes() {
		return metaModel.getTypes();
	}

	@Override
	public String getId() {
		return "MetaModelManager";
	}

	@Override
	public double getPriorityLevel() {
		return 1;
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
