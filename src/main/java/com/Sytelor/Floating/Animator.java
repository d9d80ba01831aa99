/*
 * Callback that AnimTimer calls on timeout, passing its stored parameter, possibly null.
 */
package com.Sytelor.Floating;

public interface Animator
{
	void animTimeout(Object o);
}
