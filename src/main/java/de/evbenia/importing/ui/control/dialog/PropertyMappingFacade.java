package de.evbenia.importing.ui.control.dialog;

import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.ruleparsing.process.ImportNavRuleManager;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;
import de.evbenia.model.ruleparsing.process.NavRuleManager;
import de.evbenia.model.ui.rule.control.IRuleFacade;

/**
 * Control element for property mappings to be edited in dialog.
 *
 * It contains two rule facades with their rule managers.
 * Having this set of elements around makes updating/applying the data to an PropertyMapping a lot easier.
 */
public class PropertyMappingFacade {

	public PropertyMapping pm;
	public String format = "";
	public boolean dontImport;

	private IRuleFacade.RuleFacade cRule;
	private IRuleFacade.RuleFacade pRule;

	public PropertyMappingFacade(TypeDefinition td, ValidationContext ctx) {
		// Both rule managers use the same base type; the column rule gets the import-specific
		// manager.
		cRule = new IRuleFacade.RuleFacade(new ImportNavRuleManager(td, ctx));
		pRule = new IRuleFacade.RuleFacade(new NavRuleManager(td, ctx));
	}

	public IRuleFacade.RuleFacade getCRuleFacade() {
		return cRule;
	}

	public IRuleFacade.RuleFacade getPRuleFacade() {
		return pRule;
	}

	public TypeDefinition getType() {
		return cRule.getRuleManager().getBaseType();
	}

	public void initialize(PropertyMapping pm) {
		this.pm = pm;
		// With a null mapping the rules and the format stay empty, and update later creates a new
		// PropertyMapping.
		if (pm != null) {
			cRule.getRuleManager().setInitialText(pm.cRuleString);
			pRule.getRuleManager().setInitialText(pm.pathRule);
			this.format = pm.getFormatPattern();
			this.dontImport = pm.dontImport;
		}
	}

	public PropertyMapping update() {
		// An existing mapping object is reset and refilled in place, so other objects holding it,
		// such as a MergeMapping, see the new values.
		if (pm == null) {
			pm = new PropertyMapping();
		} else {
			pm.reset();
		}
		ParsedRule rule = cRule.getRuleManager().getParsedRule();
		// An unparsed rule leaves the path null, but its text is still saved.
		pm.columnRule = rule != null ? rule.getCorrectPath() : null;
		pm.cRuleString = cRule.getRuleManager().getTextForSave();

		rule = pRule.getRuleManager().getParsedRule();
		pm.path = rule != null ? rule.getCorrectPath() : null;
		pm.pathRule = pRule.getRuleManager().getTextForSave();

		pm.setFormat(format);
		pm.dontImport = dontImport;
		return pm;
	}

	/**
	 * Lets both rule managers take over their activated indent strings.
	 *
	 * @return <code>true</code> if either rule manager changed its text.
	 */
	public boolean updatePaths() {
		// The non-short-circuit | asks both managers, so the path rule is re-printed even when
		// the column rule did not change.
		if (cRule.getRuleManager().takeOverActivatedIndentString() | pRule.getRuleManager().takeOverActivatedIndentString()) {
			return true;
		}
		return false;
	}

	/**
	 * Provides an overwritten format pattern or provides a default format pattern.
	 * 
	 * @return The overwritten format pattern or a default format pattern.
	 */
	public String getFormat() {
		// A null or blank format falls back to the default; for example "  " yields the metamodel
		// default.
		if (format == null || "".equals(format.trim())) {
			return getDefaultFormat();
		}
		return format;
	}

	private String getDefaultFormat() {
		PropertyDefinition pd = null;
		try {
			// Any failure while resolving the property leaves pd null, so the default becomes "".
			pd = pRule.getRuleManager().getParsedRule().getCorrectPath().getResultingPropDef();
		} catch (Exception e) {
		}
		return pd != null ? pd.defltFormat : "";
	}

	/**
	 * Use for overwritting default formats only.
	 * 
	 * @param newFormat
	 * @return <code>true</code> if the format was changed.
	 */
	public boolean setFormat(String newFormat) {
		// A null argument always counts as a change, even when format is already null.
		if (newFormat != null && newFormat.equals(format)) {
			return false;
		}
		format = newFormat;
		return true;
	}

	/**
	 * @return <code>true</code> if the current format is the metamodel format.
	 */
	public boolean isMMFormat() {
		try {
			// A format set by hand that equals the default also counts as the metamodel format; a
			// null default makes equals throw, and that counts as false.
			return getFormat().equals(getDefaultFormat());
		} catch (NullPointerException e) {
			return false;
		}
	}

	public void setDontImport(boolean dontImport) {
		this.dontImport = dontImport;
	}

	@Override
	public String toString() {
		return new StringBuilder("PM: ").append(cRule.getText()).toString();
	}

}
