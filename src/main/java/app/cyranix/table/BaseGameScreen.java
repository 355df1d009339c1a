/*
 * Abstract base for a card-table screen. It works out pixel positions for the seats, the centre
 * block and the controls from the screen size, and builds two stages. Backgrounds go on one stage;
 * the move log, buttons and pause dialog go on the other. show() must run before anything else
 * because it creates the stages that buildUi, a and b use, and Layout is built earlier, in the
 * constructor. The pause dialog, the rules button and pause() all share the controller's paused
 * flag, and addTableCard turns a played card into a row in the scrolling log.
 */
package app.cyranix.table;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.l_2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.quadenor.games.marriage.models.Card;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import com.quadenor.games.marriage.resources.Theme;

import app.core.AlertDialog;
import app.core.LocalStorage;
import app.game.MarriageGame;
import app.game.ResourcesManager;
import app.menu.MainScreen;
import app.seat.CardView;
import app.seat.CountdownLabel;
import app.seat.DeckPile;
import app.seat.GameLogEntry;
import marriage.local.GameEventThread;
import marriage.local.OnlineCoordinator;
import marriage.local.OnlineEventThread;
import marriage.local.OnlineGameSession;

import f1.g_2;
import f1.m_2;

import g2.d_2;
import g2.h_2;
import g2.k_2;

import k2.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply updateLayout, which runs at the start of every a(delta) call, and showRules,
 * which the rules button calls after pausing the controller.
 */
public abstract class BaseGameScreen implements m_2 {
	
	protected final MarriageGame game;
    /**
     * Both stay null until show() creates them, so buildUi, a, b and disposeStages all depend on
     * show() having run.
     */
    protected Stage gameStage, pauseStage;
	/**
	 * Its paused flag is set by showPauseDialog and by the rules button, and is cleared here only
	 * by the resume button.
	 */
	private final GameEventThread controller;
	protected AlertDialog tableEffects;

	protected ScrollPane cardScrollPane;
	protected DeckPile cardBoard;
	protected TextButton chatButton;
	protected CountdownLabel handView;

	protected Window pauseDialog, rulesDialog, exitDialog;
	protected Image dimBackground;

	protected TextButton.TextButtonStyle buttonStyle;
	protected Window.WindowStyle windowStyle;
	protected TextButton.TextButtonStyle playButtonStyle;

	protected Theme theme;
	protected HashMap<Integer, l_2> cardTextures;
	protected l_2 backCardTexture;

	protected boolean paused;

	/**
	 * rotation stays 0 except on points from randomLeftPoint and randomRightPoint, which draw it
	 * with nextInt(180).
	 */
	protected static class Position {
		public int x, y, rotation;

		public Position(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	/**
	 * The constructor fixes the base positions. Several layoutX methods later overwrite chatPos,
	 * leftMaxX and the Position object at positions slot 4, so the final values depend on which of
	 * them a subclass calls and in what order.
	 */
	protected class Layout {
		protected final List<Position> positions = new ArrayList<>();
		protected final int screenWidth, screenHeight;
		protected final Position leftMarginPos, centerCardPos, topCenterPos;
		protected final int bottomY, marginRight;
		protected Position chatPos;
		protected float cardWidth, cardHeight, cardScale;
		protected Position titlePos, subtitlePos, timerPos,
				scorePos, scoreLabelPos, centerPos, sidePanelPos, sideButtonPos, sideButtonTextPos,
				dialogPos, dialogLowerPos, dialogBottomPos, logoPos, titleBarPos, panelPos, rightTopPos,
				boardPos, boardTextPos, tableLogoPos, chatBoxPos, chatBoxTextPos,
				menuPos, menuRightPos, menuCenterPos, menuLeftPos, tablePos, tableTextPos,
				buttonPos, buttonRightPos, buttonMidPos, chatButtonPos, packPos, chaalPos;
		protected List<Position> slotPositions;
		protected int handStartX, bottomLimit;

		private final int leftMinX, rightMinX, leftMinY, rightMinY, rightMaxX, rightMaxY, leftMaxY;
		protected int leftMaxX;
		/**
		 * This runs inside the outer constructor, so game must already be assigned. For
		 * aspectRatio 1, cardWidth and cardHeight stay 0 until layoutFixedSlots sets them.
		 */
		public Layout() {
			int marginRight;
			boolean isWideScreen = false;

			int aspectRatio = game.playerState.localPlayerData.aspectRatio;
			// At 1280 by 720 both margins are 5, cardSpacing is (1280-5-310-10-330-5)/3 = 206 by
			// integer division and bottomY is 430. Seats 0 to 4 land at (325,165), (325,605),
			// (641,605), (957,605) and (957,165).
			if (aspectRatio == 1) {
				screenWidth = 1280;
				screenHeight = 720;
			} else if (aspectRatio == 2) {
				screenWidth = 1440;
				screenHeight = 720;
				cardWidth = 63.142857f;
				cardHeight = 66.3f;
				isWideScreen = true;
			} else {
				// For a logical width of 1920, cards become (1920-114)/21 = 86 wide and
				// (1920-114)/20 = 90.3 high; the screen counts as wide only above 1280.
				screenWidth = game.playerState.logicalWidth;
				screenHeight = game.playerState.logicalHeight;
				cardWidth = (screenWidth - 114) / 21f;
				cardHeight = (screenWidth - 114) / 20f;
				isWideScreen = screenWidth > 1280;
			}
			int leftMarginWidth = isWideScreen ? 25 : 5;
			marginRight = isWideScreen ? 25 : 5;
			// Correct for ipad/iphone screens
			if (g_2.a.getType() == Application.ApplicationType.iOS && screenWidth > 1280) {
				leftMarginWidth = 70;
				marginRight = 50;
			}
			this.marginRight = marginRight;
			leftMarginPos = new Position(leftMarginWidth, 190);
			// The 310 log column, a 10 gap and 330 on the right are taken off before the remaining
			// width is split three ways between the top-row seats.
			final int cardSpacing = (screenWidth - leftMarginPos.x - 310 - 10 - 330 - marginRight) / 3;
			bottomY = screenHeight - 165 - 110 - 15;

			positions.add(0, new Position(leftMarginPos.x + 310 + 10, 165));
			positions.add(1, new Position(leftMarginPos.x + 310 + 10, screenHeight - 110 - 5));
			positions.add(2, new Position(positions.get(1).x + 110 + cardSpacing, screenHeight - 110 - 5));
			positions.add(3, new Position(positions.get(2).x + 110 + cardSpacing, screenHeight - 110 - 5));
			positions.add(4, new Position(positions.get(3).x, 165));

			// Centres a 338 square between seat 0 and 110 past seat 4; at 1280 by 720 this gives
			// 326 + (957+110-325-338)/2 = 528, with y 235.
			centerCardPos = new Position(leftMarginPos.x + 311 + 10 + (positions.get(4).x + 110 - positions.get(0).x - 338) / 2, (screenHeight - 250) / 2);
			topCenterPos = new Position((screenWidth - 287) / 2, 60);
			chatPos = new Position(screenWidth - marginRight - 210, (screenHeight - 110) / 2);

			// At 1280 by 720 these bounds are x 500 to 807 and y 200 to 425 on the left, and x 618
			// to 731 and y 360 to 463 on the right.
			leftMinX = positions.get(0).x + 175;
			leftMaxX = positions.get(4).x - 150;
			leftMinY = 200;
			leftMaxY = positions.get(1).y - 180;
			rightMinX = centerCardPos.x + 90;
			rightMaxX = centerCardPos.x + 338 - 135;
			rightMinY = centerCardPos.y + 125;
			rightMaxY = centerCardPos.y + 338 - 110;
		}

		/**
		 * The two inserts shift the later entries, so the list becomes p0, p1, p3, p4, p2, p3, p4.
		 * It grows to seven entries, holds the same Position objects twice, and index 4 then
		 * refers to the former seat 2, which every later positions.get(4) sees.
		 */
		public void layoutSideSlots() {
			handStartX = positions.get(0).x - 30;
			cardScale = 72f;
			slotPositions = new ArrayList<>();
			slotPositions.add(new Position(centerCardPos.x + 50, centerCardPos.y + 89));  //Left
			slotPositions.add(new Position(centerCardPos.x + 112, centerCardPos.y + 338 - 50 - 159)); // Top
			slotPositions.add(new Position(centerCardPos.x + 338 - 50 - 114, centerCardPos.y + 89));  //Right
			slotPositions.add(new Position(centerCardPos.x + 112, centerCardPos.y + 50)); // Bottom
			Position tmpPos = positions.get(3);
			Position lastPos = positions.get(4);
			positions.add(2, tmpPos);
			positions.add(3, lastPos);
			// After the inserts, index 2 holds the former seat 3, so at 1280 by 720 centerPos is
			// (967,360).
			centerPos = new Position(positions.get(2).x + 10, screenHeight/2);
		}

		public void layoutHeader() {
			// Centres a 439-wide bar after seat 0. With the original list at 1280 this gives 435 +
			// (957-435-439)/2 = 476, but after layoutSideSlots get(4).x is 641, so the half-gap is
			// -116 and x becomes 319.
			titleBarPos = new Position(positions.get(0).x + 110 + (positions.get(4).x - (positions.get(0).x + 110) - 439) / 2, -30);
			buttonPos = new Position(titleBarPos.x + 20, 5);
			buttonRightPos = new Position(titleBarPos.x + 439 - 138, 5);
			buttonMidPos = new Position(titleBarPos.x + 160, 5);
			packPos = new Position(buttonPos.x, 113);
			chaalPos = new Position(buttonRightPos.x, 113);
			subtitlePos = new Position(buttonMidPos.x, 55);
			titlePos = new Position(subtitlePos.x + 20, 22);
			timerPos = new Position(titlePos.x - 20, 75);
			chatBoxPos = new Position(positions.get(0).x - 70, positions.get(0).y - 40);
			chatBoxTextPos = new Position(chatBoxPos.x + 50, chatBoxPos.y - 3);
			panelPos = new Position(titleBarPos.x + 439 + 25, 115);
			rightTopPos = new Position(titleBarPos.x + 439 + 25, 5);
			scorePos = new Position(centerCardPos.x + 165, centerCardPos.y + 290);
			scoreLabelPos = new Position(panelPos.x + 15, panelPos.y - 40);
		}

		public void layoutStatusBar() {
			chatButtonPos = new Position(chatPos.x + 33, chatPos.y - 6);
			// Uses the same title bar formula as layoutHeader, so this method gives the same bar
			// whether or not layoutHeader ran.
			titleBarPos = new Position(positions.get(0).x + 110 + (positions.get(4).x - (positions.get(0).x + 110) - 439) / 2, -30);
			menuPos = new Position(titleBarPos.x + 20, 5);
			menuRightPos = new Position(titleBarPos.x + 439 - 138, 5);
			menuCenterPos = new Position(menuPos.x + 118 + 5, 0);
			menuLeftPos = new Position(menuRightPos.x - 5 - 114, 0);
			boardPos = new Position(positions.get(0).x - 70, positions.get(0).y - 40);
			boardTextPos = new Position(boardPos.x + 50, boardPos.y - 3);
			tablePos = new Position(positions.get(4).x, positions.get(4).y - 120);
			tableTextPos = new Position(tablePos.x, tablePos.y - 20);
			tableLogoPos = new Position(titleBarPos.x + 105, titleBarPos.y + 210);
		}

		/**
		 * Moves chatPos 230 left of dialogPos and 180 beyond its y, then sets leftMaxX 130 short
		 * of chatPos.x, which narrows randomLeftPoint's x range.
		 */
		public void layoutWideScreen() {
			cardScale = 90f;
			handStartX = positions.get(0).x;

			dialogPos = new Position(screenWidth - marginRight - 210, 242);
			chatPos.x = dialogPos.x - 230;
			chatPos.y = dialogPos.y + 180;
			leftMaxX = chatPos.x - 130;
			chatButtonPos = new Position(chatPos.x + 33, chatPos.y - 6);
			dialogBottomPos = new Position(dialogPos.x, dialogPos.y + 130);
			dialogLowerPos = new Position(dialogPos.x, dialogBottomPos.y + 15);
		}

		public void layoutSideBar() {
			sidePanelPos = new Position(screenWidth - marginRight - 210, 300);
			sideButtonPos = new Position(positions.get(0).x - 220, positions.get(0).y - 40);
			sideButtonTextPos = new Position(sideButtonPos.x + 50, sideButtonPos.y - 3);
		}

		/**
		 * Writes through positions.get(4), which changes that shared Position object. At 1280 by
		 * 720, logoPos.x is 1065, chatPos.x is 835, leftMaxX is 705, positions.get(4).x is 860 and
		 * bottomLimit is 348.
		 */
		public void layoutFixedSlots() {
			logoPos = new Position(screenWidth - marginRight - 210, 242);
			bottomLimit = screenHeight - 242 - 130;
			chatPos.x = logoPos.x - 230;
			chatPos.y = 422;
			leftMaxX = chatPos.x - 130;
			chatButtonPos = new Position(chatPos.x + 33, chatPos.y - 6);

			positions.get(4).x = chatPos.x + 25;
			// Card size is chosen from the exact screen size: 1440 by 720 repeats the
			// constructor's aspectRatio 2 values, and any size other than the two fixed ones uses
			// the width formula.
			if (screenWidth == 1280 && screenHeight == 720)	{
				cardWidth = 55.52381f;
				cardHeight = 58.3f;
			} else if (screenWidth == 1440 && screenHeight == 720) {
				cardWidth = 63.142857f;
				cardHeight = 66.3f;
			} else {
				cardWidth = (screenWidth - 114) / 21f;
				cardHeight = (screenWidth - 114) / 20f;
			}
			cardScale = cardHeight;
		}
		/**
		 * Moves positions.get(4) 50 left first, so the recomputed leftMaxX follows the moved seat;
		 * chatPos.y grows by 80.
		 */
		public void layoutNarrow() {
			cardScale = 100f;
			handStartX = positions.get(0).x;
			sidePanelPos = new Position(screenWidth - marginRight - 210, 242);
			positions.get(4).x = positions.get(4).x - 50;
			chatPos.y += 80;
			chatPos.x = sidePanelPos.x - 30;
			leftMaxX = positions.get(4).x - 150;
			chatButtonPos = new Position(chatPos.x + 33, chatPos.y - 6);
		}

		/**
		 * With the constructor values at 1280 by 720, x is 500 plus nextInt(307), or 500 plus
		 * nextInt(205) once layoutFixedSlots has set leftMaxX to 705.
		 */
		public Position randomLeftPoint() {
			int x = leftMinX + game.random.nextInt(leftMaxX - leftMinX);
			int y = leftMinY + game.random.nextInt(leftMaxY - leftMinY);
			Position p = new Position(x, y);
			p.rotation = game.random.nextInt(180);
			return p;
		}

		/**
		 * The right-side bounds are final, so only the constructor decides them; at 1280 by 720, x
		 * is 618 plus nextInt(113) and y is 360 plus nextInt(103).
		 */
		public Position randomRightPoint() {
			int x = rightMinX + game.random.nextInt(rightMaxX - rightMinX);
			int y = rightMinY + game.random.nextInt(rightMaxY - rightMinY);
			Position p = new Position(x, y);
			p.rotation = game.random.nextInt(180);
			return p;
		}
	}

	protected final Layout layout;
	protected final com.badlogic.gdx.scenes.scene2d.b_2 hudGroup = new com.badlogic.gdx.scenes.scene2d.b_2(), overlayGroup = new com.badlogic.gdx.scenes.scene2d.b_2();
	protected List<CardView> cardActors = new ArrayList<>();
	protected final boolean useAltLanguage;

	/**
	 * Layout is created after game is assigned because its constructor reads game.playerState.
	 */
	protected BaseGameScreen(MarriageGame game, GameEventThread controller) {
		this.game = game;
		this.controller = controller;
		layout = new Layout();
		useAltLanguage = game.playerState.localPlayerData.language == 1;
	}

	@Override
	public void a(float delta) {
		updateLayout();

		pauseStage.h0().a();
		pauseStage.X();
		gameStage.h0().a();
        gameStage.N(delta);
		gameStage.X();
	}

	@Override
	public void b(int width, int height) {
		pauseStage.h0().o(width, height, true);
        gameStage.h0().o(width, height, true);
	}

	@Override
	public void d() {
		disposeStages();
	}

	/**
	 * Backgrounds go on pauseStage and the interactive widgets on gameStage. dimBackground and
	 * pauseDialog are created here but are added to a stage only by showPauseDialog.
	 */
	protected void buildUi() {
		ResourcesManager resourcesManager = game.playerState;
		theme = resourcesManager.selectedTheme;
		cardTextures = resourcesManager.selectedCardsPack.cardTextures;
		backCardTexture = resourcesManager.selectedBackCard.backCardTexture;
		buttonStyle = new TextButton.TextButtonStyle(new h_2(theme.ninePatchDialogButtonBg), new h_2(theme.ninePatchDialogButtonBgPressed),
				null, game.playerState.headingFont);
		buttonStyle.q = theme.textColor;
		playButtonStyle = new TextButton.TextButtonStyle(new k_2(theme.gamePlayBtn), new k_2(theme.gamePlayBtnPressed),
				null, game.playerState.bigTitleFont);
		playButtonStyle.q = theme.textColor;

		/*Background*/
		Actor bg = new Image(theme.ninePatchBackground);
		bg.y0(layout.screenWidth, layout.screenHeight);
		pauseStage.P(bg);

		/*Top Background*/
		Actor topBg = new Image(theme.topBgWrapper);
		// The first value passed is the larger of screenWidth and 1600; the bottom strip uses the
		// same rule.
		if (layout.screenWidth > 1600) {
			topBg.y0(layout.screenWidth, 130);
		} else {
			topBg.y0(1600, 130);
		}
		topBg.v0(0, layout.screenHeight - 130);
		pauseStage.P(topBg);

		/*Bottom Background*/
		Actor bottomBg = new Image(theme.bottomBgWrapper);
		if (layout.screenWidth > 1600) {
			bottomBg.y0(layout.screenWidth, 242);
		} else {
			bottomBg.y0(1600, 242);
		}
		bottomBg.v0(0, 0);
		pauseStage.P(bottomBg);

		dimBackground = new Image(game.playerState.ninePatchTransBg);
		dimBackground.y0(layout.screenWidth, layout.screenHeight);

		windowStyle = new Window.WindowStyle();
		windowStyle.a = new h_2(theme.ninePatchDialogBg);
		windowStyle.b = game.playerState.contentTitleFont;
		windowStyle.c = theme.dialogTitleColor;
		pauseDialog = new Window(game.playerState.bundle.g("marriage_game_paused_title"), windowStyle);
		pauseDialog.y0(702, 495);
		pauseDialog.v0((layout.screenWidth - 702)/2f, (layout.screenHeight - 495)/2f);
		pauseDialog.K1().P0(1);
		pauseDialog.L1().D1(110);
		pauseDialog.l1();
		pauseDialog.O1(true);
		pauseDialog.P1(false);
		pauseDialog.Q1(false);

		/*Pause dialog buttons*/
		Actor resumeBtn = new TextButton(game.playerState.bundle.g("marriage_game_paused_resume"), buttonStyle);
		resumeBtn.y0(265, 69);
		resumeBtn.v0(60, 60);
		// Reverses showPauseDialog step by step: k0 on the two actors it added, true where it
		// passed false, and controller.paused cleared.
		resumeBtn.y(new d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				dimBackground.k0();
				pauseDialog.k0();
				pauseStage.g0().B0(true);
				controller.paused = false;
			}
		});
		pauseDialog.J0(resumeBtn);

		Actor quitBtn = new TextButton(game.playerState.bundle.g("marriage_game_paused_quit"), buttonStyle);
		quitBtn.y0(265, 69);
		quitBtn.v0(377, 60);
		quitBtn.y(new d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				// The controller thread is stopped before the screen switches to MainScreen.
				controller.stopThread();
				game.setScreen(new MainScreen(game));
			}
		});
		pauseDialog.J0(quitBtn);

		Table scrollTable = new Table();
		scrollTable.I1().A1();
		ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle(null, null, null, null, null);
		cardScrollPane = new ScrollPane(scrollTable, scrollStyle);
		cardScrollPane.v0(layout.leftMarginPos.x, layout.leftMarginPos.y);
		cardScrollPane.y0(310, layout.bottomY);
		cardScrollPane.J1(true, false);
		cardScrollPane.D1(false);
		gameStage.P(cardScrollPane);

		// A chat button appears only for these three controller types, each with its own flag set.
		// The log pane's K() value drops by 60 and its Z() value grows by 60, and the button sits
		// at leftMarginPos.
		if ((controller instanceof OnlineCoordinator && ((OnlineCoordinator) controller).privateRoom) ||
			(controller instanceof OnlineEventThread && ((OnlineEventThread) controller).lowStakes) ||
			(controller instanceof OnlineGameSession && ((OnlineGameSession) controller).scoringEnabled)) {
			cardScrollPane.s0(cardScrollPane.K() - 60);
			cardScrollPane.E0(cardScrollPane.Z() + 60);
			TextButton.TextButtonStyle chatButtonStyle = new TextButton.TextButtonStyle(new k_2(theme.chatBtn),
					new k_2(theme.chatBtnPressed), null, game.playerState.bigTitleFont);
			chatButtonStyle.q = theme.textColor;
			chatButton = new TextButton(game.playerState.bundle.g("marriage_online_chat_btn"), chatButtonStyle);
			chatButton.v0(layout.leftMarginPos.x, layout.leftMarginPos.y);
			chatButton.y0(310, 55);
			if (useAltLanguage)
				chatButton.U1().r(10f);
			gameStage.P(chatButton);
		}

		Actor logo = new Image(theme.tableLogo);
		logo.y0(338, 338);
		logo.v0(layout.centerCardPos.x, layout.centerCardPos.y);
		gameStage.P(logo);

		handView = new CountdownLabel(game, 0);
		handView.v0(layout.topCenterPos.x, layout.topCenterPos.y);
		gameStage.P(handView);

		com.badlogic.gdx.scenes.scene2d.ui.e_2 exitGame = new com.badlogic.gdx.scenes.scene2d.ui.e_2(new k_2(theme.buttonExitGame), new k_2(theme.buttonExitGamePressed));
		exitGame.v0(layout.leftMarginPos.x, layout.screenHeight - 90);
		exitGame.y0(80, 80);
		exitGame.y(new d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				showPauseDialog();
			}
		});

		final k_2 soundOnDrawable = new k_2(theme.buttonSoundOn);
		final k_2 soundOffDrawable = new k_2(theme.buttonSoundOff);

		final com.badlogic.gdx.scenes.scene2d.ui.e_2 playSound;
		if (game.playerState.localPlayerData.playSound) {
			playSound = new com.badlogic.gdx.scenes.scene2d.ui.e_2(soundOnDrawable);
		} else {
			playSound = new com.badlogic.gdx.scenes.scene2d.ui.e_2(soundOffDrawable);
		}
		// The exit, sound and rules buttons are each placed 100 past the X() of the one before,
		// all at screenHeight - 90.
		playSound.v0(exitGame.X() + 100, layout.screenHeight - 90);
		playSound.y0(80, 80);
		playSound.y(new d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				// Each click flips playSound, swaps in the matching drawable and saves the whole
				// LocalPlayerData through LocalStorage.
				LocalPlayerData data = game.playerState.localPlayerData;
				if (data.playSound) {
					data.playSound = false;
					playSound.T1().p = soundOffDrawable;
				} else {
					data.playSound = true;
					playSound.T1().p = soundOnDrawable;
				}
				LocalStorage.saveLocalPlayerData(game.playerState.localPlayerData);
			}
		});
		gameStage.P(exitGame);
		gameStage.P(playSound);

		com.badlogic.gdx.scenes.scene2d.ui.e_2 rules = new com.badlogic.gdx.scenes.scene2d.ui.e_2(new k_2(theme.tableRulesBtn));
		rules.y0(80, 80);
		rules.v0(playSound.X() + 100, layout.screenHeight - 90);
		rules.y(new d_2() {
			@Override
			public void l(InputEvent event, float x, float y) {
				// Pauses the controller before showRules; in this class, only the pause dialog's
				// resume button clears the flag.
				controller.paused = true;
				showRules();
			}
		});
		gameStage.P(rules);
	}

	/**
	 * The exit button, the back key on gameStage and pause() outside desktop all lead here. The
	 * T() null check stops the dim layer and dialog from being added again while T() is non-null.
	 */
	private void showPauseDialog() {
		if (paused)
			return;
		if (pauseDialog.T() == null) {
			gameStage.P(dimBackground);
			pauseStage.g0().B0(false);
			gameStage.P(pauseDialog);
			controller.paused = true;
		}
	}

	protected abstract void updateLayout();

	protected abstract void showRules();

	/**
	 * Records the starting point in originalX and originalY; 57 and 79.5 are half of 114 and 159.
	 */
	protected CardView createCardActor(Card card, l_2 texture, float posX, float posY) {
		final CardView image = new CardView(card, texture, game.playerState.selectedCardsPack.cardsOverLayAlpha);
		image.y0(114, 159);
		image.v0(posX, posY);
		image.originalX = posX;
		image.originalY = posY;
		image.t0(57, 79.5f);
		return image;
	}

	public void disposeStages() {
		gameStage.a();
		pauseStage.a();
	}

	/**
	 * Builds one log row and appends it to the table inside cardScrollPane. When card is null the
	 * row gets no icon or number, and when playerName is null it gets no name.
	 */
	protected void addTableCard(String message, int currentSeat, int logType, Card card, String playerName) {
    	TextureRegion icon = null;
    	String number = null;
    	if (card != null) {
			// A colour outside 1 to 4 leaves icon null.
			switch (card.color) {
				case 1:
					icon = game.playerState.spadesIcon;
					break;
				case 2:
					icon = game.playerState.heartsIcon;
					break;
				case 3:
					icon = game.playerState.diamondsIcon;
					break;
				case 4:
					icon = game.playerState.clubsIcon;
					break;
			}
			// For example, number 7 with colour 2 gives "7" with the hearts icon; 1 gives "A", and
			// 11 to 13 give J, Q and K.
			switch (card.number) {
				case 1:
					number = "A";
					break;
				case 11:
					number = "J";
					break;
				case 12:
					number = "Q";
					break;
				case 13:
					number = "K";
					break;
				default:
					number = "" + card.number;
					break;
			}
			// Checked after both switches, so codes 55 and 66 replace whatever the switches chose,
			// and both use the joker icon.
			if (card.getCode() == 55) {
				number = "J";
				icon = game.playerState.jokerIcon;
			}
			if (card.getCode() == 66) {
				number = "M";
				icon = game.playerState.jokerIcon;
			}
		}
        GameLogEntry logEntry = new GameLogEntry(message, currentSeat, logType, game);
        if (card != null) {
            logEntry.withIcon(number, icon);
        }
        if (playerName != null) {
            logEntry.withPlayerName(playerName);
        }
        logEntry.layout();

		// The cast relies on p1() returning the Table that buildUi placed in the pane.
		Table groupHolder = (Table) cardScrollPane.p1();
        groupHolder.i1(logEntry).z(310).h(70).o(7.5f);
		groupHolder.E1();
		cardScrollPane.g1();
		cardScrollPane.y1(0, 0, 0, 0);
	}

	@Override
	public void pause() {
		if (g_2.a.getType() == Application.ApplicationType.Desktop)
			return;
		showPauseDialog();
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		// The stages must exist before buildUi adds actors to them, and tableEffects is created
		// last because it takes gameStage.
		k2.c_2 gamePortrait = new k2.c_2(layout.screenWidth, layout.screenHeight);
		pauseStage = new Stage(gamePortrait, game.batch);
		gameStage = new Stage(new a_2(layout.screenWidth, layout.screenHeight), game.batch) {
			// Key code 4 is consumed after opening the pause dialog; every other key goes to the
			// Stage's own handling.
			@Override
			public boolean t(int keyCode) {
				// 4 is the back key
				if (keyCode == 4) {
					showPauseDialog();
					return true;
				}
				return super.t(keyCode);
			}
		};
		g_2.d.f(gameStage);
		g_2.d.g(4, true);
		buildUi();
		tableEffects = new AlertDialog(game, gameStage, layout.screenWidth, layout.screenHeight);
	}
}
