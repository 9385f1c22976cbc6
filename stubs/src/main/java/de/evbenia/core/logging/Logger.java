// Stand-in for the host platform: the messages shown to the user.
package de.evbenia.core.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints the messages meant for the user and keeps their texts in {@link #shown}.
 */
public class Logger {

	/** The texts shown so far, oldest first. */
	public static final List<String> shown = new ArrayList<>();

	/** What the user answers to confirmations. */
	public static boolean confirmAnswer = true;

	public static void showMessage(II18nMsg msg) {
		show(I18NMessages.getMessage(msg));
	}

	public static void showMessage(II18nMsg msg, Exception e) {
		show(I18NMessages.getMessage(msg) + ": " + e);
	}

	public static void logError(CompositeProblemException e) {
		show(String.valueOf(e));
	}

	/** Asks the confirmation and returns {@link #confirmAnswer}. */
	public static boolean logMessage(Message message) {
		show(I18NMessages.getMessage(message.msg) + " -> " + (confirmAnswer ? "yes" : "no"));
		return confirmAnswer;
	}

	public static void logMessage(List<String> problems) {
		for (String p : problems)
			show(p);
	}

	private static void show(String text) {
		System.out.println(text);
		shown.add(text);
	}
}
