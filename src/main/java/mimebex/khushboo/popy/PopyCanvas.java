/*
 * Runs a small MIDP game on one full-screen canvas. A background thread loops about every 70 ms:
 * it reads the last recorded key press, moves an integer screen state between splash, menus, play,
 * pause, result and score screens, lets a LevelScene advance play, then paints the current state
 * and flushes. keyPressed only records a key for the next loop pass, while keyReleased separately
 * builds a multi-tap name on the name entry screen. Progress is held in static fields and stored
 * as one five-int record. A second record store holds five score and name entries, which load into
 * nameScore and highScores.
 */
package mimebex.khushboo.popy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class PopyCanvas extends GameCanvas implements Runnable,
		RecordComparator {
	/**
	 * Set by keyPressed and cleared by run after every pass, so only the most recent press between
	 * two frames is acted on.
	 */
	private boolean keyPending;
	private int pendingKey;
	/**
	 * Maximum length of a typed name, matching the six slots of nameBuffer.
	 */
	private static int nameSize = 6;
	/**
	 * While true, the name entry screen shows nameBuffer and keyReleased accepts characters.
	 * Committing a name sets it false.
	 */
	private boolean nameDialog = true;
	private char[] nameBuffer = new char[] { ' ', ' ', ' ', ' ', ' ', ' ' };
	private int nameLength;
	/**
	 * Position in the current multi-tap cycle, where 0 is the key's first character.
	 */
	private int cycleIndex;
	/**
	 * Key of the last multi-tap press. The value -1 makes the next press start a new character.
	 */
	private int currentKey = -1;
	/**
	 * Deadline for repeating a key: pressing currentKey again before this time replaces the last
	 * character instead of adding one.
	 */
	private long time;
	/**
	 * Multi-tap window in milliseconds, added to the press time to give the deadline.
	 */
	private static long duration = 3000L;
	/**
	 * Start of the current level's timer. The time bonus is measured from here plus
	 * totalPausedTime.
	 */
	private static long levelStartTime;
	public static long pauseTimeStart;
	/**
	 * Time spent paused since the level started. It grows each time play resumes from the pause
	 * menu.
	 */
	public static long totalPausedTime;
	private int timePeriod;
	private Thread gameThread;
	private GameListener backSound;
	/**
	 * Milliseconds the first splash image stays up before the second one is shown.
	 */
	private static long timeOut = 2000L;
	private static int timeBonus = 0;
	public static int lifetime;
	public static int score;
	private boolean stopped = false;
	/**
	 * Current screen. run and handleSoftKey move it between values, and paint and the loop's state
	 * switch branch on it.
	 */
	private int state;
	static int currentLevel;
	public static Random random;
	public static int w;
	public static int h;
	private LevelScene level;
	private Graphics g;
	private GameContext gc;
	private Image bottom;
	private Image cursorImage;
	private PopyMidlet midlet;
	private Font selectedfont;
	private static RecordStore progressStore = null;
	private RecordStore scoreStore = null;
	private String[] nameScore;
	private int[] highScores;
	private int highScoreCount = 5;
	/**
	 * Set true before each level update. hideNotify sets it false when it pauses play.
	 */
	private boolean levelActive;
	/**
	 * Where the exit question came from: 0 from the main menu, 1 from the pause menu. It decides
	 * where each answer leads.
	 */
	private int exitSource;
	/**
	 * Where the volume screen returns: 0 to the main menu, 1 to the pause menu.
	 */
	private int choice;
	private int splashCount = 2;
	private int splashIndex;
	private Image[] splash;
	private Image titleImage;
	private static long splashStartTime;
	private Sprite cursor;
	/**
	 * Frame sequence for cursor, so each of the two image frames shows for two calls of nextFrame.
	 */
	private static int[] cursorMap = new int[] { 0, 0, 1, 1 };
	/**
	 * Target frame time in milliseconds for run.
	 */
	private int threadWait = 70;
	/**
	 * Upper limit of barSize. Volume moves in steps of 20 between 0 and this value.
	 */
	private static int barMaxSize = 100;
	private int hfact = 12;
	private int fheight = 12;
	private int wfact = 7;
	/**
	 * Added to 10 gives the 17-pixel pitch of wrapped text lines.
	 */
	private int xspace = 7;
	private int ytop = 180;
	private int dialogHeight = 110;
	private int swidth = 90;
	private int lineSpace = 10;
	private int presskeyy = 300;
	private int maxLines = 150;
	private int smallY = 2;
	private int softKeyWidth = 45;
	private int softKeyHeight = 20;
	private int rightSoftKeyOffset = 40;
	/**
	 * Current volume. It is kept in the progress record, passed to setVolume, and drawn as the
	 * width of the red bar on the volume screen.
	 */
	static int barSize = 20;
	private String[] smallDialog = new String[] {
			"???????????????,????????????,??????????????????,??????????,????????????.??????????????,????????!??????????????.???????????????????. ?? :\n \n 6 : ????\n 4 : ????\n 2 : ???? \n 8 : ????\n\n??? : ????.",
			"???????????????,????????????,??????????????????,??????????,????????????.??????????????,????????!??????????????.???????????????????.  ?? :\n \n 6 : ????\n 4 : ????\n 2 : ????\n 8 : ????\n\n??? : ????.",
			"\u0426\u0415\u041b\u042c:\u0418\u0440\u043e\u043a \u0434\u043e\u043b\u0436\u0435\u043d \u043f\u043e\u0434\u043d\u044f\u0442\u044c\u0441\u044f \u043f\u043e \u043a\u0430\u043d\u0430\u0442\u0443 \u0438 \u0441\u043e\u0431\u0440\u0430\u0442\u044c \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b - \u0411\u0438\u0431\u043b\u0438\u044f, \u041a\u0443\u0431\u043e\u043a,\u0440\u044b\u0431\u0430, \u0441\u0432\u044f\u0442\u0430\u044f \u0432\u043e\u0434\u0430, \u0410\u043d\u043a \u0438 \u041a\u0440\u0435\u0441\u0442." };
	private Image arrow;
	private int visibleLines;
	private int scroll;
	private int linesInMsg;
	/**
	 * The state active when hideNotify switched to the interrupt screen 20. handleSoftKey restores
	 * it.
	 */
	private int savedState;
	/**
	 * Index of the active text set. 0 and 1 pick menuOptions, menuOptions1 and their literals; any
	 * other value, 2 by default, picks the third set. It is stored in the progress record.
	 */
	private static int language = 2;
	private Font smallfont;
	private int keyState;
	/**
	 * Holds barSize while loadProgress overwrites it with the saved value.
	 */
	private int savedBarSize;
	/**
	 * Time limit in seconds for each level, indexed by currentLevel - 1, with 18 entries.
	 * Finishing sooner earns a bonus.
	 */
	private int[] interval = { 28, 58, 50, 45, 55, 89, 101, 51, 53, 83, 80, 70,
			115, 121, 58, 103, 90, 131 };
	/**
	 * One row per menu state: row 0 for state 0, row 1 for the language list, row 2 for the pause
	 * menu. resetMenu and drawMenu index rows by state.
	 */
	private String[][] menuOptions = { { "???", "??", "??", "??", "??", "??", "??" },
			{ "????", "????", "??" }, { "????", "??", "???" } };
	private String[][] menuOptions1 = { { "???", "??", "??", "??", "??", "??", "??" },
			{ "????", "????", "??" }, { "????", "??", "???" } };
	private String[][] menuOptions2 = {
			{ "\u041d\u041e\u0412\u0410\u042f \u0418\u0413\u0420\u0410",
					"\u041f\u0420\u0414\u041e\u041b\u0416\u0418\u0422\u042c",
					"\u041d\u0410\u0411\u0420\u0410\u041d\u041d\u042b\u0415\u041e\u0427\u041a\u0418",
					"\u0417\u0412\u0423\u041a\u0418",
					"\u042f\u0417\u042b\u041a",
					"\u041f\u041e\u041c\u041e\u0429\u042c",
					"\u0412\u042b\u0425\u041e\u0414" },
			{
					"\u041d\u0415 \u041d\u0410\u0416\u0418\u041c\u0410\u0422\u042c!",
					"\u041d\u0415 \u041d\u0410\u0416\u0418\u041c\u0410\u0422\u042c!",
					"\u0410\u041d\u0413\u041b\u0418\u0419\u0421\u041a\u0418\u0419" },
			{
					"\u041f\u0420\u041e\u0414\u041e\u041b\u0416\u0418\u0422\u042c",
					"\u0417\u0412\u0423\u041a\u0418",
					"\u0412\u042b\u0419\u0422\u0418 \u0412 \u041c\u0415\u041d\u042e" } };
	private int menuSize;
	private int menuOffset;
	private int currentSelection;
	private String[] wrappedLines;

	/**
	 * Builds everything the thread needs: drawing context, sound, images, both record stores and
	 * saved progress. It ends in splash state -1 with the splash timer started.
	 */
	public PopyCanvas(PopyMidlet m) {
		super(false);
		this.midlet = m;
		setFullScreenMode(true);
		random = new Random();
		g = getGraphics();
		// Screen size is fixed at 240 by 320 rather than read from the canvas, and the layout
		// constants assume it.
		w = 240;
		h = 320;
		gc = new GameContext(g, w, h);
		backSound = new GameListener(gc);
		splash = new Image[splashCount];
		try {
			bottom = Image.createImage("/back.png");
			cursorImage = Image.createImage("/sl.png");
			cursor = new Sprite(cursorImage, 14, 16);
			cursor.setFrameSequence(cursorMap);
			Image.createImage("/life.png");
			smallfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			splash[0] = Image.createImage("/splash1.png");
			splash[1] = Image.createImage("/splash2.png");
			arrow = Image.createImage("/arrow.png");
		} catch (Exception exce) {
			System.out.println("cant find image" + exce);
		}
		try {
			// Opened without create so that a missing store is detected and createRecordStore
			// writes the default record as record 1.
			progressStore = RecordStore.openRecordStore("database_20", false);
		} catch (RecordStoreNotFoundException atempt) {
			createRecordStore();
		} catch (final Exception exce) {
			System.err.println("Caught in openRecStore : " + exce.toString());
		} finally {
			try {
				progressStore.closeRecordStore();
			} catch (Exception o) {
				System.out.println(" caught" + o);
			}
		}
		this.nameScore = new String[this.highScoreCount];
		this.highScores = new int[this.highScoreCount];
		try {
			// Opened with create, so an absent store is made empty and loadHighScores fills it
			// with placeholders.
			this.scoreStore = RecordStore.openRecordStore(
					"\u041d\u0430\u0431\u0440\u0430\u043d\u043d\u044b\u0435\u041e\u0447\u043a\u0438",
					true);
		} catch (final RecordStoreNotFoundException e3) {
		} catch (final RecordStoreException e4) {
		} finally {
			// Runs even when opening threw; any exception inside loadHighScores is caught there.
			loadHighScores();
		}
		// Replaces level, score, lives, volume and language with the saved record before the title
		// image for that language is loaded.
		loadProgress();
		loadTitleImage();
		System.gc();
		splashStartTime = System.currentTimeMillis();
		splashIndex = 0;
		state = -1;
	}

	/**
	 * Clears the stop flag but creates the thread only when none exists, so a second call starts
	 * no new thread.
	 */
	public final void start() {
		stopped = false;
		if (gameThread == null) {
			gameThread = new Thread(this);
			gameThread.start();
		}
	}

	/**
	 * Prepares the name entry screen: blank buffer, no characters, and currentKey -1 so the first
	 * press starts a new character.
	 */
	private void resetNameEntry() {
		nameDialog = true;
		for (int i = 0; i < nameSize; ++i) {
			nameBuffer[i] = ' ';
		}
		this.nameLength = 0;
		this.cycleIndex = 0;
		this.currentKey = -1;
	}

	/**
	 * Handles the select action, key code -6 or the FIRE game action, for the current state.
	 * Targets 4, 8 and 10 are settled by run's state switch later in the same pass.
	 */
	private void handleSoftKey() {
		switch (this.state) {
		case 0: {
			// Each main menu item leads to a state handled next. 4 starts a new game or asks
			// first, 8 continues saved progress, 16 shows scores, 13 the volume screen, 1 the
			// language list, 15 the help text and 10 the exit question.
			switch (this.currentSelection) {
			case 0: {
				this.state = 4;
				backSound.stop();
				break;
			}
			case 1: {
				this.state = 8;
				backSound.stop();
				break;
			}
			case 2: {
				this.state = 16;
				break;
			}
			case 3: {
				this.choice = 0;
				this.state = 13;
				break;
			}
			case 4: {
				// Preselects the current language, so the list opens on it.
				this.currentSelection = language;
				this.state = 1;
				this.menuSize = this.menuOptions[this.state].length;
				break;
			}
			case 5: {
				// Help text is wrapped once on entry, and linesInMsg then bounds scrolling in run.
				this.linesInMsg = this.wrapText(this.smallDialog[language],
						this.swidth);
				this.scroll = 0;
				this.state = 15;
				break;
			}
			case 6: {
				this.state = 10;
				break;
			}
			}
			break;
		}
		case 1: {
			// All three cases do the same work: the selection index becomes the language, is saved
			// with the rest of the progress, and the title image is reloaded.
			switch (this.currentSelection) {
			case 0: {
				language = this.currentSelection;
				this.saveProgress();
				this.loadTitleImage();
				break;
			}
			case 1: {
				language = this.currentSelection;
				this.saveProgress();
				this.loadTitleImage();
				break;
			}
			case 2: {
				language = this.currentSelection;
				this.saveProgress();
				this.loadTitleImage();
				break;
			}
			}
			this.state = 0;
			this.resetMenu();
			break;
		}
		case 20: {
			// Leaves the interrupt screen for the state saved by hideNotify.
			this.state = this.savedState;
			break;
		}
		case 6:
		case 11: {
			// The entry screen (17) is offered only when the score reaches the lowest stored
			// entry, which is slot highScoreCount - 1.
			if (PopyCanvas.score >= this.highScores[this.highScoreCount - 1]) {
				this.state = 17;
				this.resetNameEntry();
				break;
			}
			this.state = 16;
			break;
		}
		case 18: {
			this.state = 0;
			this.resetMenu();
			break;
		}
		case 2: {
			switch (this.currentSelection) {
			case 0: {
				// Resuming adds the time spent in the pause menu, so the bonus clock ignores it.
				// Example: paused at 10000 ms and resumed at 14000 ms adds 4000.
				PopyCanvas.totalPausedTime += System.currentTimeMillis()
						- PopyCanvas.pauseTimeStart;
				System.out.println("total paused time :"
						+ PopyCanvas.totalPausedTime);
				this.state = 3;
				break;
			}
			case 1: {
				this.choice = 1;
				this.state = 13;
				break;
			}
			case 2: {
				this.backSound.stop();
				this.backSound.playSound(0);
				this.exitSource = 1;
				this.state = 7;
				break;
			}
			}
			break;
		}
		case 7: {
			// This key cancels the exit question: from the main menu it returns there, from the
			// pause menu it goes back to pausing.
			if (this.exitSource == 0) {
				this.state = 0;
				this.resetMenu();
				break;
			}
			if (this.exitSource == 1) {
				this.state = 2;
				// The exit question is still paused time: what has passed is kept before the
				// pause start moves to now.
				PopyCanvas.totalPausedTime += System.currentTimeMillis()
						- PopyCanvas.pauseTimeStart;
				PopyCanvas.pauseTimeStart = System.currentTimeMillis();
				this.resetMenu();
				break;
			}
			break;
		}
		}
	}

	/**
	 * Resets score, lives to 6, level to 1 and bonus, then saves that as progress. It builds level
	 * 1 and starts its timer with no paused time; play runs from the next pass in state 3.
	 */
	private void startNewGame() {
		PopyCanvas.score = 0;
		PopyCanvas.lifetime = 6;
		currentLevel = 1;
		PopyCanvas.timeBonus = 0;
		// The old scene is dropped before the new one is built, so its memory can be collected
		// first.
		if (this.level != null) {
			this.level = null;
			System.gc();
		}
		this.saveProgress();
		this.level = new LevelScene(
				PopyCanvas.currentLevel, this.gc, this.backSound);
		PopyCanvas.levelStartTime = System.currentTimeMillis();
		PopyCanvas.totalPausedTime = 0L;
		this.state = 3;
	}

	/**
	 * Draws one frame of the current state into g. run passes the canvas's off-screen graphics and
	 * flushes afterwards. Anchors are MIDP Graphics flags: 17 top-centre, 20 top-left, 3 centred,
	 * 33 bottom-centre.
	 */
	public final void paint(final Graphics g) {
		this.selectedfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		g.setFont(this.smallfont);
		switch (this.state) {
		// States 5 and 9 can come from a level update and are resolved on the next loop pass, so
		// nothing is drawn over the last frame.
		case 5:
		case 9: {
			break;
		}
		case -1: {
			// The first splash image is centred on black; the second fills the screen from the
			// top-left with the title above it.
			if (this.splashIndex == 0) {
				g.setColor(0);
				g.fillRect(0, 0, this.w, this.h);
				g.drawImage(this.splash[this.splashIndex], this.w / 2, this.h / 2, 3);
				break;
			}
			if (this.splashIndex == 1) {
				g.drawImage(this.splash[this.splashIndex], 0, 0, 20);
				if (this.language == 0) {
					// The title sits above the bottom edge by its own height plus 130 pixels, or
					// 100 for the third language.
					g.drawImage(this.titleImage, this.w / 2, this.h
							- this.titleImage.getHeight() - 130, 17);
				} else if (this.language == 1) {
					g.drawImage(this.titleImage, this.w / 2, this.h
							- this.titleImage.getHeight() - 130, 17);
				} else {
					g.drawImage(this.titleImage, this.w / 2, this.h
							- this.titleImage.getHeight() - 100, 17);
				}
				g.setColor(16711680);
				this.smallfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
				g.setFont(this.smallfont);
				if (this.language == 0) {
					g.drawString("????????", this.w / 2, this.presskeyy, 17);
				} else if (this.language == 1) {
					g.drawString("????????", this.w / 2, this.presskeyy, 17);
				} else {
					g.drawString(
							"\u041d\u0430\u0436\u043c\u0438\u0442\u0435 5 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
							this.w / 2, this.presskeyy, 17);
					break;
				}
				break;
			}
			break;
		}
		case 0: {
			this.drawMenu(g);
			break;
		}
		case 1: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "???");
			} else if (this.language == 1) {
				this.drawSoftKeys(g, null, "?");
			} else {
				this.drawSoftKeys(g, null,
						"\u041d\u0410\u0417\u0410\u0414");
			}
			this.drawMenu(g);
			break;
		}
		case 12: {
			this.smallfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			g.setFont(this.smallfont);
			if (this.language == 0) {
				g.drawString("????????", this.w / 2, this.smallY, 17);
				break;
			}
			if (this.language == 1) {
				g.drawString("????????", this.w / 2, this.smallY, 17);
				break;
			}
			g.drawString(
					"\u041d\u0430\u0436\u043c\u0438\u0442\u0435 5 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u0434\u043e\u043b\u0436\u0438\u0442\u044c",
					this.w / 2, this.smallY, 17);
			break;
		}
		case 19: {
			g.drawImage(this.bottom, 0, 0, 0);
			this.drawScrollArrows(g);
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "???");
			} else if (this.language == 1) {
				this.drawSoftKeys(g, null, "?");
			} else {
				this.drawSoftKeys(g, null,
						"\u041d\u0410\u0417\u0410\u0414");
			}
			this.drawWrappedText(g, this.w / 2, 17, 16711680, this.dialogHeight);
			break;
		}
		// The scene paints itself first, then a panel of three boxes at y 269 shows the score in
		// the first box and the level in the second.
		case 3: {
			this.level.paint(g);
			g.setColor(0);
			g.drawRect(3, 269, 81, 45);
			if (this.language == 0) {
				this.drawLabel(g, "??", 42, this.h - 50, 17);
				this.drawLabel(g, "??", 123, this.h - 48, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "??", 42, this.h - 48, 17);
				this.drawLabel(g, "??", 123, this.h - 48, 17);
			} else {
				this.drawLabel(
						g,
						"\u041e\u0427\u041a\u0418",
						42,
						this.h - 48,
						17);
				this.drawLabel(
						g,
						"\u0423\u0420\u041e\u0412\u0415\u041d\u042c",
						123,
						this.h - 48,
						17);
			}
			this.drawInt(g, 40, this.h - 30, PopyCanvas.score);
			g.drawRect(90, 269, 63, 45);
			this.drawInt(g, 123, this.h - 30, PopyCanvas.currentLevel);
			g.drawRect(159, 269, 77, 45);
			break;
		}
		case 6: {
			g.drawImage(this.bottom, 0, 0, 0);
			g.setColor(0);
			if (this.language == 0) {
				g.drawString("????", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				g.drawString("????", this.w / 2, this.h / 2, 17);
			} else {
				g.drawString(
						"\u0418\u0413\u0420\u0410 \u041e\u041a\u041e\u041d\u0427\u0415\u041d\u0410",
						this.w / 2, this.h / 2, 17);
			}
			this.selectedfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			g.setFont(this.selectedfont);
			if (this.language == 0) {
				g.drawString(" ????", this.w / 2, this.h - 52, 33);
			} else if (this.language == 1) {
				g.drawString(" ????", this.w / 2, this.h - 52, 33);
			} else {
				g.drawString(
						" \u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u0447\u0442\u043e\u0431\u044b \u043f\u0440\u043e\u0434\u043b\u0436\u0438\u0442\u044c",
						this.w / 2, this.h - 52, 33);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			this.drawSoftKeys(
					g,
					"\u0412\u042b\u0411\u0420\u0410\u0422\u042c",
					null);
			break;
		}
		case 11: {
			g.drawImage(this.bottom, 0, 0, 0);
			g.setColor(0);
			this.selectedfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			g.setFont(this.selectedfont);
			if (this.language == 0) {
				g.drawString("????", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				g.drawString("????", this.w / 2, this.h / 2, 17);
			} else {
				g.drawString(
						"\u0418\u0413\u0420\u0410 \u041f\u0420\u041e\u0419\u0414\u0415\u041d\u0410",
						this.w / 2, this.h / 2, 17);
			}
			this.selectedfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
			g.setFont(this.selectedfont);
			if (this.language == 0) {
				g.drawString(" ????", this.w / 2, this.h / 2 + 70, 33);
			} else if (this.language == 1) {
				g.drawString(" ????", this.w / 2, this.h / 2 + 70, 33);
			} else {
				g.drawString(
						" \u041d\u0430\u0436\u043c\u0438\u0442\u0435 5 \u0447\u0442\u043e\u0431\u044b \u043d\u0430\u0447\u0430\u0442\u044c",
						this.w / 2, this.h / 2 + 70, 33);
				g.drawString(
						" \u041f\u0420\u041e\u0414\u041e\u041b\u0416\u0418\u0422\u042c",
						this.w / 2, this.h / 2 + 90, 33);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			this.drawSoftKeys(
					g,
					"\u0412\u042b\u0411\u0420\u0410\u0422\u042c",
					null);
			break;
		}
		case 7: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawLabel(g, "??????", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "??????", this.w / 2, this.h / 2, 17);
			} else {
				this.drawLabel(
						g,
						"\u0425\u041e\u0422\u0418\u0422\u0415 \u0412\u042b\u0419\u0422\u0418",
						this.w / 2, this.h / 2 - 5, 17);
				this.drawLabel(
						g,
						"\u0412 \u041c\u0415\u041d\u042e?",
						this.w / 2, this.h / 2 + 15, 17);
				this.drawLabel(
						g,
						"\u0412\u042b\u0425\u041e\u0414",
						this.w / 2 - 6, this.h / 2 + 35, 17);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, "?", "?");
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, "?", "?");
				break;
			}
			this.drawSoftKeys(g,
					"\u041d\u0415\u0422",
					"\u0414\u0410");
			break;
		}
		case 15: {
			g.drawImage(this.bottom, 0, 0, 0);
			this.drawScrollArrows(g);
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "???");
			} else if (this.language == 1) {
				this.drawSoftKeys(g, null, "?");
			} else {
				this.drawSoftKeys(g, null,
						"\u041d\u0410\u0417\u0410\u0414");
			}
			this.drawWrappedText(g, this.w / 2, 17, 16711680, this.dialogHeight);
			break;
		}
		case 14: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawLabel(g, "??", this.w / 2, this.h / 2, 17);
				this.drawLabel(g, "??", this.w / 2, this.h / 2 + 20, 17);
				// currentLevel was already advanced when the level finished, so currentLevel - 1
				// is the level just completed.
				this.drawLabel(g, " " + (PopyCanvas.currentLevel - 1), this.w / 2,
						this.h / 2 + 40, 17);
				this.drawLabel(g, " ?? ", this.w / 2, this.h / 2 + 65, 17);
				this.drawLabel(
						g,
						" " + PopyCanvas.timeBonus, this.w / 2, this.h / 2 + 85, 17);
				this.drawLabel(g, " ??", this.w / 2, this.h / 2 + 110, 17);
				this.drawLabel(g,
						" " + PopyCanvas.score, this.w / 2, this.h / 2 + 135, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "??", this.w / 2, this.h / 2, 17);
				this.drawLabel(g, "??", this.w / 2, this.h / 2 + 20, 17);
				this.drawLabel(g, " " + (PopyCanvas.currentLevel - 1), this.w / 2,
						this.h / 2 + 40, 17);
				this.drawLabel(g, " ?? ", this.w / 2, this.h / 2 + 65, 17);
				this.drawLabel(
						g,
						" " + PopyCanvas.timeBonus, this.w / 2, this.h / 2 + 85, 17);
				this.drawLabel(g, " ??", this.w / 2, this.h / 2 + 110, 17);
				this.drawLabel(g,
						" " + PopyCanvas.score, this.w / 2, this.h / 2 + 135, 17);
			} else {
				this.drawLabel(
						g,
						"\u0423\u0420\u041e\u0412\u0415\u041d\u042c",
						this.w / 2, this.h / 2, 17);
				this.drawLabel(
						g,
						"\u041f\u0420\u041e\u0419\u0414\u0415\u041d",
						this.w / 2, this.h / 2 + 20, 17);
				this.drawLabel(g, " " + (PopyCanvas.currentLevel - 1), this.w / 2,
						this.h / 2 + 40, 17);
				this.drawLabel(
						g,
						" \u0411\u041e\u041d\u0423\u0421\u041d\u041e\u0415 \u0412\u0420\u0415\u041c\u042f",
						this.w / 2, this.h / 2 + 65, 17);
				this.drawLabel(
						g,
						" " + PopyCanvas.timeBonus, this.w / 2, this.h / 2 + 85, 17);
				this.drawLabel(
						g,
						" \u041e\u0411\u0429\u0418\u0415 \u041e\u0427\u041a\u0418",
						this.w / 2, this.h / 2 + 110, 17);
				this.drawLabel(g,
						" " + PopyCanvas.score, this.w / 2, this.h / 2 + 135, 17);
			}
			// Bonus music is restarted if it is not already playing.
			if (this.backSound.current.getState() != Player.STARTED) {
				this.backSound.playSound(0);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "??");
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, null, "??");
				break;
			}
			this.drawSoftKeys(g, null,
					"\u0414\u0410\u041b\u042c\u0428\u0415");
			break;
		}
		case 4: {
			break;
		}
		case 18: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawLabel(g, "????????", this.w / 2, this.h / 2, 17);
				this.drawLabel(g, "????", this.w / 2, this.h / 2 + 20, 17);
				this.drawLabel(g, "???", this.w / 2, this.h / 2 + 40, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "????????", this.w / 2, this.h / 2, 17);
				this.drawLabel(g, "????", this.w / 2, this.h / 2 + 20, 17);
				this.drawLabel(g, "???", this.w / 2, this.h / 2 + 40, 17);
			} else {
				this.drawLabel(
						g,
						"\u0421\u041e\u0425\u0420\u0410\u041d\u0418\u0422\u042c\u0421\u042f",
						this.w / 2, this.h / 2, 17);
				this.drawLabel(
						g,
						"\u0418\u0413\u0420\u0410 \u0411\u0423\u0414\u0415\u0422",
						this.w / 2, this.h / 2 + 20, 17);
				this.drawLabel(
						g,
						"\u0423\u0414\u0410\u041b\u0401\u041d",
						this.w / 2, this.h / 2 + 40, 17);
				this.drawLabel(
						g,
						"\u0425\u041e\u0422\u0418\u0422\u0415 \u0412\u042b\u0419\u0422\u0418",
						this.w / 2, this.h / 2 + 60, 17);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, "?", "?");
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, "?", "?");
				break;
			}
			this.drawSoftKeys(g,
					"\u041d\u0415\u0422",
					"\u0414\u0410");
			break;
		}
		case 8: {
			break;
		}
		case 13: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "???");
			} else if (this.language == 1) {
				this.drawSoftKeys(g, null, "?");
			} else {
				this.drawSoftKeys(g, null,
						"\u041d\u0410\u0417\u0410\u0414");
			}
			if (this.language == 0) {
				this.drawLabel(g, "??", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "??", this.w / 2, this.h / 2, 17);
			} else {
				this.drawLabel(
						g,
						"\u0417\u0412\u0423\u041a",
						this.w / 2, this.h / 2, 17);
			}
			// A 100-pixel white track with a red fill barSize pixels wide. Tick lines every 20
			// pixels match the volume step, so barSize 60 fills up to x 130.
			g.setColor(255, 255, 255);
			g.fillRect(70, 200, 100, 10);
			g.setColor(255, 0, 0);
			g.fillRect(70, 200, PopyCanvas.barSize, 10);
			g.setColor(0);
			g.drawLine(90, 200, 90, 209);
			g.drawLine(110, 200, 110, 209);
			g.drawLine(130, 200, 130, 209);
			g.drawLine(150, 200, 150, 209);
			break;
		}
		case 16: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawLabel(g, "?? ", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "?? ", this.w / 2, this.h / 2, 17);
			} else {
				this.drawLabel(
						g,
						"\u041d\u0410\u0411\u0420\u0410\u041d\u041d\u042b\u0415 \u041e\u0427\u041a\u0418",
						this.w / 2, this.h / 2, 17);
			}
			// Slot 0 is drawn at the top, at y h/2 + 15 = 175, and slot 4 at y 295, 30 pixels
			// apart.
			for (int i = 4; i >= 0; --i) {
				this.drawLabel(g, this.nameScore[i], 69, this.h / 2 + 15 + i
						* 30, 20);
				this.drawInt(g, this.w - 90, this.h / 2 + 15 + i * 30,
						this.highScores[i]);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "???");
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, null, "?");
				break;
			}
			this.drawSoftKeys(g, null,
					"\u041d\u0410\u0417\u0410\u0414");
			break;
		}
		case 17: {
			g.drawImage(this.bottom, 0, 0, 0);
			this.selectedfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
			g.setFont(this.selectedfont);
			g.setColor(0);
			if (this.language == 0) {
				g.drawString(" ?????? : ", this.w / 2, this.h / 2, 17);
			} else if (this.language == 1) {
				g.drawString(" ?????? : ", this.w / 2, this.h / 2, 17);
			} else {
				g.drawString(
						"\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0412\u0430\u0448\u0435",
						this.w / 2, this.h / 2, 17);
				g.drawString(
						"\u0418\u043c\u044f :",
						this.w / 2, this.h / 2 + 20, 17);
			}
			// The typed name is shown only while entry is open; after commit the field is hidden.
			if (this.nameDialog) {
				g.drawString(new String(this.nameBuffer), this.w / 2,
						this.h / 2 + 40, 17);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, null, "??");
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, null, "??");
				break;
			}
			this.drawSoftKeys(g, null,
					"\u0414\u0410\u041b\u042c\u0428\u0415");
			break;
		}
		case 10: {
			break;
		}
		case 20: {
			g.drawImage(this.bottom, 0, 0, 0);
			if (this.language == 0) {
				this.drawLabel(g, "????????", this.w / 2, this.h / 2 - 30, 17);
			} else if (this.language == 1) {
				this.drawLabel(g, "????????", this.w / 2, this.h / 2 - 30, 17);
			} else {
				this.drawLabel(
						g,
						"\u041d\u0410\u0416\u041c\u0418\u0422\u0415 5",
						this.w / 2, this.h / 2 - 30, 17);
				this.drawLabel(
						g,
						"\u041f\u0420\u041e\u0414\u041e\u041b\u0416\u0418\u0422\u042c",
						this.w / 2 - 6, this.h / 2 - 12, 17);
			}
			if (this.language == 0) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			if (this.language == 1) {
				this.drawSoftKeys(g, "??", null);
				break;
			}
			this.drawSoftKeys(
					g,
					"\u0412\u042b\u0411\u0420\u0410\u0422\u042c",
					null);
			break;
		}
		case 2: {
			this.drawMenu(g);
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Each pass handles one pending key, advances the state machine, manages sound, paints and
	 * sleeps out the frame time. When stopped is set, the loop stops sound and destroys the
	 * midlet.
	 */
	public final void run() {
		while (!this.stopped) {
			final long enterTime = System.currentTimeMillis();
			this.keyState = this.getKeyStates();
			if (this.keyPending) {
				// Any key on screen 12 resumes play, and the same key is then handled again below
				// as a key in state 3.
				if (this.state == 12) {
					this.state = 3;
				}
				if (this.state == -1) {
					// Keys are ignored on the splash until the second image is up. Then the main
					// menu opens and background sound starts at the saved volume.
					if (this.splashIndex == 1) {
						this.state = 0;
						this.resetMenu();
						this.backSound.playSound(0);
						this.backSound.setVolume(PopyCanvas.barSize);
					}
				} else if (this.pendingKey == -6) {
					this.handleSoftKey();
				} else if (this.pendingKey == -7) {
					switch (this.state) {
					case 1: {
						this.state = 0;
						this.resetMenu();
						break;
					}
					case 3: {
						this.state = 2;
						PopyCanvas.pauseTimeStart = System
								.currentTimeMillis();
						this.resetMenu();
						break;
					}
					case 7: {
						// Confirming exit from the main menu saves progress and ends the loop.
						if (this.exitSource == 0) {
							// loadProgress overwrites barSize with the saved value, so the current
							// volume is held in savedBarSize and written back before saving.
							this.savedBarSize = PopyCanvas.barSize;
							this.loadProgress();
							PopyCanvas.barSize = this.savedBarSize;
							this.saveProgress();
							this.stopped = true;
							break;
						}
						if (this.exitSource == 1) {
							this.state = 0;
							this.resetMenu();
							break;
						}
						break;
					}
					case 17: {
						// A name needs at least one character. The new score replaces slot
						// highScoreCount - 1, then saveHighScores rewrites the store and reloads
						// the slots in compare's order.
						if (this.nameLength >= 1) {
							this.nameDialog = false;
							System.gc();
							this.highScores[this.highScoreCount - 1] = score;
							this.nameScore[this.highScoreCount - 1] = new String(this.nameBuffer);
							try {
								this.saveHighScores(false);
							} catch (final Exception exception) {
							}
							this.state = 16;
							break;
						}
						break;
					}
					case 13: {
						// Leaving the volume screen saves only the new volume: reloading first
						// keeps the other saved fields as they are in the store.
						if (this.choice == 0) {
							this.savedBarSize = PopyCanvas.barSize;
							this.loadProgress();
							PopyCanvas.barSize = this.savedBarSize;
							this.saveProgress();
							this.state = 0;
							this.resetMenu();
							break;
						}
						if (this.choice == 1) {
							this.savedBarSize = PopyCanvas.barSize;
							// From the pause menu, the in-game score is held across loadProgress,
							// which would otherwise replace it with the saved one.
							final int first = PopyCanvas.score;
							this.loadProgress();
							PopyCanvas.barSize = this.savedBarSize;
							this.saveProgress();
							PopyCanvas.score = first;
							this.state = 2;
							this.resetMenu();
							break;
						}
						break;
					}
					case 14: {
						// Leaving the level-complete screen stops its music and restarts the timer
						// for the scene built in state 5.
						this.backSound.stop();
						this.state = 3;
						PopyCanvas.levelStartTime = System
								.currentTimeMillis();
						break;
					}
					case 18: {
						this.startNewGame();
						break;
					}
					case 16: {
						System.gc();
						this.state = 0;
						this.resetMenu();
						break;
					}
					case 19: {
						this.state = 0;
						this.resetMenu();
						break;
					}
					case 15: {
						this.state = 0;
						this.resetMenu();
						break;
					}
					}
				} else if (this.getGameAction(this.pendingKey) == FIRE) {
					this.handleSoftKey();
				} else if (this.getGameAction(this.pendingKey) == DOWN) {
					// Menus wrap: down from the last item goes to item 0, and up from item 0 goes
					// to menuSize - 1.
					if (this.state >= 0 && this.state <= 2) {
						if (this.currentSelection >= this.menuSize - 1) {
							this.currentSelection = 0;
						} else {
							++this.currentSelection;
						}
					} else if (this.state == 15) {
						// Scrolling stops once the last wrapped line is visible. visibleLines
						// comes from the last drawWrappedText call.
						if (this.scroll + this.visibleLines < this.linesInMsg) {
							++this.scroll;
						}
					} else if (this.state == 19) {
						if (this.scroll + this.visibleLines < this.linesInMsg) {
							++this.scroll;
						}
					}
				} else if (this.getGameAction(this.pendingKey) == UP) {
					if (this.state >= 0 && this.state <= 2) {
						if (this.currentSelection <= 0) {
							this.currentSelection = this.menuSize - 1;
						} else {
							--this.currentSelection;
						}
					} else if (this.state == 15) {
						if (this.scroll > 0) {
							--this.scroll;
						}
					} else if (this.state == 19) {
						if (this.scroll > 0) {
							--this.scroll;
						}
					}
				} else if (this.getGameAction(this.pendingKey) == LEFT) {
					if (this.state == 13) {
						// Volume drops by 20 and stops at 0; from 100, five presses reach 0.
						if (PopyCanvas.barSize != 0) {
							PopyCanvas.barSize -= 20;
							this.backSound.setVolume(PopyCanvas.barSize);
						}
					}
				} else if (this.getGameAction(this.pendingKey) == RIGHT) {
					if (this.state == 13) {
						// Volume rises by 20 while below barMaxSize; from 80, one press reaches
						// 100.
						if (PopyCanvas.barSize < PopyCanvas.barMaxSize) {
							PopyCanvas.barSize += 20;
							this.backSound.setVolume(PopyCanvas.barSize);
						}
					}
				}
			}
			// Cleared even when no key came, so a press is never acted on twice.
			this.keyPending = false;
			switch (this.state) {
			case -1: {
				// After timeOut, 2000 ms, the second splash image and its prompt appear.
				if (System.currentTimeMillis()
						- PopyCanvas.splashStartTime > PopyCanvas.timeOut) {
					this.splashIndex = 1;
					break;
				}
				break;
			}
			case 6:
			case 11: {
				// On these two screens the scene is dropped every pass so its memory can be freed.
				this.level = null;
				System.gc();
				break;
			}
			case 3: {
				this.levelActive = true;
				// The scene returns the next state, which stays 3 while play goes on.
				this.state = this.level.update(this.keyState);
				// If hideNotify clears levelActive while update runs, the loop goes to the pause
				// menu.
				if (!this.levelActive) {
					this.state = 2;
					this.resetMenu();
					break;
				}
				break;
			}
			case 2: {
				break;
			}
			case 20: {
				try {
					this.backSound.stop();
				} catch (Exception e) {
					System.out.println("in interrupt state : " + e);
				}
				break;
			}
			case 18: {
				try {
					this.backSound.stop();
				} catch (Exception e) {
					System.out.println("in interrupt state : " + e);
				}
				break;
			}
			case 5: {
				// Seconds spent on the level, excluding pauses. Example: level 1 allows 28, so
				// finishing after 10 s gives (28 - 10) * 5 = 90 added to score. A result of 0 s,
				// or 28 s and over, gives 0.
				this.timePeriod = (int) ((System.currentTimeMillis() - (PopyCanvas.levelStartTime + PopyCanvas.totalPausedTime)) / 1000L);
				if (this.timePeriod > 0
						&& this.timePeriod < this.interval[PopyCanvas.currentLevel - 1]) {
					PopyCanvas.timeBonus = (this.interval[PopyCanvas.currentLevel - 1] - this.timePeriod)
							* 5;
				} else {
					PopyCanvas.timeBonus = 0;
				}
				PopyCanvas.score += PopyCanvas.timeBonus;
				this.level = null;
				System.gc();
				// The next level gains one life, capped at 6, before progress is saved, so the
				// record holds the new level.
				++PopyCanvas.currentLevel;
				++PopyCanvas.lifetime;
				if (PopyCanvas.lifetime >= 6) {
					PopyCanvas.lifetime = 6;
				}
				this.saveProgress();
				// Always true after the line above. The next scene is built now and played after
				// the level-complete screen.
				if (this.level == null) {
					PopyCanvas.totalPausedTime = 0L;
					this.level = new LevelScene(
							PopyCanvas.currentLevel, this.gc,
							this.backSound);
				}
				this.state = 14;
				break;
			}
			case 9: {
				this.state = 3;
				break;
			}
			case 4: {
				// With saved progress past level 1, state 18 asks before startNewGame replaces it;
				// otherwise a new game starts at once.
				if (PopyCanvas.currentLevel > 1) {
					this.state = 18;
					break;
				}
				this.startNewGame();
				break;
			}
			case 8: {
				// Builds a scene without a level if none exists, loads the saved record and sets
				// that level. Lives restart at 6 and timers at zero.
				if (this.level == null) {
					this.level = new LevelScene(
							this.gc, this.backSound);
				}
				this.loadProgress();
				this.level.setLevel(PopyCanvas.currentLevel);
				PopyCanvas.lifetime = 6;
				PopyCanvas.levelStartTime = System.currentTimeMillis();
				PopyCanvas.totalPausedTime = 0L;
				this.state = 3;
				break;
			}
			case 10: {
				// The main menu exit item becomes the exit question with exitSource 0.
				this.exitSource = 0;
				this.state = 7;
				break;
			}
			case 7: {
				break;
			}
			}
			// In states listed here the loop does not start background sound. In every other state
			// it restarts the player if it is not playing.
			if (this.isShown()) {
				if (this.state == 3 || this.state == -1
						|| this.state == 2 || this.state == 12
						|| this.state == 20 || this.state == 18
						|| this.state == 14 || this.state == 5
						|| this.state == 7 || this.state == 13) {
					// While the pause menu is shown, sound is stopped on every pass.
					if (this.state == 2) {
						this.backSound.stop();
					}
				} else if (this.backSound.current.getState() != Player.STARTED) {
					this.backSound.playSound(0);
				}
			}
			this.paint(this.g);
			this.flushGraphics();
			// Sleeps the rest of the frame: a 30 ms pass sleeps 40 ms, while a pass of 70 ms or
			// more only yields.
			final int delta = (int) (System.currentTimeMillis() - enterTime);
			if (delta < this.threadWait) {
				try {
					Thread.sleep(this.threadWait - delta);
				} catch (InterruptedException ex) {
					// An interrupted sleep closes the current player and ends the loop.
					this.stopped = true;
					this.backSound.current.close();
				}
			} else {
				Thread.yield();
			}
		}
		this.backSound.stop();
		this.midlet.destroyApp(true);
	}

	private static void drawInt(final Graphics g, final int x, final int y,
			final int v) {
		g.drawString(String.valueOf(v), x, y,
				17);
	}

	/**
	 * Creates the progress store and writes the defaults: level 1, score 0, lives 6, volume 20 and
	 * the current language. As the first record added to a new store it gets id 1, which
	 * saveProgress and loadProgress address.
	 */
	private static void createRecordStore() {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final DataOutputStream dataOut = new DataOutputStream(out);
		try {
			PopyCanvas.progressStore = RecordStore.openRecordStore("database_20", true);
			PopyCanvas.currentLevel = 1;
			PopyCanvas.score = 0;
			PopyCanvas.lifetime = 6;
			PopyCanvas.barSize = 20;
			dataOut.writeInt(PopyCanvas.currentLevel);
			dataOut.writeInt(PopyCanvas.score);
			dataOut.writeInt(PopyCanvas.lifetime);
			dataOut.writeInt(PopyCanvas.barSize);
			dataOut.writeInt(PopyCanvas.language);
		} catch (Exception ex) {
			System.out.println(" caught in creating new record store");
		}
		final byte[] data = out.toByteArray();
		try {
			PopyCanvas.progressStore.addRecord(data, 0, data.length);
			dataOut.close();
		} catch (RecordStoreException e) {
			System.out.println("caught in adding the record to record store "
					+ e);
		} catch (IOException el) {
			System.out.println(" caught here" + el);
		}
	}

	/**
	 * Rewrites record 1 with the five ints in the order loadProgress reads them: level, score,
	 * lives, volume, language. It opens and closes the store itself.
	 */
	public static void saveProgress() {
		try {
			// Each open is matched by a close, so the store is really closed at the end.
			RecordStore.openRecordStore("database_20", true).closeRecordStore();
		} catch (Exception exce) {
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final DataOutputStream dataOut = new DataOutputStream(out);
		try {
			dataOut.writeInt(PopyCanvas.currentLevel);
			dataOut.writeInt(PopyCanvas.score);
			dataOut.writeInt(PopyCanvas.lifetime);
			dataOut.writeInt(PopyCanvas.barSize);
			dataOut.writeInt(PopyCanvas.language);
		} catch (IOException e) {
			System.out.println(" caught in save " + e);
		}
		final byte[] data = out.toByteArray();
		try {
			PopyCanvas.progressStore = RecordStore.openRecordStore("database_20", true);
			// Needs record 1 to exist, as written by createRecordStore.
			PopyCanvas.progressStore.setRecord(1, data, 0, data.length);
		} catch (Exception exception2) {
			System.out
					.println("caught in adding the record to record store in save "
							+ exception2);
		}
		try {
			PopyCanvas.progressStore.closeRecordStore();
			dataOut.close();
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads record 1 back into the static fields in written order. If getRecord fails, the fields
	 * keep their values.
	 */
	private static void loadProgress() {
		try {
			PopyCanvas.progressStore = RecordStore.openRecordStore("database_20", true);
		} catch (Exception ex) {
		}
		try {
			final byte[] rec = PopyCanvas.progressStore.getRecord(1);
			ByteArrayInputStream is = new ByteArrayInputStream(rec);
			DataInputStream dataIn = new DataInputStream(is);
			PopyCanvas.currentLevel = dataIn.readInt();
			PopyCanvas.score = dataIn.readInt();
			PopyCanvas.lifetime = dataIn.readInt();
			PopyCanvas.barSize = dataIn.readInt();
			PopyCanvas.language = dataIn.readInt();
			progressStore.closeRecordStore();
			dataIn.close();
		} catch (RecordStoreException r) {
			return;
		} catch (Exception exp) {
			System.out.println(" caught in load 1 " + exp);
		}
	}

	/**
	 * An empty store is filled with five placeholder entries. Otherwise records are read in the
	 * order given by compare and placed from slot highScoreCount - 1 downward.
	 */
	private void loadHighScores() {
		try {
			// An empty store gets five placeholder slots written.
			if (this.scoreStore.getNumRecords() == 0) {
				this.saveHighScores(true);
			} else {
				// Records come back in compare's order; false means the enumeration is not kept in
				// step with later changes.
				final RecordEnumeration renum = this.scoreStore.enumerateRecords(null,
						this, false);
				int i = this.highScoreCount - 1;
				while (renum.hasNextElement()) {
					final byte[] buffer = renum.nextRecord();
					final DataInputStream dataInputStream = new DataInputStream(
							new ByteArrayInputStream(buffer, 0, buffer.length));
					this.highScores[i] = dataInputStream.readInt();
					this.nameScore[i] = dataInputStream.readUTF();
					dataInputStream.close();
					--i;
				}
				this.scoreStore.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * With initialize true, fills all five slots with "XXXXXX" and score 0 and appends them. With
	 * false, it deletes and recreates the store, appends the current slots, and reloads them in
	 * compare's order so the arrays match the store. The store is closed at the end.
	 */
	private void saveHighScores(final boolean initialize) {
		try {
			if (!initialize) {
				RecordStore
						.deleteRecordStore("\u041d\u0430\u0431\u0440\u0430\u043d\u043d\u044b\u0435\u041e\u0447\u043a\u0438");
				this.scoreStore = RecordStore
						.openRecordStore(
								"\u041d\u0430\u0431\u0440\u0430\u043d\u043d\u044b\u0435\u041e\u0447\u043a\u0438",
								true);
			}
			for (int i = 0; i < this.highScoreCount; ++i) {
				if (initialize) {
					this.nameScore[i] = "XXXXXX";
					this.highScores[i] = 0;
				}
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final DataOutputStream dataOutputStream = new DataOutputStream(bytes);
				dataOutputStream.writeInt(this.highScores[i]);
				dataOutputStream.writeUTF(this.nameScore[i]);
				dataOutputStream.close();
				final byte[] buffer = bytes.toByteArray();
				this.scoreStore.addRecord(buffer, 0, buffer.length);
			}
			if (!initialize) {
				final RecordEnumeration renum = this.scoreStore.enumerateRecords(null,
						this, false);
				// Same placement as loadHighScores: the record compare puts first lands in the
				// last slot.
				int i = this.highScoreCount - 1;
				while (renum.hasNextElement()) {
					final byte[] buffer = renum.nextRecord();
					final DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(buffer, 0, buffer.length));
					this.highScores[i] = dis.readInt();
					this.nameScore[i] = dis.readUTF();
					dis.close();
					--i;
				}
			}
			this.scoreStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Record Store Writing exception " + e);
		}
	}

	/**
	 * Orders score records by turning the raw bytes into Strings and comparing them, mapped to -1,
	 * 0 or 1, which RecordComparator reads as precedes, equivalent and follows. Each record starts
	 * with the four bytes of its int score, so those lead the comparison.
	 */
	public final int compare(final byte[] rec1, final byte[] rec2) {
		final int cmp = new String(rec1).compareTo(new String(rec2));
		if (cmp == 0) {
			return 0;
		}
		if (cmp < 0) {
			return -1;
		}
		return 1;
	}

	/**
	 * Draws the background, each item of row state centred 22 pixels apart from menuOffset, and
	 * the animated cursor beside the selected item. Labels come from the table for the active
	 * language.
	 */
	private void drawMenu(final Graphics g) {
		try {
			g.drawImage(this.bottom, 0, 0, 0);
			for (int i = 0; i < this.menuSize; ++i) {
				if (i == this.currentSelection) {
					if (this.language == 0) {
						// The cursor sits past the centre by half the item width, counted as hfact
						// pixels per character. Example: a 4-character item gives 120 + 4 * 12 / 2
						// + 5 = 149, and item 2 sits at y 160 + 2 * 22 - 4 = 200. Lengths come
						// from menuOptions for every language.
						this.cursor
								.setPosition(
										this.w
												/ 2
												+ this.menuOptions[this.state][i]
														.length()
												* this.hfact / 2 + 5,
										this.menuOffset + i
												* (this.fheight + this.lineSpace)
												- 4);
					} else if (this.language == 1) {
						this.cursor
								.setPosition(
										this.w
												/ 2
												+ this.menuOptions[this.state][i]
														.length()
												* this.hfact / 2 + 5,
										this.menuOffset + i
												* (this.fheight + this.lineSpace)
												- 4);
					} else {
						this.cursor
								.setPosition(
										this.w
												/ 2
												+ this.menuOptions[this.state][i]
														.length()
												* this.hfact / 2 + 22,
										this.menuOffset + i
												* (this.fheight + this.lineSpace)
												- 4);
					}
					this.cursor.nextFrame();
					this.cursor.paint(g);
				}
				if (this.language == 0) {
					this.drawLabel(g, this.menuOptions[this.state][i],
							this.w / 2, this.menuOffset + i
									* (this.fheight + this.lineSpace), 17);
				} else if (this.language == 1) {
					this.drawLabel(g, this.menuOptions1[this.state][i],
							this.w / 2, this.menuOffset + i
									* (this.fheight + this.lineSpace), 17);
				} else {
					this.drawLabel(g, this.menuOptions2[this.state][i],
							this.w / 2, this.menuOffset + i
									* (this.fheight + this.lineSpace), 17);
				}
			}
		} catch (Exception exc) {
		}
		// Soft keys follow the menu: one label for the main and pause menus, two for the language
		// list.
		if (this.state == 0 || this.state == 2) {
			if (this.language == 0) {
				this.drawSoftKeys(g, "??", null);
			} else if (this.language == 1) {
				this.drawSoftKeys(g, "??", null);
			} else {
				this.drawSoftKeys(g,
						"\u0412\u042b\u0411\u0420\u0410\u0422\u042c",
						null);
			}
		} else if (this.state == 1) {
			if (this.language == 0) {
				this.drawSoftKeys(g, "??", "???");
			} else if (this.language == 1) {
				this.drawSoftKeys(g, "??", "?");
			} else {
				this.drawSoftKeys(g,
						"\u0412\u042b\u0411\u0420\u0410\u0422\u042c",
						"\u041d\u0410\u0417\u0410\u0414");
			}
		}
	}

	/**
	 * s is drawn bottom-left with anchor 36 and s2 bottom-right with anchor 40. A null skips that
	 * side.
	 */
	private void drawSoftKeys(final Graphics g, final String s, final String s2) {
		if (s != null) {
			this.drawLabel(g, s, 2, this.h - 2, 36);
		}
		if (s2 != null) {
			this.drawLabel(g, s2, this.w - 2, this.h - 2, 40);
		}
	}

	/**
	 * Needs state 0, 1 or 2, the rows of menuOptions. Items start at mid-screen with the first one
	 * selected.
	 */
	private void resetMenu() {
		this.menuSize = this.menuOptions[this.state].length;
		this.menuOffset = this.h / 2;
		this.currentSelection = 0;
	}

	private void drawLabel(final Graphics g, final String label, final int x,
			final int y, final int f) {
		g.setFont(this.smallfont);
		// Soft-key words get a filled box at the bottom-left or bottom-right corner. Matching uses
		// ==, so only the same literal objects match, and a string in both groups takes the left
		// box because that test runs first.
		if (label == "\u0412\u042b\u0411\u0420\u0410\u0422\u042c"
				|| label == "??" || label == "??"
				|| label == "\u041d\u0415\u0422" || label == "?") {
			g.setColor(123, 119, 240);
			g.fillRect(0, this.h - this.softKeyHeight, this.softKeyWidth, 20);
		} else if (label == "\u041d\u0410\u0417\u0410\u0414"
				|| label == "???" || label == "?" || label == "\u0414\u0410"
				|| label == "?" || label == "\u0414\u0410\u041b\u042c\u0428\u0415"
				|| label == "??") {
			g.setColor(123, 119, 240);
			g.fillRect(this.w - this.rightSoftKeyOffset, this.h - this.softKeyHeight,
					this.softKeyWidth, 20);
		}
		g.setColor(0);
		g.drawString(label, x, y, f);
		// The clip is reset to the full screen after every label.
		g.setClip(0, 0, this.w, this.h);
	}

	/**
	 * Splits text into lines of at most maxWidth pixels, counting wfact (7) pixels per character.
	 * With swidth 90 that is about 12 characters per line. Lines go into wrappedLines, which holds
	 * at most maxLines (150) lines, and the line count is returned.
	 */
	private int wrapText(final String text, final int maxWidth) {
		String line = "";
		// Each call replaces the lines from any earlier call.
		this.wrappedLines = new String[this.maxLines];
		int length;
		int breakLength = 0;
		int charCount = 0;
		int last = 0;
		int lastBreak = 0;
		for (int j = 0; j < text.length(); ++j) {
			final char ch = text.charAt(j);
			++charCount;
			line += text.charAt(j);
			// Width so far at wfact pixels per character: 13 characters make 91, which reaches
			// maxWidth 90.
			length = line.length() * this.wfact;
			if (ch == ' ' || ch == '.' || ch == '!' || ch == '?' || ch == ','
					|| ch == '-' || ch == '=') {
				// Remembers the last break character and how many characters the line holds up to
				// and including it.
				lastBreak = j;
				breakLength = charCount;
			}
			// A '~' forces a break: the line so far is stored without the '~'. A '~' at the start
			// of a line only resets it.
			if (ch == '~') {
				if (charCount != 1) {
					if (line.length() > 0) {
						this.wrappedLines[last] = line.substring(0, line.length() - 1);
					} else {
						this.wrappedLines[last] = "";
					}
					++last;
				}
				line = "";
				charCount = 0;
				breakLength = 0;
			}
			// A line closes when it reaches maxWidth or at the last character of the text.
			if (length >= maxWidth || j >= text.length() - 1) {
				if (breakLength > 0) {
					// At the end of the text with room left, the whole line is stored and the
					// count returned.
					if (length < maxWidth) {
						this.wrappedLines[last] = line.substring(0, line.length());
						return last + 1;
					}
					// The line is cut after the break character, and j returns to it so scanning
					// resumes with the next character. Example: "AAAA BBBBBBBB" reaches 13
					// characters, stores "AAAA " and restarts at the first B.
					this.wrappedLines[last] = line.substring(0, breakLength);
					j = lastBreak;
					++last;
					line = "";
					charCount = 0;
					breakLength = 0;
				} else {
					// With no break character, the last character is left off this line and j
					// steps back so it starts the next one.
					if (length < maxWidth) {
						this.wrappedLines[last] = line.substring(0, line.length());
						return last + 1;
					}
					if (line.length() > 0) {
						this.wrappedLines[last] = line.substring(0, line.length() - 1);
					} else {
						this.wrappedLines[last] = "";
					}
					--j;
					++last;
					line = "";
					charCount = 0;
					breakLength = 0;
				}
			}
		}
		return last;
	}

	private void drawWrappedText(final Graphics g, final int x, final int y,
			final int color, final int height) {
		g.setColor(color);
		// A pitch of 17 and a height of 110 give visibleLines 6. Lines from scroll onward are
		// drawn downward from ytop, 180.
		final int totalSpace = this.xspace + 10;
		this.visibleLines = height / totalSpace;
		for (int i = this.scroll; i < this.scroll + this.visibleLines; ++i) {
			if (this.wrappedLines[i] != null) {
				this.drawLabel(g, this.wrappedLines[i], x, this.ytop
						+ (i - this.scroll) * totalSpace, 17);
			}
		}
	}

	/**
	 * Each arrow is half of one image shown through a clip. The left half appears when scroll > 0;
	 * the right half, anchored top-right at w/2 + 12, appears while lines remain below.
	 */
	private void drawScrollArrows(final Graphics g) {
		if (this.scroll > 0) {
			g.setClip(this.w / 2 - 6, this.h / 2 - this.arrow.getHeight() + 10,
					this.arrow.getWidth() / 2, this.arrow.getHeight());
			g.drawImage(this.arrow, this.w / 2 - 6, this.h / 2
					- this.arrow.getHeight() + 10, 20);
		}
		if (this.scroll + this.visibleLines < this.linesInMsg) {
			g.setClip(this.w / 2 + 12 - this.arrow.getWidth() / 2, this.h / 2
					- this.arrow.getHeight() + 140,
					this.arrow.getWidth() / 2, this.arrow.getHeight());
			g.drawImage(this.arrow, this.w / 2 + 12, this.h / 2
					- this.arrow.getHeight() + 140, 24);
		}
		g.setClip(0, 0, this.w, this.h);
	}

	/**
	 * Picks the title file for the language; if loading fails, titleImage stays null.
	 */
	private void loadTitleImage() {
		this.titleImage = null;
		try {
			if (this.language == 0) {
				this.titleImage = Image.createImage("/title_t.png");
			} else if (this.language == 1) {
				this.titleImage = Image.createImage("/title_s.png");
			} else {
				this.titleImage = Image.createImage("/title_e.png");
			}
		} catch (Exception exe55) {
			System.out.println("Exception in loading images "
					+ exe55.getMessage());
		}
	}

	/**
	 * Called when the canvas is hidden. During play it opens the pause menu and starts the pause
	 * clock. On any other screen except splash, pause, 20 and 18, it saves the state and shows the
	 * interrupt screen 20.
	 */
	protected final void hideNotify() {
		try {
			if (this.state != 3 && this.state != -1 && this.state != 20
					&& this.state != 18 && this.state != 2) {
				this.backSound.stop();
			}
			if (this.state == 3) {
				PopyCanvas.pauseTimeStart = System.currentTimeMillis();
				this.state = 2;
				this.resetMenu();
				this.levelActive = false;
			} else if (this.state != -1 && this.state != 2 && this.state != 20
					&& this.state != 18) {
				this.savedState = this.state;
				this.state = 20;
			}
			this.repaint();
		} catch (Exception ex) {
			System.out.println(" caught in hide notify" + ex);
		}
	}

	protected final void showNotify() {
		try {
			this.repaint();
		} catch (Exception ex) {
			System.out.println(" caught in showNotify" + ex);
		}
	}

	/**
	 * Only records the key, for run to act on in its next pass. A second press before then
	 * replaces the first.
	 */
	protected final void keyPressed(final int key) {
		this.keyPending = true;
		this.pendingKey = key;
	}

	/**
	 * Name entry only acts on screen 17 while nameDialog is true.
	 */
	protected final void keyReleased(int key) {
		if (this.state != 17 || !this.nameDialog) {
			return;
		}
		// Multi-tap name entry on keys '1'..'9' (key codes 49..57); key '1' gives symbols.
		if (key >= KEY_NUM1 && key <= KEY_NUM9) {
			// A repeat of the same key inside the window removes the last character and writes the
			// next one in that key's cycle. Keys 2 to 6 give three letters then the digit, so key
			// 2 gives A, B, C, 2, then A again; keys 7 and 9 give four letters.
			if (this.currentKey == key && this.time > System.currentTimeMillis()
					&& this.nameLength > 0) {
				--this.nameLength;
				++this.cycleIndex;
				this.time = System.currentTimeMillis() + PopyCanvas.duration;
				this.currentKey = key;
				switch (key) {
				case KEY_NUM1: {
					switch (this.cycleIndex) {
					case 1: {
						this.nameBuffer[this.nameLength] = '_';
						++this.nameLength;
						return;
					}
					case 2: {
						this.nameBuffer[this.nameLength] = '+';
						++this.nameLength;
						return;
					}
					case 3: {
						this.nameBuffer[this.nameLength] = ':';
						++this.nameLength;
						return;
					}
					case 4: {
						this.nameBuffer[this.nameLength] = '?';
						++this.nameLength;
						return;
					}
					default: {
						this.cycleIndex = 0;
						this.nameBuffer[this.nameLength] = '-';
						++this.nameLength;
						return;
					}
					}
				}
				case KEY_NUM7: {
					if (this.cycleIndex < 4) {
						// key + 15 + 2 * (key - 50) maps key 2 (50) to 'A' (65), key 3 to 'D' and
						// key 7 to 'P' (80).
						this.nameBuffer[this.nameLength] = (char) (key + 15 + 2
								* (key - 50) + this.cycleIndex);
						++this.nameLength;
						return;
					}
					if (this.cycleIndex == 4) {
						this.nameBuffer[this.nameLength] = (char) key;
						++this.nameLength;
						return;
					}
					this.cycleIndex = 0;
					this.nameBuffer[this.nameLength] = (char) (key + 15 + 2
							* (key - 50));
					++this.nameLength;
					return;
				}
				case KEY_NUM8: {
					if (this.cycleIndex < 3) {
						// 84 is 'T'. The formula would give 83 for key 8, because key 7 takes four
						// letters.
						this.nameBuffer[this.nameLength] = (char) (84 + this.cycleIndex);
						++this.nameLength;
						return;
					}
					if (this.cycleIndex == 3) {
						this.nameBuffer[this.nameLength] = (char) key;
						++this.nameLength;
						return;
					}
					this.cycleIndex = 0;
					this.nameBuffer[this.nameLength] = 'T';
					++this.nameLength;
					return;
				}
				case KEY_NUM9: {
					if (this.cycleIndex < 4) {
						this.nameBuffer[this.nameLength] = (char) (87 + this.cycleIndex);
						++this.nameLength;
						return;
					}
					if (this.cycleIndex == 4) {
						this.nameBuffer[this.nameLength] = (char) key;
						++this.nameLength;
						return;
					}
					this.cycleIndex = 0;
					this.nameBuffer[this.nameLength] = 'W';
					++this.nameLength;
					return;
				}
				default: {
					if (this.cycleIndex < 3) {
						this.nameBuffer[this.nameLength] = (char) (key + 15 + 2
								* (key - 50) + this.cycleIndex);
						++this.nameLength;
						return;
					}
					if (this.cycleIndex == 3) {
						this.nameBuffer[this.nameLength] = (char) key;
						++this.nameLength;
						return;
					}
					this.cycleIndex = 0;
					this.nameBuffer[this.nameLength] = (char) (key + 15 + 2
							* (key - 50));
					++this.nameLength;
					return;
				}
				}
			} else {
				// A new character is added only while fewer than nameSize (6) are typed; further
				// presses are ignored.
				if (this.nameLength < PopyCanvas.nameSize) {
					this.cycleIndex = 0;
					this.time = System.currentTimeMillis() + PopyCanvas.duration;
					this.currentKey = key;
					switch (key) {
					case KEY_NUM1: {
						this.nameBuffer[this.nameLength] = '-';
						++this.nameLength;
						return;
					}
					case KEY_NUM8: {
						this.nameBuffer[this.nameLength] = 'T';
						++this.nameLength;
						return;
					}
					case KEY_NUM9: {
						this.nameBuffer[this.nameLength] = 'W';
						++this.nameLength;
						return;
					}
					default: {
						this.nameBuffer[this.nameLength] = (char) (key + 15 + 2 * (key - 50));
						++this.nameLength;
						return;
					}
					}
				} else {
					return;
				}
			}
		} else if (key == -8 && this.nameLength > 0) {
			--this.nameLength;
			this.nameBuffer[this.nameLength] = ' ';
			// The next press adds a new character, even on the key of the deleted one.
			this.currentKey = -1;
			return;
		}
		// Key code -4 moves the deadline to now, so the next press of the same key starts a new
		// character.
		if (key == -4) {
			this.time = System.currentTimeMillis();
		}
	}
}
