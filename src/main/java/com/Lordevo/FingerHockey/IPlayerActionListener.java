/*
 * Callbacks for selecting, charging and shooting a player piece; each gets a velocity, and charge
 * and shoot also get the piece centre and the touch point.
 */
package com.Lordevo.FingerHockey;

public interface IPlayerActionListener {
	public void onSelect(Player p, float velocityX, float velocityY);
	public void onCharge(Player p, float velocityX, float velocityY, float playerMidX, float playerMidY, float touchX, float touchY);
	public void onShoot(Player p, float velocityX, float velocityY, float playerMidX, float playerMidY, float touchX, float touchY);
}
