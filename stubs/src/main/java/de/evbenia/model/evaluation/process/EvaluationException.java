// Stand-in for the host platform: a failed rule evaluation.
package de.evbenia.model.evaluation.process;

import java.util.List;

/**
 * A rule could not be evaluated; carries the problems.
 */
public class EvaluationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final List<String> problems;

	public EvaluationException(String problem) {
		super(problem);
		problems = List.of(problem);
	}

	public List<String> getProblems() {
		return problems;
	}
}
