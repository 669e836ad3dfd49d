/*
 * Parses a DtGSLCode value once, at construction, into a left part, a right part, a flag for a '#'
 * value placeholder, and whether the configured delimiter closes the code. Text before the first
 * '#' becomes left, and text after it becomes right. The escapes \C<n> and \N move where a part
 * starts. getAXCARDCode builds a key from left plus a type digit chosen by the parameter's class,
 * and getTableCode quotes a name padded to eight characters. Only parse assigns the fields, so
 * every query reflects the value as it was at construction.
 */
package ru.dorroria.xmod.jam;

import java.io.Serializable;

import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParValue;

public class JamGSLCode implements Serializable {
	private static final long serialVersionUID = 958185141861362333L;
	private final DtGSLCode code;
	private final String delimiter;
	private boolean value = false;
	private String left = null;
	private String right = null;
	private boolean hasDelimiter = false;

	public JamGSLCode(DtGSLCode dtcode, String delimiter) {
		code = dtcode;
		this.delimiter = delimiter;
		parse();
	}

	public boolean hasValue() {
		return value;
	}

	public boolean hasLeft() {
		return left != null;
	}

	public String left() {
		return left;
	}

	public boolean hasRight() {
		return right != null;
	}

	public String right() {
		return right;
	}

	public boolean hasDelimiter() {
		return hasDelimiter;
	}

	public String delimiter() {
		return delimiter;
	}

	public DtGSLCode getDtCode() {
		return code;
	}

	boolean isEmpty() {
		return ((left == null) && (right == null) && !value);
	}

	boolean isDelimiter() {
		return ((right == null) && hasDelimiter);
	}

	boolean isAny() {
		// True only when the code is nothing but the placeholder and the closing delimiter, with
		// no text on either side.
		return ((left == null) && (right == null) && value && hasDelimiter);
	}

	private void parse() {
		// start is where the part still being collected begins, and important records that
		// meaningful text has been seen.
		final String code = this.code.getValue().trim();
		final int length = code.length();

		int start = 0;
		boolean important = false;
		int valueOffset = -1;

		for (int pos = 0; pos < length; pos++) {
			final char ch = code.charAt(pos);

			if (ch == '#') {
				// Only the first '#' acts; later ones stay inside the text of right. Example:
				// "KEY=(#" gives left "KEY=(", trimmed to "KEY", and "KEY=#" gives "KEY".
				if (!value) {
					value = true;
					if (start != pos) {
						left = code.substring(start, pos);
						if (left.length() > 2 && left.charAt(left().length() - 1) == '('
								&& left.charAt(left().length() - 2) == '=') {
							left = left.substring(0, left.length() - 2);
						} else if (left.charAt(left().length() - 1) == '=' || left.charAt(left().length() - 1) == '(') {
							left = left.substring(0, left.length() - 1);
						}
					}
					start = pos + 1;
					important = true;
				}

				continue;
			} else if (ch == '\\') {
				// A backslash as the last character simply ends the scan.
				pos++;
				if (pos == length) {
					break;
				}
				switch (code.charAt(pos)) {
				case 'C': {
					final int marker = pos - 1;
					pos++;
					// Reads the digits after \C. With no digits, or a number outside 3 to 80 (an
					// offset outside 2 to 79), pos returns to the backslash and the C is scanned
					// again as plain text. Example: \C10 gives offset 9.
					while (pos < length && Character.isDigit(code.charAt(pos)))
						pos++;
					if (marker + 2 == pos) {
						pos = marker;
						important = true;
						break;
					}
					final int offset = Integer.parseInt(code.substring(marker + 2, pos)) - 1;
					if (offset < 2 || offset >= 80) {
						pos = marker;
						important = true;
						break;
					}
					// A column marker before any meaningful text moves start past its digits, so
					// it is left out of left.
					if (!important) {
						start = pos;
						important = true;
						pos--;
						break;
					}
					if (!value && valueOffset == -1) {
						valueOffset = offset;
						if (marker - 1 != start) {
							left = code.substring(start, marker);
						}
						start = pos;
						important = true;
						pos--;
						break;
					}
					if (important) {
						start = pos;
					}
					pos = marker;
					important = true;
					break;
				}
				case 'N': {
					// While start is still 0, \N moves start past itself, so "\NABC" gives left
					// "ABC" but "ABC\N" leaves left null. As the code's last two characters after
					// start has moved, it closes left at the backslash.
					if (start == 0) {
						start = pos + 1;
						continue;
					}
					if (pos == length - 1) {
						if (start != pos - 1) {
							left = code.substring(start, pos - 1);
						}
						start = pos + 1;
						continue;
					}
					important = true;
					pos--;
					break;
				}
				default: {
					// Any other escaped character is scanned again as ordinary text, and the
					// backslash stays in the substring.
					pos--;
					important = true;
					break;
				}
				}
			} else if (delimiter != null && delimiter.length() != 0 && ch == delimiter.charAt(0)) {
				// The delimiter counts only if it ends the code or is followed by a final \N.
				// hasDelimiter is reset at each candidate, so its end value comes from the last
				// one checked. Example with ",": "A#B," gives left "A", right "B", hasValue and
				// hasDelimiter.
				hasDelimiter = true;
				for (int i = 1; i < delimiter.length(); i++) {
					if (pos + i >= length) {
						hasDelimiter = false;
						break;
					}
					if (delimiter.charAt(i) == code.charAt(pos + i))
						continue;
					hasDelimiter = false;
					break;
				}
				if (hasDelimiter) {
					if (pos + delimiter.length() != length) {
						hasDelimiter = false;
					}
					if (!hasDelimiter) {
						final int index = code.indexOf("\\N", pos + delimiter.length());
						if (index != -1 && index + 2 == length) {
							hasDelimiter = true;
						}
					}
				}
				if (hasDelimiter) {
					if (!value) {
						if (start != pos) {
							left = code.substring(start, pos);
						}
					} else if (start != pos) {
						right = code.substring(start, pos);
					}
					start = pos + delimiter.length();
				}
				continue;
			}
			important = true;
		}
		// Whatever follows the last consumed point becomes left if no '#' was seen, otherwise
		// right.
		if (start != length) {
			if (!value) {
				left = code.substring(start, length);
			} else {
				right = code.substring(start, length);
			}
		}

		left = stripLeftSpaces(left);
	}

	private String stripLeftSpaces(String string) {
		// An empty string or one of only whitespace becomes null, so hasLeft reports false for
		// blank text.
		if (string == null || string.length() == 0) {
			return null;
		}
		int index = 0;
		while (index < string.length() && Character.isWhitespace(string.charAt(index))) {
			index++;
		}
		if (index == 0) {
			return string;
		}
		if (index == string.length()) {
			return null;
		}
		return string.substring(index);
	}

	public String getAXCARDCode(DtDrawObject param) {
		// Returns null when there is no left. Example: left "XPAR" on a FLOAT DtParValue gives
		// "XPAR4", and on any other DtParValue gives "XPAR1". Series and groups drop one trailing
		// '=' and add no digit. Other classes return left unchanged.
		String predictor = null;
		if (hasLeft()) {
			String typeStr = "";
			if (param instanceof DtParValue) {
				predictor = left();
				if (((DtParValue) param).getType() == DtParValue.ValueType.FLOAT) {
					typeStr = "4";
				} else {
					typeStr = "1";
				}
			} else if (param instanceof DtParLibrary || param instanceof DtParCallLoop) {
				predictor = left();
				typeStr = "1";
			} else if (param instanceof DtParSeries || param instanceof DtGroup) {
				if (left().charAt(left().length() - 1) == '=') {
					predictor = left().substring(0, left().length() - 1);
				} else {
					predictor = left();
				}
			} else {
				predictor = left();
			}
			predictor = predictor + typeStr;
		}
		return predictor;
	}

	public String getTableCode(String s) {
		// Shorter names are padded on the left to eight characters, so "AB" becomes "'      AB'".
		// A name of eight or more characters is only quoted.
		StringBuilder sBuilder = new StringBuilder(s);
		while (sBuilder.length() < 8) {
			sBuilder.insert(0, ' ');
		}
		s = sBuilder.toString();
		s = "'" + s;
		s = s + "'";
		return s;
	}
}
