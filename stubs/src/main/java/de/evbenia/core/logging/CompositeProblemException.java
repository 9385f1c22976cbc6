// Stand-in for the host platform: a failure made of one or more problems.
package de.evbenia.core.logging;

/**
 * Reports problems that stopped an operation; see {@link Logger#logError}.
 */
public class CompositeProblemException extends Exception {
}
