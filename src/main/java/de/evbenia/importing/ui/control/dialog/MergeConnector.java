/*
 * Connects an editable flat table to merge mapping rows. The first column shows each row's rule
 * text, and the second shows the column rules of the row's property mappings. Dropping property
 * mapping facades onto a row moves them into that row's list. If the row's rule is blank and all
 * dropped mappings resolve to one owning type, that type's name becomes the rule. Edits and drops
 * report to the controller through fireModified, and update turns the rows back into stored merge
 * mappings.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.activities.ActivityContext;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.ui.treetable.control.FlatEditingConnector;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.importing.entities.MergeMapping;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for tabular display of merge mappings.
 */
public class MergeConnector extends FlatEditingConnector<MergeMappingFacade> {

    private ImportSchemeController controller;

    /** Column displaying type/condition. */
    private TreeColumn what;

    /** Column displaying mapped property definitions. */
    private TreeColumn mappings;

    public MergeConnector(ImportSchemeController controller) {
        this.controller = controller;
    }

    @Override
    public void doUpdateCellContent(MergeMappingFacade mm, TreeCell cell, TreeColumn column) {
        // Columns are told apart by reference. A column that is neither field leaves the cell
        // untouched.
        if (column == what) {
            cell.setText(mm.getRuleText());
        }
        else if (column == mappings) {
            cell.setText(mm.getMappingString());
        }
    }

    /**
     * This adds the two fields as they stand, so it adds null entries until setColumns(TreeColumn,
     * TreeColumn) has assigned them.
     */
    protected void setColumns(List<TreeColumn> columns) {
        columns.add(what);
        columns.add(mappings);
    }

    public void setColumns(TreeColumn what, TreeColumn mappings) {
        this.what = what;
        this.mappings = mappings;
        clearColumns();
    }

    @Override
    public MergeMappingFacade createNewElement() {
        return new MergeMappingFacade(controller.vCtx);
    }

    @Override
    protected void doSetValue(MergeMappingFacade mm, TreeColumn column, String text) {
        controller.fireModified();
    }

    protected void doReportModified() {
        controller.fireModified();
    }

    /**
     * Both facade kinds are accepted, but dropOtherElements only takes up property mapping facades
     * from the source.
     */
    public boolean canBeDropped(ActivityContext sourceCtx) {
        if (sourceCtx.primaryElement instanceof PropertyMappingFacade || sourceCtx.primaryElement instanceof MergeMappingFacade) {
            return true;
        }
        return false;
    }

    protected void dropOtherElements(ActivityContext sourceCtx, ActivityContext targetCtx, Point relPt, boolean copy, boolean link, int pos) {

        // The drop target's primary element is cast without a check, so it must be a merge mapping
        // row.
        MergeMappingFacade target = (MergeMappingFacade) targetCtx.primaryElement;

        List<PropertyMappingFacade> toAdd = new ArrayList<>();

        for (Object s : sourceCtx.getElements()) {
            if (s instanceof PropertyMappingFacade) {
                toAdd.add((PropertyMappingFacade) s);
            }
        }

        if(!toAdd.isEmpty()) {
            // Add mappings; if the path rule of the merge mapping is empty,
            // check whether all mappings belong to one type
            TypeDefinition targetType = null;
            boolean isDifferent = false;

            for (PropertyMappingFacade pm : toAdd) {
                // Removing before adding moves a mapping that is already present to the end
                // instead of listing it twice.
                target.mappings.remove(pm);
                target.mappings.add(pm);
                // Type detection only runs while the row has no rule text; a row with an existing
                // rule keeps it.
                if (target.getRuleText().trim().isEmpty()) {
                    try {
                        // Any failure in this chain, such as an unparsed rule, is swallowed, so
                        // that mapping simply does not count toward the type.
                        TypeDefinition td = pm.getPRuleFacade().getRuleManager().getParsedRule().getCorrectPath().getResultingPropDef().getOwner();
                        if(td!=null){
                            // The first owner found becomes the candidate, and any later different
                            // owner marks a conflict. For example, owners A and A give rule "A",
                            // while A and B leave the rule empty.
                            if(targetType != null && td != targetType){
                                isDifferent = true;
                            }
                            else {
                                targetType = td;
                            }
                        }
                    }
                    catch (Exception e) {}
                }
            }

            if(targetType != null && !isDifferent){
                target.getRuleManager().applyText(targetType.getName());
            }
        }

        // Reported even when no property mapping was dropped.
        controller.fireModified();
    }

    public void update(List<MergeMapping> mergeMappings) {
        // The caller's list is emptied and refilled with one freshly built MergeMapping per row,
        // excluding the new-element row.
        mergeMappings.clear();

        for (MergeMappingFacade facade : getElementsWithoutNew()) {
            mergeMappings.add(facade.update());
        }
    }
}
