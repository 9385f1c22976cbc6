// Stand-in for the host platform: the base of all drawable UI elements.
package de.evbenia.core.ui.figures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.evbenia.core.constants.RGB;
import de.evbenia.core.graphics.Dimension;
import de.evbenia.core.graphics.Point;
import de.evbenia.core.graphics.Rectangle;
import de.evbenia.core.ui.figures.frames.SimpleFrame;
import de.evbenia.core.ui.system.events.MouseEvent;
import de.evbenia.core.ui.system.events.MouseListener;
import de.evbenia.core.ui.workbench.view.RootPane;

/**
 * A rectangle in a tree of figures. Bounds are relative to the parent's bounds; nothing is drawn.
 */
public class Figure {
	public Figure parent;
	public final List<Figure> children = new ArrayList<>();
	public Rectangle bounds = new Rectangle(0, 0, 0, 0);
	public boolean visible = true;
	/** Whether a containing bar gives this figure the remaining space. */
	public boolean stretching;
	public boolean opaque;
	public RGB bgColor;
	public String tooltip;
	public SimpleFrame frame;
	private final List<MouseListener> mouseListeners = new ArrayList<>();

	public void add(Figure child) {
		child.parent = this;
		children.add(child);
	}

	/** Places the children inside the bounds; run by {@link #revalidate()} and on resizing. */
	protected void layout() {
	}

	public Dimension getPreferredSize() {
		return getPreferredSize(-1, -1);
	}

	/** The size this figure wants: by default its current size, or 20x20 when it has none. */
	public Dimension getPreferredSize(int wHint, int hHint) {
		return bounds.width > 0 || bounds.height > 0 ? new Dimension(bounds.width, bounds.height) : new Dimension(20, 20);
	}

	public void setSize(Dimension size) {
		setBounds(new Rectangle(bounds.x, bounds.y, size.width, size.height));
	}

	public void setBounds(Point loc, Dimension size) {
		setBounds(new Rectangle(loc.x, loc.y, size.width, size.height));
	}

	public void setBounds(Rectangle rect) {
		bounds = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		revalidate();
	}

	public void setLocation(Point loc) {
		bounds = new Rectangle(loc.x, loc.y, bounds.width, bounds.height);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void revalidate() {
		layout();
	}

	/** Nothing is cached here, so there is nothing to invalidate. */
	public void invalidateTree() {
	}

	/** Nothing is drawn here. */
	public void repaint() {
	}

	public void addFrame(SimpleFrame frame) {
		this.frame = frame;
	}

	/** The root pane this figure is shown in, or null. */
	public RootPane getRootPane() {
		for (Figure f = this; f != null; f = f.parent) {
			if (f instanceof RootPane) {
				return (RootPane) f;
			}
		}
		return null;
	}

	/** Turns a point of the root pane into one of this figure's parent (the space of its bounds). */
	public void translateToRelative(Point pt) {
		for (Figure f = parent; f != null && f.parent != null; f = f.parent) {
			pt.translate(-f.bounds.x, -f.bounds.y);
		}
	}

	/** Turns a point of this figure's parent (the space of its bounds) into one of the root pane. */
	public void translateToRoot(Point pt) {
		for (Figure f = parent; f != null && f.parent != null; f = f.parent) {
			pt.translate(f.bounds.x, f.bounds.y);
		}
	}

	/** The figure that gets an event at loc (in the parent's space): a child, this, or null. */
	public Figure getRespondingFigure(Point loc, int eventType, Collection<Figure> ignoredFigures) {
		if (!visible || !bounds.contains(loc) || ignoredFigures != null && ignoredFigures.contains(this)) {
			return null;
		}
		Figure child = getRespondingChildFigure(loc, eventType, ignoredFigures);
		return child != null ? child : this;
	}

	/** The topmost child that responds at loc (in the parent's space), or null. */
	public Figure getRespondingChildFigure(Point loc, int eventType, Collection<Figure> ignoredFigures) {
		Point pt = new Point(loc).translate(-bounds.x, -bounds.y);
		for (int i = children.size() - 1; i >= 0; i--) {
			Figure f = children.get(i).getRespondingFigure(pt, eventType, ignoredFigures);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	public void addMouseListener(MouseListener listener) {
		mouseListeners.add(listener);
	}

	/** Input point: a mouse button went down on this figure. */
	public void fireMousePressed(MouseEvent event) {
		for (MouseListener l : new ArrayList<>(mouseListeners)) {
			l.mousePressed(event);
		}
	}

	/** Input point: a mouse button went up on this figure. */
	public void fireMouseReleased(MouseEvent event) {
		for (MouseListener l : new ArrayList<>(mouseListeners)) {
			l.mouseReleased(event);
		}
	}
}
