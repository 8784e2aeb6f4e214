package com.drabelia.framework;

/**
 * Receives the taps of a component; the source is the component that was tapped.
 */
public interface UIActionListener
{
	void handleAction(Object source);
}
