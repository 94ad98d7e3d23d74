/*
 * Holds the theme's own package name as a shared static string for component toggling.
 */
package com.sytadex.go.touchhelperex.theme.blacknight;

public class AppConfig {
	public static String packageName = "com.sytadex.go.touchhelperex.theme.blacknight";
}
