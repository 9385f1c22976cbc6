// Stand-in for the host platform: a message that asks the user.
package de.evbenia.core.logging;

/**
 * A question for the user; see {@link Logger#logMessage(Message)}.
 */
public class Message {

	public final II18nMsg msg;

	private Message(II18nMsg msg) {
		this.msg = msg;
	}

	/** A yes/no question. */
	public static Message createConfirmMessage(II18nMsg msg) {
		return new Message(msg);
	}
}
