/*
 * Holds one merge mapping while it is edited: a path rule manager plus the property mapping
 * facades grouped under it. initialize loads a stored MergeMapping into the rule manager and the
 * list. update builds a new MergeMapping from the current rule and each facade's wrapped
 * PropertyMapping.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.utils.StringUtil;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;
import de.evbenia.model.ruleparsing.process.NavRuleManager;
import de.evbenia.model.ui.rule.control.IRuleFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Control element for mergeMappings to be edited in dialog.
 */
public class MergeMappingFacade implements IRuleFacade { 

	/**
	 * The facade registers itself as this manager's listener in the constructor.
	 */
	private NavRuleManager ruleMgr;
	
	public ParsedRule path;
    
	// Just a pointer to the mappings
	public List<PropertyMappingFacade> mappings = new ArrayList<>();

	public MergeMappingFacade(ValidationContext ctx){		
		ruleMgr = new NavRuleManager(ctx);
		ruleMgr.addListener(this);
	}
	
	public String getRuleText(){
		return ruleMgr != null ? ruleMgr.getOneLineText() : "";
	}
	
	public void initialize(MergeMapping mm, List<PropertyMappingFacade> pms){
		// Entries are appended, so calling initialize twice keeps the first call's mappings.
		ruleMgr.setInitialText(mm.pathRule);
		mappings.addAll(pms);
	}
	
	public MergeMapping update(){
		// A new object is built on each call; the instance passed to initialize is not modified.
		MergeMapping mm = new MergeMapping();
		ParsedRule rule = ruleMgr.getParsedRule();
		// Stays null when the rule text does not parse.
		mm.path = rule != null ? rule.getCorrectPath() : null;
		mm.pathRule = ruleMgr.getTextForSave();
		
		mm.mappings.clear();
		for (PropertyMappingFacade pm : mappings) {
			// Each facade's pm is taken as it is; the facade's own update is not called, so pm is
			// null if it was never initialized or updated.
			mm.mappings.add(pm.pm);
		}
		
		return mm;
	}
	
	// Interface stuff for use with Dialog
	@Override
	public NavRuleManager getRuleManager() {
		return ruleMgr;
	}

    public void applyEdit(String old, String current) {}

	public String getMappingString(){
		// For example, column rules "A" and "B" join to "A, B"; with no mappings the array is
		// empty.
		String[] parts = new String[mappings.size()];
		int i =0;
		for (PropertyMappingFacade pm : mappings) {
			parts[i++] = pm.getCRuleFacade().getText();
		}
		return StringUtil.join(parts, ", ");
	}
	
	@Override
	public String toString(){
		return new StringBuilder("MM: ").append(ruleMgr != null ? ruleMgr.getText() : "").toString();
	}
	
}
