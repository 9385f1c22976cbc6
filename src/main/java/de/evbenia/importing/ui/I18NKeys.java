/*
 * Gives each message text of the import UI a constant that carries its resource key; getKey hands
 * out that key. The keys follow the pattern Prefix.id.Kind, with the prefix naming the UI part
 * that shows the text, such as ImportSchemeDialog or CellStatus, and the kind saying whether the
 * text is a title, label, button, column heading, tooltip, message, task or action.
 */
package de.evbenia.importing.ui;

import de.evbenia.core.logging.II18nMsg;

/**
 * List of externalized messages.
 */
public enum I18NKeys implements II18nMsg {
	/**
	 * Texts of the import scheme dialog. A key's id usually matches the constant name, but not
	 * always: merge uses the id update and pasteButton uses paste, so the constant name cannot be
	 * used to build the key.
	 */
	schemeTitle("ImportSchemeDialog.title.Title"), 
	heading("ImportSchemeDialog.heading.Label"), 
	subHeading("ImportSchemeDialog.subHeading.Label"), 
	typeColumn("ImportSchemeDialog.typeColumn.ColumnHeading"),
	conditionColumn("ImportSchemeDialog.conditionColumn.ColumnHeading"), 
	updateMappings("ImportSchemeDialog.updateMappings.Button"),
	newTypeMapping("ImportSchemeDialog.newTypeMapping.Text"),
	deleteTypeMapping("ImportSchemeDialog.deleteTypeMapping.Tooltip"),
	conditionHint("ImportSchemeDialog.conditionHint.Text"),
	cascadeColumns("ImportSchemeDialog.cascadeColumns.Label"),
	newChildRule("ImportSchemeDialog.newChildRule.Text"),
	deleteChildRule("ImportSchemeDialog.deleteChildRule.Tooltip"), 
	hierRules("ImportSchemeDialog.hierRules.ColumnHeading"),
	joinUnique("ImportSchemeDialog.joinUnique.Label"),
	reuseDuplicate("ImportSchemeDialog.reuseDuplicate.Label"),
	keepMissing("ImportSchemeDialog.keepMissing.Label"),
	pasteButton("ImportSchemeDialog.paste.Button"),
	newPropertyMapping("ImportSchemeDialog.newPropertyMapping.Text"),
	deleteMapping("ImportSchemeDialog.deleteMapping.Tooltip"),
	noTypeYet("ImportSchemeDialog.noTypeYet.Text"),
	mappingColumnType("ImportSchemeDialog.mappingColumnType.ColumnHeading"),
	mappingColumnColumnRule("ImportSchemeDialog.mappingColumnColumnRule.ColumnHeading"),
	mappingColumnPropertyRule("ImportSchemeDialog.mappingColumnPropertyRule.ColumnHeading"),
	mappingColumnFormat("ImportSchemeDialog.mappingColumnFormat.ColumnHeading"),
	mappingColumnCheck("ImportSchemeDialog.mappingColumnCheck.ColumnHeading"),
	newMergeCriteria("ImportSchemeDialog.newMergeCriteria.Text"),
	deleteMergeCriteria("ImportSchemeDialog.deleteMergeCriteria.Tooltip"),
	mergeColumnType("ImportSchemeDialog.mergeColumnType.ColumnHeading"),
	mergeColumnMappings("ImportSchemeDialog.mergeColumnMappings.ColumnHeading"), 
	reset("ImportSchemeDialog.reset.Button"), 
	load("ImportSchemeDialog.load.Button"), 
	save("ImportSchemeDialog.save.Button"), 
	/**
	 * The id in this key is update, not merge.
	 */
	merge("ImportSchemeDialog.update.Task"),
	waitUntilImported("ImportSchemeDialog.waitUntilImported.Msg"),
	waitUntilLoaded("ImportSchemeDialog.waitUntilLoaded.Msg"),
	fillOut("ImportSchemeDialog.fillOut.Msg"),
	hierarchyOutOfRange("ImportSchemeDialog.hierarchyOutOfRange.Msg"),
	notSuitable("ImportSchemeDialog.notSuitable.Msg"),
	
	/**
	 * Texts of the location dialog, including the title and file description for choosing a scheme
	 * file; selectLocationFile uses the id selectFile.
	 */
	locationsTitle("ImportLocationDialog.title.Title"), 
	browseOther("ImportLocationDialog.browseOther.Button"), 
	selectLocationFile("ImportLocationDialog.selectFile.Title"),
	schemeFiles("ImportLocationDialog.schemeFiles.FileDesc"),
	
	/**
	 * Status labels shown for preview cells; this group and the next one both share the CellStatus
	 * prefix.
	 */
	lineIsSuspect("CellStatus.lineIsSuspect.Label"),
	lineIsIgnored("CellStatus.lineIsIgnored.Label"),
	cutFromParent("CellStatus.cutFromParent.Label"),
	keepExisting("CellStatus.keepExisting.Label"),
	suspectCandidate("CellStatus.suspectCandidate.Label"),
	emptyText("CellStatus.emptyText.Label"),
	emptyMergeCriteria("CellStatus.emptyMergeCriteria.Label"),
	elementWillBeCut("CellStatus.elementWillBeCut.Label"),
	allElementsWillBeCut("CellStatus.allElementsWillBeCut.Label"),
	allElementsAlreadyRelated("CellStatus.allElementsAlreadyRelated.Label"),
	elementWillBeAdded("CellStatus.elementWillBeAdded.Label"),
	newElementsWillBeIgnored("CellStatus.newElementsWillBeIgnored.Label"),
	newElementsWillBeCreated("CellStatus.newElementsWillBeCreated.Label"),
	dontRelate("CellStatus.dontRelate.Label"),
	autoJoined("CellStatus.autoJoined.Label"),		
	lineElementReused("CellStatus.lineElementReused.Label"),
	matchCandidatesNoBase("CellStatus.matchCandidatesNoBase.Label"),	
	relationWillBeReplaced("CellStatus.relationWillBeReplaced.Label"),
	noChange("CellStatus.noChange.Label"),
	
	/**
	 * More CellStatus labels; dontCreateRelatedLabel uses the id dontCreateRelated, the same id
	 * that dontCreateRelated uses below under the ImportPreviewActionPopup prefix.
	 */
	creationOfNewIsSwitchedOff("CellStatus.creationOfNewIsSwitchedOff.Label"),
	assignToNewlyCreatedCandidate("CellStatus.assignToNewlyCreatedCandidate.Label"),
	assignToNewlyCreated("CellStatus.assignToNewlyCreated.Label"),
	willOverwriteText("CellStatus.willOverwriteText.Label"),
	matchCandidatesAvailable("CellStatus.matchCandidatesAvailable.Label"),
	showOnlyIsSet("CellStatus.showOnlyIsSet.Label"),
	textChangeTo("CellStatus.textChangeTo.Label"),	
	dontCreateRelatedLabel("CellStatus.dontCreateRelated.Label"),	
	noMatchFound("CellStatus.noMatchFound.Label"),
	
	/**
	 * Messages of the import action handler.
	 */
	noOccurance("ImportActionHandler.noOccurance.Msg"),
	noOccuranceNull("ImportActionHandler.noOccuranceNull.Msg"),
	isAssignedToOther("ImportActionHandler.isAssignedToOther.Msg"),
	noValidCandidate("ImportActionHandler.noValidCandidate.Msg"),
	otherParent("ImportActionHandler.otherParent.Msg"),
	
	/**
	 * Entries of the preview popup menu, most of them actions; the Action suffix sets them apart
	 * from the Label keys above.
	 */
	assignTo("ImportPreviewActionPopup.assignTo.Label"),
	resetToOrig("ImportPreviewActionPopup.resetToOrig.Action"),
	resetToImported("ImportPreviewActionPopup.resetToImported.Action"),
	showElementInReference("ImportPreviewActionPopup.showElementInReference.Action"),
	showCandidateInReference("ImportPreviewActionPopup.showCandidateInReference.Action"),
	pleaseSelect("ImportPreviewActionPopup.pleaseSelect.Action"),
	keepElement("ImportPreviewActionPopup.keepElement.Action"),
	undoKeep("ImportPreviewActionPopup.undoKeep.Action"),
	newElement("ImportPreviewActionPopup.newElement.Action"),
	unassign("ImportPreviewActionPopup.unassign.Action"),
	dontCreateRelated("ImportPreviewActionPopup.dontCreateRelated.Action"),
	dontCreateRelatedUndo("ImportPreviewActionPopup.dontCreateRelatedUndo.Action"),
	activate("ImportPreviewActionPopup.activate.Action"),
	ignore("ImportPreviewActionPopup.ignore.Action"),
	
	/**
	 * Title, status text and buttons of the preview editor. The semicolon after the last constant
	 * ends the list, so new keys must go before it.
	 */
	previewTitle("ImportPreviewEditor.title.Title"),
	statusText("ImportPreviewEditor.statusText.Text"),
	hideUnchanged("ImportPreviewEditor.hideUnchanged.Button"),
	hideIgnored("ImportPreviewEditor.hideIgnored.Button"), 
	implementChanges("ImportPreviewEditor.implementChanges.Button"),
	cancelImport("ImportPreviewEditor.cancelImport.Button")
	;
	


	/**
	 * Holds the full resource key, not the constant identifier; the inherited name() method still
	 * returns the identifier, for example merge, while this field holds its update key.
	 */
	public final String name;

	/**
	 * Private Constructor
	 * 
	 * @param name
	 */
	private I18NKeys(String name) {
		// Each constant stores its key once, and the value cannot change after construction
		// because the field is final.
		this.name = name;
	}

	/**
	 * Returns the stored field, so a lookup uses the full key string and never the constant
	 * identifier.
	 */
	@Override
	public String getKey() {
		return name;
	}
}
