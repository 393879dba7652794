/*
 * Drives one wandering critter in a room of fruit. It walks in from the left edge and roams in
 * random directions. When it runs into a fruit it claims a free feeding spot, walks to it, takes a
 * bite after a wait, and moves on. Both update and draw must run every frame: update advances
 * movement and timers, and draw renders the pose but also decides things, such as starting a hold,
 * re-picking a direction or ending a flee. State is shared with the GameScreen passed in: fruit
 * visit counts and spot flags are claimed and released here, beads are pushed by the hitbox, and
 * caged count, combo and stage fields are advanced when a fleeing critter disappears. Turning
 * always runs rollState or pickDirection, then isBlocked, then computeTarget, which sets the goal
 * and the probe rectangle that findTarget tests.
 */
package main;

import app.media.Trig;
import game.scene.GameCanvas;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Critter {
    /**
     * Phases of the short hold begun by startWait: START is set on entry, tickHold turns it into
     * PAUSED on the next update and ends the hold once PAUSED has lasted more than 500 ms.
     */
    private static final byte PAUSE_NONE = 0;
    private static final byte PAUSE_START = 1;
    private static final byte PAUSE_PAUSED = 2;
    /**
     * Three orbit sprites circle a dying critter, their angles 120 units apart (angles wrap at
     * -360), drawn 15 px above posY before the vertical bob is added.
     */
    private static final int ORBIT_COUNT = 3;
    private static final int ORBIT_GAP = 120;
    private static final int ORBIT_BASE_Y = 15;
    private byte index;
    /**
     * Point the free roam is heading for; stepMove moves posX/posY toward it, and draw treats the
     * critter as standing still once both match.
     */
    private int goalY;
    private int goalX;
    /**
     * Drawing origin; poses are drawn at posY + 38 with a left/lower anchor, so posY sits 38 px
     * above the sprite's bottom edge.
     */
    private int posY;
    private int posX;
    /**
     * Used only by the constructor with minDistance to give a starting posY of 6 * 20 = 120; reset
     * replaces that value.
     */
    private int size;
    private int waitLimit;
    /**
     * Eased each update toward stage % 5 * 30 in steps of 3 and read through getOffsetYTarget.
     */
    private int offsetYTarget;
    /**
     * Feeding spot claimed by findTarget; moveToTarget walks vertically to targetY first, then
     * horizontally to targetX.
     */
    private int targetY;
    private int targetX;
    private int mood;
    /**
     * Set per kind by setKind and from outside by setStage; a negative stage while dying starts
     * the flee, and a stage above 9 ends the game.
     */
    private int stage;
    private int points;
    /**
     * Phase of the walk to a claimed fruit: 1 is the vertical leg, 2 the horizontal leg, 3 the
     * wait at the spot before biting.
     */
    private byte moveStage;
    private byte moveResult;
    /**
     * Per-kind pixel steps; setSlowed copies one of them into moveStep, the distance moved per
     * tick.
     */
    private byte normalStep;
    private byte slowStep;
    private int moveStep;
    /**
     * Smallest distance to a newly chosen goal, and the margin isBlocked demands inside the room
     * before a facing counts as open.
     */
    private int minDistance;
    private int spareCount;
    private boolean spareFlag;
    private boolean hidden;
    private boolean bubbleShown;
    private boolean dying;
    /**
     * False until advance has brought the critter in from the left edge; until then update only
     * calls advance.
     */
    private boolean active;
    /**
     * waiting marks the hold begun by startWait; moving marks an approach to, or a wait at, a
     * claimed fruit spot.
     */
    private boolean waiting;
    private boolean moving;
    /**
     * Depth of the probe strip that computeTarget and stepMove place just ahead of the body.
     */
    private int hitRadius;
    /**
     * Probe rectangle as corner coordinates (left, top, right, bottom), tested by findTarget
     * against each fruit and marked by drawTarget.
     */
    private int rangeTop;
    private int rangeLeft;
    private int rangeRight;
    private int rangeBottom;
    private int randomRoll;
    private int randomTarget;
    private GameScreen world;
    private Image imageBored;
    private Image imageDance;
    private Image imageRecoil;
    private Image imageHurt;
    private Image imageFaint;
    private Image imageEat;
    private Image imageAttack;
    private Image imageCheer;
    private Image imageIdle;
    private Image imageWalk;
    private FrameAnimation currentAttack;
    private FrameAnimation currentIdle;
    private FrameAnimation attackSprite;
    private FrameAnimation idleSprite;
    private FrameAnimation currentWindup;
    private FrameAnimation windupSprite;
    private FrameAnimation currentStrike;
    private FrameAnimation strikeSprite;
    private FrameAnimation currentRecoil;
    private FrameAnimation recoilSprite;
    private FrameAnimation blinkSprite;
    private FrameAnimation walkSprite;
    private FrameAnimation currentWalk;
    private FrameAnimation hurtSprite;
    private FrameAnimation faintSprite;
    private FrameAnimation jumpSprite;
    private FrameAnimation landSprite;
    private FrameAnimation eatSprite;
    private FrameAnimation danceSprite;
    private FrameAnimation cheerSprite;
    private FrameAnimation currentCheer;
    private FrameAnimation boredSprite;
    private FrameAnimation fallSprite;
    private FrameAnimation sleepSprite;
    private FrameAnimation wakeSprite;
    private FrameAnimation sneezeSprite;
    private FrameAnimation yawnSprite;
    private FrameAnimation stretchSprite;
    private FrameAnimation orbitSprite;
    private Image[] frames;
    public Image currentImage;
    private Image currentImageB;
    private Image currentImageA;
    private Image bubbleImage;
    /**
     * Hitbox rebuilt whenever a pose is drawn; getX/getY/getWidth/getHeight expose it, and it
     * drives the bead pushes and the overlap test against other actors.
     */
    private int hitX;
    private int hitY;
    private int hitWidth;
    private int hitHeight;
    private boolean shownFrame;
    /**
     * Facing recorded by computeTarget so isBlocked can treat an immediate reversal differently.
     */
    private int lastDirection;
    /**
     * 1 up, 2 down, 3 left, 4 right, as moveToTarget, stepMove and computeTarget use it; it also
     * picks the walking sprite in drawAndCheckHit.
     */
    private int facing;
    /**
     * Times the 7 s rotation of animStep while roaming.
     */
    private long lastAnimTime;
    /**
     * lastActionTime and the per-kind actionDelay space out the timed direction changes while
     * roaming.
     */
    private long lastActionTime;
    private long actionDelay;
    /**
     * Start of the 2 s recovery wait while dying but not fleeing; set from outside through
     * setLastCheckTime.
     */
    private long lastCheckTime;
    /**
     * Times the 200 ms blink toggles in the late part of a flee.
     */
    private long lastBlinkTime;
    private long fleeStartTime;
    private boolean fleeing;
    private boolean blinkHidden;
    /**
     * Amount passed to the fruit's update when a feeding wait ends.
     */
    private byte biteSize;
    private int spawnInterval;
    private byte pauseState;
    private long pauseStartTime;
    private int[] orbitAngles;
    private int bobOffsetX;
    private int bobOffsetY;
    /**
     * Fruit slot claimed and which of its two spots was taken (1 at startX, 2 at startX + 34);
     * both are needed to release the claim.
     */
    private byte targetIndex;
    private byte targetReaction;
    private long waitStartTime;
    /**
     * Threshold against a 0..1000 roll in draw; rolls not above it start a hold.
     */
    private int waitChance;
    /**
     * Selects one of four direction weightings in rollState; update cycles it 1, 2, 3, 4, 1 every
     * 7 s.
     */
    private int animStep;
    /**
     * Index into frames for the icon drawn inside the bubble.
     */
    private int frameIndex;
    private int spawnCount = 10;
    private final int stateShow;
    private final int stateHit;
    private final int stateWait;
    private final int stateEnd;
    private final byte stateNone;
    private final byte stateUp;
    private final byte stateDown;

    /**
     * Stores the shared world, the slot index and every sprite and image set for all three kinds;
     * setKind later picks which set is current, so a kind must be set before the critter is drawn.
     */
    public Critter(GameScreen world, byte index, FrameAnimation idle, FrameAnimation walk, FrameAnimation attack,
            FrameAnimation armHit, FrameAnimation slap, FrameAnimation armHit2,
            FrameAnimation blink, FrameAnimation armHit3, FrameAnimation armHit4,
            FrameAnimation attack2, FrameAnimation land, FrameAnimation eat,
            FrameAnimation dance, FrameAnimation cheer, FrameAnimation armHit5,
            FrameAnimation sleep, FrameAnimation armHit6, FrameAnimation armHit7,
            FrameAnimation armHit8, FrameAnimation armHit9, FrameAnimation attack3,
            FrameAnimation orbit, Image[] frames, Image bubble,
            Image walkImage, Image attackImage, Image cheerImage,
            Image idleImage, Image recoilImage, Image boredImage,
            Image danceImage, Image hurtImage, Image faintImage,
            Image eatImage) {
        this.spareCount = 8;
        this.minDistance = 20;
        this.hitRadius = 10;
        this.stateShow = 1;
        this.stateHit = 2;
        this.stateWait = 3;
        this.stateEnd = 4;
        this.goalX = 100;
        this.actionDelay = 5000L;
        this.animStep = 1;
        this.posX = -40;
        this.stage = 6;
        this.hidden = true;
        this.moveStep = 2;
        this.biteSize = 1;
        this.waitLimit = 3000;
        this.stateNone = 0;
        this.stateUp = 1;
        this.stateDown = 2;
        this.spawnInterval = 3000;
        this.world = world;
        this.index = index;
        this.size = 6;
        // With stage 6 this gives 6 % 5 * 30 = 30.
        this.offsetYTarget = this.stage % 5 * 30;
        this.posY = this.size * this.minDistance;
        this.idleSprite = idle;
        this.walkSprite = walk;
        this.attackSprite = attack;
        this.windupSprite = armHit;
        this.strikeSprite = slap;
        this.recoilSprite = armHit2;
        this.blinkSprite = blink;
        this.hurtSprite = armHit3;
        this.faintSprite = armHit4;
        this.jumpSprite = attack2;
        this.landSprite = land;
        this.eatSprite = eat;
        this.danceSprite = dance;
        this.cheerSprite = cheer;
        this.boredSprite = armHit5;
        this.fallSprite = sleep;
        this.sleepSprite = armHit6;
        this.wakeSprite = armHit7;
        this.sneezeSprite = armHit8;
        this.yawnSprite = armHit9;
        this.stretchSprite = attack3;
        this.imageIdle = idleImage;
        this.imageRecoil = recoilImage;
        this.imageBored = boredImage;
        this.imageDance = danceImage;
        this.imageHurt = hurtImage;
        this.imageFaint = faintImage;
        this.imageEat = eatImage;
        this.orbitSprite = orbit;
        this.frames = frames;
        this.bubbleImage = bubble;
        this.imageWalk = walkImage;
        this.imageAttack = attackImage;
        this.imageCheer = cheerImage;
        // Angles start at 0, -120 and -240 so the three orbit sprites are spread evenly.
        this.orbitAngles = new int[ORBIT_COUNT];
        for (int i = 0; i < ORBIT_COUNT; i++) {
            this.orbitAngles[i] = -(i * ORBIT_GAP);
        }
    }

    /**
     * Called from update while waiting; moves the hold from START to PAUSED and ends it after more
     * than 500 ms of PAUSED.
     */
    public void tickHold() {
        if (this.pauseState == PAUSE_START) {
            this.pauseStartTime = System.currentTimeMillis();
            this.pauseState = PAUSE_PAUSED;
            // The first tick restarts the hold clock, overwriting the time set by startWait, and
            // places the world's bite effect at (posX + 16, posY + 15).
            this.world.bite.reset(this.posX + 16, this.posY + 15);
        } else if (this.pauseState == PAUSE_PAUSED &&
                System.currentTimeMillis() - this.pauseStartTime > 500L) {
            finishAttack();
        }
    }

    /**
     * Ends the hold. If a fruit spot is held, it is given back: the visit count drops (never below
     * zero) and the flag of the spot in targetReaction is freed. A new roaming direction follows.
     */
    public void finishAttack() {
        this.waiting = false;
        this.pauseState = PAUSE_NONE;
        if (this.moving) {
            this.moving = false;
            if (this.world.fruits[this.targetIndex].visits > 0) {
                this.world.fruits[this.targetIndex].visits--;
            }
            if (this.targetReaction == 1) {
                this.world.fruits[this.targetIndex].firstSpotFree = true;
            } else if (this.targetReaction == 2) {
                this.world.fruits[this.targetIndex].secondSpotFree = true;
            }
        }
        chooseDirection();
    }

    /**
     * Abandons an approach and turns the critter left or right from where it stands; does nothing
     * unless moving. With waiting set the claim flags are not touched and moving stays true.
     */
    public void cancelMove() {
        if (this.moving) {
            if (!this.waiting) {
                this.moving = false;
                if (this.world.fruits[this.targetIndex].visits > 0) {
                    this.world.fruits[this.targetIndex].visits--;
                }
                if (this.targetReaction == 1) {
                    this.world.fruits[this.targetIndex].firstSpotFree = true;
                } else if (this.targetReaction == 2) {
                    this.world.fruits[this.targetIndex].secondSpotFree = true;
                }
            }
            // Pinning the goal to the current position stops any roam before pickDirection sets a
            // fresh horizontal goal.
            this.goalX = this.posX;
            this.goalY = this.posY;
            pickDirection(1);
        }
    }

    /**
     * Loads kind 1, 2 or 3: sprite and image set, normal and slowed step, direction-change delay,
     * stage, bite size and points. Any other value changes nothing. Kind 2 is the quickest (4 px
     * per step, new direction every 2 s), kind 3 the slowest (1 px, 5 s). Copying normalStep into
     * moveStep also clears any slowed state.
     */
    public void setKind(byte kind) {
        switch (kind) {
            default:
                break;
            case 1:
                this.currentIdle = this.idleSprite;
                this.currentWalk = this.walkSprite;
                this.currentAttack = this.attackSprite;
                this.currentWindup = this.windupSprite;
                this.currentStrike = this.strikeSprite;
                this.currentRecoil = this.recoilSprite;
                this.currentCheer = this.blinkSprite;
                this.currentImageA = this.imageIdle;
                this.currentImageB = this.imageHurt;
                this.currentImage = this.imageWalk;
                this.normalStep = 2;
                this.moveStep = this.normalStep;
                this.slowStep = 1;
                this.actionDelay = 4000L;
                this.stage = 2;
                this.biteSize = 1;
                this.points = 10;
                break;
            case 2:
                this.currentIdle = this.hurtSprite;
                this.currentWalk = this.faintSprite;
                this.currentAttack = this.jumpSprite;
                this.currentWindup = this.landSprite;
                this.currentStrike = this.eatSprite;
                this.currentRecoil = this.danceSprite;
                this.currentCheer = this.cheerSprite;
                this.currentImageA = this.imageRecoil;
                this.currentImageB = this.imageFaint;
                this.currentImage = this.imageAttack;
                this.normalStep = 4;
                this.moveStep = this.normalStep;
                this.slowStep = 2;
                this.actionDelay = 2000L;
                this.stage = 4;
                this.biteSize = 2;
                this.points = 25;
                break;
            case 3:
                this.currentIdle = this.boredSprite;
                this.currentWalk = this.fallSprite;
                this.currentAttack = this.sleepSprite;
                this.currentWindup = this.wakeSprite;
                this.currentStrike = this.sneezeSprite;
                this.currentRecoil = this.yawnSprite;
                this.currentCheer = this.stretchSprite;
                this.currentImageA = this.imageBored;
                this.currentImageB = this.imageEat;
                this.currentImage = this.imageCheer;
                this.normalStep = 1;
                this.moveStep = this.normalStep;
                this.slowStep = 1;
                this.actionDelay = 5000L;
                this.stage = 6;
                this.biteSize = 3;
                this.points = 30;
                break;
        }
    }

    /**
     * Draws a weighted facing from rollState, re-rolls with randomInt(1, 4) until isBlocked
     * accepts it, then computeTarget sets the goal and probe.
     */
    public void chooseDirection() {
        rollState();
        while (isBlocked()) {
            this.facing = GameUtil.randomInt(1, 4);
        }
        computeTarget();
    }

    /**
     * Counts fruits at stage 4 and is skipped entirely while the world is paused; with a fruit
     * count of zero the counts already match.
     */
    public void checkAllDefeated() {
        if (!this.world.paused) {
            byte finishedCount = 0;
            for (byte i = 0; i < this.world.fruitCount; i++) {
                if (this.world.fruits[i].stage == 4) {
                    finishedCount++;
                }
            }
            if (finishedCount == this.world.fruitCount) {
                // All fruit eaten: the game is over.
                SceneManager.pushOrPop(new GameOverScreen(this.world));
            }
            return;
        }
    }

    /**
     * Axis 1 turns left or right and axis 2 up or down, by a 1..100 roll against 50. A blocked
     * choice is swapped for the opposite one without checking that one again, then computeTarget
     * sets goal and probe.
     */
    public void pickDirection(int axis) {
        if (axis == 1) {
            if (GameUtil.randomInt(1, 100) > 50) {
                this.facing = 3;
            } else {
                this.facing = 4;
            }
            if (isBlocked()) {
                if (this.facing == 3) {
                    this.facing = 4;
                } else if (this.facing == 4) {
                    this.facing = 3;
                }
            }
        } else if (axis == 2) {
            if (GameUtil.randomInt(1, 100) > 50) {
                this.facing = 1;
            } else {
                this.facing = 2;
            }
            if (isBlocked()) {
                if (this.facing == 1) {
                    this.facing = 2;
                } else if (this.facing == 2) {
                    this.facing = 1;
                }
            }
        }
        computeTarget();
    }

    /**
     * Draws the walking pose for the current facing and rebuilds the hitbox from the frame width.
     * Each of the first three beads the box overlaps takes the facing as its direction and a
     * bounce timer of 15. Facings 3 and 4 use a narrower box (frame width - 10), shifted 27 px
     * right when facing right. A facing outside 1..4 draws nothing and keeps the old hitbox.
     */
    public void drawAndCheckHit(Graphics g) {
        switch (this.facing) {
            default:
                break;
            case 1:
                this.currentWalk.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                this.hitX = this.posX + 2;
                this.hitY = this.posY + 2;
                this.hitWidth = this.currentWalk.getFrameWidth() - 2;
                this.hitHeight = 25;
                for (int i = 0; i < 3; i++) {
                    if (this.world.overlaps(this.hitX, this.hitY, this.hitWidth, this.hitHeight,
                            this.world.beads[i].x, this.world.beads[i].y,
                            this.world.beads[i].width, this.world.beads[i].height)) {
                        this.world.beads[i].direction = 1;
                        this.world.beads[i].bounceTimer = 15;
                    }
                }
                break;
            case 2:
                this.currentAttack.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                this.hitX = this.posX + 2;
                this.hitY = this.posY + 2;
                this.hitWidth = this.currentAttack.getFrameWidth() - 2;
                this.hitHeight = 25;
                for (int i2 = 0; i2 < 3; i2++) {
                    if (this.world.overlaps(this.hitX, this.hitY, this.hitWidth, this.hitHeight,
                            this.world.beads[i2].x, this.world.beads[i2].y,
                            this.world.beads[i2].width, this.world.beads[i2].height)) {
                        this.world.beads[i2].direction = 2;
                        this.world.beads[i2].bounceTimer = 15;
                    }
                }
                break;
            case 3:
                this.currentWindup.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                this.hitX = this.posX;
                this.hitY = this.posY + 4;
                this.hitWidth = this.currentWindup.getFrameWidth() - 10;
                this.hitHeight = 25;
                for (int i3 = 0; i3 < 3; i3++) {
                    if (this.world.overlaps(this.hitX, this.hitY, this.hitWidth, this.hitHeight,
                            this.world.beads[i3].x, this.world.beads[i3].y,
                            this.world.beads[i3].width, this.world.beads[i3].height)) {
                        this.world.beads[i3].direction = 3;
                        this.world.beads[i3].bounceTimer = 15;
                    }
                }
                break;
            case 4:
                this.currentStrike.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                this.hitX = this.posX + 27;
                this.hitY = this.posY + 4;
                this.hitWidth = this.currentStrike.getFrameWidth() - 10;
                this.hitHeight = 25;
                for (int i4 = 0; i4 < 3; i4++) {
                    if (this.world.overlaps(this.hitX, this.hitY, this.hitWidth, this.hitHeight,
                            this.world.beads[i4].x, this.world.beads[i4].y,
                            this.world.beads[i4].width, this.world.beads[i4].height)) {
                        this.world.beads[i4].direction = 4;
                        this.world.beads[i4].bounceTimer = 15;
                    }
                }
                break;
        }
    }

    /**
     * Entry walk: moves right by moveStep per tick from the off-screen start at posX -40 and sets
     * active once posX reaches roomLeftX. With step 2 and roomLeftX 10 that takes 25 steps.
     */
    public void advance() {
        if (this.posX < this.world.roomLeftX) {
            this.facing = 4;
            this.posX += this.moveStep;
        } else {
            this.active = true;
        }
    }

    /**
     * Hitbox getters; all four read zero until a pose has been drawn.
     */
    public int getHeight() {
        return this.hitHeight;
    }

    public int getWidth() {
        return this.hitWidth;
    }

    public int getX() {
        return this.hitX;
    }

    public int getY() {
        return this.hitY;
    }

    // 0: nothing in range, 1: fruit in range but full, 2: fruit claimed as target
    public byte findTarget() {
        // Scans fruits in index order and stops at the first unfinished one (stage not 4) whose
        // rectangle meets the probe; fruits after it are not looked at.
        byte hit = 0;
        while (true) {
            if (hit >= this.world.fruitCount) {
                return 0;
            }
            if (this.world.fruits[hit].stage != 4 &&
                    GameUtil.rectsIntersect(this.rangeLeft, this.rangeTop, this.rangeRight, this.rangeBottom,
                            this.world.fruits[hit].left, this.world.fruits[hit].top,
                            this.world.fruits[hit].right, this.world.fruits[hit].bottom)) {
                break;
            }
            hit++;
        }
        // A fruit under its visit limit yields its first spot at startX, or else its second 34 px
        // to the right, with the critter standing 23 px above the fruit's top. The visit count
        // raised here is lowered again when the claim is released.
        if (this.world.fruits[hit].visits < this.world.fruits[hit].maxVisits) {
            if (this.world.fruits[hit].firstSpotFree) {
                this.targetX = this.world.fruits[hit].startX;
                this.world.fruits[hit].firstSpotFree = false;
                this.targetReaction = 1;
            } else if (this.world.fruits[hit].secondSpotFree) {
                this.targetX = this.world.fruits[hit].startX + 34;
                this.world.fruits[hit].secondSpotFree = false;
                this.targetReaction = 2;
            }
            this.targetY = this.world.fruits[hit].top - 23;
            this.goalX = this.targetX;
            this.goalY = this.targetY;
            this.world.fruits[hit].visits++;
            this.targetIndex = hit;
            return 2;
        }
        return 1;
    }

    /**
     * Returns the roaming goal, which findTarget sets equal to the claimed spot when it claims
     * one.
     */
    public int getTargetX() {
        return this.goalX;
    }

    public int getTargetY() {
        return this.goalY;
    }

    public int getStage() {
        return this.stage;
    }

    public int getOffsetYTarget() {
        return this.offsetYTarget;
    }

    public byte getIndex() {
        return this.index;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public boolean isShowingBubble() {
        return this.bubbleShown;
    }

    public boolean isDead() {
        return this.dying;
    }

    public boolean isFleeing() {
        return this.fleeing;
    }

    public int getMood() {
        return this.mood;
    }

    public int getSize() {
        return this.size;
    }

    public int getPosX() {
        return this.posX;
    }

    public int getPosY() {
        return this.posY;
    }

    public int getPoints() {
        return this.points;
    }

    /**
     * Begins a hold, called from draw when an idle critter loses its wait roll; tickHold takes
     * over from the next update.
     */
    public void startWait() {
        this.waiting = true;
        this.pauseStartTime = System.currentTimeMillis();
        this.pauseState = PAUSE_START;
    }

    /**
     * A facing is open when it leaves at least minDistance of room inside the bounds (top 0,
     * roomBottomY, roomLeftX, roomRightX) and does not reverse lastDirection. It is also open when
     * it lacks that room and does reverse it; every other case is blocked. Example: posY 15,
     * minDistance 20, lastDirection 2 makes up open, since 15 - 20 < 0 and it reverses the last
     * move down. A facing outside 1..4 is never blocked.
     */
    private boolean isBlocked() {
        switch (this.facing) {
            case 1:
                if (this.posY - this.minDistance >= 0 && this.lastDirection != 2) {
                    break;
                }
                if (this.posY - this.minDistance < 0 && this.lastDirection == 2) {
                    return false;
                }
                return true;
            case 2:
                if (this.posY + this.minDistance <= this.world.roomBottomY && this.lastDirection != 1) {
                    break;
                }
                if (this.posY + this.minDistance > this.world.roomBottomY && this.lastDirection == 1) {
                    return false;
                }
                return true;
            case 3:
                if (this.posX - this.minDistance >= this.world.roomLeftX && this.lastDirection != 4) {
                    break;
                }
                if (this.posX - this.minDistance < this.world.roomLeftX && this.lastDirection == 4) {
                    return false;
                }
                return true;
            case 4:
                if (this.posX + this.minDistance <= this.world.roomRightX && this.lastDirection != 3) {
                    break;
                }
                if (this.posX + this.minDistance > this.world.roomRightX && this.lastDirection == 3) {
                    return false;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Renders the pose for the current state and also acts on it: a standing critter may re-pick
     * its direction or begin a hold, and a fleeing one is removed here once 3.5 s have passed.
     */
    public void draw(Graphics g) {
        if (this.hidden) {
            return;
        }
        if (!this.dying) {
            if (!this.moving) {
                if (!this.waiting) {
                    // Not yet at the goal, so the walking pose is drawn.
                    if (this.posX != this.goalX || this.posY != this.goalY) {
                        drawAndCheckHit(g);
                    } else if (this.world.hitsOtherActor(this.index, this.hitX, this.hitY, this.hitX + this.hitWidth,
                            this.hitY + this.hitHeight)) {
                        // Standing where another actor overlaps the hitbox: choose a new direction
                        // and draw nothing this frame.
                        chooseDirection();
                    } else {
                        // Only rolls not above waitChance begin a hold, so with waitChance 3 just
                        // the rolls 0 to 3 can start one on a given frame.
                        int changeDirRandom = GameUtil.randomInt(0, 1000);
                        if (changeDirRandom > this.waitChance) {
                            this.currentIdle.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                            this.hitX = this.posX + 2;
                            this.hitY = this.posY + 2;
                            this.hitWidth = this.currentIdle.getFrameWidth() - 2;
                            this.hitHeight = 25;
                            this.shownFrame = true;
                            // The bubble is drawn above the head with the whole screen as clip;
                            // anchor 20 is Graphics.TOP | Graphics.LEFT.
                            if (this.bubbleShown) {
                                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                g.drawImage(this.bubbleImage, this.posX - 20, this.posY - 50, 20);
                                g.drawImage(this.frames[this.frameIndex], this.posX - 8, this.posY - 50 + 10, 20);
                            }
                        } else if (!this.world.paused) {
                            // Lost roll while not paused: the hold starts and nothing is drawn
                            // this frame.
                            startWait();
                        } else {
                            // While the world is paused a lost roll only draws the idle pose.
                            this.currentIdle.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                            this.hitX = this.posX + 2;
                            this.hitY = this.posY + 2;
                            this.hitWidth = this.currentIdle.getFrameWidth() - 2;
                            this.hitHeight = 25;
                            this.shownFrame = true;
                            if (this.bubbleShown) {
                                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                g.drawImage(this.bubbleImage, this.posX - 20, this.posY - 50, 20);
                                g.drawImage(this.frames[this.frameIndex], this.posX - 8, this.posY - 50 + 10, 20);
                            }
                        }
                    }
                } else {
                    // Holding: the hitbox follows the currentAttack frame width, and the hold
                    // images appear only in the PAUSED phase, so the START frame shows nothing.
                    this.hitX = this.posX + 2;
                    this.hitY = this.posY + 2;
                    this.hitWidth = this.currentAttack.getFrameWidth() - 2;
                    this.hitHeight = 25;
                    if (this.pauseState != 1 && this.pauseState == 2) {
                        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        g.drawImage(this.currentImageA, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
                        g.drawImage(this.imageDance, this.posX + 36, this.posY + 10, GameUtil.TextAlignLeftLower);
                    }
                }
            } else if (this.moveStage == 3) {
                // Waiting at a fruit spot: the feeding pose is centred on posX + 17 with a fixed
                // 31 px wide hitbox.
                this.currentCheer.drawAndAdvance(g, this.posX + 17, this.posY + 38, GameUtil.TextAlignHorizontalCenter);
                this.hitX = this.posX + 2;
                this.hitY = this.posY + 2;
                this.hitWidth = 31;
                this.hitHeight = 25;
            } else {
                // Still walking to a claimed spot.
                drawAndCheckHit(g);
            }
        } else {
            // Dying: the recoil pose is skipped only while blinkHidden is set, which happens in
            // the late part of a flee.
            if (!this.blinkHidden) {
                this.currentRecoil.drawAndAdvance(g, this.posX, this.posY + 38, GameUtil.TextAlignLeftLower);
            }
            if (this.fleeing) {
                // For the first 2 s of a flee a bubble with frames[9] shows; after that the pose
                // toggles on and off every 200 ms.
                if (this.fleeStartTime + 2000L < System.currentTimeMillis()) {
                    if (this.lastBlinkTime + 200L < System.currentTimeMillis()) {
                        this.lastBlinkTime = System.currentTimeMillis();
                        this.blinkHidden = !this.blinkHidden;
                    }
                } else {
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(this.bubbleImage, this.posX - 20, this.posY - 50, 20);
                    g.drawImage(this.frames[9], this.posX - 12, (this.posY - 50) + 10, 20);
                }
                // After 3.5 s the critter is hidden and counted as caged, a pickup of random kind
                // 1..5 appears at its position in the combo slot, and combo grows by one.
                if (this.fleeStartTime + 3500L < System.currentTimeMillis()) {
                    this.hidden = true;
                    this.fleeing = false;
                    this.world.cagedCount++;
                    this.world.pickups[this.world.combo].show((byte) GameUtil.randomInt(1, 5), this.posX, this.posY);
                    this.world.combo++;
                    // cagedCount above actorCount - 1 means every critter is caged, so the world
                    // moves to the next stage and resets its timers and progress fields.
                    if (this.world.cagedCount > this.world.actorCount - 1) {
                        this.world.stageNumber++;
                        this.world.startTime = System.currentTimeMillis();
                        this.world.lastRaiseTime = System.currentTimeMillis();
                        this.world.outroPhase = true;
                        this.world.gameState = 0;
                        this.world.level = 0;
                        this.world.position = 0;
                    }
                }
            } else {
                // Dying but not fleeing: the bubble shows the icon at frameIndex.
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                g.drawImage(this.bubbleImage, this.posX - 20, this.posY - 50, 20);
                g.drawImage(this.frames[this.frameIndex], this.posX - 10, this.posY - 50 + 10, 20);
            }
            // Orbit sprites circle the head in both dying cases.
            drawOrbit(g);
        }
    }

    /**
     * Marks the probe rectangle with two red (0xFF0000) 3x3 squares at its top-left and
     * bottom-right corners.
     */
    public void drawTarget(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(16711680);
        g.fillRect(this.rangeLeft, this.rangeTop, 3, 3);
        g.fillRect(this.rangeRight, this.rangeBottom, 3, 3);
    }

    /**
     * Draws each orbit sprite around (posX + 10, posY - 15), with an x offset from Trig.cos using
     * 17 and a y offset from Trig.sin using 10; each call moves every angle back by 4.
     */
    public void drawOrbit(Graphics g) {
        for (int i = 0; i < ORBIT_COUNT; i++) {
            // each angle advances twice per frame, once for each axis
            this.bobOffsetX = Trig.cos(this.orbitAngles[i] -= 2, 17);
            this.bobOffsetY = Trig.sin(this.orbitAngles[i] -= 2, 10);
            // An angle that passes -360 restarts at 0: -358 becomes -362 after both steps and is
            // reset.
            if (this.orbitAngles[i] < -360) {
                this.orbitAngles[i] = 0;
            }
            this.orbitSprite.drawAndAdvance(g, this.posX + this.bobOffsetX + 10, (this.posY - ORBIT_BASE_Y) + this.bobOffsetY, GameUtil.TextAlignLeftUpper);
        }
    }

    /**
     * Prepares the critter for a new round of the given kind: off-screen at the left, hidden,
     * inactive, with no claim, hold or bubble. Nothing moves or draws until setHidden(false).
     * world.actorCount must be nonzero for the waitChance division.
     */
    public void reset(byte areaId) {
        setKind(areaId);
        this.posX = -40;
        // Rows are spaced 26 px by index and offset by the kind's step: index 2 with kind 2 (step
        // 4) starts at 52 + 60 = 112.
        this.posY = (this.index * 26) + (this.moveStep * 15);
        this.animStep = 1;
        this.offsetYTarget = this.stage % 5 * 30;
        this.hidden = true;
        this.dying = false;
        this.fleeing = false;
        this.blinkHidden = false;
        this.bubbleShown = false;
        this.frameIndex = 0;
        this.active = false;
        this.moving = false;
        this.waiting = false;
        // Integer division: 3 actors give 10 / 3 = 3. From stage 11 each further stage adds one,
        // so stage 13 with 3 actors gives 3 + 3 = 6.
        if (this.world.stageNumber <= 10) {
            this.waitChance = 10 / this.world.actorCount;
        } else {
            this.waitChance = (10 / this.world.actorCount) + (this.world.stageNumber - 10);
        }
    }

    /**
     * One logic tick. Hidden critters do nothing and inactive ones only walk in. Roaming covers
     * the animStep rotation, the timed turn with its optional bubble, the notice bubble and one
     * stepMove. A hold runs tickHold, and an approach runs moveToTarget until the feeding wait
     * ends.
     */
    public void update() {
        if (this.hidden) {
            return;
        }
        if (!this.active) {
            advance();
            return;
        }
        if (!this.dying) {
            if (!this.moving) {
                if (!this.waiting) {
                    if (this.lastAnimTime + 7000L < System.currentTimeMillis()) {
                        this.lastAnimTime = System.currentTimeMillis();
                        // Cycles animStep 1, 2, 3, 4, 1 every 7 s, changing the direction weights
                        // rollState uses.
                        if (this.animStep >= 4) {
                            this.animStep = 0;
                        }
                        this.animStep++;
                    }
                    // Every actionDelay ms the bubble is cleared; with no pending notice, a roll
                    // below 25 of 0..100 shows it again with icon 0..2 before the critter turns.
                    if (this.lastActionTime + this.actionDelay < System.currentTimeMillis()) {
                        this.lastActionTime = System.currentTimeMillis();
                        this.bubbleShown = false;
                        if (!this.world.noticeShown) {
                            if (GameUtil.randomInt(0, 100) < 25) {
                                this.bubbleShown = true;
                                this.frameIndex = GameUtil.randomInt(0, 2);
                            }
                        }
                        chooseDirection();
                    }
                    // A pending world notice goes to the first critter that rolls below 50. It
                    // shows icon 3..6 and clears the notice, so the other critters skip it.
                    if (this.world.noticeShown && GameUtil.randomInt(0, 100) < 50) {
                        this.bubbleShown = true;
                        this.frameIndex = GameUtil.randomInt(3, 6);
                        this.world.noticeShown = false;
                    }
                    stepMove();
                } else {
                    tickHold();
                }
            } else {
                switch (this.moveStage) {
                    default:
                        break;
                    case 1:
                    case 2:
                        moveToTarget();
                        break;
                    case 3:
                        // After waitLimit (3000 ms) at the spot the claim is released and the
                        // fruit takes a bite of biteSize. The critter then steps 20 px up and
                        // turns sideways, and the game ends if every fruit is finished.
                        if (System.currentTimeMillis() - this.waitStartTime > this.waitLimit) {
                            this.moving = false;
                            if (this.world.fruits[this.targetIndex].visits > 0) {
                                this.world.fruits[this.targetIndex].visits--;
                            }
                            if (this.targetReaction == 1) {
                                this.world.fruits[this.targetIndex].firstSpotFree = true;
                            } else if (this.targetReaction == 2) {
                                this.world.fruits[this.targetIndex].secondSpotFree = true;
                            }
                            this.world.fruits[this.targetIndex].update(this.biteSize);
                            this.posY -= 20;
                            this.goalX = this.posX;
                            this.goalY = this.posY;
                            pickDirection(1);
                            checkAllDefeated();
                        }
                        break;
                }
            }
        } else {
            // A negative stage while dying starts the flee once and skips the rest of the tick;
            // draw finishes the flee.
            if (this.stage < 0) {
                if (!this.fleeing) {
                    this.fleeing = true;
                    this.fleeStartTime = System.currentTimeMillis();
                }
                return;
            }
            // Otherwise the critter recovers 2 s after lastCheckTime: it picks a direction,
            // clearing stageBegun if set, and stops dying. If it was moving, cancelMove drops the
            // claim and replaces that direction with a sideways one.
            if (this.lastCheckTime + 2000L < System.currentTimeMillis()) {
                this.lastCheckTime = System.currentTimeMillis();
                if (!this.world.stageBegun) {
                    chooseDirection();
                } else {
                    this.world.stageBegun = false;
                    chooseDirection();
                }
                cancelMove();
                this.dying = false;
            }
        }
        // Eases offsetYTarget toward stage % 5 * 30 by 3 per tick. Both values start as multiples
        // of 30 and move in 3s, so the target is met exactly. Stage 2 aims at 60, so 90 goes 87,
        // 84 and on to 60. Stage 5 snaps down to 0, and stage 4 snaps up to 120.
        if (this.offsetYTarget > this.stage % 5 * 30) {
            if (this.stage != 5) {
                this.offsetYTarget -= 3;
            } else {
                this.offsetYTarget = this.stage % 5 * 30;
            }
        } else if (this.offsetYTarget < this.stage % 5 * 30) {
            if (this.stage != 4) {
                this.offsetYTarget += 3;
            } else {
                this.offsetYTarget = this.stage % 5 * 30;
            }
        }
        // A stage above 9 ends the game; clearing started makes this fire at most once, and no
        // screen is pushed if the world is paused at that moment.
        if (this.stage > 9) {
            if (this.world.started) {
                if (!this.world.paused) {
                    SceneManager.pushOrPop(new GameOverScreen(this.world));
                }
                this.world.started = false;
            }
        }
    }

    /**
     * Walks to the claimed spot in two legs, vertical first, moving moveStep per tick and snapping
     * onto the target once the gap is smaller than a step. Example: posY 50, targetY 45, step 2
     * gives 48, 46, then the 1 px gap snaps to 45 and stage 2 begins. An axis already aligned
     * snaps on the first tick. Reaching targetX records waitStartTime and starts the feeding wait
     * (stage 3).
     */
    public void moveToTarget() {
        switch (this.moveStage) {
            default:
                break;
            case 1:
                if (this.targetY <= this.posY) {
                    this.facing = 1;
                    if (this.posY - this.targetY >= this.moveStep) {
                        this.posY -= this.moveStep;
                    } else {
                        this.posY = this.targetY;
                        this.moveStage = 2;
                    }
                } else if (this.targetY > this.posY) {
                    this.facing = 2;
                    if (this.targetY - this.posY >= this.moveStep) {
                        this.posY += this.moveStep;
                    } else {
                        this.posY = this.targetY;
                        this.moveStage = 2;
                    }
                }
                break;
            case 2:
                if (this.targetX <= this.posX) {
                    this.facing = 3;
                    if (this.posX - this.targetX >= this.moveStep) {
                        this.posX -= this.moveStep;
                    } else {
                        this.posX = this.targetX;
                        this.waitStartTime = System.currentTimeMillis();
                        this.moveStage = 3;
                    }
                } else if (this.targetX > this.posX) {
                    this.facing = 4;
                    if (this.targetX - this.posX >= this.moveStep) {
                        this.posX += this.moveStep;
                    } else {
                        this.posX = this.targetX;
                        this.waitStartTime = System.currentTimeMillis();
                        this.moveStage = 3;
                    }
                }
                break;
        }
    }

    public void setPauseState(byte p) {
        this.pauseState = p;
    }

    public void setPauseStartTime(long t) {
        this.pauseStartTime = t;
    }

    public void setBiteSize(byte idx) {
        this.biteSize = idx;
    }

    public void setFrameIndex(int i) {
        this.frameIndex = i;
    }

    /**
     * Rolls 0..9999 and sets facing from weights chosen by animStep. Step 1 favours up (5000
     * values) and step 2 down; both give left 2750 and right 1750. Step 3 favours left (4500) and
     * step 4 right; both give up and down 2500 each. Any other animStep leaves facing as it was.
     */
    public void rollState() {
        this.randomRoll = GameUtil.randomInt(0, 9999);
        switch (this.animStep) {
            default:
                break;
            case 1:
                if (this.randomRoll < 5000) {
                    this.facing = 1;
                    break;
                } else if (this.randomRoll >= 5000 && this.randomRoll < 5500) {
                    this.facing = 2;
                    break;
                } else if (this.randomRoll >= 5500 && this.randomRoll < 8250) {
                    this.facing = 3;
                    break;
                } else if (this.randomRoll >= 8250 && this.randomRoll < 10000) {
                    this.facing = 4;
                }
                break;
            case 2:
                if (this.randomRoll < 500) {
                    this.facing = 1;
                    break;
                } else if (this.randomRoll >= 500 && this.randomRoll < 5500) {
                    this.facing = 2;
                    break;
                } else if (this.randomRoll >= 5500 && this.randomRoll < 8250) {
                    this.facing = 3;
                    break;
                } else if (this.randomRoll >= 8250 && this.randomRoll < 10000) {
                    this.facing = 4;
                }
                break;
            case 3:
                if (this.randomRoll < 2500) {
                    this.facing = 1;
                    break;
                } else if (this.randomRoll >= 2500 && this.randomRoll < 5000) {
                    this.facing = 2;
                    break;
                } else if (this.randomRoll >= 5000 && this.randomRoll < 9500) {
                    this.facing = 3;
                    break;
                } else if (this.randomRoll >= 9500 && this.randomRoll < 10000) {
                    this.facing = 4;
                }
                break;
            case 4:
                if (this.randomRoll < 2500) {
                    this.facing = 1;
                    break;
                } else if (this.randomRoll >= 2500 && this.randomRoll < 5000) {
                    this.facing = 2;
                    break;
                } else if (this.randomRoll >= 5000 && this.randomRoll < 5500) {
                    this.facing = 3;
                    break;
                } else if (this.randomRoll >= 5500 && this.randomRoll < 10000) {
                    this.facing = 4;
                }
                break;
        }
    }

    public void setStage(int s) {
        this.stage = s;
    }

    public void setWaiting(boolean b) {
        this.waiting = b;
    }

    public void setHidden(boolean b) {
        this.hidden = b;
    }

    public void setBubbleShown(boolean b) {
        this.bubbleShown = b;
    }

    public void setDying(boolean b) {
        this.dying = b;
    }

    public void setFleeing(boolean b) {
        this.fleeing = b;
    }

    /**
     * Switches between the kind's slowed and normal step; setKind and reset restore the normal
     * step.
     */
    public void setSlowed(boolean b) {
        if (b) {
            this.moveStep = this.slowStep;
        } else {
            this.moveStep = this.normalStep;
        }
    }

    public void setLastCheckTime(long t) {
        this.lastCheckTime = t;
    }

    /**
     * Picks a random goal at least minDistance away along the facing. The probe goes just ahead of
     * the body: a 32 x hitRadius strip at posY - 10 or posY + 29 for vertical moves, or a
     * hitRadius x 34 strip left of posX or right of posX + 31 for horizontal ones. Only the goal
     * coordinate along the facing changes. The facing is stored as lastDirection for isBlocked.
     */
    public void computeTarget() {
        switch (this.facing) {
            default:
                break;
            case 1:
                this.randomTarget = GameUtil.randomInt(0, this.posY - this.minDistance);
                this.goalY = this.randomTarget;
                // When posY is less than minDistance above the top, the range ends below zero, and
                // any negative goal is pinned to 0.
                if (this.goalY < 0) {
                    this.goalY = 0;
                }
                this.rangeLeft = this.posX;
                this.rangeTop = this.posY - this.hitRadius;
                this.rangeRight = this.rangeLeft + 32;
                this.rangeBottom = this.rangeTop + this.hitRadius;
                this.lastDirection = 1;
                break;
            case 2:
                this.randomTarget = GameUtil.randomInt(this.posY + this.minDistance, this.world.roomBottomY);
                this.goalY = this.randomTarget;
                this.rangeLeft = this.posX;
                this.rangeTop = this.posY + 29;
                this.rangeRight = this.rangeLeft + 32;
                this.rangeBottom = this.rangeTop + this.hitRadius;
                this.lastDirection = 2;
                break;
            case 3:
                this.randomTarget = GameUtil.randomInt(this.world.roomLeftX, this.posX - this.minDistance);
                this.goalX = this.randomTarget;
                this.rangeLeft = this.posX - this.hitRadius;
                this.rangeTop = this.posY;
                this.rangeRight = this.rangeLeft + this.hitRadius;
                this.rangeBottom = this.rangeTop + 34;
                this.lastDirection = 3;
                break;
            case 4:
                this.randomTarget = GameUtil.randomInt(this.posX + this.minDistance, this.world.roomRightX);
                this.goalX = this.randomTarget;
                this.rangeLeft = this.posX + 31;
                this.rangeTop = this.posY;
                this.rangeRight = this.rangeLeft + this.hitRadius;
                this.rangeBottom = this.rangeTop + 34;
                this.lastDirection = 4;
                break;
        }
    }

    /**
     * One roaming step: the vertical axis first, then the horizontal, each probing ahead for fruit
     * before moving. Result 0 moves by moveStep, snapping to the goal once within a step. Result 1
     * (fruit in range but full) stops that axis and turns onto the other one. Result 2 hands over
     * to moveToTarget by setting moving and moveStage 1.
     */
    public void stepMove() {
        // cleared once a target is claimed on the vertical axis, so the horizontal check is skipped
        boolean noFruitClaimed = true;
        // Moving up: the probe is the hitRadius strip just above posY.
        if (this.posY > this.goalY) {
            this.rangeLeft = this.posX;
            this.rangeTop = this.posY;
            this.rangeTop -= this.hitRadius;
            this.rangeRight = this.rangeLeft + 32;
            this.rangeBottom = this.rangeTop + this.hitRadius;
            this.moveResult = findTarget();
            if (this.moveResult == 1) {
                this.goalY = this.posY;
                // Stopped by a full fruit: pickDirection(1) turns left or right and resets goalX,
                // which the horizontal part below uses in this same call.
                pickDirection(1);
            } else if (this.moveResult == 0) {
                this.facing = 1;
                if (this.moveStep <= this.posY - this.goalY) {
                    this.posY -= this.moveStep;
                } else {
                    this.posY = this.goalY;
                }
            } else if (this.moveResult == 2) {
                noFruitClaimed = false;
                this.moving = true;
                this.moveStage = 1;
            }
        } else if (this.posY < this.goalY) {
            // Moving down: the probe starts 29 px below posY.
            this.rangeLeft = this.posX;
            this.rangeTop = this.posY + 24;
            this.rangeTop += 5;
            this.rangeRight = this.rangeLeft + 32;
            this.rangeBottom = this.rangeTop + this.hitRadius;
            this.moveResult = findTarget();
            if (this.moveResult == 1) {
                this.goalY = this.posY;
                pickDirection(1);
            } else if (this.moveResult == 0) {
                this.facing = 2;
                if (this.moveStep <= this.goalY - this.posY) {
                    this.posY += this.moveStep;
                } else {
                    this.posY = this.goalY;
                }
            } else if (this.moveResult == 2) {
                noFruitClaimed = false;
                this.moving = true;
                this.moveStage = 1;
            }
        }
        // Moving left: the probe is the hitRadius strip left of posX.
        if (this.posX > this.goalX) {
            this.rangeLeft = this.posX - this.hitRadius;
            this.rangeTop = this.posY;
            this.rangeRight = this.rangeLeft + this.hitRadius;
            this.rangeBottom = this.rangeTop + 34;
            if (noFruitClaimed) {
                this.moveResult = findTarget();
            } else {
                this.moveResult = 0;
            }
            if (this.moveResult == 1) {
                this.goalX = this.posX;
                // pickDirection(2) turns up or down and sets a new goalY, which takes effect from
                // the next tick.
                pickDirection(2);
            } else if (this.moveResult == 0) {
                this.facing = 3;
                if (this.moveStep <= this.posX - this.goalX) {
                    this.posX -= this.moveStep;
                } else {
                    this.posX = this.goalX;
                }
            } else if (this.moveResult == 2) {
                this.moving = true;
                this.moveStage = 1;
            }
        } else if (this.posX < this.goalX) {
            // Moving right: the probe starts at posX + 31, past the body's width.
            this.rangeLeft = this.posX + 31;
            this.rangeTop = this.posY;
            this.rangeRight = this.rangeLeft + this.hitRadius;
            this.rangeBottom = this.rangeTop + 34;
            if (noFruitClaimed) {
                this.moveResult = findTarget();
            } else {
                this.moveResult = 0;
            }
            if (this.moveResult == 1) {
                this.goalX = this.posX;
                pickDirection(2);
            } else if (this.moveResult == 0) {
                this.facing = 4;
                if (this.moveStep <= this.goalX - this.posX) {
                    this.posX += this.moveStep;
                } else {
                    this.posX = this.goalX;
                }
            } else if (this.moveResult == 2) {
                this.moving = true;
                this.moveStage = 1;
            }
        }
    }
}
