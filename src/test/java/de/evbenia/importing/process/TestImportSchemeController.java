/*
 * Checks that ImportSchemeController, working on an ImportSchemeManager, turns the rule strings of
 * an import scheme into parsed conditions, column rules, navigation paths and column assignments.
 * Both tests register and initialize the manager in a test environment, then define types and
 * properties in the shared meta-model so that names in the rules can be resolved. The first test
 * fills a scheme by hand and reads the parsed result after the controller and the manager refresh
 * and update. The second test checks the controller's setters, how update reports changes, a save
 * and load round trip, refusal of an empty paste, and reset.
 */
package de.evbenia.importing.process;

import de.evbenia.core.logging.Logger;
import de.evbenia.environment.Environment;
import de.evbenia.importing.entities.ColumnMapping;
import de.evbenia.importing.entities.ImportScheme;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.importing.entities.PropertyMapping;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ruleparsing.entities.ColumnSegment;
import de.evbenia.importing.ui.control.dialog.ImportSchemeController;
import de.evbenia.model.evaluation.entities.functions.PatternFunction;
import de.evbenia.model.evaluation.entities.operands.NavigationSegment;
import de.evbenia.model.evaluation.entities.operands.TextOperand;
import de.evbenia.model.evaluation.process.EnvHelper;
import de.evbenia.model.metamodel.entities.MetaModel;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.metamodel.process.BaseTypeFactory;
import de.evbenia.model.metamodel.process.MetaModelManager;

import java.io.File;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Tests of {@link ImportSchemeController}.
 */
public class TestImportSchemeController {

    /**
     * Tests the instantiation of the import scheme and the general interface of the class.
     */
    @Test
    public void testInstantiateImportScheme() {

        // The prepared environment has to supply the component named "MetaModelManager", which is
        // fetched from it below.
        Environment env = EnvHelper.prepareTestEnvironment();

        // Instantiate and register ImportSchemeManager
        ImportSchemeManager mgr = new ImportSchemeManager();
        // The manager is added to the environment before it is initialized, so the environment
        // already holds it when initialize runs.
        env.addComponent(mgr);
        mgr.initialize(env);

        // Create simple meta-model
        MetaModelManager mmm = (MetaModelManager) env.getComponent("MetaModelManager");
        // Types added here are the ones that rule strings such as "T1" and "T3" resolve to by
        // name; the merge paths are later expected to resolve to td1 and td3.
        MetaModel mm = mmm.getMetaModel();


        // Object types
        TypeDefinition td1 = new TypeDefinition();
        TypeDefinition td2 = new TypeDefinition();
        TypeDefinition td3 = new TypeDefinition();
        TypeDefinition td4 = new TypeDefinition();
        TypeDefinition td5 = new TypeDefinition();
        td1.setName("T1");
        td2.setName("T2");
        td3.setName("T3");
        td4.setName("T4");
        td5.setName("T5");

        mm.addType(td1);
        mm.addType(td2);
        mm.addType(td3);
        mm.addType(td4);
        mm.addType(td5);

        // Object properties
        PropertyDefinition t2 = new PropertyDefinition(td1,"t2",td2);
        PropertyDefinition t1 = new PropertyDefinition(td2,"t1",td1);
        t2.reverse = t1;
        t1.reverse = t2;
        t1.setToMany(true);

        // parent and children both run from T2 to T2, giving T2 a self-referencing hierarchy, and
        // only children is to-many.
        PropertyDefinition children = new PropertyDefinition(td2,"children",td2);
        PropertyDefinition parent = new PropertyDefinition(td2,"parent",td2);
        parent.reverse = children;
        children.reverse = parent;
        children.setToMany(true);

        PropertyDefinition t3 = new PropertyDefinition(td2,"t3",td3);
        PropertyDefinition t4 = new PropertyDefinition(td3,"t4",td4);

        PropertyDefinition t5 = new PropertyDefinition(td2,"t5",td5);
        // T5 is hosted by T2, and T2 reaches it through t5 in the "t5.t51" mapping.
        td5.hostType = td2;

        // Simple properties
        PropertyDefinition t11 = new PropertyDefinition(td1, "t11", BaseTypeFactory.getStringType());
        PropertyDefinition t12 = new PropertyDefinition(td1, "t12", BaseTypeFactory.getStringType());

        PropertyDefinition t21 = new PropertyDefinition(td2, "t21", BaseTypeFactory.getStringType());
        PropertyDefinition t22 = new PropertyDefinition(td2, "t22", BaseTypeFactory.getStringType());
        PropertyDefinition t23 = new PropertyDefinition(td2, "t23", BaseTypeFactory.getStringType());

        PropertyDefinition t31 = new PropertyDefinition(td3, "t31", BaseTypeFactory.getStringType());

        PropertyDefinition t41 = new PropertyDefinition(td4, "t41", BaseTypeFactory.getStringType());

        PropertyDefinition t51 = new PropertyDefinition(td5,"t51", BaseTypeFactory.getStringType());

        // Create importScheme and an import controller
        mgr.scheme.hierarchyColumns = "A - D";
        mgr.scheme.joinUnique = true;
        // Each child rule becomes a NavigationSegment in childPaths, in the same order: "T1.t2"
        // ends at t2 and "T2.children" ends at children.
        mgr.scheme.cRules.add("T1.t2");
        mgr.scheme.cRules.add("T2.children");

        TypeMapping tm;
        PropertyMapping pm,pm1,pm10,pm11,pm12;

        // Type mapping 1
        tm = new TypeMapping();
        tm.tdName = "T1";
        tm.td = td1;
        // The condition string is parsed into tm.condition, and its path prints back exactly as
        // written here.
        tm.conditionString = "F >.. \"IA\"";

        pm1 = new PropertyMapping();
        pm1.id = 1;
        // Both "HIER" rules, this one and the one in the T2 mapping, are expected to bind to the
        // same column, the first entry of getNonEmptyMappings.
        pm1.cRuleString = "HIER";
        pm1.pathRule = "t11";
        tm.mappings.add(pm1);
        pm1.tMapping = tm;

        pm = new PropertyMapping();
        pm.id = 2;
        pm.cRuleString = "F";
        pm.pathRule = "t12";
        tm.mappings.add(pm);
        pm.tMapping = tm;

        mgr.scheme.typeMappings.add(tm);

        // Type mapping 2
        tm = new TypeMapping();
        tm.tdName = "T2";
        tm.td = td2;

        pm = new PropertyMapping();
        pm.id = 3;
        pm.cRuleString = "HIER";
        pm.pathRule = "t21";
        tm.mappings.add(pm);
        pm.tMapping = tm;

        pm = new PropertyMapping();
        pm.id = 4;
        // The column rule is a pattern function on column E with capture group 1, and it is parsed
        // into a PatternFunction rather than a ColumnSegment.
        pm.cRuleString = "pattern(E, \"\\+SO_(.{8})\", 1)";
        pm.pathRule = "t22";
        tm.mappings.add(pm);
        pm.tMapping = tm;

        pm = new PropertyMapping();
        pm.id = 5;
        pm.cRuleString = "H";
        pm.pathRule = "t5.t51";
        // Even with dontImport set, this mapping is still parsed and given its own column: the T2
        // mapping keeps all six entries.
        pm.dontImport = true;
        tm.mappings.add(pm);
        pm.tMapping = tm;

        pm10 = new PropertyMapping();
        pm10.id = 10;
        pm10.cRuleString = "M";
        pm10.pathRule = "t3.t4.t41";
        tm.mappings.add(pm10);
        pm10.tMapping = tm;

        pm11 = new PropertyMapping();
        pm11.id = 11;
        pm11.cRuleString = "N";
        pm11.pathRule = "t3.t31";
        tm.mappings.add(pm11);
        pm11.tMapping = tm;

        pm12 = new PropertyMapping();
        pm12.id = 12;
        // A quoted constant parses into a TextOperand and still gets a column of its own, the last
        // one in the list.
        pm12.cRuleString = "\"fixed\"";
        pm12.pathRule = "t23";
        tm.mappings.add(pm12);
        pm12.tMapping = tm;

        mgr.scheme.typeMappings.add(tm);

        // Fifth column contains merged info
        ColumnMapping cm = new ColumnMapping();
        // With column A at index 0, index 4 is column E, the column that the pattern rule reads.
        cm.index = 4;
        cm.mappingIndex = 4;
        mgr.scheme.specialColumns.add(cm);

        // Mapping for manually merged T1 and manually merged T3 will be generated
        MergeMapping mmp = new MergeMapping();
        // A merge path holding only a type name resolves to a segment whose type is td1 and whose
        // property is null, and pm1 serves as the merge criterion.
        mmp.pathRule = "T1";
        mmp.mappings.add(pm1);
        mgr.scheme.mergeMappings.add(mmp);

        mmp = new MergeMapping();
        // T3 is merged by both mappings that reach it through t3.
        mmp.pathRule = "T3";
        mmp.mappings.add(pm10);
        mmp.mappings.add(pm11);
        mgr.scheme.mergeMappings.add(mmp);

        // Initialize controller and update the import scheme with reasonable values
        ImportSchemeController controller = new ImportSchemeController(mgr);
        controller.initialize();

        // Fill controller lists with data
        controller.refresh();
        controller.update();

        mgr.refresh();
        mgr.updateSpecialColumns();

        // Check actual column index for hierarchy
        assertEquals(0, mgr.hierarchyStart);
        assertEquals(3, mgr.hierarchyEnd);

        // Check value of navigationSegments referring to children
        assertEquals(2, mgr.scheme.childPaths.size());

        NavigationSegment path;
        path = (NavigationSegment) mgr.scheme.childPaths.get(0);
        assertEquals(t2, path.getResultingPropDef());
        path = (NavigationSegment) mgr.scheme.childPaths.get(1);
        assertEquals(children, path.getResultingPropDef());

        // One type mapping for T1
        assertEquals(2, mgr.scheme.typeMappings.size());

        TypeMapping ttm = mgr.scheme.typeMappings.get(0);
        assertEquals(td1, ttm.td);
        assertFalse(ttm.condition.hasErrors());
        assertEquals("F >.. \"IA\"", ttm.condition.path.toString());
        assertEquals(2, ttm.mappings.size());

        // Check type mapping details
        PropertyMapping tpm;
        ColumnSegment cPath;
        tpm = ttm.mappings.get(0);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("HIER", cPath.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t11, path.getResultingPropDef());

        // The expected order of the columns is the HIER column, then E, F, H, M, N and the
        // constant; mappings that share a rule share one entry.
        List<ColumnMapping> columns = mgr.getNonEmptyMappings();
        assertEquals(columns.get(0), tpm.column);

        tpm = ttm.mappings.get(1);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("F", cPath.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t12, path.getResultingPropDef());

        assertEquals(columns.get(2), tpm.column);

        // One type mapping for T2
        ttm = mgr.scheme.typeMappings.get(1);
        assertEquals(td2, ttm.td);
        // T2 was given no condition string, so its condition stays null and is not an empty parsed
        // condition.
        assertNull(ttm.condition);
        assertEquals(6, ttm.mappings.size());

        // Check type mapping details
        tpm = ttm.mappings.get(0);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("HIER", cPath.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t21, path.getResultingPropDef());

        assertEquals(columns.get(0), tpm.column);

        PatternFunction pat;
        tpm = ttm.mappings.get(1);
        pat = (PatternFunction) tpm.columnRule;
        assertEquals("pattern(E, \"\\+SO_(.{8})\", 1)", pat.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t22, path.getResultingPropDef());

        assertEquals(columns.get(1), tpm.column);

        tpm = ttm.mappings.get(2);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("H", cPath.toString());
        path = (NavigationSegment) tpm.path;
        // A path with two steps starts at t5 as its segment property and ends at t51 as the
        // resulting property.
        assertEquals(t5, path.getSegmentPropDef());
        assertEquals(t51, path.getResultingPropDef());

        assertEquals(columns.get(3), tpm.column);


        tpm = ttm.mappings.get(3);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("M", cPath.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t3, path.getSegmentPropDef());
        // Longer paths are walked with getNextSegment: t3, then t4, ending at t41.
        assertEquals(t4, path.getNextSegment().getSegmentPropDef());
        assertEquals(t41, path.getResultingPropDef());

        assertEquals(columns.get(4), tpm.column);

        tpm = ttm.mappings.get(4);
        cPath = (ColumnSegment) tpm.columnRule;
        assertEquals("N", cPath.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t3, path.getSegmentPropDef());
        assertEquals(t31, path.getResultingPropDef());

        assertEquals(columns.get(5), tpm.column);

        tpm = ttm.mappings.get(5);
        TextOperand op = (TextOperand) tpm.columnRule;
        assertEquals("\"fixed\"", op.toString());
        path = (NavigationSegment) tpm.path;
        assertEquals(t23, path.getResultingPropDef());

        assertEquals(columns.get(6), tpm.column);


        // Two merged mappings
        assertEquals(2, mgr.scheme.mergeMappings.size());

        MergeMapping tmm = mgr.scheme.mergeMappings.get(0);
        path = (NavigationSegment) tmm.path;
        assertEquals(td1, path.getSegmentType());
        assertNull(path.getSegmentPropDef());

        tmm = mgr.scheme.mergeMappings.get(1);
        path = (NavigationSegment) tmm.path;
        assertEquals(td3, path.getSegmentType());
        assertNull(path.getSegmentPropDef());
    }

    /**
     * Tests of several possible actions in {@link ImportSchemeController}.
     */
    @Test
    public void testActions() throws Exception {

        Environment env = EnvHelper.prepareTestEnvironment();

        // Instantiate and register ImportSchemeManager
        ImportSchemeManager mgr = new ImportSchemeManager();
        env.addComponent(mgr);
        mgr.initialize(env);

        // Create simple meta-model
        MetaModelManager mmm = (MetaModelManager) env.getComponent("MetaModelManager");
        MetaModel mm = mmm.getMetaModel();


        // Object types
        TypeDefinition td1 = new TypeDefinition();
        TypeDefinition td2 = new TypeDefinition();
        TypeDefinition td3 = new TypeDefinition();
        TypeDefinition td4 = new TypeDefinition();
        TypeDefinition td5 = new TypeDefinition();
        td1.setName("T1");
        td2.setName("T2");
        td3.setName("T3");
        td4.setName("T4");
        td5.setName("T5");

        mm.addType(td1);
        mm.addType(td2);
        mm.addType(td3);
        mm.addType(td4);
        mm.addType(td5);

        // Object properties
        PropertyDefinition t2 = new PropertyDefinition(td1,"t2",td2);
        PropertyDefinition t1 = new PropertyDefinition(td2,"t1",td1);
        t2.reverse = t1;
        t1.reverse = t2;
        t1.setToMany(true);

        PropertyDefinition children = new PropertyDefinition(td2,"children",td2);
        PropertyDefinition parent = new PropertyDefinition(td2,"parent",td2);
        parent.reverse = children;
        children.reverse = parent;
        children.setToMany(true);

        PropertyDefinition t3 = new PropertyDefinition(td2,"t3",td3);
        PropertyDefinition t4 = new PropertyDefinition(td3,"t4",td4);

        PropertyDefinition t5 = new PropertyDefinition(td2,"t5",td5);
        td5.hostType = td2;

        // Simple properties
        PropertyDefinition t11 = new PropertyDefinition(td1, "t11", BaseTypeFactory.getStringType());
        PropertyDefinition t12 = new PropertyDefinition(td1, "t12", BaseTypeFactory.getStringType());

        PropertyDefinition t21 = new PropertyDefinition(td2, "t21", BaseTypeFactory.getStringType());
        PropertyDefinition t22 = new PropertyDefinition(td2, "t22", BaseTypeFactory.getStringType());

        PropertyDefinition t31 = new PropertyDefinition(td3, "t31", BaseTypeFactory.getStringType());

        PropertyDefinition t41 = new PropertyDefinition(td4, "t41", BaseTypeFactory.getStringType());

        PropertyDefinition t51 = new PropertyDefinition(td5,"t51", BaseTypeFactory.getStringType());

        // The controller is created on a scheme that has no type mappings yet, so the setters
        // below start from default values.
        ImportSchemeController controller = new ImportSchemeController(mgr);
        controller.initialize();

        // Column letters in any case; an end below the start is raised to it
        assertEquals("B - C", controller.setHierarchyColumns("b-c"));
        // The setters return the display form, but the scheme only takes the last value set, "C",
        // when update runs; that gives hierarchyEnd 2, the zero-based index of C.
        assertEquals("C", controller.setHierarchyColumns("C - A"));
        // An empty separator is shown as "TAB" but stored as the empty string, as the check after
        // the updates shows.
        assertEquals("TAB", controller.setColSeparator(""));
        controller.setJoinUnique(false);
        // The first update reports the changes, a second one none
        assertTrue(controller.update());
        assertFalse(controller.update());
        assertEquals("C", mgr.scheme.hierarchyColumns);
        assertEquals(2, mgr.hierarchyEnd);
        assertEquals("", mgr.scheme.colSeparator);

        // A mapping and merge criteria on two property mappings without ids survive save and load
        TypeMapping tm = new TypeMapping();
        tm.tdName = "T1";
        tm.td = td1;
        MergeMapping mmp = new MergeMapping();
        mmp.pathRule = "T1";
        // Each entry splits into a column rule and a path rule, so "A|t11" gives cRuleString "A"
        // and pathRule "t11"; the bar is escaped because split takes a regular expression.
        for (String rule : new String[] {"A|t11", "pattern(B, \"(\\d+)\", 1)|t12"}) {
            PropertyMapping pm = new PropertyMapping();
            pm.cRuleString = rule.split("\\|")[0];
            pm.pathRule = rule.split("\\|")[1];
            pm.tMapping = tm;
            tm.mappings.add(pm);
            mmp.mappings.add(pm);
        }
        mgr.scheme.typeMappings.add(tm);
        mgr.scheme.mergeMappings.add(mmp);
        // The temporary file is removed when the JVM exits, so repeated runs leave no scheme files
        // behind.
        File file = File.createTempFile("scheme", ".importScheme");
        file.deleteOnExit();
        controller.saveScheme(file.getPath());
        // A fresh ImportScheme replaces the old one, so everything checked after loadScheme has to
        // come from the saved file.
        mgr.scheme = new ImportScheme();
        controller.loadScheme(file.getPath());
        assertEquals(td1, controller.typesConnector.getElementsWithoutNew().get(0).getType());
        // The merge criteria are listed as their column rules, joined with ", " in mapping order.
        assertEquals("A, pattern(B, \"(\\d+)\", 1)", controller.mergeConnector.getElementsWithoutNew().get(0).getMappingString());
        // The hierarchy value "C" and the joinUnique value false, both set before saving, come
        // back from the file.
        assertEquals("C", controller.getHierarchyColumnsString());
        assertFalse(controller.joinUnique);
        controller.update();
        // Only after update does the loaded path rule of the second mapping resolve to t12.
        assertEquals(t12, mgr.scheme.typeMappings.get(0).mappings.get(1).path.getResultingPropDef());
        // The headline joins the column letter and the rule text, so the pattern rule on column B
        // shows as "B: pattern(B, ...)".
        assertEquals("B: pattern(B, \"(\\d+)\", 1)", mgr.getColumnHeadline(mgr.getNonEmptyMappings().get(1)));

        // Pasting nothing is refused with a message
        assertFalse(controller.importData("", null));
        assertEquals("The clipboard holds no data to import.", Logger.shown.get(Logger.shown.size() - 1));

        // Reset empties the controller's type list and hierarchy string, but the scheme's type
        // mappings are only emptied once update runs.
        controller.reset();
        assertTrue(controller.typesConnector.getElementsWithoutNew().isEmpty());
        assertEquals("", controller.getHierarchyColumnsString());
        controller.update();
        assertTrue(mgr.scheme.typeMappings.isEmpty());
    }
}
