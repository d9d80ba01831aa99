/*
 * Contract for comparing this object against another, with the result returned as an int.
 */
package com.Sytelor.Floating;

public interface ComparableObject
{
	public int compare(Object obj2);
}
