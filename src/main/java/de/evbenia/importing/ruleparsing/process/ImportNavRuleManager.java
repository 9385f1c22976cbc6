package de.evbenia.importing.ruleparsing.process;

import de.evbenia.importing.ruleparsing.entities.ColumnSegment;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.process.NavRuleManager;

/**
 * Rule manager for import rules: a bare name that is a spreadsheet column (<code>A</code>..
 * <code>ZZ</code>) or <code>HIER</code> is a {@link ColumnSegment}.
 */
public class ImportNavRuleManager extends NavRuleManager {

	public ImportNavRuleManager(ValidationContext ctx) {
		super(ctx);
	}

	public ImportNavRuleManager(TypeDefinition td, ValidationContext ctx) {
		super(td, ctx);
	}

	/** Sets the base type by name; an unknown or null name gives no base type. */
	public void setBaseType(String typeName) {
		setBaseType(ctx.getMetaModel().getType(typeName));
	}

	@Override
	protected IOperand resolveName(String name) {
		return name.matches("[A-Z]{1,2}|HIER") ? new ColumnSegment(name) : null;
	}
}
