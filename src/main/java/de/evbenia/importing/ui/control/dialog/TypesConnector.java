/*
 * Connects an editable flat table to type mapping rows, with a type column and a condition column.
 * Editing the type sets the row's base type by name and then calls controller.updateTypes(false).
 * Editing the condition applies the text to the row's rule manager, and both edits call
 * fireModified. getTypeProposals offers user types that no row maps yet. update writes every row
 * back into the scheme's type mapping list and reports whether it changed.
 */
package de.evbenia.importing.ui.control.dialog;

import de.evbenia.core.logging.I18NMessages;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.ui.IImageNames;
import de.evbenia.core.ui.colors.control.ColorProvider;
import de.evbenia.core.ui.treetable.control.FlatEditingConnector;
import de.evbenia.core.ui.treetable.control.TreeCell;
import de.evbenia.core.ui.treetable.control.TreeColumn;
import de.evbenia.importing.entities.TypeMapping;
import de.evbenia.importing.ui.I18NKeys;
import de.evbenia.model.metamodel.entities.TypeDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for tabular display of type mappings.
 */
public class TypesConnector extends FlatEditingConnector<TypeMappingFacade> {

    private ImportSchemeController controller;

    /** Column displaying mapped type. */
    private TreeColumn type;

    /** Column displaying the type condition. */
    private TreeColumn condition;

    public TypesConnector(ImportSchemeController controller) {
        this.controller = controller;
    }

    @Override
    public void doUpdateCellContent(TypeMappingFacade facade, TreeCell cell, TreeColumn column) {
        if (column == condition) {
            String conditionString = facade.getConditionText();
            // An empty condition on an existing row shows a hint in a darker text color; the
            // new-element row stays blank.
            if (conditionString.isEmpty() && facade != newElement) {
                conditionString = I18NMessages.getMessage(I18NKeys.conditionHint);
                cell.fgColor = ColorProvider.getDefaultText(IImageNames.CELL_DARK_TEXT_COLOR);
            }
            else {
                // A null color is set explicitly so that a hint color set earlier is not kept on
                // real condition text.
                cell.fgColor = null;
            }
            cell.setText(conditionString);
        }
        else if (column == type) {
            TypeDefinition td = facade.getType();
            cell.setText(td != null ? td.getName() : "");
        }
    }

    protected void setColumns(List<TreeColumn> columns) {
        columns.add(type);
        columns.add(condition);
    }

    public void setColumns(TreeColumn type, TreeColumn condition) {
        this.type = type;
        this.condition = condition;
        clearColumns();
    }

    @Override
    public TypeMappingFacade createNewElement() {
        return new TypeMappingFacade(controller.vCtx);
    }

    @Override
    protected void doSetValue(TypeMappingFacade tm, TreeColumn column, String text) {
        if (column == type) {
            tm.setType(text);
            controller.updateTypes(false);
        }
        else if (column == condition) {
            // The text goes to the rule manager; it reaches the TypeMapping only when update or
            // updatePaths runs.
            tm.getRuleManager().applyText(text);
        }
        controller.fireModified();
    }

    protected void doReportModified() {
        controller.fireModified();
    }

    public List<II18nMsg> getTypeProposals(TypeDefinition current) {
        List<TypeDefinition> proposals = new ArrayList<>();
        // propose only user types that are not mapped yet
        list: for (TypeDefinition cand : controller.getMmm().getUserTypes()) {
            for (TypeMappingFacade facade : getElementsWithoutNew()) {
                if (facade.getType() == cand) {
                    continue list;
                }
            }
            proposals.add(cand);
        }

        // The edited row's own type was excluded as already mapped, so it is put back at the
        // front. For example, with user types A, B, C, a row mapping A, and current A, the result
        // is [A, B, C].
        if (current != null && !proposals.contains(current)) {
            proposals.add(0, current);
        }

        List<II18nMsg> names = new ArrayList<>();
        for (TypeDefinition ptd : proposals) {
            // Each name is wrapped as a message; this method does no translation lookup.
            names.add(new I18NWrapper(ptd.getName()));
        }

        return names;
    }

    public boolean update(List<TypeMapping> typeMappings) {
        boolean changed = false;
        int oldSize = typeMappings.size();
        // The list is refilled from scratch, and its old size is kept to detect removed rows.
        typeMappings.clear();

        for (TypeMappingFacade facade : getElementsWithoutNew()) {
            changed |= facade.update();
            // After update, facade.tm is never null.
            typeMappings.add(facade.tm);
        }
        // A size difference also counts: deleting one of three unchanged rows leaves every update
        // false, but 2 differs from 3, so the result is true.
        return (changed || typeMappings.size() != oldSize);
    }

}
