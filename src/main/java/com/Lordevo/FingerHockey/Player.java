/*
 * Keeps a round body on an AndEngine animated sprite. The center is held in position and the
 * motion in velocity, and the drawn sprite follows the center only when setPosition() is called. A
 * CatapultDetector made in the constructor reports select, charge and shoot gestures back to this
 * object, which passes them on to the IPlayerActionListener it was given. A shoot sets velocity
 * from the touch point. calcMovement, the resolve methods and resolveCollision change only the
 * vectors, and setGeometry must run first, since the radius and bounds start at zero.
 */
package com.Lordevo.FingerHockey;

import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Player extends AnimatedSprite implements CatapultDetector.ICatapultDetectorListener, IPlayerActionListener {
	/**
	 * Shared by every Player and not final, so changing it alters all later collisions; 1 would
	 * make them fully elastic.
	 */
	public static float RESTITUTION = 0.85f;
	
	public Vector2d position = new Vector2d();
	public Vector2d velocity = new Vector2d();
	
	/**
	 * Only read as 1/mass in resolveCollision, so a heavier body is pushed and deflected less.
	 */
	private float mMass = 1.0f;
	/**
	 * Multiplies velocity after each calcMovement step, so below 1 it slows the body: speed 10
	 * becomes 9.8 after one call at 0.98.
	 */
	private float mAcceleration = 1.0f;
	private float mRadius = 0.0f;
	
	private float mMinX = 0.0f;
	private float mMinY = 0.0f;
	private float mMaxX = 0.0f;
	private float mMaxY = 0.0f;
	
	private int mTileSelected = 0;
	private int mTileUnselected = 0;
	
	private LoopEntityModifier mLoopEntityModifier = null;
	private final IPlayerActionListener mPlayerActionListener;
	private CatapultDetector mCatapultDetector;
	
	/**
	 * pX and pY are taken as the center, and setPosition() then shifts the sprite to center it
	 * there: a 60-wide sprite given x 100 is drawn from 70.
	 */
	public Player(float pX, float pY, TiledTextureRegion pTiledTextureRegion, IPlayerActionListener pPlayerActionListener) {
		super(pX, pY, pTiledTextureRegion);
		mPlayerActionListener = pPlayerActionListener;
		position.set(pX, pY);
		setPosition();
		mCatapultDetector = new CatapultDetector(this);
		mCatapultDetector.setEnabled(true);
	}
	
	/**
	 * Bounds keep the whole circle on the display: radius 30 on 480 by 800 allows centers in x 30
	 * to 450 and y 30 to 770.
	 */
	public void setGeometry(final float radius, final float displayWidth, final float displayHeight) {
		mRadius = radius;
		mMinX = radius;
		mMaxX = displayWidth - radius;
		mMinY = radius;
		mMaxY = displayHeight - radius;
	}
	
	public float getRadius() {
		return mRadius;
	}
	
	public void setMass(final float mass) {
		mMass = mass;
	}
	
	public float getMass() {
		return mMass;
	}
	
	public void setAcceleration(final float acceleration) {
		mAcceleration = acceleration;
	}
	
	public float getAcceleration() {
		return mAcceleration;
	}
	
	/**
	 * The three flags are independent: active tints full color or half grey (grey also resets to
	 * the unselected tile), enabled switches gesture detection, and visible shows or hides the
	 * sprite.
	 */
	public void setEnabled(final boolean active, final boolean enabled, final boolean visible) {
		setVisible(visible);
		mCatapultDetector.setEnabled(enabled);
		if (active) {
			this.setColor(1.0f, 1.0f, 1.0f);
		} else {
			this.setColor(0.5f, 0.5f, 0.5f);
			this.setCurrentTileIndex(mTileUnselected);
		}
	}
	
	public void setTileIndex(final int index) {
		// After this the selected and unselected frames are the same tile, so selecting no longer
		// changes the look.
		mTileSelected = mTileUnselected = index;
		this.setCurrentTileIndex(mTileUnselected);
	}
	
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Returns true whatever the detector does, so every touch on this sprite is consumed.
		mCatapultDetector.onTouchEvent(pSceneTouchEvent);
		return true;
	}
	
	public void unselect() {
		this.setCurrentTileIndex(mTileUnselected);
	}
	
	/**
	 * Passes the radius to limitMax as the cap, moves by the velocity, then scales the velocity by
	 * mAcceleration; the sprite is not moved here.
	 */
	public void calcMovement() {
		velocity.limitMax(mRadius);
		position.set(position.getX() + velocity.getX(), position.getY() + velocity.getY());
		velocity.set(velocity.getX() * mAcceleration, velocity.getY() * mAcceleration);
	}
	
	public void setPosition() {
		// Converts the center to the sprite's top-left: center (100,100) with a 60 by 60 sprite
		// draws at (70,70).
		this.setPosition(position.getX() - (this.getWidth() / 2.0f), position.getY() - (this.getHeight() / 2.0f));
	}
	
	
/*================= ICatapultDetectorListener =================*/
	
	@Override
	public void onSelect(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float angleX, final float angleY) {
		this.onSelect(this, this.position.getX(), this.position.getY());
		this.setCurrentTileIndex(mTileSelected);
	}
	
	@Override
	public void onCharge(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float angleX, final float angleY, final float touchX, final float touchY) {
		// The zeros are ignored: the overload below sends the current center as playerX and
		// playerY.
		this.onCharge(this, angleX, angleY, 0, 0, touchX, touchY);
	}
	
	@Override
	public void onShoot(final CatapultDetector pCatapultDetector, final TouchEvent pTouchEvent, final float angleX, final float angleY, final float touchX, final float touchY) {
		this.onShoot(this, angleX, angleY, 0, 0, touchX, touchY);
	}
	
	
/*================= IPlayerActionListener =================*/
	
	@Override
	public void onSelect(final Player pPlayer, final float angleX, final float angleY) {
		// Relays to the constructor's listener, always naming this player rather than pPlayer.
		mPlayerActionListener.onSelect(this, angleX, angleY);
	}
	
	@Override
	public void onCharge(final Player pPlayer, final float angleX, final float angleY, final float playerX, final float playerY, final float touchX, final float touchY) {
		mPlayerActionListener.onCharge(this, angleX, angleY, this.position.getX(), this.position.getY(), touchX, touchY);
	}

	@Override
	public void onShoot(final Player pPlayer, final float angleX, final float angleY, final float playerX, final float playerY, final float touchX, final float touchY) {
		this.setCurrentTileIndex(mTileUnselected);
		// Velocity points from the center toward the touch at one twelfth of the distance: center
		// (200,300) and touch (260,240) give (5,-5). It is set before the listener is told.
		this.velocity.set((touchX - this.position.getX()) / 12.0f, (touchY - this.position.getY()) / 12.0f);
		mPlayerActionListener.onShoot(this, angleX, angleY, this.position.getX(), this.position.getY(), touchX, touchY);
	}
	
	/**
	 * Each side is checked separately, so a corner hit flips and clamps both axes; RESTITUTION is
	 * not applied, so speed is kept. Example: minX 30, x 25, vx -4 gives x 30, vx 4.
	 */
	public void resolveBorder() {
		if (position.getX() < mMinX) {
			velocity.setX(velocity.getX() * -1);
			position.setX(mMinX);
		} if (position.getX() > mMaxX) {
			velocity.setX(velocity.getX() * -1);
			position.setX(mMaxX);
		} if (position.getY() < mMinY) {
			velocity.setY(velocity.getY() * -1);
			position.setY(mMinY);
		} if (position.getY() > mMaxY) {
			velocity.setY(velocity.getY() * -1);
			position.setY(mMaxY);
		}
	}

	/**
	 * Horizontal segment from x1 to x2 at height y: a center within a radius above is put at y -
	 * radius, one within a radius below at y + radius, and vy flips. Needs x1 <= x2, and only the
	 * center's x is tested against the ends.
	 */
	public void resolveLineX(final float x1, final float x2, final float y) {
		final float pX = position.getX();
		final float pY = position.getY();
		if (pX >= x1 && pX <= x2 && pY > y - mRadius && pY <= y) {
			velocity.setY(velocity.getY() * -1);
			position.setY(y - mRadius);
		} 
		if (pX >= x1 && pX <= x2 && pY < mRadius + y && pY >= y) {
			velocity.setY(velocity.getY() * -1);
			position.setY(mRadius + y);
		}
	}

	/**
	 * resolveLineX with axes swapped: a vertical segment from y1 to y2 at x, flipping vx.
	 */
	public void resolveLineY(final float y1, final float y2, final float x) {
		final float pX = position.getX();
		final float pY = position.getY();
		if (pY >= y1 && pY <= y2 && pX > x - mRadius && pX <= x) {
			velocity.setX(velocity.getX() * -1);
			position.setX(x - mRadius);
		} 
		if (pY >= y1 && pY <= y2 && pX < mRadius + x && pX >= x) {
			velocity.setX(velocity.getX() * -1);
			position.setX(mRadius + x);
		}
	}
	
	/**
	 * Squared distance against squared radius sum avoids a square root, and touching counts: radii
	 * 20 and 15 with centers 35 apart give 1225 <= 1225.
	 */
	public boolean checkCollision(final Player ball) {
		float xd = position.getX() - ball.position.getX();
		float yd = position.getY() - ball.position.getY();

		float sumRadius = getRadius() + ball.getRadius();
		float sqrRadius = sumRadius * sumRadius;

		float distSqr = (xd * xd) + (yd * yd);
		if(distSqr <= sqrRadius) {
			return true;
		}
		return false;
	}
	
	public void resolveCollision(final Player ball)	{
		// get the mtd
		Vector2d delta = (position.subtract(ball.position));
		float r = getRadius() + ball.getRadius();
		float dist2 = delta.dot(delta);

		// minimum translation distance to push balls apart after intersecting
		Vector2d mtd;

		if (dist2 > r*r) 					// they aren't colliding
			return;
		float d = delta.getLength();		// need to sqrt it
		if (d != 0.0f) {					// check for divide by zero
			// Overlap along delta, pointing from ball toward this player: r 35, d 30, delta (30,0)
			// give mtd (5,0).
			mtd = delta.multiply(((getRadius() + ball.getRadius() - d)/d)); 
		} else { // Special case divide by zero
			// Equal centers give no direction, so the push goes along +x: with d = r - 1, mtd is
			// about (1.03, 0) for r 35.
			d = ball.getRadius() + getRadius() - 1.0f;
			Vector2d fallbackDelta = new Vector2d((ball.getRadius() + getRadius()), 0);
			mtd = fallbackDelta.multiply(((getRadius() + ball.getRadius() - d)/d)); 
		}

		// resolve intersection --
		// inverse mass quantities
		float im1 = 1 / getMass(); 
		float im2 = 1 / ball.getMass();

		// push-pull them apart based off their mass
		Vector2d delta1 = mtd.multiply(im1 / (im1 + im2));
		delta1.limitMax(mRadius);
		position = position.add(delta1);

		Vector2d delta2 = mtd.multiply(im2 / (im1 + im2));
		delta2.limitMax(ball.getRadius());
		ball.position = ball.position.subtract(delta2);

		// impact speed
		Vector2d v = (velocity.subtract(ball.velocity));
		float vn = v.dot(mtd.normalize());

		// sphere intersecting but moving away from each other already
		if (vn > 0.0f) return;

		// collision impulse
		float i = (-(1.0f + RESTITUTION) * vn) / (im1 + im2);
		Vector2d impulse = mtd.multiply(i);

		// change in momentum
		velocity = velocity.add(impulse.multiply(im1));
		ball.velocity = ball.velocity.subtract(impulse.multiply(im2));
	}
	
	/**
	 * speed is the duration of one full turn and its sign the direction, so -2 turns back 360
	 * degrees every 2 seconds. An earlier loop is removed first so two never stack.
	 */
	public void startRotation(final float speed) {
		if (mLoopEntityModifier != null) {
			this.unregisterEntityModifier(mLoopEntityModifier);
			mLoopEntityModifier = null;
		}
		final float rotation = this.getRotation();
		final RotationModifier rm;
		if (speed < 0) {
			rm = new RotationModifier(Math.abs(speed), rotation, rotation - 360.0f);
		} else {
			rm = new RotationModifier(Math.abs(speed), rotation, 360.0f + rotation);
		}
		mLoopEntityModifier = new LoopEntityModifier(rm);
		this.registerEntityModifier(mLoopEntityModifier);
	}
	
	public void stopRotation() {
		// The sprite keeps whatever angle it had reached.
		if (mLoopEntityModifier != null) {
			this.unregisterEntityModifier(mLoopEntityModifier);
			mLoopEntityModifier = null;
		}
	}
}
