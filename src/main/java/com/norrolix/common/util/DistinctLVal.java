/*
 * Carries one token returned by DistinctLexer: its text, its Type and its position. main feeds a
 * sample sentence to the lexer and prints each token until yylex returns null.
 */
package com.norrolix.common.util;

import java.io.IOException;
import java.io.StringReader;

/**
 * 词法分析返回类型
 */
public class DistinctLVal {

	public static enum Type {
		LITERAL, // 字面量
		SPACE, // 空白
		COMMENT_LINE, // 行注释
		COMMENT_BLOCK, // 注释块
		COMMENT_SQL, // 注释SQL
		STRING_Q, // string
		STRING_DQ, // string
		NUMERIC, // 数值
		HEX_NUMERIC, // 十六进制：0x/0XXXXXXXX
		NUMERIC_WITH_BOUNDARY, // 带界限：数字型 后紧跟着 文字型
		DECIMAL, // 浮点数
		REAL // 实数
	}

	public static class Position {
		public int yychar; // 字符位置
		public int yyline; // 第几行
		public int yycolumn; // 当前行的第几列

		/**
		 * clen is accepted but not stored.
		 */
		public Position(int yychar, int yyline, int yycolumn, int clen) {
			this.yychar = yychar;
			this.yyline = yyline;
			this.yycolumn = yycolumn;
		}

		public Position reset() {
			this.yychar = 0;
			this.yyline = 0;
			this.yycolumn = 0;

			return this;
		}
	}

	public String value = ""; // token 的值

	public Type type = Type.LITERAL; // token 的类型

	public Position position = new Position(0, 0, 0, 0); // token 的位置

	public DistinctLVal(String value, Type type, Position position) {
		this.value = value;
		this.type = type;
		this.position = position;
	}

	/**
	 * The Position is zeroed in place, so any other holder of the same Position object sees the
	 * zeros as well.
	 */
	public void reset() {
		this.value = "";
		this.type = Type.LITERAL;
		this.position.reset();
	}

	@Override
	public String toString() {
		// Prints as "(char, line, column) TYPE: value".
		return String.format("(%s, %s, %s) %s: %s", this.position.yychar, this.position.yyline, this.position.yycolumn,
				this.type, this.value);
	}

	public static void main(String[] args) throws IOException {
		String str = "can't do is, it's danger!";
		DistinctLexer lexer = new DistinctLexer(new StringReader(str));
		lexer.debug = true;
		DistinctLVal lval = null;
		while ((lval = lexer.yylex()) != null) {
			System.out.println(lval);
		}

		lexer.yyclose();
	}
}
