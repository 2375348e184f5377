package com.Lordevo.FingerHockey;

/**
 * Plain 2D vector of the physics. add, subtract and multiply return new vectors; set, limitMax and
 * normalize change this one.
 */
public class Vector2d {
	// ===========================================================
	// Fields
	// ===========================================================

	private float x;
	private float y;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Vector2d() {
		this(0, 0);
	}

	public Vector2d(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public void set(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public void setX(final float pX) {
		this.x = pX;
	}

	public void setY(final float pY) {
		this.y = pY;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public Vector2d add(final Vector2d pOther) {
		// Both operands stay unchanged; the result is a new vector.
		return new Vector2d(this.x + pOther.x, this.y + pOther.y);
	}

	public Vector2d subtract(final Vector2d pOther) {
		return new Vector2d(this.x - pOther.x, this.y - pOther.y);
	}

	public Vector2d multiply(final float pFactor) {
		return new Vector2d(this.x * pFactor, this.y * pFactor);
	}

	public float dot(final Vector2d pOther) {
		return this.x * pOther.x + this.y * pOther.y;
	}

	public float getLength() {
		// Length comes from the dot product with itself, e.g. (3, 4) gives 5.
		return (float) Math.sqrt(this.dot(this));
	}

	/**
	 * Shortens this vector to at most pMax, keeping its direction.
	 */
	public void limitMax(final float pMax) {
		final float length = this.getLength();
		if (length > pMax) {
			// Both parts are scaled by pMax / length, e.g. (6, 8) limited to 5 becomes (3, 4).
			this.set(this.x * pMax / length, this.y * pMax / length);
		}
	}

	/**
	 * Scales this vector to length 1 and returns it; a zero vector stays zero.
	 */
	public Vector2d normalize() {
		final float length = this.getLength();
		// The check keeps a zero vector from becoming NaN through 0 / 0.
		if (length != 0) {
			this.set(this.x / length, this.y / length);
		}
		// This vector is changed in place and returned for chaining, not copied.
		return this;
	}
}
