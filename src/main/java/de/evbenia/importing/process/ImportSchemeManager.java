package de.evbenia.importing.process;

import de.evbenia.core.logging.I18NMessage;
import de.evbenia.core.logging.Logger;
import de.evbenia.environment.Environment;
import de.evbenia.environment.IApplicationComponent;
import de.evbenia.importing.I18NKeys;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.ImportScheme;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ruleparsing.entities.ColumnSegment;
import de.evbenia.importing.ruleparsing.process.ImportNavRuleManager;
import de.evbenia.importing.util.ImportUtil;
import de.evbenia.model.elements.process.ModelManager;
import de.evbenia.model.evaluation.entities.functions.PatternFunction;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.evaluation.process.VariablesManager;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.MetaModelManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the import scheme, derives the preview columns from it, and saves and loads it as a
 * text file: "key=value" lines, where type, property, merge and child rule lines hold
 * tab-separated fields (backslash, tab and line breaks escaped). Property lines belong to the
 * type line above them; merge lines name their property mappings by id.
 */
public class ImportSchemeManager implements IApplicationComponent {

	public ImportScheme scheme = new ImportScheme();

	public Environment env;

	public int hierarchyStart = -1, hierarchyEnd = -1;

	private List<ColumnMapping> columns = new ArrayList<>();

	/** Set once the host has started this component. */
	private boolean started;

	@Override
	public String getId() {
		return "ImportManager";
	}

	@Override
	public double getPriorityLevel() {
		return 13.0;
	}

	@Override
	public void initialize(Environment env) {
		this.env = env;
	}

	@Override
	public void start() {
		started = true;
	}

	@Override
	public void dispose() {
		started = false;
	}

	public MetaModelManager getMmm() {
		return (MetaModelManager) env.getComponent("MetaModelManager");
	}

	public VariablesManager getVarMgr() {
		return (VariablesManager) env.getComponent("VariablesManager");
	}

	public ModelManager getModelMgr() {
		return (ModelManager) env.getComponent("ModelManager");
	}

	/** A rule manager on the global validation context. */
	public ImportNavRuleManager createRuleManager(TypeDefinition base) {
		return new ImportNavRuleManager(base, getVarMgr().globalContext.validationCtx);
	}

	/** Whether the import is ready: the host has started this component. */
	public boolean isImportEnabled() {
		return started;
	}

	/** Whether the hierarchy columns lie within data of the given width. */
	public boolean isHierarchyInRange(int width) {
		return hierarchyStart == -1 || hierarchyEnd < width;
	}

	/**
	 * Derives the hierarchy range, the property mapping ids, the merge mappings' id strings and
	 * the preview columns: one per distinct column rule text, HIER first, then by the column read,
	 * then rules that read no column, ties in order of first use.
	 */
	public void refresh() {
		String[] cols = scheme.hierarchyColumns.split("-");
		hierarchyStart = ImportUtil.decodeIndex(cols[0]);
		hierarchyEnd = Math.max(hierarchyStart, cols.length > 1 ? ImportUtil.decodeIndex(cols[1]) : -1);
		numberMappings();

		Map<String, ColumnMapping> byRule = new LinkedHashMap<>();
		for (TypeMapping tm : scheme.typeMappings) {
			for (PropertyMapping pm : tm.mappings) {
				pm.column = null;
				if (pm.cRuleString.isBlank())
					continue;
				ColumnMapping cm = byRule.get(pm.cRuleString);
				if (cm == null) {
					byRule.put(pm.cRuleString, cm = new ColumnMapping());
					cm.rule = pm.cRuleString;
					cm.columnRule = pm.columnRule != null ? pm.columnRule : parse(tm.td, pm.cRuleString);
					ColumnSegment cs = getColumn(cm.columnRule);
					cm.index = cs != null ? cs.getColumnIndex() : -1;
				}
				cm.mappings.add(pm);
				pm.column = cm;
			}
		}
		columns = new ArrayList<>(byRule.values());
		// HIER gives -1 and so comes first; rules without a column come last.
		columns.sort(Comparator.comparingInt(cm -> getColumn(cm.columnRule) != null ? cm.index : Integer.MAX_VALUE));
		for (int i = 0; i < columns.size(); i++)
			columns.get(i).mappingIndex = i;
		updateSpecialColumns();
	}

	/** Gives every property mapping without an id a new one and writes the merge mappings' ids. */
	private void numberMappings() {
		int max = 0;
		for (TypeMapping tm : scheme.typeMappings)
			for (PropertyMapping pm : tm.mappings)
				max = Math.max(max, pm.id);
		for (TypeMapping tm : scheme.typeMappings)
			for (PropertyMapping pm : tm.mappings)
				if (pm.id <= 0)
					pm.id = ++max;
		for (MergeMapping mm : scheme.mergeMappings) {
			List<String> ids = new ArrayList<>();
			for (PropertyMapping pm : mm.mappings)
				ids.add(String.valueOf(pm.id));
			mm.mappingString = String.join(", ", ids);
		}
	}

	private IOperand parse(TypeDefinition td, String rule) {
		ImportNavRuleManager mgr = createRuleManager(td);
		mgr.setInitialText(rule);
		return mgr.getParsedRule().getCorrectPath();
	}

	/** The column a rule reads: the column itself or the first argument of a pattern. */
	private static ColumnSegment getColumn(IOperand rule) {
		if (rule instanceof PatternFunction)
			rule = ((PatternFunction) rule).source;
		return rule instanceof ColumnSegment ? (ColumnSegment) rule : null;
	}

	/**
	 * Rebuilds the special columns from the preview columns: one per column whose rule is a
	 * function of a spreadsheet column, with the id of its first property mapping.
	 */
	public void updateSpecialColumns() {
		scheme.specialColumns.clear();
		for (ColumnMapping cm : columns) {
			if (cm.columnRule instanceof ColumnSegment || getColumn(cm.columnRule) == null)
				continue;
			ColumnMapping special = new ColumnMapping();
			special.index = cm.index;
			special.mappingIndex = cm.mappings.get(0).id;
			special.rule = cm.rule;
			special.columnRule = cm.columnRule;
			special.mappings.addAll(cm.mappings);
			scheme.specialColumns.add(special);
		}
	}

	/** The preview columns as of the last refresh. */
	public List<ColumnMapping> getNonEmptyMappings() {
		return columns;
	}

	/** The column letter and the rule ("E: pattern(E, ...)"), or the rule alone. */
	public String getColumnHeadline(ColumnMapping cm) {
		if (cm.index < 0 || cm.columnRule instanceof ColumnSegment)
			return cm.rule;
		return ImportUtil.encodeIndex(cm.index) + ": " + cm.rule;
	}

	public void saveScheme(String fileName) {
		numberMappings();
		StringBuilder sb = new StringBuilder();
		line(sb, "hierarchyColumns", scheme.hierarchyColumns);
		line(sb, "colSeparator", scheme.colSeparator);
		line(sb, "joinUnique", scheme.joinUnique);
		line(sb, "reuseLineElement", scheme.reuseLineElement);
		line(sb, "keepMissing", scheme.keepMissing);
		for (String rule : scheme.cRules)
			line(sb, "childRule", rule);
		for (TypeMapping tm : scheme.typeMappings) {
			line(sb, "type", tm.tdName, tm.conditionString);
			for (PropertyMapping pm : tm.mappings)
				line(sb, "property", pm.id, pm.cRuleString, pm.pathRule, pm.getFormatPattern(), pm.dontImport);
		}
		for (MergeMapping mm : scheme.mergeMappings)
			line(sb, "merge", mm.pathRule, mm.mappingString);
		try {
			Files.writeString(Path.of(fileName), sb);
		} catch (IOException e) {
			Logger.showMessage(new I18NMessage(I18NKeys.saveFailed, fileName), e);
		}
	}

	private static void line(StringBuilder sb, String key, Object... fields) {
		sb.append(key).append('=');
		for (int i = 0; i < fields.length; i++) {
			String text = Objects.toString(fields[i], "");
			sb.append(i > 0 ? "\t" : "").append(text.replace("\\", "\\\\").replace("\t", "\\t")
					.replace("\n", "\\n").replace("\r", "\\r"));
		}
		sb.append('\n');
	}

	/** Replaces the scheme by the one in the file; types are resolved by name. */
	public void loadScheme(String fileName) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(fileName));
		} catch (IOException e) {
			Logger.showMessage(new I18NMessage(I18NKeys.loadFailed, fileName), e);
			return;
		}
		ImportScheme s = new ImportScheme();
		Map<Integer, PropertyMapping> byId = new HashMap<>();
		TypeMapping tm = null;
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			String[] f = line.substring(eq + 1).split("\t", -1);
			for (int i = 0; i < f.length; i++)
				f[i] = unescape(f[i]);
			switch (line.substring(0, eq)) {
			case "hierarchyColumns" -> s.hierarchyColumns = f[0];
			case "colSeparator" -> s.colSeparator = f[0];
			case "joinUnique" -> s.joinUnique = Boolean.parseBoolean(f[0]);
			case "reuseLineElement" -> s.reuseLineElement = Boolean.parseBoolean(f[0]);
			case "keepMissing" -> s.keepMissing = Boolean.parseBoolean(f[0]);
			case "childRule" -> s.cRules.add(f[0]);
			case "type" -> {
				s.typeMappings.add(tm = new TypeMapping());
				tm.tdName = f[0];
				tm.td = getMmm().getMetaModel().getType(f[0]);
				tm.conditionString = f[1];
			}
			case "property" -> {
				PropertyMapping pm = new PropertyMapping();
				pm.id = Integer.parseInt(f[0]);
				pm.cRuleString = f[1];
				pm.pathRule = f[2];
				pm.setFormat(f[3]);
				pm.dontImport = Boolean.parseBoolean(f[4]);
				pm.tMapping = tm;
				tm.mappings.add(pm);
				byId.put(pm.id, pm);
			}
			case "merge" -> {
				MergeMapping mm = new MergeMapping();
				mm.pathRule = f[0];
				for (String id : f[1].split(","))
					if (!id.isBlank())
						mm.mappings.add(byId.get(Integer.parseInt(id.trim())));
				s.mergeMappings.add(mm);
			}
			default -> {
			}
			}
		}
		scheme = s;
		refresh();
	}

	private static String unescape(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && ++i < text.length()) {
				c = text.charAt(i);
				c = c == 't' ? '\t' : c == 'n' ? '\n' : c == 'r' ? '\r' : c;
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
