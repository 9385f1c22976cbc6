// Stand-in for the host platform: a component the host environment initializes and starts.
package de.evbenia.environment;

/**
 * A part of the application, registered with an {@link Environment} and found by its id.
 */
public interface IApplicationComponent {

	String getId();

	double getPriorityLevel();

	void initialize(Environment env);

	void start();

	void dispose();
}
