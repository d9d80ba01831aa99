/*
 * PeerTimer subclass whose timeout handler casts the object it receives to Animator and calls
 * animTimeout with the parameter fixed at construction, or null.
 */
package com.Sytelor.Floating;

public class AnimTimer extends PeerTimer
{
Object parameter ;
	
	public AnimTimer(long timeout, Animator handler,Object param)
	{
		super(timeout, handler,true);
		parameter = param ;
	}
	
	public AnimTimer(long timeout, Animator handler)
	{
		super(timeout, handler,true);
		parameter = null ;
	}
	
	@Override
	public void handleTimeout(Object previous)
	{
		Animator handler = (Animator) previous;

		if (handler != null)
		{
			handler.animTimeout(parameter);
		}
	}
	
	
	public String toString()
	{
		return "AnimTimer";
	}

}
