// Stand-in for the host platform: the base of all dialogs.
package de.evbenia.core.ui.dialogs;

import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.logging.I18NWrapper;
import de.evbenia.core.logging.II18nMsg;
import de.evbenia.core.notification.Notifier;
import de.evbenia.core.ui.figures.Button;
import de.evbenia.core.ui.figures.ButtonBar;
import de.evbenia.core.ui.figures.Figure;
import de.evbenia.core.ui.figures.FigureBar;
import de.evbenia.core.ui.workbench.control.WindowKey;
import de.evbenia.core.ui.workbench.control.WindowsManager;

/**
 * A dialog window: a figure bar with the content above a button bar. Opened through
 * {@link WindowsManager#openSubWindow}; the content is built on the first opening only.
 */
public abstract class BaseDialog extends Figure {
	/** The host's style bits for the window. */
	public final int style;
	public boolean open;
	public final Figure figureBar;
	public final ButtonBar buttonBar = new ButtonBar();
	private II18nMsg title;
	private boolean built;

	public BaseDialog(int style) {
		this.style = style;
		add(figureBar = createFigureBar());
		add(buttonBar);
	}

	/** The key the dialog is registered under. */
	public abstract WindowKey getKey();

	protected Figure createFigureBar() {
		return new FigureBar(10, 10, false);
	}

	/** Fills figureBar and buttonBar; runs once, before {@link #hookListeners()}. */
	protected void addDialogContent() {
	}

	/** Attaches the listeners to the content; runs once, after {@link #addDialogContent()}. */
	protected void hookListeners() {
	}

	/** Brings the content up to date; runs on every opening. */
	public void refresh() {
	}

	/** Runs before the dialog closes. */
	protected void aboutToClose() {
	}

	/** Called by the OK button; closes the dialog. */
	protected void okButtonPressed() {
		close();
	}

	/** Builds the content on the first call, then refreshes, lays out and opens the dialog. */
	public void openWindow() {
		if (!built) {
			built = true;
			addDialogContent();
			hookListeners();
		}
		refresh();
		revalidate();
		open = true;
	}

	/** Closes the dialog and notifies {@link WindowsManager#CLOSED}; it stays registered. */
	public void close() {
		aboutToClose();
		Notifier.notify(WindowsManager.CLOSED, this);
		open = false;
	}

	public void setTitle(II18nMsg title) {
		this.title = title;
	}

	public II18nMsg getTitle() {
		return title;
	}

	/** A button whose press calls {@link #okButtonPressed()}. */
	public Button createOKButton() {
		Button ok = new Button(new I18NWrapper("OK"));
		ok.addListener(this::okButtonPressed);
		return ok;
	}

	/** Resizes the dialog to size. */
	public void fit(Dimension size) {
		setSize(size);
	}

	protected void layout() {
		Dimension bar = buttonBar.getPreferredSize();
		figureBar.setBounds(new Point(), new Dimension(bounds.width, bounds.height - bar.height));
		buttonBar.setBounds(new Point(0, bounds.height - bar.height), new Dimension(bounds.width, bar.height));
	}

	/** The content above the buttons. */
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension content = figureBar.getPreferredSize(), bar = buttonBar.getPreferredSize();
		return new Dimension(Math.max(content.width, bar.width), content.height + bar.height);
	}
}
