package com.drabelia.framework;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Arrays;

/**
 * A Catmull-Rom curve through the points. The "even" getters take t from 0 to 1 measured evenly
 * along the curve's length, and each returns a new vector.
 */
public class CatmullRomPath2D
{
	CatmullRomSpline<Vector2> spline;
	/**
	 * Curve length from the start up to each of the samples, taken at even steps of the spline's
	 * own parameter.
	 */
	float[] lengths;

	/**
	 * precision is the number of samples per span between two points.
	 */
	public CatmullRomPath2D(Vector2[] points, int precision, boolean closed)
	{
		spline = new CatmullRomSpline<Vector2>(points, closed);
		int samples = precision * spline.spanCount;
		lengths = new float[samples + 1];
		Vector2 previous = spline.valueAt(new Vector2(), 0);
		Vector2 current = new Vector2();
		for (int i = 1; i <= samples; i++)
		{
			spline.valueAt(current, (float)i / samples);
			lengths[i] = lengths[i - 1] + current.dst(previous);
			previous.set(current);
		}
	}

	/**
	 * Turns an even t into the spline's parameter; t wraps into [0, 1).
	 */
	float splineParameter(float t)
	{
		int samples = lengths.length - 1;
		float target = (t - MathUtils.floor(t)) * lengths[samples];
		int i = Arrays.binarySearch(lengths, target);
		if (i >= 0)
			return (float)i / samples;
		// the last sample below the target
		i = -i - 2;
		return (i + (target - lengths[i]) / (lengths[i + 1] - lengths[i])) / samples;
	}

	public Vector2 getEvenPoint(float t)
	{
		return spline.valueAt(new Vector2(), splineParameter(t));
	}

	public Vector2 getEvenTangent(float t)
	{
		return spline.derivativeAt(new Vector2(), splineParameter(t));
	}

	/**
	 * The direction of the curve at t, in radians.
	 */
	public float getEvenHeading(float t)
	{
		return getEvenTangent(t).angleRad();
	}
}
