/*
 * Checks DistinctLexer two ways. DistinctLVal.main lexes a built-in sample and prints each token
 * with its position. A direct yylex loop runs over a SQL string covering quotes, comments, several
 * number forms and unterminated openers.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DistinctLexerTest {
	@Test
	void mainPrintsTokensWithPositions() throws Exception {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(o, true));
			System.setErr(new PrintStream(e, true));
			DistinctLVal.main(new String[0]);
		} finally {
			System.setOut(out);
			// Both streams are restored in finally, so later tests print normally even if main
			// throws.
			System.setErr(err);
		}
		String n = System.lineSeparator();
		assertEquals("(0, 0, 0) LITERAL: can" + n + "(3, 0, 3) STRING_Q: 't do is, it'" + n + "(16, 0, 16) LITERAL: s" + n
				+ "(17, 0, 17) SPACE:  " + n + "(18, 0, 18) LITERAL: danger" + n + "(24, 0, 24) LITERAL: !" + n, o.toString());
		assertEquals(o.toString(), e.toString()); // debug echoes each token
	}

	@Test
	void sqlTokensByType() throws Exception {
		DistinctLexer lexer = new DistinctLexer(new StringReader(
				"SELECT 'it''s',\"c\" -- x\r\n/* a\nb */0x1F 10M 1.5 1.5e3 2E-3 7 x_1 'open /* b"));
		List<String> got = new ArrayList<>();
		for (DistinctLVal t; (t = lexer.yylex()) != null;) {
			// Drops spaces within a line but keeps whitespace tokens that hold a line break, so
			// line counting is checked.
			if (t.type != DistinctLVal.Type.SPACE || t.value.contains("\n")) {
				got.add(t.position.yychar + " " + t.position.yyline + ":" + t.position.yycolumn + " " + t.type + " "
						+ t.value.replace("\r", "\\r").replace("\n", "\\n"));
			}
		}
		// Another call after the end still returns null.
		assertNull(lexer.yylex());
		lexer.yyclose();
		assertEquals(List.of("0 0:0 LITERAL SELECT", "7 0:7 STRING_Q 'it''s'", "14 0:14 LITERAL ,", "15 0:15 STRING_DQ \"c\"",
				"19 0:19 COMMENT_LINE -- x", "23 0:23 SPACE \\r\\n", "25 1:0 COMMENT_BLOCK /* a\\nb */",
				"34 2:4 HEX_NUMERIC 0x1F", "39 2:9 NUMERIC_WITH_BOUNDARY 10M", "43 2:13 DECIMAL 1.5", "47 2:17 REAL 1.5e3",
				"53 2:23 REAL 2E-3", "58 2:28 NUMERIC 7", "60 2:30 LITERAL x_1",
				// an unclosed quote or comment opener is a one-character literal
				"64 2:34 LITERAL '", "65 2:35 LITERAL open", "70 2:40 LITERAL /", "71 2:41 LITERAL *", "73 2:43 LITERAL b"), got);
	}
}
