// Stand-in for the host platform: the component holding the global rule contexts.
package de.evbenia.model.evaluation.process;

import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.model.evaluation.entities.EvaluationContext;
import de.evbenia.model.metamodel.process.MetaModelManager;
import de.evbenia.model.ruleparsing.entities.ValidationContext;

/**
 * Holds the global validation and evaluation contexts.
 */
public class VariablesManager implements IApplicationComponent {

	/** The global contexts. */
	public static class GlobalContext {
		public ValidationContext validationCtx;
		public EvaluationContext evaluationCtx = new EvaluationContext();
	}

	public final GlobalContext globalContext = new GlobalContext();

	@Override
	public String getId() {
		return "VariablesManager";
	}

	@Override
	public double getPriorityLevel() {
		return 3;
	}

	/** Binds the validation context to the metamodel. */
	@Override
	public void initialize(Environment env) {
		MetaModelManager mmm = (MetaModelManager) env.getComponent("MetaModelManager");
		globalContext.validationCtx = new ValidationContext(mmm.getMetaModel());
	}

	@Override
	public void start() {
	}

	@Override
	public void dispose() {
	}
}
