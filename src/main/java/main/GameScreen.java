/*
 * Runs one stage-based play screen as a Scene. isLoading builds every image, animation and helper
 * object one group per call, and its final step calls resetLevel. After that, onTick advances the
 * logic and paint draws each frame, while the key and click handlers change the shared fields both
 * of them read. Play is driven by gameState: 0 lets the cursor move, a fire press sets 1 so the
 * arrow sweeps along the bar, release sets 2, and onTick turns that into a seed throw and state 3.
 * Actors lose stages to clicks and bombs, raising score, and the countdown or a missed click with
 * no seeds left pushes GameOverScreen. drawIntro and drawOutro run timed banners around each
 * stage.
 */
package main;

import app.media.MusicPlayer;
import app.media.RecordStore;
import game.scene.GameCanvas;
import game.scene.Scene;
import game.scene.SceneManager;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Scene {
    /**
     * Time of the last countdown step; onTick waits tickInterval after it before taking another
     * second.
     */
    public long lastTickTime;
    /**
     * Outro start mark; drawOutro finishes only once outroDelay has passed since this value.
     */
    public long startTime;
    /**
     * drawOutro lowers its banner only after dialogueDelay has passed since this value.
     */
    public long lastRaiseTime;
    public int popupX;
    public int popupY;
    /**
     * Rise of the floating popup above popupY; drawPopup adds 2 per frame and hides the popup at
     * 30.
     */
    private int popupOffset;
    private int moveStep;
    /**
     * True while the stage banner shows; fire, the menu key and game over on a missed click are
     * all blocked until drawIntro clears it.
     */
    public boolean introPhase;
    /**
     * True while the stage-clear banner shows; it blocks input like introPhase and makes paint
     * call drawOutro.
     */
    public boolean outroPhase;
    private Image bagImage;
    private long flashStartTime;
    /**
     * Row index under the arrow, set in onTick as position / 17, so each 17 pixels of travel is
     * one bar slot; it picks how far the thrown seed goes.
     */
    public int level;
    /**
     * Eight bar slots placed 17 pixels apart from x = 26, matching the arrow's coordinate 26 +
     * position.
     */
    private Sprite[] barSlots;
    /**
     * Arrow direction: 1 moves forward (position grows), 2 moves back; onTick flips it at 0 and
     * 130, and checkBars may set 2 early.
     */
    public int moveDirection;
    /**
     * Slot index that updatePhase marks with frame 4, hiding the slot after it when phase 0 times
     * out.
     */
    public byte activeSlot;
    /**
     * updatePhase state while running: 0 waits 1300 ms from phaseStartTime, 1 slides the bar off
     * the screen and then ends the game.
     */
    public byte phase;
    public long phaseStartTime;
    /**
     * Y of the bar and arrow, 225 from the constructor.
     */
    private int barY;
    /**
     * Y of the right bar image; updatePhase raises it 6 per tick until it leaves the screen, and
     * resetLevel puts it back at 225.
     */
    private int frameY;
    public int moveSpeed;
    /**
     * Arrow offset from x = 26; onTick keeps it bouncing between 0 and 130.
     */
    public int position;
    /**
     * Three decorations drawn in order of y, repositioned by each layout in setupLevel.
     */
    public BouncingSprite[] beads;
    /**
     * Actor kind codes are fixed in the constructor; kindOne, kindSeven and kindEight (1, 2, 3)
     * are the values resetLevel passes to Critter.reset.
     */
    private final byte kindOne;
    private final byte kindFour;
    /**
     * rowHeight times the rows left above level gives the seed's travel limit in onTick.
     */
    private int rowHeight;
    private Image cageImage;
    public byte cagedCount;
    private final byte kindFive;
    private final byte kindThree;
    /**
     * Set on loading stage 1; while on, paint keeps resetting GameUtil.startTime until help
     * closes, and drawIntro lengthens the banner to 5000 ms.
     */
    private boolean baoshiEnabled;
    private Image frameImage;
    /**
     * Top of the bottom HUD panel, 71 pixels above the screen bottom.
     */
    public int hudY;
    private Image[] gridImages;
    private final byte kindTwo;
    private int rowCount;
    private Image[] thingsImagesB;
    /**
     * Six ints read from record "1" when a saved game is continued; index 5 holds the stage
     * number.
     */
    private int[] scoreDigits;
    private int spareCount;
    public boolean started;
    private Image addImage;
    public Image[] mouseImagesA;
    public Image[] mouseImagesB;
    public Image[] mouseImagesC;
    private Image tgImage;
    private Image guoguanImage;
    private Image[] thingsImages;
    private Image[] mouseWalkA;
    private Image[] mouseWalkB;
    private Image[] mouseWalkC;
    private Image[] mouseWalkD;
    private Image[] mouseWalkE;
    private Image[] mouseWalkF;
    private Image[] mouseWalkG;
    private Image messageImage;
    private Image biaoqingImage;
    private Image[] mouseBlinkA;
    private Image[] mouseBlinkB;
    private Image[] mouseBlinkC;
    private Image[] mouseBlinkD;
    private Image[] mouseBlinkE;
    private Image[] mouseBlinkF;
    private Image[] mouseBlinkG;
    private Image b21Image;
    private Image[] barImages;
    private Image barLeftImage;
    private Image barRightImage;
    private Image bombImage;
    private Image[] mouseActionA;
    private Image[] mouseActionB;
    private Image[] mouseActionC;
    private Image[] mouseActionD;
    private Image[] mouseActionE;
    private Image[] mouseActionF;
    private Image[] mouseActionG;
    private Image a21Image;
    private Image cake0Image;
    private Image cake1Image;
    private Image clockImage;
    private Image dialogueImage;
    private Image[] mouseFrames;
    private Image guaziImage;
    public Image[] moneyImages;
    private Image popupImage;
    /**
     * While true, paint ends by filling the whole screen; updateFlash clears it about 100 ms after
     * startFlash.
     */
    private boolean flashing;
    /**
     * Gate for updatePhase; resetLevel clears it.
     */
    public boolean running;
    public boolean stageBegun;
    /**
     * Freezes arrow movement and actor hits, and blocks each game-over push made in this class.
     */
    public boolean paused;
    /**
     * While true, paint ticks the coin each frame; spawnCoin sets it and drawOutro clears it.
     */
    public boolean coinActive;
    private boolean newGame;
    /**
     * Set by showPopup and cleared by drawPopup when the rise reaches 30.
     */
    public boolean popupShowing;
    public boolean spareFlagC;
    /**
     * When set, onTick moves straight to the throw on the first tick of arrow movement instead of
     * waiting for the fire key to be released.
     */
    public boolean autoFire;
    /**
     * While true, the leading actor plays its animation through once; onTick sets it at each throw
     * and paint clears it when the animation finishes.
     */
    private boolean throwing;
    private boolean shaking;
    /**
     * pickupCount items built in isLoading; checkPickups acts on them by kind.
     */
    public Highlight[] pickups;
    private byte pickupCount;
    public byte combo;
    private final byte kindSix;
    /**
     * Seeds left to throw; resetLevel sets 50 and each fire release in state 1 uses one.
     */
    public byte seeds;
    /**
     * Last image group chosen by getFruitImages.
     */
    private byte animKind;
    private FrameAnimation leadingActorAnim;
    private Image[] thingsImagesD;
    public MoneyCoin coin;
    /**
     * Pool of five actors; only the first actorCount are updated, drawn or hit, and sortActors
     * reorders them in place.
     */
    private Critter[] actors;
    public int actorCount;
    private Image m15Image;
    private Image b15Image;
    private Image a15Image;
    public byte extraByte;
    public int popupValue;
    private FrameAnimation scoreNumberAnim;
    private FrameAnimation seedNumberAnim;
    private FrameAnimation stageNumberAnim;
    private FrameAnimation timerNumberAnim;
    private Image[] thingsImagesC;
    private final byte kindSeven;
    private FrameAnimation anim0Ctrl;
    private FrameAnimation anim1Ctrl;
    private FrameAnimation anim2Ctrl;
    private FrameAnimation anim3Ctrl;
    private FrameAnimation anim4Ctrl;
    private FrameAnimation anim5Ctrl;
    private FrameAnimation anim6Ctrl;
    private FrameAnimation anim7Ctrl;
    private FrameAnimation anim8Ctrl;
    private FrameAnimation anim9Ctrl;
    private FrameAnimation anim10Ctrl;
    private FrameAnimation anim11Ctrl;
    private FrameAnimation anim12Ctrl;
    private FrameAnimation anim13Ctrl;
    private FrameAnimation anim14Ctrl;
    private FrameAnimation anim15Ctrl;
    private FrameAnimation anim16Ctrl;
    private FrameAnimation anim17Ctrl;
    private FrameAnimation anim18Ctrl;
    private FrameAnimation anim19Ctrl;
    private FrameAnimation anim20Ctrl;
    private FrameAnimation floorAnim;
    private FrameAnimation menuButtonAnim;
    private FrameAnimation menuAnim;
    private FrameAnimation moneyAnim;
    private FrameAnimation arrowAnim;
    private FrameAnimation scoreBrandAnim;
    private FrameAnimation starCtrl;
    private FrameAnimation longtuAnim;
    private Image[] thingsImagesE;
    /**
     * Effects started by pickups in turn through nextEffectIndex, which resetLevel sets back to 0.
     */
    private GameClock[] effectPool;
    private byte actorPoolSize;
    private byte nextEffectIndex;
    private Image[] thingsImagesF;
    private FrameAnimation starAnim;
    public int scoreCount;
    public int scoreTotal;
    private int reserveCount;
    /**
     * Scratch text reused by drawNumber and drawScore for the digits being drawn.
     */
    public String numberText;
    public boolean noticeShown;
    public int score;
    private SeedDrop seedOverlay;
    /**
     * Timer digits are drawn only while true; onTick toggles it every blinkInterval during the
     * last 30 seconds.
     */
    private boolean blinkOn;
    private final byte kindEight;
    private FrameAnimation smogAnim;
    /**
     * Where the smoke of a missed click is drawn; resetLevel sets x to -30.
     */
    private int lastClickX;
    private int lastClickY;
    /**
     * Lets onTick count the stage clock down; drawIntro sets it and resetLevel clears it.
     */
    private boolean timerRunning;
    /**
     * Input state: 0 cursor free, 1 arrow moving, 2 throw requested, 3 set once onTick has
     * launched the seed.
     */
    public int gameState;
    private long introDuration;
    private long outroDelay;
    private long dialogueDelay;
    private long tickInterval;
    private long blinkTime;
    public TeethBounce bite;
    private Image timerFrameImage;
    public int stageNumber;
    private int dialogueY;
    private int introY;
    public StatusIcon[] fruits;
    public int fruitCount;
    private byte reservedByte;
    /**
     * Stage clock in seconds, set by drawIntro and spent by onTick, or turned into score by
     * drawOutro.
     */
    public int remainingSeconds;
    /**
     * onTick will not end the game on time-out while this is set; drawIntro clears it.
     */
    public boolean spareFlagA;
    private long blinkInterval;
    public boolean spareFlagB;
    public int minutesLeft;
    public int secondsLeft;
    /**
     * Temporary holders for the swaps in sortBeads and sortActors.
     */
    private BouncingSprite swapBead;
    private Critter swapActor;
    /**
     * Shake step in pixels; drawShake flips its sign on each step, so the view moves +2, -2, +2.
     */
    private int shakeOffset;
    private int shakeCount;
    private long shakeStartTime;
    private int spawnInterval = 10;
    public int roomLeftX;
    public int roomRightX;
    private Image[] thingsImagesA;
    private int reserveIndex;
    /**
     * Horizontal position of the leading actor; keys step it by 4 and throws and popups use it as
     * their x.
     */
    public int cursorX;
    public int groundY;
    public int roomBottomY;
    public int spawnDelay;
    public boolean bonusPending;
    public boolean spareAP;
    public boolean bonusActive;

    // Loads one resource group per call; returns false once everything is ready.
    public boolean isLoading() {
        // Each branch tests a field that stays null until its group is built, so successive calls
        // walk the chain in order and one group is built per call. Later groups need earlier ones:
        // TeethBounce needs barSlots, and every Critter needs the 21 controllers built in the
        // actors step.
        if (mouseFrames == null) {
            mouseFrames = FrameAnimation.loadImages("/res/image/mouse/d", 10);
            return true;
        } else if (dialogueImage == null) {
            dialogueImage = FrameAnimation.loadImage("/res/image/mouse/dialogue");
            return true;
        } else if (barSlots == null) {
            // The slot images are loaded in the same step as the slots; slot b sits at x = 26 +
            // 17b, so slot 7 is at 145, and all of them sit on barY.
            barImages = FrameAnimation.loadImages("/res/image/bar", 5);
            barSlots = new Sprite[8];
            for( byte b = 0; b < barSlots.length; b++ ){
                barSlots[b] = new Sprite(barImages, 26 + b * 17, this.barY);
            }
            return true;
        } else if (actors == null) {
            // Builds seven walk, seven blink and seven action image sets. Set A uses suffixes 0 to
            // 2, B 3 to 5 and so on, F only 16 and 17, and G 18 to 20. Suffixes 15 and 21 are
            // loaded separately below.
            actors = new Critter[5];
            mouseWalkA = new Image[3];
            mouseWalkB = new Image[3];
            mouseWalkC = new Image[3];
            mouseWalkD = new Image[3];
            mouseWalkE = new Image[3];
            mouseWalkF = new Image[2];
            mouseWalkG = new Image[3];
            mouseBlinkA = new Image[3];
            mouseBlinkB = new Image[3];
            mouseBlinkC = new Image[3];
            mouseBlinkD = new Image[3];
            mouseBlinkE = new Image[3];
            mouseBlinkF = new Image[2];
            mouseBlinkG = new Image[3];
            mouseActionA = new Image[3];
            mouseActionB = new Image[3];
            mouseActionC = new Image[3];
            mouseActionD = new Image[3];
            mouseActionE = new Image[3];
            mouseActionF = new Image[2];
            mouseActionG = new Image[3];
            messageImage = FrameAnimation.loadImage("/res/image/mouse/m21");
            b21Image = FrameAnimation.loadImage("/res/image/mouse/b21");
            a21Image = FrameAnimation.loadImage("/res/image/mouse/a21");
            biaoqingImage = FrameAnimation.loadImage("/res/image/mouse/biaoqing2");

            for( byte b = 0; b < 3; b++ ){
                mouseWalkA[b] = FrameAnimation.loadImage("/res/image/mouse/m" + b);
            }

            for( byte b = 0; b < 3; b++ ){
                mouseWalkB[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 3));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseWalkC[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 6));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseWalkD[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 9));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseWalkE[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 12));
            }

            for( byte b = 0; b < 2; b++ ){
                mouseWalkF[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 16));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseWalkG[b] = FrameAnimation.loadImage("/res/image/mouse/m" + (b + 18));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkA[b] = FrameAnimation.loadImage("/res/image/mouse/b" + b);
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkB[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 3));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkC[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 6));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkD[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 9));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkE[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 12));
            }

            for( byte b = 0; b < 2; b++ ){
                mouseBlinkF[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 16));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseBlinkG[b] = FrameAnimation.loadImage("/res/image/mouse/b" + (b + 18));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionA[b] = FrameAnimation.loadImage("/res/image/mouse/a" + b);
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionB[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 3));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionC[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 6));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionD[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 9));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionE[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 12));
            }

            for( byte b = 0; b < 2; b++ ){
                mouseActionF[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 16));
            }

            for( byte b = 0; b < 3; b++ ){
                mouseActionG[b] = FrameAnimation.loadImage("/res/image/mouse/a" + (b + 18));
            }

            // The first controller of each group of seven gets a 300 ms frame delay and the other
            // six get 100 ms; sets F use 2 frames, all others 3.
            anim0Ctrl = new FrameAnimation(mouseWalkA, 3, 1);
            anim0Ctrl.setFrameDelay(300);
            anim1Ctrl = new FrameAnimation(mouseWalkB, 3, 1);
            anim1Ctrl.setFrameDelay(100);
            anim2Ctrl = new FrameAnimation(mouseWalkC, 3, 1);
            anim2Ctrl.setFrameDelay(100);
            anim3Ctrl = new FrameAnimation(mouseWalkD, 3, 1);
            anim3Ctrl.setFrameDelay(100);
            anim4Ctrl = new FrameAnimation(mouseWalkE, 3, 1);
            anim4Ctrl.setFrameDelay(100);
            anim5Ctrl = new FrameAnimation(mouseWalkF, 2, 1);
            anim5Ctrl.setFrameDelay(100);
            anim6Ctrl = new FrameAnimation(mouseWalkG, 3, 1);
            anim6Ctrl.setFrameDelay(100);
            anim7Ctrl = new FrameAnimation(mouseBlinkA, 3, 1);
            anim7Ctrl.setFrameDelay(300);
            anim8Ctrl = new FrameAnimation(mouseBlinkB, 3, 1);
            anim8Ctrl.setFrameDelay(100);
            anim9Ctrl = new FrameAnimation(mouseBlinkC, 3, 1);
            anim9Ctrl.setFrameDelay(100);
            anim10Ctrl = new FrameAnimation(mouseBlinkD, 3, 1);
            anim10Ctrl.setFrameDelay(100);
            anim11Ctrl = new FrameAnimation(mouseBlinkE, 3, 1);
            anim11Ctrl.setFrameDelay(100);
            anim12Ctrl = new FrameAnimation(mouseBlinkF, 2, 1);
            anim12Ctrl.setFrameDelay(100);
            anim13Ctrl = new FrameAnimation(mouseBlinkG, 3, 1);
            anim13Ctrl.setFrameDelay(100);
            anim14Ctrl = new FrameAnimation(mouseActionA, 3, 1);
            anim14Ctrl.setFrameDelay(300);
            anim15Ctrl = new FrameAnimation(mouseActionB, 3, 1);
            anim15Ctrl.setFrameDelay(100);
            anim16Ctrl = new FrameAnimation(mouseActionC, 3, 1);
            anim16Ctrl.setFrameDelay(100);
            anim17Ctrl = new FrameAnimation(mouseActionD, 3, 1);
            anim17Ctrl.setFrameDelay(100);
            anim18Ctrl = new FrameAnimation(mouseActionE, 3, 1);
            anim18Ctrl.setFrameDelay(100);
            anim19Ctrl = new FrameAnimation(mouseActionF, 2, 1);
            anim19Ctrl.setFrameDelay(100);
            anim20Ctrl = new FrameAnimation(mouseActionG, 3, 1);
            anim20Ctrl.setFrameDelay(100);
            starCtrl = new FrameAnimation(FrameAnimation.loadImage("/res/image/mouse/star"), 1, 1);
            m15Image = FrameAnimation.loadImage("/res/image/mouse/m15");
            b15Image = FrameAnimation.loadImage("/res/image/mouse/b15");
            a15Image = FrameAnimation.loadImage("/res/image/mouse/a15");
            starAnim = new FrameAnimation(FrameAnimation.loadImages("/res/image/mouse/q", 3), 3, 1);
            starAnim.setFrameDelay(50);

            // All five actors share the same controllers and images. The last three arguments are
            // the third frames of the C sets.
            for( byte b = 0; b < 5; b++ ){
                actors[b] = new Critter(this, b, anim0Ctrl, anim1Ctrl, anim2Ctrl, anim3Ctrl, anim4Ctrl, anim5Ctrl, anim6Ctrl, anim7Ctrl, anim8Ctrl, anim9Ctrl, anim10Ctrl, anim11Ctrl, anim12Ctrl, anim13Ctrl, anim14Ctrl, anim15Ctrl, anim16Ctrl, anim17Ctrl, anim18Ctrl, anim19Ctrl, anim20Ctrl, starCtrl, mouseFrames, dialogueImage, m15Image, b15Image, a15Image, messageImage, b21Image, a21Image, biaoqingImage, mouseWalkC[2], mouseBlinkC[2], mouseActionC[2]);
            }

            return true;
        } else if (leadingActorAnim == null) {
            // Five frames at 100 ms, with frame 4 set as the last; paint uses isFinished on this
            // animation to end a throw.
            leadingActorAnim = new FrameAnimation(FrameAnimation.loadImages("/res/image/leadingActor", 5), 5, 1);
            leadingActorAnim.setFrameDelay(100);
            leadingActorAnim.setLastFrame((byte)4);
            return true;
        } else if (arrowAnim == null) {
            arrowAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/arrow"), 1, 1);
            return true;
        } else if (floorAnim == null) {
            floorAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/floor"), 1, 1);
            return true;
        } else if (seedOverlay == null) {
            seedOverlay = new SeedDrop(this);
            return true;
        } else if (smogAnim == null) {
            smogAnim = new FrameAnimation(FrameAnimation.loadImages("/res/image/smog", 3), 3, 1);
            return true;
        } else if (thingsImages == null) {
            thingsImages = FrameAnimation.loadImages("/res/image/things", 6);
            return true;
        } else if (frameImage == null) {
            frameImage = FrameAnimation.loadImage("/res/image/frame");
            return true;
        } else if (cageImage == null) {
            cageImage = FrameAnimation.loadImage("/res/image/cage");
            return true;
        } else if (gridImages == null) {
            gridImages = FrameAnimation.loadImages("/res/image/grid", 10);
            return true;
        } else if (bagImage == null) {
            bagImage = FrameAnimation.loadImage("/res/image/bag");
            return true;
        } else if (beads == null) {
            // Each bead gets two images, and the pairs are bead1/bead5, bead2/bead6 and
            // bead3/bead4; the start positions given here are replaced by setupLevel.
            mouseImagesA = new Image[2];
            mouseImagesB = new Image[2];
            mouseImagesC = new Image[2];
            beads = new BouncingSprite[3];
            mouseImagesA[0] = FrameAnimation.loadImage("/res/image/bead1");
            mouseImagesA[1] = FrameAnimation.loadImage("/res/image/bead5");
            mouseImagesB[0] = FrameAnimation.loadImage("/res/image/bead2");
            mouseImagesB[1] = FrameAnimation.loadImage("/res/image/bead6");
            mouseImagesC[0] = FrameAnimation.loadImage("/res/image/bead3");
            mouseImagesC[1] = FrameAnimation.loadImage("/res/image/bead4");
            beads[0] = new BouncingSprite(mouseImagesA, 50, 150, this);
            beads[1] = new BouncingSprite(mouseImagesB, 70, 140, this);
            beads[2] = new BouncingSprite(mouseImagesC, 170, 135, this);
            return true;
        } else if (stageNumberAnim == null) {
            // Each digit strip is built with 10 cells; drawNumber and drawScore pick cells from
            // the character codes of the digits.
            stageNumberAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/n_Tg"), 10, 1);
            return true;
        } else if (scoreNumberAnim == null) {
            scoreNumberAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/n_Score"), 10, 1);
            return true;
        } else if (timerNumberAnim == null) {
            timerNumberAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/n_Time"), 10, 1);
            return true;
        } else if (seedNumberAnim == null) {
            seedNumberAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/n_Seed"), 10, 1);
            return true;
        } else if (longtuAnim == null) {
            longtuAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/x"), 1, 1);
            return true;
        } else if (menuAnim == null) {
            menuAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/menu"), 1, 1);
            return true;
        } else if (scoreBrandAnim == null) {
            scoreBrandAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/scoreBrand"), 1, 1);
            return true;
        } else if (menuButtonAnim == null) {
            menuButtonAnim = new FrameAnimation(FrameAnimation.loadImage("/res/image/menuButton"), 1, 1);
            return true;
        } else if (timerFrameImage == null) {
            timerFrameImage = FrameAnimation.loadImage("/res/image/tf");
            return true;
        } else if (tgImage == null) {
            tgImage = FrameAnimation.loadImage("/res/image/tg");
            return true;
        } else if (guoguanImage == null) {
            guoguanImage = FrameAnimation.loadImage("/res/image/guoguan");
            return true;
        } else if (thingsImagesC == null) {
            thingsImagesC = FrameAnimation.loadImages("/res/image/things/c", 4);
            return true;
        } else if (thingsImagesA == null) {
            thingsImagesA = FrameAnimation.loadImages("/res/image/things/a", 4);
            return true;
        } else if (thingsImagesD == null) {
            thingsImagesD = FrameAnimation.loadImages("/res/image/things/d", 4);
            return true;
        } else if (thingsImagesF == null) {
            thingsImagesF = FrameAnimation.loadImages("/res/image/things/f", 4);
            return true;
        } else if (thingsImagesB == null) {
            thingsImagesB = FrameAnimation.loadImages("/res/image/things/b", 4);
            return true;
        } else if (thingsImagesE == null) {
            thingsImagesE = FrameAnimation.loadImages("/res/image/things/e", 4);
            return true;
        } else if (bite == null) {
            // The bite helper gets the same barSlots array that paint and updatePhase use.
            bite = new TeethBounce(this, barSlots);
            return true;
        } else if (pickups == null) {
            moneyImages = FrameAnimation.loadImages("/res/image/things2/money", 2);
            moneyAnim = new FrameAnimation(moneyImages, 2, 1);
            moneyAnim.setFrameDelay(200);
            guaziImage = FrameAnimation.loadImage("/res/image/things2/guazi");
            clockImage = FrameAnimation.loadImage("/res/image/things2/clock");
            bombImage = FrameAnimation.loadImage("/res/image/things2/bomb");
            cake0Image = FrameAnimation.loadImage("/res/image/things2/cake0");
            cake1Image = FrameAnimation.loadImage("/res/image/things2/cake1");
            // pickupCount is 5 from the constructor; every pickup shares one money animation and
            // the item images loaded just above.
            pickups = new Highlight[pickupCount];
            for( byte b = 0; b < pickupCount; b++ ){
                pickups[b] = new Highlight(this, moneyAnim, guaziImage, clockImage, bombImage, cake0Image, cake1Image);
            }
            return true;
        } else if (effectPool == null) {
            // actorPoolSize (5) sets the effect pool size, and onTick and resetLevel loop over the
            // same count.
            effectPool = new GameClock[actorPoolSize];
            for( byte b = 0; b < effectPool.length; b++ ){
                effectPool[b] = new GameClock(this);
            }
            return true;
        } else {
            // This block runs on every call after the pools exist, so the saved record is read
            // again and the stage 1 check runs again on each of the remaining calls. A continued
            // game takes its stage from saved index 5, and a new game keeps stage 1 from the
            // constructor.
            if (!newGame) {
                scoreDigits = RecordStore.readInts("1", scoreDigits, 1);
                stageNumber = scoreDigits[5];
            }
            if (stageNumber == 1) {
                GameUtil.helpPending = true;
                baoshiEnabled = true;
            }
            if (coin == null) {
                coin = new MoneyCoin(this);
                return true;
            } else if (addImage == null) {
                addImage = FrameAnimation.loadImage("/res/image/add");
                return true;
            } else if (barLeftImage == null) {
                barLeftImage = FrameAnimation.loadImage("/res/image/barl");
                return true;
            } else if (barRightImage == null) {
                barRightImage = FrameAnimation.loadImage("/res/image/barr");
                return true;
            } else {
                // Final step: resetLevel needs the actors, bars, pickups and effects built above.
                // The game track starts when sound is on, the loading scene is cleared, and
                // returning false ends the loading loop.
                resetLevel();
                if (GameUtil.soundEnabled) {
                    MusicPlayer.playTrack("/res/music/game.mid", -1);
                    MusicPlayer.setVolume(GameUtil.volume);
                }
                this.dispose();
                SceneManager.setLoadingScene(null);
                System.gc();
                return false;
            }
        }
    }

    /**
     * Only stores defaults and the newGame choice; nothing is loaded here. It installs a
     * LoadingScreen, closes the music player and sets GameCanvas.paused, and isLoading later
     * builds every asset.
     */
    public GameScreen(boolean newGame) {
        super(29);
        rowCount = 8;
        rowHeight = 20;
        gameState = 0;
        groundY = 225;
        moveSpeed = 3;
        moveDirection = 1;
        moveStep = 5;
        actorCount = 1;
        // HUD panel top depends on screen height; on a 320-pixel screen it is 249.
        hudY = GameCanvas.screenHeight - 71;
        stageNumber = 1;
        tickInterval = 1000L;
        introDuration = 3000L;
        outroDelay = 4000L;
        dialogueDelay = 2000L;
        introPhase = true;
        // The intro banner starts 30 above the bottom and drawIntro raises it to mid-screen; the
        // outro banner starts at mid-screen and drawOutro lowers it.
        introY = GameCanvas.screenHeight - 30;
        dialogueY = (GameCanvas.screenHeight >> 1) - 30;
        blinkInterval = 200L;
        kindOne = 1;
        kindSeven = 2;
        kindEight = 3;
        roomBottomY = 145;
        roomRightX = 190;
        roomLeftX = 5;
        shakeOffset = 2;
        barY = 225;
        frameY = 225;
        pickupCount = 5;
        kindTwo = 1;
        kindSix = 2;
        kindThree = 3;
        kindFour = 4;
        kindFive = 5;
        actorPoolSize = 5;
        // Target buffer for RecordStore.readInts in isLoading; index 5 is read as the stage.
        scoreDigits = new int[6];
        SceneManager.setLoadingScene(new LoadingScreen());
        MusicPlayer.closePlayer();
        GameCanvas.paused = true;
        this.newGame = newGame;
    }

    /**
     * Ends the white-screen flash once more than 100 ms have passed since startFlash; onTick calls
     * it only while flashing.
     */
    public void updateFlash() {
        if (System.currentTimeMillis() - flashStartTime > 100L) {
            flashing = false;
        }
    }

    // Finds the first bar slot ahead of the arrow; special slots may reverse its direction once.
    public void checkBars() {
        // Slots the arrow tip (26 + position) has reached or passed get pressed cleared, so they
        // can roll again on the next sweep. The first slot still ahead is the one examined, and
        // marking it pressed makes its roll happen once per approach. Example: position 20 puts
        // the tip at 46, slots at 26 and 43 are passed, and slot 2 at 60 is examined.
        for(byte b = 0; b < barSlots.length; b++ ){
            if( 26 + position >= barSlots[b].posX ){
                barSlots[b].pressed = false;
                continue;
            }
            // Frame 1 reverses with a 50 percent roll, frame 2 with 70 percent and frame 3 always;
            // any other frame lets the arrow pass.
            switch (barSlots[b].frameIndex) {
                case 1:
                    if (!barSlots[b].pressed && GameUtil.randomInt(0, 100) < 50) {
                        moveDirection = 2;
                    }
                    break;
                case 2:
                    if (!barSlots[b].pressed && GameUtil.randomInt(0, 100) < 70) {
                        moveDirection = 2;
                    }
                    break;
                case 3:
                    if (!barSlots[b].pressed) {
                        moveDirection = 2;
                    }
                    break;
                default:
                    break;
            }
            barSlots[b].pressed = true;
            break;
        }
    }

    /**
     * Rectangles are given as x, y, width and height, with edges inclusive, so boxes that only
     * touch count. Example: (0,0,10,10) against (10,5,4,4) gives 9 >= 0 and 5 <= 10, then 14 >= 0
     * and 10 <= 10, so the result is true.
     */
    public boolean overlaps(int thisX, int thisY, int thisW, int thisH,
            int otherX, int otherY, int otherW, int otherH) {
        if (otherY + otherH >= thisY && otherY <= thisY + thisH) {
            return otherX + otherW >= thisX && otherX <= thisX + thisW;
        }
        return false;
    }

    /**
     * Does nothing unless running is set; onTick calls it once per tick.
     */
    public void updatePhase() {
        if (running) {
            if (phase == 0) {
                // After 1300 ms, activeSlot moves back one unless it is already 0, that slot shows
                // frame 4, and the slot after it is hidden.
                if (System.currentTimeMillis() - phaseStartTime > 1300L) {
                    phase = 1;
                    if (activeSlot > 0) {
                        activeSlot--;
                    }
                    barSlots[activeSlot].frameIndex = 4;
                    barSlots[activeSlot + 1].hidden = true;
                }
            } else if (phase == 1) {
                // Slides 6 pixels per tick; once frameY passes the screen bottom, each unpaused
                // tick pushes GameOverScreen.
                if (frameY < GameCanvas.screenHeight) {
                    frameY += 6;
                } else if (!paused) {
                    SceneManager.pushOrPop(new GameOverScreen(this));
                }
                // Only slots after activeSlot fall with the frame; the ones before it stay in
                // place.
                for ( int i = activeSlot + 1; i < barSlots.length; i++) {
                    if (barSlots[i].posY < GameCanvas.screenHeight) {
                        barSlots[i].posY += 6;
                    }
                }
                return;
            }
        }
    }

    /**
     * Draws the popup image 5 pixels up and left of the "add" image and the value to its right in
     * timer digits, all raised by popupOffset. The rise grows 2 per paint, so the popup hides on
     * the 16th paint after it reaches 30.
     */
    public void drawPopup(Graphics g) {
        if (popupShowing) {
            g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(popupImage, popupX - 5, popupY - popupOffset - 5, GameUtil.TextAlignRightUpper);
            g.drawImage(addImage, popupX, popupY - popupOffset, Graphics.TOP | Graphics.LEFT);
            drawNumber(g, timerNumberAnim, popupValue, popupX + 36, popupY - popupOffset,
                    19, Graphics.TOP | Graphics.LEFT);
            if (popupOffset < 30) {
                popupOffset += 2;
            } else {
                popupOffset = 0;
                popupShowing = false;
            }
        }
    }

    /**
     * Maps codes 1 to 6 onto the six "things" image groups in the order c, a, f, d, b, e, and any
     * other code to null; getFruitImages chooses the code.
     */
    public Image[] getThingImages(byte index) {
        switch (index) {
            case 1:
                return thingsImagesC;
            case 2:
                return thingsImagesA;
            case 3:
                return thingsImagesF;
            case 4:
                return thingsImagesD;
            case 5:
                return thingsImagesB;
            case 6:
                return thingsImagesE;
            default:
                return null;
        }
    }

    /**
     * Half 0 gives the high 16 bits and half 1 the low 16, each masked to 0..65535; for packed
     * 0x00030005 they are 3 and 5. Any other half gives 0.
     */
    public int getHalfWord(int packed, int half) {
        switch (half) {
            case 0:
                return packed >> 16 & 0xFFFF;
            case 1:
                return packed & 0xFFFF;
            default:
                return 0;
        }
    }

    /**
     * Starts a full-screen flash; updateFlash ends it after 100 ms.
     */
    public void startFlash() {
        flashStartTime = System.currentTimeMillis();
        flashing = true;
    }

    /**
     * Replaces any popup already showing but keeps its current popupOffset, so a new popup
     * continues from the old rise.
     */
    public void showPopup(Image img, int value, int x, int y) {
        popupImage = img;
        popupValue = value;
        popupX = x;
        popupY = y;
        popupShowing = true;
    }

    /**
     * True when each of the first actorCount actors has a negative stage; stages -1 and 0 give
     * false, and an actorCount of 0 gives true.
     */
    public boolean allActorsIdle() {
        for (int i = 0; i < actorCount; i++) {
            if (0 <= actors[i].getStage()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Tests each visible pickup against the box. Edge coordinates (left, top, right, bottom) are
     * passed for the pickup, as hitsActor does with x + width.
     */
    public void checkPickups(int battleX, int battleY, int battleW, int battleH) {
        for (byte b = 0; b < pickupCount; b++) {
            if (pickups[b].visible && GameUtil.rectsIntersect(battleX, battleY, battleW, battleH, pickups[b].left, pickups[b].top, pickups[b].right, pickups[b].bottom))
 {
                switch (pickups[b].kind) {
                    // Kinds 1 and 3 show a popup and start the next pooled effect with the same
                    // values (1,10 or 3,30); kind 2 adds 50 to score directly.
                    case 1:
                        showPopup(guaziImage, 10, cursorX - 15, 150);
                        effectPool[nextEffectIndex].start((byte)1, (byte)10);
                        nextEffectIndex++;
                        pickups[b].turnOff();
                        break;
                    case 2:
                        score += 50;
                        showPopup(moneyImages[0], 50, cursorX - 15, 150);
                        pickups[b].turnOff();
                        break;
                    case 3:
                        showPopup(clockImage, 30, cursorX - 15, 150);
                        effectPool[nextEffectIndex].start((byte)3, (byte)30);
                        nextEffectIndex++;
                        pickups[b].turnOff();
                        break;
                    // Bomb: flashes, sets stageBegun, and takes one stage from every visible actor
                    // as a click would, skipping them all when paused. It sums the points of those
                    // whose stage falls below 0 and adds the sum, e.g. two actors at stage 0 worth
                    // 20 and 30 give a popup of 50.
                    case 4:
                        int bombValue = 0;
                        stageBegun = true;
                        startFlash();
                        for (byte b2 = 0; b2 < actorCount; b2++) {
                            if (!actors[b2].isHidden() && !paused) {
                                actors[b2].setFrameIndex(GameUtil.randomInt(7, 8));
                                actors[b2].setStage(actors[b2].getStage() - 1);
                                actors[b2].setDying(true);
                                actors[b2].setWaiting(false);
                                actors[b2].setPauseState((byte)0);
                                actors[b2].setLastCheckTime(System.currentTimeMillis());
                                if (actors[b2].getStage() < 0) {
                                    bombValue += actors[b2].getPoints();
                                }
                            }
                        }
                        if (0 < bombValue) {
                            score += bombValue;
                            showPopup(moneyImages[0], bombValue, cursorX - 15, 150);
                        }
                        pickups[b].turnOff();
                        break;
                    // Kind 5 is only selected and stays active; every other kind turns off once it
                    // hits.
                    case 5:
                        pickups[b].select();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Left and right move the cursor by 4 only in gameState 0 and also queue the key. The bound is
     * checked before the step, so the cursor can pass 190 or 0 by up to 3 pixels.
     */
    public void onKeyPressed(int pressCode) {
        switch (pressCode) {
            case GameCanvas.KEY_NUM4:
            case GameCanvas.KEY_LEFT:
                switch (gameState) {
                    case 0:

                        GameCanvas.queueKeys(pressCode);
                        if (0 < cursorX) {
                            cursorX -= 4;
                        }
                        return;
                    default:
                        return;
                }
            case GameCanvas.KEY_NUM5:
            case GameCanvas.KEY_FIRE:
                // Fire does nothing with no seeds or during a banner; in state 0 it arms the
                // arrow, which onTick then moves each tick.
                if (0 >= seeds || introPhase || outroPhase) {
                    return;
                }
                if (gameState == 0) {
                    gameState = 1;
                }
                if (gameState == 2) {
                }
                return;
            case GameCanvas.KEY_NUM6:
            case GameCanvas.KEY_RIGHT:
                switch (gameState) {
                    case 0:

                        GameCanvas.queueKeys(pressCode);
                        if (cursorX < 190) {
                            cursorX += 4;
                        }
                        return;
                    default:
                        return;
                }
            // The menu opens as an overlay carrying the score and stage, and never during a
            // banner.
            case GameCanvas.KEY_SOFT_LEFT:
                if (!introPhase && !outroPhase) {
                    SceneManager.setOverlay(new MainMenuScreen(this, score, stageNumber));
                    return;
                }
                break;
        }
    }

    /**
     * Releasing fire while the arrow is moving requests the throw (state 2) and spends one seed;
     * onTick launches the seed on its next run.
     */
    public void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case GameCanvas.KEY_NUM5:
            case GameCanvas.KEY_FIRE:
                if (0 >= seeds || introPhase || outroPhase) {
                    return;
                }
                if (gameState == 1) {
                    gameState = 2;
                    if (0 < seeds) {
                        seeds--;
                    }
                }
            default:
                return;
        }
    }

    /**
     * Exchange sort on posY, smallest first, over visible actors only, so actors lower on the
     * screen are drawn later and appear in front. Hidden actors keep their slots. Array order
     * changes, so an actor's slot is not its identity.
     */
    public void sortActors() {
        for ( int i = 0; i < actorCount; i++) {
            if (!actors[i].isHidden()) {
                for ( int j = actorCount - 1; j > i; j--) {
                    if (!actors[j].isHidden() && actors[i].getPosY() > actors[j].getPosY()) {
                        swapActor = actors[i];
                        actors[i] = actors[j];
                        actors[j] = swapActor;
                    }
                }
            }
        }
    }

    /**
     * Same exchange sort for the three beads on y, so lower beads are drawn on top.
     */
    public void sortBeads() {
        for (byte b = 0; b < 3; b++) {
            for (byte b2 = 2; b2 > b; b2--) {
                if (beads[b].y > beads[b2].y) {
                    swapBead = beads[b];
                    beads[b] = beads[b2];
                    beads[b2] = swapBead;
                }
            }
        }
    }

    /**
     * True when any visible actor's box meets the given box; always false while paused.
     */
    public boolean hitsActor(int battleX, int battleY, int battleW, int battleH) {
        for (byte b = 0; b < actorCount; b++) {
            if (!actors[b].isHidden() && !paused && GameUtil.rectsIntersect(battleX, battleY, battleW, battleH, actors[b].getX(), actors[b].getY(), actors[b].getX() + actors[b].getWidth(), actors[b].getY() + actors[b].getHeight())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests each actor's target point as a 20 by 20 box. The skipped actor is matched by getIndex,
     * not array slot, because sortActors reorders the array.
     */
    public boolean hitsOtherActor(byte excludeIdx, int thisX, int thisY, int thisW, int thisH) {
        for (byte b = 0; b < actorCount; b++) {
            if (excludeIdx != actors[b].getIndex() && GameUtil.rectsIntersect(thisX, thisY, thisW, thisH, actors[b].getTargetX(), actors[b].getTargetY(), actors[b].getTargetX() + 20, actors[b].getTargetY() + 20)) {
                return true;
            }
        }
        return false;
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * Each visible actor inside the box is slowed and each one outside is released; nothing
     * changes while paused.
     */
    public void slowActorsIn(int battleX, int battleY, int battleW, int battleH) {
        for ( byte b = 0; b < actorCount; b++) {
            if (!actors[b].isHidden() && !paused) {
                if (GameUtil.rectsIntersect(battleX, battleY, battleW, battleH, actors[b].getX(), actors[b].getY(), actors[b].getX() + actors[b].getWidth(), actors[b].getY() + actors[b].getHeight())) {
                    actors[b].setSlowed(true);
                } else {
                    actors[b].setSlowed(false);
                }
            }
        }
    }

    /**
     * The first visible actor whose box overlaps the click takes it, and a click on a dead one
     * does nothing more. A live one loses a stage and goes dying, and score is added only when its
     * stage drops below 0.
     */
    public void onClick(int clickX, int clickY, int clickW, int clickH) {
        for ( int b = 0; b < actorCount; b++) {
            if (!actors[b].isHidden() && !paused && overlaps(clickX, clickY, clickW, clickH, actors[b].getX(), actors[b].getY(), actors[b].getWidth(), actors[b].getHeight())) {
                if (!actors[b].isDead()) {
                    actors[b].setFrameIndex(GameUtil.randomInt(7, 8));
                    actors[b].setStage(actors[b].getStage() - 1);
                    actors[b].setDying(true);
                    actors[b].setWaiting(false);
                    actors[b].setPauseState((byte)0);
                    actors[b].setLastCheckTime(System.currentTimeMillis());
                    if (actors[b].getStage() < 0) {
                        score += actors[b].getPoints();
                        showPopup(moneyImages[0], actors[b].getPoints(), cursorX - 15, 150);
                    }
                }
                return;
            }
        }
        // A miss moves the smoke to the click point and restarts it. It ends the game only when no
        // seeds are left, some actor still has a stage of 0 or more, nothing is paused and no
        // banner shows.
        lastClickX = clickX;
        lastClickY = clickY;
        smogAnim.resetFrameIndex((byte)0);
        noticeShown = true;
        if (introPhase || outroPhase) {
            return;
        }
        if (0 < seeds) {
            return;
        }
        if (allActorsIdle()) {
            return;
        }
        if (paused) {
            return;
        }
        SceneManager.pushOrPop(new GameOverScreen(this));
        return;
    }

    public void paint(Graphics g) {

        // While help is pending, GameUtil.startTime is refreshed every frame, so drawIntro's timer
        // starts only once help closes.
        if (baoshiEnabled) {
            GameUtil.startTime = System.currentTimeMillis();
            if (!GameUtil.helpPending) {
                baoshiEnabled = false;
            }
        }
        // Drawing order runs back to front: background, fruits, beads, coin, top HUD, pickups,
        // actors, seed, smoke, popup, leading actor, banners, bottom HUD, bar, timer, bite, then
        // the flash over everything.
        drawShake(g);

        g.setColor(0);

        // Tiles the floor down the screen with one extra tile for a partial bottom row; a
        // 320-pixel screen with 60-pixel tiles draws 6.
        for ( int i = 0; i < GameCanvas.screenHeight / floorAnim.getFrameHeight() + 1; i++) {
            floorAnim.drawAndAdvance(g, 0, i * floorAnim.getFrameHeight(), Graphics.TOP | Graphics.LEFT);
        }
        for( int i = 0; i < fruitCount; i++){
            fruits[i].paint(g);
        }

        sortBeads();

        for (int i = 0; i < beads.length; i++) {

            beads[i].paint(g);
        }

        if (coinActive) {
            coin.tick(g);
        }

        g.setClip( 0, 0, 240, 320);

        menuButtonAnim.drawAndAdvance(g, 0, 1, Graphics.TOP | Graphics.LEFT);

        menuAnim.drawAndAdvance(g, 9, 3, Graphics.TOP | Graphics.LEFT);

        scoreBrandAnim.drawAndAdvance(g, GameCanvas.screenWidth - scoreBrandAnim.getFrameWidth() - 1, 1, Graphics.TOP | Graphics.LEFT);

        drawScore(g, scoreNumberAnim, score, GameCanvas.screenWidth - 15, 7, 11, Graphics.TOP | Graphics.LEFT);

        for (byte b = 0; b < pickupCount; b++) {
            pickups[b].draw(g);
        }

        sortActors();

        for ( int i = 0; i < actorCount; i++) {
            actors[i].draw(g);
        }

        seedOverlay.paint(g);


        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        smogAnim.drawTimed(g, lastClickX, lastClickY, 80, 3, Graphics.TOP | Graphics.LEFT);

        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        drawPopup(g);

        // When no throw is running, the leading actor shows a single still cell; during a throw it
        // plays once and clears its finished flag so the next throw can play.
        if (!throwing) {
            leadingActorAnim.drawCell(g, cursorX - 10, groundY, GameUtil.TextAlignLeftLower, 1, 1);
        } else {
            leadingActorAnim.drawAndAdvance(g, cursorX - 10, groundY, GameUtil.TextAlignLeftLower);
            if (leadingActorAnim.isFinished()) {
                throwing = false;
                leadingActorAnim.setFinished(false);
            }
        }

        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // The stage banner waits while help is pending.
        if (introPhase && !GameUtil.helpPending) {
            drawIntro(g);
        }

        if (outroPhase) {
            drawOutro(g);
        }

        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        g.drawImage(frameImage, 0, hudY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(cageImage, 5, hudY + 5, Graphics.TOP | Graphics.LEFT);

        // Ten grid cells in two rows of five at a 30-pixel pitch; cell 7 lands at x 140 on the
        // second row.
        for (byte b = 0; b < 10; b++) {
            g.drawImage(gridImages[b], 80 + b % 5 * 30, hudY + 8 + b / 5 * 30, Graphics.TOP | Graphics.LEFT);
        }
        g.drawImage(bagImage, GameCanvas.screenWidth - bagImage.getWidth() - 5, hudY - 38, Graphics.TOP | Graphics.LEFT);

        // A visible actor is drawn in the grid at row stage / 5, shifted by getOffsetYTarget and
        // by i * 2. A hidden actor sits in the cage: the first three at x 13 + 19i on one row, and
        // actors 3 and 4 at x 22 and 41 on the row below.
        for (int i = 0; i < actorCount; i++) {
            if (!actors[i].isHidden()) {
                g.drawImage(actors[i].currentImage, 81 + actors[i].getOffsetYTarget() + i * 2, hudY + 9 + actors[i].getStage() / 5 * 30 + i * 2, Graphics.TOP | Graphics.LEFT);
            } else if (i < 3) {
                g.drawImage(actors[i].currentImage, 13 + i * 19, hudY + 16, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(actors[i].currentImage, i * 19 - 35, hudY + 37, Graphics.TOP | Graphics.LEFT);
            }
        }

        g.drawImage(barLeftImage, 0, barY, GameUtil.TextAlignLeftUpper);
        g.drawImage(barRightImage, 194, frameY, GameUtil.TextAlignRightUpper);

        for (byte b = 0; b < barSlots.length; b++) {
            barSlots[b].draw(g);
        }

        // The arrow tip uses the same 26 + position coordinate that checkBars tests against the
        // slots.
        arrowAnim.drawAndAdvance(g, 26 + position, barY, Graphics.TOP | Graphics.LEFT);

        seedOverlay.seedSprite.drawFrame(g, GameCanvas.screenWidth - 50, hudY - 15, Graphics.TOP | Graphics.LEFT);
        longtuAnim.drawAndAdvance(g, GameCanvas.screenWidth - 35, hudY - 9, Graphics.TOP | Graphics.LEFT);

        drawNumber(g, seedNumberAnim, seeds, GameCanvas.screenWidth - 13, hudY - 11, 10, Graphics.TOP | Graphics.LEFT);

        // Timer digits are drawn only while blinkOn is set, which makes them blink during the last
        // 30 seconds.
        if (blinkOn) {
            drawNumber(g, timerNumberAnim, minutesLeft, (GameCanvas.screenWidth >> 1) - 42, 7, 19, Graphics.TOP | Graphics.LEFT);

            drawNumber(g, timerNumberAnim, secondsLeft, (GameCanvas.screenWidth >> 1) + 8, 7, 19, Graphics.TOP | Graphics.LEFT);

            g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

            g.drawImage(timerFrameImage, (GameCanvas.screenWidth >> 1) - 20, 9, Graphics.TOP | Graphics.LEFT);
        }

        bite.paint(g);
        if (flashing) {
            g.setColor(16777215);
            g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Pads values below 10 to two digits and draws them from the right, with the last digit at x
     * and each earlier one w pixels further left. Example: 7 with x 100 and w 19 draws "07", with
     * 7 at 100 and 0 at 81.
     */
    public void drawNumber(Graphics g, FrameAnimation numAnim, int num, int x, int y, int w, int anchor) {
        if (num < 10) {
            numberText = "0" + String.valueOf(num);
        } else {
            numberText = String.valueOf(num);
        }
        for ( int i = numberText.length() - 1; i >= 0; i--) {
            int cellX = x - (numberText.length() - 1 - i) * w;
            numAnim.drawCell(g, cellX, y, anchor, numberText.charAt(i) + 2, 1);
        }

    }

    /**
     * Same right-aligned drawing as drawNumber but without padding, so 7 draws as a single digit
     * at x.
     */
    public void drawScore(Graphics g, FrameAnimation numAnim, int num, int x, int y, int w, int anchor) {
        numberText = String.valueOf(num);
        for ( int i = numberText.length() - 1; i >= 0; i--) {
            int cellX = x - (numberText.length() - 1 - i) * w;
            numAnim.drawCell(g, cellX, y, anchor, numberText.charAt(i) + 2, 1);
        }
    }

    /**
     * The banner lasts 5000 ms on a baoshiEnabled stage and 3000 ms otherwise, counted from
     * GameUtil.startTime. When time is up, the actors appear and the clock starts at 180 +
     * stageNumber / 5 * 60 seconds, so stage 7 gets 240, or 4:00.
     */
    public void drawIntro(Graphics g) {
        if(baoshiEnabled){
            introDuration = 5000L;
        } else {
            introDuration = 3000L;
        }
        if (GameUtil.startTime + introDuration < System.currentTimeMillis()) {
            introPhase = false;
            for (int i = 0; i < actorCount; i++) {
                actors[i].setHidden(false);
            }
            remainingSeconds = 180 + stageNumber / 5 * 60;
            timerRunning = true;
            baoshiEnabled = false;
            spareFlagA = false;
            introY = GameCanvas.screenHeight - 30;
        }
        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Raises the banner 8 pixels per paint from 30 above the bottom until it reaches
        // mid-screen minus 30.
        if (introY > (GameCanvas.screenHeight >> 1) - 30) {
            introY -= 8;
        }
        g.drawImage(tgImage, GameCanvas.screenWidth >> 1, introY, GameUtil.TextAlignCenterCenter);
        drawNumber(g, stageNumberAnim, stageNumber, (GameCanvas.screenWidth >> 1) + 12, introY + 10, 26, GameUtil.TextAlignCenterCenter);
    }

    public void drawOutro(Graphics g) {
        // Ends once outroDelay has passed since startTime and the banner has dropped to 30 above
        // the bottom. It then resets the level, restarts the intro timer and puts the banner back
        // at mid-screen.
        if (startTime + outroDelay < System.currentTimeMillis() && dialogueY >= GameCanvas.screenHeight - 30) {
            resetLevel();
            outroPhase = false;
            introPhase = true;
            GameUtil.startTime = System.currentTimeMillis();
            dialogueY = (GameCanvas.screenHeight >> 1) - 30;
        } else {
            blinkOn = true;
            // Each paint turns one leftover second into one point, so 90 seconds left add 90 to
            // score over 90 frames.
            if (remainingSeconds > 0) {
                timerRunning = false;
                remainingSeconds--;
                minutesLeft = remainingSeconds / 60;
                secondsLeft = remainingSeconds % 60;
                score++;
            }
            // The banner starts falling 8 pixels per paint only after the clock is empty and
            // dialogueDelay has passed since lastRaiseTime.
            if (lastRaiseTime + dialogueDelay < System.currentTimeMillis() && remainingSeconds <= 0 && dialogueY < GameCanvas.screenHeight - 30) {
                dialogueY += 8;
            }
            g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.drawImage(guoguanImage, GameCanvas.screenWidth >> 1, dialogueY, GameUtil.TextAlignCenterCenter);
        }
        coinActive = false;
    }

    /**
     * Marks the top-left and bottom-right corners of each fruit's box with 2 by 2 squares.
     */
    public void drawDebug(Graphics g) {
        g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0);
        for (int i = 0; i < fruitCount; i++) {
            g.fillRect(fruits[i].left, fruits[i].top, 2, 2);
            g.fillRect(fruits[i].right, fruits[i].bottom, 2, 2);
        }
    }

    /**
     * Low 0 shifts the value into the high half, and low 1 returns it unchanged for the low half;
     * the two parts must be combined by the caller. packCoord(3, 0) gives 0x30000, which
     * getHalfWord reads back as 3.
     */
    public int packCoord(int high, int low) {
        switch (low) {
            case 0:
                return high << 16;
            case 1:
                return high;
            default:
                return 0;
        }
    }

    public void resetLevel() {
        cagedCount = 0;
        // A new random layout of fruits and beads is chosen before the actors are reset.
        setupLevel();
        gameState = 0;
        level = 0;
        position = 0;
        // Stage 1 uses one actor, stages 2 to 4 two, stage 5 three and stages 6 to 8 four, mixing
        // kinds 1, 2 and 3. Any other stage uses all five with kinds from GameUtil.randomInt(1,
        // 3).
        switch (stageNumber) {
            case 1:
                actorCount = 1;
                actors[0].reset(kindOne);
                break;
            case 2:
                actorCount = 2;
                actors[0].reset(kindOne);
                actors[1].reset(kindSeven);
                break;
            case 3:
                actorCount = 2;
                actors[0].reset(kindOne);
                actors[1].reset(kindEight);
                break;
            case 4:
                actorCount = 2;
                actors[0].reset(kindSeven);
                actors[1].reset(kindEight);
                break;
            case 5:
                actorCount = 3;
                actors[0].reset(kindOne);
                actors[1].reset(kindSeven);
                actors[2].reset(kindEight);
                break;
            case 6:
                actorCount = 4;
                actors[0].reset(kindOne);
                actors[1].reset(kindOne);
                actors[2].reset(kindSeven);
                actors[3].reset(kindSeven);
                break;
            case 7:
                actorCount = 4;
                actors[0].reset(kindOne);
                actors[1].reset(kindOne);
                actors[2].reset(kindEight);
                actors[3].reset(kindEight);
                break;
            case 8:
                actorCount = 4;
                actors[0].reset(kindSeven);
                actors[1].reset(kindSeven);
                actors[2].reset(kindEight);
                actors[3].reset(kindEight);
                break;
            default:
                actorCount = 5;
                for (int i = 0; i < actorCount; i++) {
                    actors[i].reset((byte)GameUtil.randomInt(1, 3));
                }
                break;
        }
        // Restarts the intro timer and refills seeds to 50. It also restores the bar slots and
        // frame, turns off the pickups and stops every effect, leaving running and the clock off
        // until drawIntro starts them.
        GameUtil.startTime = System.currentTimeMillis();
        lastClickX = -30;
        seeds = 50;
        started = true;
        paused = false;
        for (byte b = 0; b < barSlots.length; b++) {
            barSlots[b].reset();
        }
        frameY = 225;
        for (byte b = 0; b < pickupCount; b++) {
            pickups[b].turnOff();
        }
        running = false;
        timerRunning = false;
        combo = 0;
        nextEffectIndex = 0;
        for (byte b = 0; b < actorPoolSize; b++) {
            effectPool[b].stop();
        }
    }

    /**
     * Picks a wall side from 1 to 4 and sends the coin in from beyond it at 3 pixels per step on
     * each axis. Side 1 starts above the top moving down, 2 from y 240 moving up, 3 left of the
     * screen moving right and 4 past the right edge moving left. A side outside 1 to 4 leaves
     * coinActive as it was.
     */
    public void spawnCoin() {
        coin.wallSide = GameUtil.randomInt(1, 4);
        coin.bounceCount = 0;
        coin.collisionCount = 0;
        coin.maxBounces = GameUtil.randomInt(1, 3);
        coin.showing = false;
        coin.blinkOn = true;
        switch (coin.wallSide) {
            case 1:
                coin.anchorY = -30;
                coin.anchorX = GameUtil.randomInt(0, GameCanvas.screenWidth);
                if (GameUtil.randomInt(0, 100) > 50) {
                    coin.velocityX = -3;
                } else {
                    coin.velocityX = 3;
                }
                coin.velocityY = 3;
                coin.offsetX = 0;
                coin.offsetY = 0;
                coin.posX = 0;
                coin.posY = 0;
                coin.originX = GameUtil.randomInt(10, 90);
                coinActive = true;
                break;
            case 2:
                coin.anchorY = 240;
                coin.anchorX = GameUtil.randomInt(0, GameCanvas.screenWidth);
                if (GameUtil.randomInt(0, 100) > 50) {
                    coin.velocityX = -3;
                } else {
                    coin.velocityX = 3;
                }
                coin.velocityY = -3;
                coin.offsetX = 0;
                coin.offsetY = 0;
                coin.posX = 0;
                coin.posY = 0;
                coin.originX = GameUtil.randomInt(10, 90);
                coinActive = true;
                break;
            case 3:
                coin.anchorY = GameUtil.randomInt(0, 150);
                coin.anchorX = -30;
                coin.velocityX = 3;
                if (GameUtil.randomInt(0, 100) > 50) {
                    coin.velocityY = -3;
                } else {
                    coin.velocityY = 3;
                }
                coin.offsetX = 0;
                coin.offsetY = 0;
                coin.posX = 0;
                coin.posY = 0;
                coin.originX = GameUtil.randomInt(0, 80);
                coinActive = true;
                break;
            case 4:
                coin.anchorY = GameUtil.randomInt(0, 150);
                coin.anchorX = GameCanvas.screenWidth;
                coin.velocityX = -3;
                if (GameUtil.randomInt(0, 100) > 50) {
                    coin.velocityY = -3;
                } else {
                    coin.velocityY = 3;
                }
                coin.offsetX = 0;
                coin.offsetY = 0;
                coin.posX = 0;
                coin.posY = 0;
                coin.originX = GameUtil.randomInt(0, 80);
                coinActive = true;
                break;
            default:
                break;
        }
    }

    public void onTick() {
        // In state 1 the arrow moves by moveSpeed each unpaused tick, and only forward moves run
        // checkBars. level is then position / 17, so position 60 gives level 3, and the direction
        // flips at 0 and 130.
        if (gameState == 1) {
            if (!paused) {
                if (moveDirection == 1) {
                    position += moveSpeed;
                    checkBars();
                    if (autoFire) {
                        gameState = 2;
                    }
                } else if (moveDirection == 2) {
                    position -= moveSpeed;
                    if (autoFire) {
                        gameState = 2;
                    }
                }
            }
            level = position / 17;
            if (position <= 0) {
                moveDirection = 1;
            } else if (position >= 130) {
                moveDirection = 2;
            }
        }

        for ( int i = 0; i < actorCount; i++) {
            actors[i].update();
        }
        // A requested throw sets the seed's travel limit to (rowCount - 1 - level) * rowHeight, so
        // level 3 gives (8 - 1 - 3) * 20 = 80. It also launches the seed from cursorX + 28 and
        // moves to state 3.
        if (gameState == 2) {
            throwing = true;
            seedOverlay.limit = (rowCount - 1 - level) * rowHeight;
            seedOverlay.phase = seedOverlay.startY - seedOverlay.limit;
            seedOverlay.baseX = cursorX + 28;
            seedOverlay.active = true;
            gameState = 3;
        }

        for ( int b = 0; b < beads.length; b++) {
            beads[b].update();
        }

        // Once per tickInterval the clock loses a second only while some actor is still active. At
        // 0 with actors left, an unpaused tick ends the game unless spareFlagA is set. While help
        // is pending, the help overlay is set on every tick instead.
        if (!GameUtil.helpPending) {
            if (timerRunning && lastTickTime + tickInterval < System.currentTimeMillis()) {
                if (0 < remainingSeconds) {
                    if (!allActorsIdle()) {
                        remainingSeconds--;
                    }
                    minutesLeft = remainingSeconds / 60;
                    secondsLeft = remainingSeconds % 60;
                    lastTickTime = System.currentTimeMillis();
                    spareFlagB = true;
                } else if (!paused && !spareFlagA && !allActorsIdle()) {
                    gameState = 0;
                    level = 0;
                    position = 0;
                    SceneManager.pushOrPop(new GameOverScreen(this));
                }
            }

        } else {
            SceneManager.setOverlay(new HelpScreen2((byte)0));
        }
        // A coin can spawn only on draws above 995 out of GameUtil.randomInt(0, 1000), only after
        // the intro and only when no coin is active.
        if (GameUtil.randomInt(0, 1000) > 995) {
            if (!introPhase) {
                if (!coinActive) {
                    spawnCoin();
                }
            }
        }
        // blinkTime is marked at exactly 30 seconds; below that the timer blinks every 200 ms, and
        // at 0 it is forced on so the final value stays visible.
        if (remainingSeconds == 30) {
            blinkTime = System.currentTimeMillis();
        }
        if (remainingSeconds < 30) {
            if (0 < remainingSeconds) {
                if (blinkTime + blinkInterval < System.currentTimeMillis()) {
                    if (!outroPhase) {
                        blinkOn = !blinkOn;
                        blinkTime = System.currentTimeMillis();
                    }
                }
            }
        }
        if (remainingSeconds == 0) {
            blinkOn = true;
        }
        // The phase, bite, pickups, effects and flash are updated after the actors and beads, once
        // per tick.
        updatePhase();
        bite.update();

        for (byte b = 0; b < pickupCount; b++) {
            pickups[b].update();
        }
        for (byte b = 0; b < actorPoolSize; b++) {
            effectPool[b].update();
        }

        if (flashing) {
            updateFlash();
        }
    }

    /**
     * Kind 1 always uses group 1, kind 2 draws a group from 2 to 4 and kind 3 a group from 5 to 6;
     * the chosen group is kept in animKind.
     */
    public Image[] getFruitImages(byte index) {
        byte tmpKind = index;

        switch (tmpKind) {
            case 1:

                animKind = 1;
                return getThingImages(animKind);
            case 2:

                animKind = (byte)GameUtil.randomInt(2, 4);
                return getThingImages(animKind);
            case 3:

                animKind = (byte)GameUtil.randomInt(5, 6);
                return getThingImages(animKind);
            default:
                return null;
        }
    }

    /**
     * Drops the old fruit icons, then GameUtil.randomInt(1, 8) picks one of eight fixed layouts.
     * Each layout places three to five StatusIcons, sets fruitCount to match, and moves the three
     * beads.
     */
    public void setupLevel() {
        if (fruits != null) {
            for ( byte b = 0; b < fruits.length; b++) {
                if (fruits[b] != null) {
                    fruits[b] = null;
                }
            }

            fruits = null;
        }

        int randomNum = 0;
        animKind = 0;
        randomNum = GameUtil.randomInt(1, 8);

        switch (randomNum) {
            case 1:
                fruits = new StatusIcon[3];
                fruitCount = 3;
                fruits[0] = new StatusIcon(getFruitImages((byte)2), 63, 40, (byte)10, (byte)8, (byte)5, (byte)3, (byte)2);
                fruits[1] = new StatusIcon(getFruitImages((byte)2), 141, 134, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[2] = new StatusIcon(getFruitImages((byte)3), 186, 61, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                beads[0].x = 30;
                beads[0].y = 30;
                beads[1].x = 30;
                beads[1].y = 45;
                beads[2].x = 100;
                beads[2].y = 200;
                break;
            case 2:
                fruits = new StatusIcon[3];
                fruitCount = 3;
                fruits[0] = new StatusIcon(getFruitImages((byte)2), 41, 44, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[1] = new StatusIcon(getFruitImages((byte)2), 159, 81, (byte)10, (byte)8, (byte)5, (byte)3, (byte)2);
                fruits[2] = new StatusIcon(getFruitImages((byte)3), 76, 128, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                beads[0].x = 30;
                beads[0].y = 30;
                beads[1].x = 90;
                beads[1].y = 115;
                beads[2].x = 100;
                beads[2].y = 80;
                break;
            case 3:
                fruits = new StatusIcon[3];
                fruitCount = 3;
                fruits[0] = new StatusIcon(getFruitImages((byte)2), 90, 45, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[1] = new StatusIcon(getFruitImages((byte)1), 147, 118, (byte)20, (byte)16, (byte)10, (byte)6, (byte)3);
                fruits[2] = new StatusIcon(getFruitImages((byte)3), 74, 128, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                beads[0].x = 30;
                beads[0].y = 30;
                beads[1].x = 90;
                beads[1].y = 40;
                beads[2].x = 115;
                beads[2].y = 80;
                break;
            case 4:
                fruits = new StatusIcon[5];
                fruitCount = 5;
                fruits[0] = new StatusIcon(getFruitImages((byte)3), 65, 50, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[1] = new StatusIcon(getFruitImages((byte)3), 115, 83, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[2] = new StatusIcon(getFruitImages((byte)3), 180, 71, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[3] = new StatusIcon(getFruitImages((byte)3), 60, 144, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[4] = new StatusIcon(getFruitImages((byte)3), 183, 150, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                beads[0].x = 40;
                beads[0].y = 40;
                beads[1].x = 150;
                beads[1].y = 155;
                beads[2].x = 160;
                beads[2].y = 80;
                break;
            case 5:
                fruits = new StatusIcon[3];
                fruitCount = 3;
                fruits[0] = new StatusIcon(getFruitImages((byte)1), 51, 120, (byte)20, (byte)17, (byte)11, (byte)6, (byte)3);
                fruits[1] = new StatusIcon(getFruitImages((byte)3), 183, 127, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[2] = new StatusIcon(getFruitImages((byte)2), 135, 48, (byte)10, (byte)8, (byte)5, (byte)3, (byte)2);
                beads[0].x = 103;
                beads[0].y = 40;
                beads[1].x = 66;
                beads[1].y = 84;
                beads[2].x = 177;
                beads[2].y = 11;
                break;
            case 6:
                fruits = new StatusIcon[4];
                fruitCount = 4;
                fruits[0] = new StatusIcon(getFruitImages((byte)2), 38, 80, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[1] = new StatusIcon(getFruitImages((byte)2), 157, 48, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[2] = new StatusIcon(getFruitImages((byte)2), 136, 140, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[3] = new StatusIcon(getFruitImages((byte)3), 43, 161, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                beads[0].x = 78;
                beads[0].y = 44;
                beads[1].x = 100;
                beads[1].y = 75;
                beads[2].x = 86;
                beads[2].y = 131;
                break;
            case 7:
                fruits = new StatusIcon[4];
                fruitCount = 4;
                fruits[0] = new StatusIcon(getFruitImages((byte)3), 55, 42, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[1] = new StatusIcon(getFruitImages((byte)3), 177, 140, (byte)5, (byte)4, (byte)3, (byte)2, (byte)1);
                fruits[2] = new StatusIcon(getFruitImages((byte)2), 165, 53, (byte)10, (byte)8, (byte)5, (byte)3, (byte)2);
                fruits[3] = new StatusIcon(getFruitImages((byte)2), 50, 125, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                beads[0].x = 100;
                beads[0].y = 25;
                beads[1].x = 128;
                beads[1].y = 95;
                beads[2].x = 125;
                beads[2].y = 155;
                break;
            case 8:
                fruits = new StatusIcon[3];
                fruitCount = 3;
                fruits[0] = new StatusIcon(getFruitImages((byte)1), 149, 55, (byte)20, (byte)17, (byte)11, (byte)7, (byte)3);
                fruits[1] = new StatusIcon(getFruitImages((byte)2), 40, 58, (byte)10, (byte)8, (byte)6, (byte)3, (byte)2);
                fruits[2] = new StatusIcon(getFruitImages((byte)2), 64, 153, (byte)10, (byte)8, (byte)5, (byte)2, (byte)2);
                beads[0].x = 80;
                beads[0].y = 40;
                beads[1].x = 123;
                beads[1].y = 105;
                beads[2].x = 160;
                beads[2].y = 146;
                break;
            default:
                break;
        }
    }

    /**
     * Starts a 500 ms shake; drawShake does the work during paint.
     */
    public void startShake() {
        shaking = true;
        shakeStartTime = System.currentTimeMillis();
    }

    /**
     * shakeCount is 0 on the first frame, so only the fill is drawn. Each later frame moves the
     * view by shakeOffset and flips its sign, before filling a large area that starts at y -64 to
     * cover the offset.
     */
    public void drawShake(Graphics g) {
        if (shaking) {
            if (0 < shakeCount) {
                g.translate( 0, shakeOffset);
                shakeOffset *= -1;
                shakeCount = 0;
            }
            g.setColor(0);
            g.fillRect( 0, -64, 400, 400);
            shakeCount++;
            if (System.currentTimeMillis() - shakeStartTime > 500L) {
                shaking = false;
            }
        }
    }
}
