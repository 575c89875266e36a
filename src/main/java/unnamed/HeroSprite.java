/*
 * The player's piece. Energy, its cap and the coin total are static, so all instances share them
 * and other screens read them. Coins set a level that raises the energy cap. takeHit queues damage
 * and plays the siege animation in state 5; after that the sprite returns to state 1 and shows a
 * rising popup, and only when the popup ends is the damage taken from energy. Other states cover
 * the door climb (2), the held death pose (3/4) and the win loop (15), with autoMove walking the
 * sprite one row down.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HeroSprite extends Actor {
	public static int maxEnergy;
	public static int energy;
	public static int totalCoins;
	private boolean showPopup;
	private int pendingDamage;
	private int popupDuration;
	private int popupTimer;
	private int idleTimer;
	private int frameIndex2;
	private int stepTimer;
	private int doorTimer;

	/**
	 * The type and extra arguments are ignored. The hero starts in cell 40, the centre of the 9x9
	 * grid, and variant 20 matches getType.
	 */
	public HeroSprite(int type, int x, int y, int extra) {
		this.showPopup = false;
		this.pendingDamage = 0;
		this.popupDuration = 8;
		this.popupTimer = 0;
		this.idleTimer = 0;
		this.frameIndex2 = 0;
		this.stepTimer = 0;
		this.doorTimer = 0;
		this.variant = 20;
		this.x = x;
		this.y = y;
		this.cell = 40;
		this.cellX = GameImages.spiralIndexOrder[40];
		this.cellY = GameImages.reverseSpiralIndexOrder[40];
		this.frames = GameImages.soldierAttackFrames;
		this.speedDivisor = 3;
	}

	public static void addCoins(final int amount) {
		totalCoins += amount;
		GameScreen.score = totalCoins;
		// each level needs 1000 more coins than the previous one and raises the energy cap by 3
		int level = 0;
		// The level rises each time the total is strictly above 1000, 3000, 6000, 10000 and so on.
		// For example, 2500 coins gives level 1 and a cap of 32, while exactly 1000 coins stays at
		// level 0 with a cap of 29.
		for (int threshold = 1000; threshold < totalCoins; threshold += 1000 * (level + 1)) {
			++level;
		}
		maxEnergy = 29 + level * 3;
	}

	/**
	 * This is the same as addCoins but replaces the total. Current energy is not clamped to the
	 * new cap.
	 */
	public static void setCoins(final int coins) {
		totalCoins = coins;
		GameScreen.score = totalCoins;
		int level = 0;
		for (int threshold = 1000; threshold < totalCoins; threshold += 1000 * (level + 1)) {
			++level;
		}
		maxEnergy = 29 + level * 3;
	}

	@Override
	public final void draw(final Graphics g) {
		super.draw(g);
		// The skill overlay sits half a frame below the hero's centre. It advances once per draw
		// call, not per update tick, and wraps to 0 after its last frame.
		if (this.state == 2 && this.doorTimer > 6) {
			++this.frameIndex2;
			if (this.frameIndex2 > GameImages.soldierSkillFrames.length - 1) {
				this.frameIndex2 = 0;
			}
			g.drawImage(GameImages.soldierSkillFrames[this.frameIndex2], this.getX(),
					this.getY() + getFrameWidth() / 2, GameImages.centerAnchor);
		}
		if (this.showPopup) {
			// The popup rises 3 pixels per popupTimer tick, with the queued damage number drawn a
			// quarter of the image height above its centre.
			g.drawImage(GameImages.vetImage, this.getX(),
					this.getY() - this.popupTimer * 3, GameImages.centerAnchor);
			NumberFont.drawNumberAligned(g, this.pendingDamage, this.getX(),
					this.getY() - this.popupTimer * 3 - GameImages.vetImage.getHeight() / 4,
					GameImages.centerAnchor, false);
		}
	}

	@Override
	public final void update() {
		super.update();
		// This runs after Actor.update, which in state 3 also advances and wraps the frame and
		// switches to state 4 after 20 ticks. Here state 4 goes straight back through setState(3),
		// which resets the frame to 0. The extra counter keeps the frame from passing the last
		// death frame in between.
		if (this.state == 3) {
			++this.stepTimer;
			if (this.stepTimer > 20 / this.speedDivisor) {
				++this.frameIndex;
				if (this.frameIndex >= this.frames.length) {
					this.frameIndex = this.frames.length - 1;
				}
				this.stepTimer = 0;
			}
		}
		if (this.state == 4) {
			this.setState(3);
		}
		// Actor.update skips moveToCell while autoMove is set, so this branch moves the sprite
		// instead. It steps toward the cell one row below the current one (cell + 9) in the same
		// iconHalfWidth steps, without changing cell.
		if (this.autoMove) {
			this.autoMove = true;
			System.out.println("moving to door");
			final int doorCell = this.cell + 9;
			final int targetX = doorCell % 9 * getFrameSize() + GameBoard.boardX;
			final int targetY = doorCell / 9 * getFrameWidth() + GameBoard.boardY;
			if (this.getX() != targetX || this.getY() != targetY) {
				final int dx = MathUtil.distance(targetX, this.getX());
				final int dy = MathUtil.distance(targetY, this.getY());
				if (dx >= GameImages.iconHalfWidth) {
					if (this.getX() > targetX) {
						this.setX(this.getX() - GameImages.iconHalfWidth);
					} else {
						this.setX(this.getX() + GameImages.iconHalfWidth);
					}
				} else {
					this.setX(targetX);
				}
				if (dy >= GameImages.iconHalfWidth) {
					if (this.getY() > targetY) {
						this.setY(this.getY() - GameImages.iconHalfWidth);
					} else {
						this.setY(this.getY() + GameImages.iconHalfWidth);
					}
				} else {
					this.setY(targetY);
				}
			}
		}
		if (this.state == 15 && this.frameIndex >= this.frames.length) {
			this.frameIndex = 0;
		}
		// For the first six ticks the sprite is lifted by one frame height at doorTimer 0 and 3,
		// with frameIndex held at 0 and redraw cleared so Actor.update does not pull it back to
		// its cell. After that, doorTimer returns to 6 whenever it exceeds 20 / speedDivisor, and
		// a frame past the end wraps to 1.
		if (this.state == 2) {
			if (this.doorTimer < 6) {
				if (this.doorTimer % 3 == 0) {
					this.setY(this.getY() - getFrameSize());
				}
				this.redraw = false;
				this.frameIndex = 0;
			} else {
				this.redraw = true;
				if (this.doorTimer > 20 / this.speedDivisor) {
					if (this.frameIndex > this.frames.length - 1) {
						this.frameIndex = 1;
					}
					this.doorTimer = 6;
				}
			}
			++this.doorTimer;
		}
		// The siege frames loop until idleTimer passes 20. Then the hero returns to state 1 and,
		// if damage was queued, starts the popup.
		if (this.state == 5) {
			if (this.frameIndex >= this.frames.length) {
				this.frameIndex = 0;
				this.forward = true;
			}
			++this.idleTimer;
			if (this.idleTimer > 20) {
				this.setState(1);
				if (this.pendingDamage > 0) {
					this.showPopup = true;
				}
			}
		}
		// With popupDuration 8, the damage lands on the 9th tick. energy is shared and clamped at
		// 0.
		if (this.showPopup) {
			++this.popupTimer;
			if (this.popupTimer > this.popupDuration) {
				this.popupTimer = 0;
				this.showPopup = false;
				energy -= this.pendingDamage;
				this.pendingDamage = 0;
				if (energy < 0) {
					energy = 0;
				}
			}
		}
	}

	@Override
	public final int getType() {
		return 20;
	}

	@Override
	public final void onEvent(final int eventType) {
	}

	/**
	 * Every state change restarts the frame at 0. Only state 3 sets speedDivisor (to 2), and no
	 * case here sets it back to 3.
	 */
	@Override
	public final void setState(final int state) {
		this.frameIndex = 0;
		this.state = state;
		switch (state) {
			case 1: {
				this.frames = GameImages.soldierAttackFrames;
				break;
			}
			case 2: {
				this.frameIndex2 = 0;
				this.doorTimer = 0;
				this.frames = GameImages.soldierAttackFrames2;
				break;
			}
			case 3: {
				this.frames = GameImages.soldierDeadFrames;
				this.speedDivisor = 2;
				this.stepTimer = 0;
				break;
			}
			case 4: {
				this.frames = GameImages.soldierDeadFrames;
				break;
			}
			case 5: {
				this.idleTimer = 0;
				this.frames = GameImages.soldierSiegeFrames;
				break;
			}
			case 15: {
				this.frames = GameImages.soldierWinFrames;
				break;
			}
		}
	}

	/**
	 * Hits add up in pendingDamage until the popup applies them. Kinds with no case, such as 3 or
	 * 11, add nothing but still restart the siege state.
	 */
	public final void takeHit(final int enemyKind) {
		switch (enemyKind) {
			case 1: {
				this.pendingDamage += 3;
				break;
			}
			case 2: {
				this.pendingDamage += 5;
				break;
			}
			case 4: {
				this.pendingDamage += 6;
				break;
			}
			case 5: {
				this.pendingDamage += 7;
				break;
			}
			case 6: {
				this.pendingDamage += 8;
				break;
			}
			case 7: {
				this.pendingDamage += 9;
				break;
			}
			case 8: {
				this.pendingDamage += 15;
				break;
			}
			case 9: {
				this.pendingDamage += 7;
				break;
			}
			case 10: {
				this.pendingDamage += 10;
				break;
			}
			case 12: {
				this.pendingDamage += 24;
				break;
			}
		}
		this.setState(5);
	}

	/**
	 * The source argument is not used; each call queues exactly one point of damage.
	 */
	public final void takeOneDamage(final int source) {
		++this.pendingDamage;
		this.setState(5);
	}

	/**
	 * Energy is capped at the current maxEnergy from the coin level.
	 */
	public static void addEnergy(final int amount) {
		energy += amount;
		if (energy > maxEnergy) {
			energy = maxEnergy;
		}
	}

	static {
		// These start values match level 0, whose cap is 29.
		HeroSprite.maxEnergy = 29;
		HeroSprite.energy = 29;
		HeroSprite.totalCoins = 0;
	}
}
