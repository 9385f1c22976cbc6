// Stand-in for the host platform: holds, parses and re-prints the text of one rule.
package de.evbenia.model.ruleparsing.process;

import de.evbenia.core.text.managed.ITextManager;
import de.evbenia.model.evaluation.entities.functions.PatternFunction;
import de.evbenia.model.evaluation.entities.operands.ComparisonOperand;
import de.evbenia.model.evaluation.entities.operands.IOperand;
import de.evbenia.model.evaluation.entities.operands.NavigationSegment;
import de.evbenia.model.evaluation.entities.operands.TextOperand;
import de.evbenia.model.metamodel.entities.PropertyDefinition;
import de.evbenia.model.metamodel.entities.TypeDefinition;
import de.evbenia.model.ruleparsing.entities.ValidationContext;
import de.evbenia.model.ruleparsing.entities.parser.ParsedRule;
import de.evbenia.model.ui.rule.control.IRuleFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The text of a rule and its parse. A rule is an operand or <code>operand OP operand</code>
 * (OP <code>=</code>, <code>!=</code>, <code>&gt;..</code>); an operand is <code>"text"</code>,
 * <code>pattern(x, "regex", group)</code> or a path <code>a.b.c</code> starting at a property
 * of the base type or at a type.
 */
public class NavRuleManager implements ITextManager {

	private static final String[] OPERATORS = { "!=", ">..", "=" };

	protected final ValidationContext ctx;

	private TypeDefinition baseType;

	private String text = "";

	private String remembered = "";

	private ParsedRule parsed = new ParsedRule();

	/** The print of the parsed rule when it was parsed or taken over; a rename changes the print. */
	private String printed;

	private final List<IRuleFacade> listeners = new ArrayList<>();

	public NavRuleManager(ValidationContext ctx) {
		this(null, ctx);
	}

	public NavRuleManager(TypeDefinition baseType, ValidationContext ctx) {
		this.baseType = baseType;
		this.ctx = ctx;
	}

	/** The listener is told of every {@link #applyText(String)}. */
	public void addListener(IRuleFacade listener) {
		listeners.add(listener);
	}

	public TypeDefinition getBaseType() {
		return baseType;
	}

	public void setBaseType(TypeDefinition baseType) {
		this.baseType = baseType;
		parse();
	}

	public String getText() {
		return text;
	}

	/** @return the text for save on one line */
	public String getOneLineText() {
		return getTextForSave().replaceAll("\\R", " ");
	}

	/** @return the text, printed anew from the parsed rule if names in it were renamed since */
	public String getTextForSave() {
		String print = parsed.path != null ? parsed.path.toString() : null;
		return print == null || print.equals(printed) ? text : print;
	}

	/** @return <code>true</code> if the text differs from the initial or remembered one */
	public boolean isTextChanged() {
		return !text.equals(remembered);
	}

	@Override
	public void rememberCurrentText() {
		remembered = text;
	}

	public void setInitialText(String text) {
		setText(text);
		remembered = this.text;
	}

	/** Sets an edited text and tells the listeners. */
	public void applyText(String text) {
		String old = this.text;
		setText(text);
		for (IRuleFacade l : listeners)
			l.applyEdit(old, this.text);
	}

	private void setText(String text) {
		this.text = text == null ? "" : text;
		parse();
	}

	/** @return the parsed rule; one with errors is parsed again, the metamodel may have grown */
	public ParsedRule getParsedRule() {
		if (parsed.hasErrors())
			parse();
		return parsed;
	}

	/**
	 * Takes the text for save, with the current names of the definitions, as the text.
	 *
	 * @return <code>true</code> if the text changed
	 */
	public boolean takeOverActivatedIndentString() {
		String current = getTextForSave();
		if (current.equals(text))
			return false;
		text = printed = current;
		return true;
	}

	/** Resolves a first name that is neither a property of the base type nor a type; null if none. */
	protected IOperand resolveName(String name) {
		return null;
	}

	private void parse() {
		parsed = new ParsedRule();
		printed = null;
		if (text.isBlank())
			return;
		try {
			parsed.path = new Parser(text).rule();
			printed = parsed.path.toString();
		} catch (IllegalArgumentException e) {
			parsed.getErrors().add(e.getMessage());
		}
	}

	/** A recursive descent parser; an error stops it with an IllegalArgumentException. */
	private class Parser {

		private final String s;

		private int pos;

		Parser(String s) {
			this.s = s;
		}

		IOperand rule() {
			IOperand op = operand();
			for (String o : OPERATORS)
				if (at(o)) {
					op = new ComparisonOperand(op, o, operand());
					break;
				}
			if (skip() < s.length())
				throw error("unexpected text");
			return op;
		}

		private IOperand operand() {
			if (at("\"")) {
				int start = pos;
				while (pos < s.length() && s.charAt(pos) != '"')
					pos += s.charAt(pos) == '\\' ? 2 : 1;
				if (pos >= s.length())
					throw error("closing quote expected");
				return new TextOperand(s.substring(start, pos++));
			}
			String name = name();
			return at("(") ? function(name) : path(name);
		}

		private IOperand function(String name) {
			if (!name.equals("pattern"))
				throw error("unknown function " + name);
			IOperand source = operand();
			expect(",");
			IOperand regex = operand();
			if (!(regex instanceof TextOperand))
				throw error("regex text expected");
			expect(",");
			int start = skip();
			while (pos < s.length() && Character.isDigit(s.charAt(pos)))
				pos++;
			if (start == pos)
				throw error("group number expected");
			int group = Integer.parseInt(s.substring(start, pos));
			expect(")");
			Pattern pattern = Pattern.compile(((TextOperand) regex).getText());
			if (group > pattern.matcher("").groupCount())
				throw error("no group " + group + " in the regex");
			return new PatternFunction(source, pattern, group);
		}

		private IOperand path(String name) {
			PropertyDefinition prop = baseType != null ? baseType.getProperty(name) : null;
			TypeDefinition type = prop == null ? ctx.getMetaModel().getType(name) : null;
			if (prop == null && type == null) {
				IOperand op = resolveName(name);
				if (op == null)
					throw error("unknown name " + name);
				return op;
			}
			List<PropertyDefinition> props = new ArrayList<>();
			TypeDefinition current = prop != null ? prop.getType() : type;
			while (at(".")) {
				String n = name();
				PropertyDefinition p = current.getProperty(n);
				if (p == null)
					throw error("unknown property " + n + " of " + current);
				props.add(p);
				current = p.getType();
			}
			NavigationSegment next = null;
			for (int i = props.size() - 1; i >= 0; i--)
				next = new NavigationSegment(props.get(i), null, next);
			return new NavigationSegment(prop, type, next);
		}

		private String name() {
			int start = skip();
			if (pos < s.length() && Character.isJavaIdentifierStart(s.charAt(pos)))
				do
					pos++;
				while (pos < s.length() && Character.isJavaIdentifierPart(s.charAt(pos)));
			if (start == pos)
				throw error("name expected");
			return s.substring(start, pos);
		}

		private int skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
			return pos;
		}

		private boolean at(String token) {
			if (!s.startsWith(token, skip()))
				return false;
			pos += token.length();
			return true;
		}

		private void expect(String token) {
			if (!at(token))
				throw error("'" + token + "' expected");
		}

		private IllegalArgumentException error(String msg) {
			return new IllegalArgumentException(msg + " at " + pos);
		}
	}
}
