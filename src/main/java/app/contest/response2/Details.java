/*
 * Plain holder of four string values and a contest description; every field starts null.
 */
package app.contest.response2;

public class Details {
	public String firstValue, secondValue, thirdValue, fourthValue;
	public String contest_Description;

}
