/*
 * Animates one grid unit on a 9-column board and draws it with an optional effect overlay. update
 * runs a state machine once per tick. State 1 is an idle loop that plays back and forth, states 2
 * and 6 are one-shot attacks that return to idle (type 10 holds its last frame instead), state 3
 * is a timed loop that ends in state 4, state 7 is driven by the overlay, and states 8 and 9 loop.
 * setState swaps the frame arrays for each type, and tryAttack tests grid geometry before entering
 * an attack state. draw renders the current frame and, for some types, also advances the overlay.
 * update, draw and tryAttack share frameTick, overlayIndex and the effectActive cooldown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Grid sprite with multi-phase combat animations and an extra effect overlay
public final class AnimatedSprite extends Actor {

    /**
     * Effect frames drawn over the sprite during certain attacks. overlayIndex selects the frame
     * and moves up by one on every third frameTick count.
     */
    private Image[] overlayFrames;
    private int overlayIndex = 0;
    /**
     * Counts calls rather than frame advances. It is shared by update (state 7) and by draw (types
     * 4, 5, 6 and 10), and setState does not reset it.
     */
    private int frameTick = 0;
    /**
     * Cooldown flag set by setState(2), setState(6) and setState(7) and cleared by update after
     * effectTimer runs out.
     */
    private boolean effectActive = false;
    private int effectTimer = 0;
    /**
     * Package-visible request that update re-reads on every tick: 3 leads to state 9 and 7 leads
     * to state 2. Only setState(1) clears it.
     */
    int pendingState = 0;
    /**
     * MIDP Sprite transform for the overlay, where 0 is none, 2 mirrors, 3 rotates 180° and 5 and
     * 6 rotate 90° and 270°. tryAttack sets it per attack direction, but types 5 and 6 draw with
     * fixed transforms instead.
     */
    private int overlayTransform;

    /**
     * cellX and cellY come from GameImages lookup tables indexed by the cell. A speedDivisor of 3
     * advances one frame every 6 ticks; initForType may raise it to 4.
     */
    public AnimatedSprite(int type, int px, int py, int cellIndex) {
        this.variant = type;
        this.x = px;
        this.y = py;
        this.cell = cellIndex;
        this.transform = 0;
        this.cellX = GameImages.spiralIndexOrder[cellIndex];
        this.cellY = GameImages.reverseSpiralIndexOrder[cellIndex];
        this.speedDivisor = 3;
        initForType(type);
    }

    /**
     * overlayFrames is loaded only on the first call, so a later onEvent with another type
     * keeps the first type's overlay. It stays null for types other than 4, 5, 6, 9 and 10, and
     * draw only reads it for those types.
     */
    private void initForType(int type) {
        this.variant = type;
        this.frameIndex = 0;
        AnimatedSprite a = this;
        if (a.overlayFrames == null) {
            a.overlayTransform = 0;
            a.overlayIndex = 0;
            // Types 5 and 6 share one overlay set. Its stored transform, 5, is a 90° rotation.
            if (type == 5 || type == 6) {
                a.overlayFrames = new Image[4];
                MathUtil.loadImages(a.overlayFrames, "/pic/set-doc-");
                a.overlayTransform = 5;
            } else if (type == 9) {
                a.overlayFrames = new Image[6];
                MathUtil.loadImages(a.overlayFrames, "/pic/ran-");
            } else if (type == 4) {
                a.overlayFrames = new Image[5];
                MathUtil.loadImages(a.overlayFrames, "/pic/lua-");
            } else if (type == 10) {
                a.overlayFrames = new Image[8];
                MathUtil.loadImages(a.overlayFrames, "/pic/nhan-sam-no-");
            }
        }

        // Sets the idle frames for each type. speedDivisor is set only for types 2, 6, 9 and 12,
        // so other types keep any earlier value, such as the 2 that a type-3 attack sets. A type
        // outside 1–12 keeps its current frames.
        switch (type) {
            case 1: frames = GameImages.waterDropDefendFrames; break;
            case 2: frames = GameImages.ogreDefendFrames; speedDivisor = 4; break;
            case 4: frames = GameImages.dragonDefendFrames; break;
            case 5: frames = GameImages.wizardDefendFrames; break;
            case 6: frames = GameImages.mageDefendFrames; speedDivisor = 4; break;
            case 8: frames = GameImages.knightDefendFrames; break;
            case 3: frames = GameImages.thiefDefendFrames; break;
            case 9: frames = GameImages.eyeAnimFrames; speedDivisor = 4; break;
            case 10: frames = GameImages.ginsengDefendFrames; break;
            case 7: frames = GameImages.demonDefendFrames; break;
            case 11: frames = GameImages.chickenDefendFrames; break;
            case 12:
                // Boss idle frames are loaded into a shared static array on first use and then
                // reused by every type-12 sprite.
                if (GameImages.bossIdleFrames == null) {
                    GameImages.bossIdleFrames = new Image[4];
                    MathUtil.loadImages(GameImages.bossIdleFrames, "/pic/boss-dung-");
                }
                frames = GameImages.bossIdleFrames;
                speedDivisor = 4;
                break;
        }
    }

    @Override
    public final void update() {
        if (!autoMove && redraw) {
            moveToCell(cell);
        }
        tickCounter++;
        // 20 / speedDivisor is integer division: a divisor of 3 advances a frame every 6 ticks, 4
        // every 5 ticks and 2 every 10 ticks.
        if (tickCounter >= 20 / speedDivisor) {
            if (state == 1 && !forward) {
                frameIndex--;
            } else {
                frameIndex++;
            }
            tickCounter = 0;
        }
        // This check runs right after the increment in the same update, so draw never sees
        // frameIndex equal to frames.length in state 2. Type 10 stays on its last frame because
        // draw starts its overlay only there.
        if (state == 2 && frameIndex >= frames.length) {
            if (variant == 10) {
                frameIndex = frames.length - 1;
            } else {
                frameIndex = 0;
                setState(1);
            }
        }
        if (state == 1) {
            // With 4 frames the idle loop plays 0,1,2,3,2,1,0,1… because forward flips at both
            // ends.
            if (frameIndex >= frames.length - 1) {
                forward = false;
            }
            if (frameIndex <= 0) {
                forward = true;
            }
        }
        if (state == 3) {
            // State 3 loops its frames for 20 ticks and then moves to state 4 by direct
            // assignment, so setState is skipped and the frames and index are kept. redraw is
            // forced on every tick of it.
            redraw = true;
            stateTimer++;
            if (frameIndex >= frames.length) {
                frameIndex = 0;
            }
            if (stateTimer >= 20) {
                state = 4;
                stateTimer = 0;
            }
        }
        // State 6 plays once and then returns to idle, where setState(1) restores the idle frames.
        if (state == 6 && frameIndex >= frames.length) {
            setState(1);
        }
        if (state == 7) {
            // State 7 (type 9) freezes the body on its last frame while the overlay steps every
            // third tick. With 6 overlay frames and frameTick at 0, it returns to idle after 18
            // ticks.
            if (frameIndex >= frames.length) {
                frameIndex = frames.length - 1;
            }
            frameTick++;
            if (frameTick > 2) {
                overlayIndex++;
                if (overlayIndex > overlayFrames.length - 1) {
                    setState(1);
                    overlayIndex = 0;
                }
                frameTick = 0;
            }
        }
        // Requests are re-applied every tick until met. Because state 9 loops and pendingState
        // stays 3, the sprite stays in state 9 until something calls setState(1). A forced attack
        // from 7 runs once, since its return to idle clears pendingState.
        if (pendingState == 3 && state != 9 && state != 3 && state != 4) {
            setState(9);
        }
        if (pendingState == 7 && state != 2 && state != 3 && state != 4) {
            setState(2);
        }
        // States 8 and 9 loop their frames.
        if (state == 8 && frameIndex >= frames.length) {
            frameIndex = 0;
        }
        if (state == 9 && frameIndex >= frames.length) {
            frameIndex = 0;
        }
        // effectActive lasts 25 ticks, because the counter must exceed 24. Meanwhile it blocks
        // tryAttack for every type except 8.
        if (effectActive) {
            effectTimer++;
            if (effectTimer > 24) {
                effectActive = false;
                effectTimer = 0;
            }
        }
    }

    @Override
    public final void draw(Graphics g) {
        // Type 12 is drawn with its transform and shifted by half the frame size toward the side
        // it faces. For all types, an image taller or shorter than getFrameWidth() is centred on
        // it: a height of 40 against 30 gives -5.
        if (variant == 12) {
            g.drawRegion(frames[frameIndex], 0, 0,
                    frames[frameIndex].getWidth(), frames[frameIndex].getHeight(), transform,
                    transform == 0 ? getX() + getFrameSize() / 2 : getX() - getFrameSize() / 2,
                    getY() + getFrameWidth() / 3
                            + (frames[frameIndex].getHeight() > getFrameWidth()
                                    ? -((frames[frameIndex].getHeight() - getFrameWidth()) / 2)
                                    : (getFrameWidth() - frames[frameIndex].getHeight()) / 2),
                    GameImages.centerAnchor);
        } else if (variant == 2) {
            // Type 2 is drawn at the anchor point with no vertical correction.
            g.drawRegion(frames[frameIndex], 0, 0,
                    frames[frameIndex].getWidth(), frames[frameIndex].getHeight(), transform,
                    getX(), getY(), GameImages.centerAnchor);
        } else {
            g.drawRegion(frames[frameIndex], 0, 0,
                    frames[frameIndex].getWidth(), frames[frameIndex].getHeight(), transform,
                    getX(),
                    getY() + (frames[frameIndex].getHeight() > getFrameWidth()
                            ? -((frames[frameIndex].getHeight() - getFrameWidth()) / 2)
                            : (getFrameWidth() - frames[frameIndex].getHeight()) / 2),
                    GameImages.centerAnchor);
        }

        // For types 4, 5, 6 and 10 the overlay advances here, once every third draw call, so its
        // speed follows the draw rate rather than update.
        AnimatedSprite a = this;
        // The type-4 overlay uses overlayTransform (0 or 2, according to the side of the target)
        // and ends the attack with setState(1) once it finishes, even if body frames remain.
        if (a.variant == 4) {
            if (a.state == 2) {
                a.frameTick++;
                if (a.frameTick > 2) {
                    a.overlayIndex++;
                    if (a.overlayIndex > a.overlayFrames.length - 1) {
                        // Types 4 and 10 hold the overlay on its last frame. tryAttack resets
                        // overlayIndex before the next attack.
                        a.overlayIndex = a.overlayFrames.length - 1;
                        a.setState(1);
                    }
                    a.frameTick = 0;
                }
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(),
                        a.overlayTransform, a.getX(), a.getY(), GameImages.centerAnchor);
            }
        } else if (a.variant == 10) {
            // The type-10 overlay starts only once update holds the body on its last frame. When
            // it finishes it moves to state 4 instead of idle, and setState then sets frameIndex
            // back to 0.
            if (a.state == 2 && a.frameIndex == a.frames.length - 1) {
                a.frameTick++;
                if (a.frameTick > 2) {
                    a.overlayIndex++;
                    if (a.overlayIndex > a.overlayFrames.length - 1) {
                        a.overlayIndex = a.overlayFrames.length - 1;
                        a.setState(4);
                    }
                    a.frameTick = 0;
                }
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(),
                        a.overlayTransform, a.getX(), a.getY(), GameImages.centerAnchor);
            }
        } else if (a.variant == 9) {
            // Type 9 only draws its overlay here; update advances it in state 7.
            if (a.state == 7) {
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(),
                        a.overlayTransform, a.getX(), a.getY(), GameImages.centerAnchor);
            }
        } else if (a.variant == 5 || a.variant == 6) {
            // Both branches reset overlayIndex to 0 when they finish, so the drawRegion below still
            // has a valid index after setState(1).
            if (a.state == 6) {
                // State 6 (the type-5 downward attack) draws one copy with transform 1 (mirror
                // plus 180°), anchored at its top-left. It is shifted left by half the overlay
                // width and down by the same amount.
                a.frameTick++;
                if (a.frameTick > 2) {
                    a.overlayIndex++;
                    if (a.overlayIndex > a.overlayFrames.length - 1) {
                        a.setState(1);
                        a.overlayIndex = 0;
                    }
                    a.frameTick = 0;
                }
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(), 1,
                        a.getX() + 1 - a.overlayFrames[a.overlayIndex].getWidth() / 2,
                        a.getY() + a.overlayFrames[a.overlayIndex].getWidth() / 2, GameImages.topLeftAnchor);
            } else if (a.state == 2) {
                // State 2 (type 6) draws two copies half a frame above the sprite. A 270° copy (6)
                // is anchored top-right on the left side, and a 90° copy (5) is anchored top-left
                // on the right side.
                a.frameTick++;
                if (a.frameTick > 2) {
                    a.overlayIndex++;
                    if (a.overlayIndex > a.overlayFrames.length - 1) {
                        a.setState(1);
                        a.overlayIndex = 0;
                    }
                    a.frameTick = 0;
                }
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(), 6,
                        a.getX() - getFrameSize() / 2, a.getY() - getFrameSize() / 2,
                        GameImages.topRightAnchor);
                g.drawRegion(a.overlayFrames[a.overlayIndex], 0, 0,
                        a.overlayFrames[a.overlayIndex].getWidth(), a.overlayFrames[a.overlayIndex].getHeight(), 5,
                        a.getX() + getFrameSize() / 2, a.getY() - getFrameSize() / 2,
                        GameImages.topLeftAnchor);
            }
        }
    }

    @Override
    public final int getType() {
        // Returns the constant 22 for every instance; the kind of unit is held in variant.
        return 22;
    }

    /**
     * Switching type swaps the main frames but not overlayFrames, since initForType keeps an overlay
     * that is already loaded.
     */
    public final void onEvent(int type) {
        initForType(type);
        frameIndex = 0;
        forward = true;
    }

    public final void setState(int newState) {
        // Only frameIndex and forward are reset; tickCounter, frameTick and overlayIndex carry
        // over.
        frameIndex = 0;
        this.state = newState;
        forward = true;

        switch (newState) {
            case 1:
                // Returning to idle restores the idle frames for the current variant and is the
                // only place pendingState is cleared.
                initForType(variant);
                pendingState = 0;
                break;
            case 2:
                // This starts the cooldown that tryAttack checks.
                if (!effectActive) {
                    effectActive = true;
                }
                // Variants 9 and 11 keep their current frames, since 11 has no branch.
                if (variant == 3) {
                    frames = GameImages.thiefAttackFrames;
                    speedDivisor = 2;
                } else if (variant == 7) {
                    frames = GameImages.demonAttackFrames;
                } else if (variant == 1) {
                    frames = GameImages.waterDropAttackFrames;
                } else if (variant == 9) {
                    // type 9 keeps its current frames
                } else if (variant == 10) {
                    frames = GameImages.ginsengAttackFrames;
                } else if (variant == 2) {
                    frames = GameImages.ogreSideAttackFrames;
                } else if (variant == 6) {
                    frames = GameImages.mageAttackFrames;
                } else if (variant == 5) {
                    frames = GameImages.wizardAttackFrames;
                } else if (variant == 8) {
                    frames = GameImages.knightAttackSideFrames;
                } else if (variant == 4) {
                    frames = GameImages.dragonAttackFrames;
                } else if (variant == 3) {
                    frames = GameImages.thiefAttackFrames;
                } else if (variant == 12) {
                    // Boss attack frames are loaded once into a shared static array.
                    if (GameImages.bossAttackFrames == null) {
                        GameImages.bossAttackFrames = new Image[6];
                        MathUtil.loadImages(GameImages.bossAttackFrames, "/pic/boss-atk-");
                    }
                    frames = GameImages.bossAttackFrames;
                }
                break;
            case 6:
                if (!effectActive) {
                    effectActive = true;
                }
                // Only types 2, 8 and 5 swap frames here; type 5 reuses its state-2 attack frames.
                if (variant == 2) {
                    frames = GameImages.ogreAttackFrames;
                } else if (variant == 8) {
                    frames = GameImages.knightAttackDownFrames;
                } else if (variant == 5) {
                    frames = GameImages.wizardAttackFrames;
                }
                break;
            case 7:
                // State 7 only starts the cooldown. Its animation comes from update and draw using
                // the current frames.
                if (!effectActive) {
                    effectActive = true;
                }
                break;
            case 3:
                if (variant == 3) {
                    frames = GameImages.thiefAoeFrames;
                } else if (variant == 7) {
                    frames = GameImages.demonAoeFrames;
                } else if (variant == 1) {
                    frames = GameImages.waterDropAoeFrames;
                } else if (variant == 9) {
                    // eye - no specific frames
                } else if (variant == 2) {
                    frames = GameImages.ogreAoeFrames;
                } else if (variant == 4) {
                    frames = GameImages.dragonAoeFrames;
                } else if (variant == 11) {
                    frames = GameImages.chickenAoeFrames;
                } else if (variant == 6) {
                    frames = GameImages.mageAoeFrames;
                } else if (variant == 5) {
                    frames = GameImages.wizardAoeFrames;
                } else if (variant == 8) {
                    frames = GameImages.knightAoeFrames;
                } else if (variant == 7) {
                    frames = GameImages.demonAoeFrames;
                } else if (variant == 10) {
                    frames = GameImages.ginsengAoeFrames;
                } else if (variant == 12) {
                    frames = GameImages.bossSiegeFrames;
                }
                break;
            case 9:
                // State 9 switches to the boss transform frames for any variant, loading them on
                // first use.
                if (GameImages.bossTransformFrames == null) {
                    GameImages.bossTransformFrames = new Image[4];
                    MathUtil.loadImages(GameImages.bossTransformFrames, "/pic/boss-bien-hinh-");
                }
                frames = GameImages.bossTransformFrames;
                break;
            // States 4 and 5 keep their frames and only rewind frameIndex.
            case 4:
                break;
            case 5:
                break;
        }
    }

    public final boolean isAnimationAlmostDone() {
        // tickCounter equals 1 only during the update right after a frame advance, so this holds
        // for a single update. With 6 frames, that is on frameIndex 4.
        return state == 2 && frameIndex == frames.length - 2 && tickCounter == 1;
    }

    public final boolean isRedrawNeeded() {
        // True while redraw is set and no overlay is in progress, or in any non-idle state for
        // types other than 12.
        return (redraw && overlayIndex == 0) || (state != 1 && variant != 12);
    }

    public final boolean tryAttack(int targetCell) {
        // The overlay is rewound even when the cooldown check below refuses the attack.
        overlayIndex = 0;
        // Type 8 skips the cooldown, so it can restart an attack on every call.
        if (effectActive && variant != 8) {
            return false;
        }
        int cellDiff;
        int row;
        int col;
        // The board is 9 columns wide: row = cell / 9 and col = cell % 9. Types 11 and 12 have no
        // attack rule and return false.
        switch (variant) {
            case 1:
                return tryAttackSideways(targetCell);
            case 3:
                return tryAttackSideways(targetCell);
            case 7:
                return tryAttackSideways(targetCell);
            case 2:
                // Type 2 enters state 2 for a neighbour in the same row. It enters state 6 for a
                // target 1 or 2 rows below in the same column.
                row = cell / 9;
                if (row == targetCell / 9) {
                    if (cell == targetCell + 1) {
                        setState(2);
                        return true;
                    }
                    if (cell == targetCell - 1) {
                        setState(2);
                        return true;
                    }
                }
                col = cell % 9;
                if (col == targetCell % 9) {
                    if (cell == targetCell - 9 || cell == targetCell - 18) {
                        setState(6);
                        return true;
                    }
                }
                return false;
            case 4:
                row = cell / 9;
                // Type 4 reaches two cells along its row. For cell 20 and target 18, cell ==
                // targetCell + 2, so the target lies to the left and the overlay is mirrored with
                // transform 2.
                if (row == targetCell / 9) {
                    if (cell == targetCell + 1 || cell == targetCell + 2) {
                        overlayTransform = 2;
                        setState(2);
                        return true;
                    }
                    if (cell == targetCell - 1 || cell == targetCell - 2) {
                        overlayTransform = 0;
                        setState(2);
                        return true;
                    }
                }
                return false;
            case 5:
                col = cell % 9;
                // Type 5 accepts any target in the same column with a higher cell index, meaning a
                // lower row.
                if (col == targetCell % 9 && cell < targetCell) {
                    setState(6);
                    overlayTransform = 0;
                    return true;
                }
                return false;
            case 6:
                // Type 6 sets speedDivisor to 4 on every call that passes the cooldown, hit or
                // miss, and attacks along its row when MathUtil.distance is below 6.
                speedDivisor = 4;
                row = cell / 9;
                if (row == targetCell / 9) {
                    cellDiff = MathUtil.distance(cell, targetCell);
                    if (cellDiff < 6) {
                        setState(2);
                        overlayTransform = 5;
                        return true;
                    }
                }
                return false;
            case 9:
                speedDivisor = 4;
                col = cell % 9;
                // Type 9 hits diagonals one or two steps away. The column test rejects row wrap:
                // cell 8 (col 8) plus 10 is 18, but 18 is col 0, so the first branch fails.
                if ((cell + 10 == targetCell || cell + 20 == targetCell) && col < targetCell % 9) {
                    overlayTransform = 0;
                    setState(7);
                    return true;
                }
                if ((cell + 8 == targetCell || cell + 16 == targetCell) && col > targetCell % 9) {
                    overlayTransform = 5;
                    setState(7);
                    return true;
                }
                if ((cell - 10 == targetCell || cell - 20 == targetCell) && col > targetCell % 9) {
                    overlayTransform = 3;
                    setState(7);
                    return true;
                }
                if ((cell - 8 == targetCell || cell - 16 == targetCell) && col < targetCell % 9) {
                    overlayTransform = 6;
                    setState(7);
                    return true;
                }
                return false;
            case 10:
                row = cell / 9;
                if (row == targetCell / 9) {
                    // Type 10 covers the 3×3 block around its own cell, including the cell itself.
                    // The row tests reject wrap: cell 17 (col 8) plus 10 is 27, which lies in row
                    // 3, not row 2.
                    if (cell > targetCell - 2 && cell < targetCell + 2) {
                        setState(2);
                        overlayTransform = 0;
                        return true;
                    }
                } else if (row + 1 == targetCell / 9) {
                    if (targetCell == cell + 8 || targetCell == cell + 9 || targetCell == cell + 10) {
                        setState(2);
                        overlayTransform = 0;
                        return true;
                    }
                } else if (row - 1 == targetCell / 9) {
                    if (targetCell == cell - 8 || targetCell == cell - 9 || targetCell == cell - 10) {
                        setState(2);
                        overlayTransform = 0;
                        return true;
                    }
                }
                return false;
            case 8:
                // Type 8 tries a sideways hit first, then a target directly one row below, which
                // uses state 6.
                if (!tryAttackSideways(targetCell)) {
                    col = cell % 9;
                    if (col == targetCell % 9 && cell == targetCell - 9) {
                        setState(6);
                    } else {
                        return false;
                    }
                }
                return true;
        }
        return false;
    }

    private boolean tryAttackSideways(int targetCell) {
        // The row check rejects wrap: cell 9 and target 8 differ by one but lie in different rows.
        int row = cell / 9;
        if (row == targetCell / 9) {
            if (cell == targetCell + 1) {
                setState(2);
                return true;
            }
            if (cell == targetCell - 1) {
                setState(2);
                return true;
            }
        }
        return false;
    }
}
