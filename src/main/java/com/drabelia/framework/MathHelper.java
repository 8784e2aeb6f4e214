/*
 * Linear interpolation helper: Lerp(2,6,0.25) gives 3, and t is not clamped.
 */
package com.drabelia.framework;

public class MathHelper {
	public static float Lerp(float a ,float b,float t)
	{
		return (b-a)*t+a;
	}
}
