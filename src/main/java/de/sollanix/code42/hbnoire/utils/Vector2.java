package de.sollanix.code42.hbnoire.utils;

/**
 * Immutable 2D float vector; every operation returns a new vector.
 */
public class Vector2 {
	public final float x;
	public final float y;

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 add(Vector2 v) {
		return new Vector2(x + v.x, y + v.y);
	}

	public Vector2 sub(Vector2 v) {
		return new Vector2(x - v.x, y - v.y);
	}

	public Vector2 mul(float f) {
		return new Vector2(x * f, y * f);
	}
}
