/*
 * The first yylex call reads the whole reader into s. Each call then classifies the token at pos,
 * records its start, line, column and length, and advances pos while updating line and column.
 * Checks run in a fixed order, and a block comment or quote with no closing mark falls through to
 * a one-character LITERAL.
 */
package com.norrolix.common.util;

import com.norrolix.common.util.DistinctLVal.Position;
import com.norrolix.common.util.DistinctLVal.Type;

import java.io.IOException;
import java.io.Reader;

/**
 * 词法分析器：把输入切分为DistinctLVal，位置从0开始
 */
public class DistinctLexer {

	private static final String DIGITS = "0123456789";
	private static final String HEX = DIGITS + "abcdefABCDEF";

	public boolean debug = false; // 为true时把每个token打印到System.err

	private Reader reader;
	private String s; // 全部输入，第一次yylex时读入
	private int pos, line, column;

	public DistinctLexer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * 返回下一个token，输入结束返回null
	 */
	public DistinctLVal yylex() throws IOException {
		if (s == null) {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			for (int n; (n = reader.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
			s = sb.toString();
		}
		if (pos >= s.length()) {
			return null;
		}

		char c = s.charAt(pos);
		Type type = Type.LITERAL;
		int e = pos + 1, i;
		if (Character.isWhitespace(c)) {
			type = Type.SPACE;
			while (e < s.length() && Character.isWhitespace(s.charAt(e))) {
				e++;
			}
		} else if (s.startsWith("--", pos)) {
			type = Type.COMMENT_LINE; // 不含行尾换行
			while (e < s.length() && s.charAt(e) != '\n' && s.charAt(e) != '\r') {
				e++;
			}
		} else if (s.startsWith("/*", pos) && (i = s.indexOf("*/", pos + 2)) > 0) {
			type = Type.COMMENT_BLOCK;
			e = i + 2;
		} else if ((c == '\'' || c == '"') && (i = quoteEnd(pos, c)) > 0) {
			type = c == '\'' ? Type.STRING_Q : Type.STRING_DQ;
			e = i;
		} else if (in(pos, DIGITS)) {
			type = Type.NUMERIC;
			e = span(pos, DIGITS);
			// Hex applies only when the digit run is the single digit 0: "0x1F" is HEX_NUMERIC,
			// while "00x1" becomes NUMERIC_WITH_BOUNDARY.
			if (c == '0' && e == pos + 1 && in(e, "xX") && in(e + 1, HEX)) {
				type = Type.HEX_NUMERIC;
				e = span(e + 1, HEX);
			} else {
				if (in(e, ".") && in(e + 1, DIGITS)) {
					type = Type.DECIMAL;
					e = span(e + 1, DIGITS);
				}
				// Skips an optional exponent sign: in "1.5e+3" the DECIMAL part "1.5" is extended
				// to a REAL through the "3".
				i = in(e + 1, "+-") ? e + 2 : e + 1;
				if (in(e, "eE") && in(i, DIGITS)) {
					type = Type.REAL;
					e = span(i, DIGITS);
				}
			}
			// 数值后紧跟文字，如 10M
			if ((type == Type.NUMERIC || type == Type.HEX_NUMERIC) && wordStart(e)) {
				type = Type.NUMERIC_WITH_BOUNDARY;
				e = word(e);
			}
		} else if (wordStart(pos)) {
			// Words keep the default LITERAL type, and any other character becomes a one-character
			// LITERAL.
			e = word(pos);
		}

		DistinctLVal lval = new DistinctLVal(s.substring(pos, e), type, new Position(pos, line, column, e - pos));
		for (; pos < e; pos++) {
			// A "\r\n" pair counts as one line break, as does a lone "\r" or "\n".
			if (s.charAt(pos) == '\n' || s.charAt(pos) == '\r' && !in(pos + 1, "\n")) {
				line++;
				column = 0;
			} else {
				column++;
			}
		}
		if (debug) {
			System.err.println(lval);
		}
		return lval;
	}

	public void yyclose() throws IOException {
		// With empty input, every later yylex call returns null.
		s = "";
		reader.close();
	}

	/**
	 * 结束引号之后的位置，两个引号连写为转义；没有结束引号返回-1
	 */
	private int quoteEnd(int i, char q) {
		int end = -1;
		// Example: for 'a''b' the doubled quote is skipped, and the end falls just past the last
		// quote.
		while ((i = s.indexOf(q, i + 1)) >= 0) {
			end = i + 1;
			if (!in(end, String.valueOf(q))) {
				break;
			}
			i = end;
		}
		return end;
	}

	private boolean in(int i, String set) {
		// Positions past the end give false, so lookahead may run off the input.
		return i < s.length() && set.indexOf(s.charAt(i)) >= 0;
	}

	private int span(int i, String set) {
		while (in(i, set)) {
			i++;
		}
		return i;
	}

	private boolean wordStart(int i) {
		return i < s.length() && (Character.isLetter(s.charAt(i)) || s.charAt(i) == '_');
	}

	private int word(int i) {
		while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
			i++;
		}
		return i;
	}
}
