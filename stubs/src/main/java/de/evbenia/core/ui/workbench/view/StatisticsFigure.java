// Stand-in for the host platform: the statistics text of the status line.
package de.evbenia.core.ui.workbench.view;

import de.evbenia.core.ui.figures.Label;

/**
 * A status line entry showing a statistics text ({@link #setText}, {@link #getText}).
 */
public class StatisticsFigure extends Label {
}
