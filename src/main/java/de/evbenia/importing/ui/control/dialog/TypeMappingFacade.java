/*
 * Holds one type mapping while it is edited. An ImportNavRuleManager carries the mapped type as
 * its base type and the condition as its text. initialize loads a stored TypeMapping. update
 * writes type, name, parsed condition and condition text back and reports whether anything
 * differed. updatePaths refreshes only the type name and condition text.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ruleparsing.process.ImportNavRuleManager;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;
import de.evbenia.model.ruleparsing.process.NavRuleManager;
import de.evbenia.model.ui.rule.control.IRuleFacade;

/**
 * Control element for type mappings to be edited in dialog.
 */
public class TypeMappingFacade implements IRuleFacade {

	/**
	 * Remains null until initialize receives a non-null mapping or update creates one.
	 */
	TypeMapping tm;

	private ImportNavRuleManager ruleMgr;

	public TypeMappingFacade(ValidationContext vCtx) {
		ruleMgr = new ImportNavRuleManager(vCtx);
		ruleMgr.addListener(this);
	}

	public TypeDefinition getType() {
		return ruleMgr != null ? ruleMgr.getBaseType() : null;
	}

	public String getConditionText() {
		return ruleMgr != null ? ruleMgr.getOneLineText() : "";
	}

	public void initialize(TypeMapping tm) {
		this.tm = tm;
		if (tm != null) {
			// The base type is set before the condition text.
			ruleMgr.setBaseType(tm.tdName);
			ruleMgr.setInitialText(tm.conditionString);
			
		}
	}

	public boolean update() {
		boolean changed = false;
		if (tm == null) {
			tm = new TypeMapping();
			changed = true;
		}

		// Type definitions are compared by reference, and the comparison runs before tm.td is
		// overwritten.
		changed |= getType() != tm.td;
		tm.td = getType();
		// With no type, tdName keeps its previous value.
		if (tm.td != null) {
			tm.tdName = tm.td.getName();
		}
		changed |= !ruleMgr.getTextForSave().equals(tm.conditionString);
		ParsedRule condition = ruleMgr.getParsedRule();
		// A condition that parses but yields no path is stored as null, so it counts as no
		// condition at all.
		if (condition != null && condition.path == null) {
			condition = null;
		}
		tm.condition = condition;
		tm.conditionString = ruleMgr.getTextForSave();

		return changed;
	}

	/**
	 * Takes the current type name and condition text over into the type mapping.
	 *
	 * @return <code>true</code> if the type name or the condition text changed
	 */
	public boolean updatePaths() {
		// Returns false without doing anything while no mapping is attached.
		boolean isAffected = false;
		if (tm != null) {
			String old = tm.tdName;
			TypeDefinition td = getType();
			// An empty string stands in for a missing type so the equals call below has a
			// receiver. A previously null name compared with "" counts as changed.
			tm.tdName = td != null ? td.getName() : "";
			isAffected = !tm.tdName.equals(old);

			old = tm.conditionString;
			tm.conditionString = ruleMgr.getTextForSave();

			isAffected |= !tm.conditionString.equals(old);
		}
		return isAffected;
	}

	// Interface stuff for use with Dialog
	@Override
	public NavRuleManager getRuleManager() {
		return ruleMgr;
	}

    public void applyEdit(String old, String current) {}

	public void setType(String name) {
		// The type is looked up by name in the rule manager, which also becomes the base for the
		// condition rule.
		ruleMgr.setBaseType(name);
	}

	@Override
	public String toString() {
		TypeDefinition td = getType();
		return new StringBuilder("TM: ").append(td != null ? td.getName() : "").toString();
	}

}
