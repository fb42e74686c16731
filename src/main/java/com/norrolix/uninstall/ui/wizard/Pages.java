/*
 * String names the uninstall wizard gives its introduction, uninstall and end pages.
 */
package com.norrolix.uninstall.ui.wizard;

public class Pages {

	public static final String INTRODUCTION_PAGE = "introduction";

	public static final String UNINSTALL_PAGE = "uninstall";

	public static final String END_PAGE = "end";
}
