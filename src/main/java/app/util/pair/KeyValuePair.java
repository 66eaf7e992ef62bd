/*
 * Plain holder for two strings with no behavior; both fields start null.
 */
package app.util.pair;

public class KeyValuePair {
	public String firstValue, secondValue;

}
