// Stand-in for the host platform: the kind of a command.
package de.evbenia.core.commands;

/**
 * Identifies a command; handlers are registered for it.
 */
public class CommandType {

	public final String name;

	public CommandType(String name) {
		this.name = name;
	}
}
