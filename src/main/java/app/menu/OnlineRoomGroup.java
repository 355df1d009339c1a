/*
 * Runs the online lobby. It connects a GameSocketClient and shows a connecting view, then builds
 * two zone panels with enter buttons once the server's handshake reply arrives. An enter click
 * sends a join request and swaps in a room-finder panel whose countdown is driven by RoomCountdown
 * and CountdownTick. Zone 2 players below the coin and level rule first watch a rewarded ad.
 * Server replies reach onGameEvent, which posts widget changes through AppLog.logger.postRunnable;
 * a room-found event gives the client's listener to an OnlineGame and opens FlashGameScreen, with
 * joined, adWatched and entryCost carrying state between these callbacks.
 */
package app.menu;

import f2.Actions;
import ads.AdCallback;
import app.cyranix.table.FlashGameScreen;
import app.core.DevanagariTransliterator;
import app.game.MarriageGame;
import app.net.GameConnectionListener;
import app.net.GameSocketClient;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.quadenor.games.marriage.models.GameEvent;
import com.quadenor.games.marriage.resources.LocalPlayerData;
import marriage.local.OnlineGame;
import platform.AppLog;
import timing.Timer;
import widgets.BackgroundDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class OnlineRoomGroup extends DialogBase implements GameConnectionListener, AdCallback
{	private final String playerName;
	/**
	 * True when the stored language setting is 1. Every number shown is then passed through
	 * DevanagariTransliterator.encodeLong instead of being shown as a plain int.
	 */
	final boolean isAltLanguage;
	final MarriageGame context;
	private final PageStack screenHost;

	private Table connectingPanel;
	private Label connectingLabel;

	private Table zone1Panel;
	private Table zone2Panel;

	private Label zone1Label;
	private Label zone2Label;

	private TextButton zone1EnterButton;
	private TextButton zone2EnterButton;

	/**
	 * Created in onShow. CountdownFinished also reads it through RoomCountdown.room to send the
	 * give-up event.
	 */
	GameSocketClient client;

	/**
	 * Stays false until the server's "s" handshake reply is handled, and both enter-button
	 * listeners return early while it is false.
	 */
	private boolean joined  = false;
	/**
	 * Set when a rewarded ad completes and never reset here, so later Zone 2 clicks by the same
	 * under-qualified player join without another ad.
	 */
	private boolean adWatched = false;
	// coins deducted once the game starts
	private int entryCost = 0;

	private Table adPanel;

	public OnlineRoomGroup( MarriageGame game , PageStack screen )
	{	super();
		isAltLanguage = game.playerState.localPlayerData.language == 1;
		context = game;
		screenHost = screen;

		// signed-in players use their account name, others get a random guest name
		if( game.helper.isSignedIn() )
			playerName = game.helper.getDisplayName();
		else
			playerName = "Guest" + ( ( int ) ( Math.random() * 900 ) + 100 );

		C0( screen.width );
		s0( screen.height );
		v0( screen.x , screen.y );

		// Only the connecting view exists at first; the zone panels are built once the handshake
		// succeeds.
		buildConnectingView();
	}

	/**
	 * Each call creates a new Table and new widgets and overwrites the zone 1 fields. It is called
	 * after the handshake, after a failed ad and from the room finder's OK button.
	 */
	private void buildZone1Panel()
	{	zone1Panel = new Table();
		zone1Panel.F1( new BackgroundDrawable( context.playerState.containerPatch ) );
		zone1Panel.y0( 400 , 250 ); zone1Panel.v0( 125 , 80 );
		J0( zone1Panel );

		// The title is built with a player count of 0, and only the "s" and "to" handlers write
		// real counts. A panel rebuilt after an ad failure or an OK click therefore shows 0 until
		// the next "to" update.
		String annapurnaText = context.playerState.bundle.f( "marriage_online_annapurna_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( 0 ) : 0 );
		zone1Label = new Label( annapurnaText , context.playerState.skin , "content_title_style" );
		zone1Label.C0( 400 ); zone1Label.P0( 1 ); zone1Label.v0( 125 , 340 );
		J0( zone1Label );

		Image levelIcon = new Image( context.playerState.levelIcon );
		levelIcon.y0( 40 , 40 ); zone1Panel.i1( levelIcon ).j().z( 40 ).h( 40 );
		Label levelText = new Label( "  " + context.playerState.bundle.f( "marriage_online_level_required" , isAltLanguage ? DevanagariTransliterator.encodeLong( 1 ) : 1 ) , context.playerState.skin , "normal_text_bold_style" );
		zone1Panel.i1( levelText ).j().t();

		Image coinsIcon1 = new Image( context.playerState.coinsIcon );
		coinsIcon1.y0( 40 , 30 ); zone1Panel.i1( coinsIcon1 ).j().z( 40 ).h( 30 ).r( 10 );
		Label entryText = new Label( "  " + context.playerState.bundle.f( "marriage_online_entry_fee" , isAltLanguage ? "lgMz'Ns" : "Free" ) , context.playerState.skin , "normal_text_bold_style" );
		zone1Panel.i1( entryText ).j().r( 10 ).t();

		Image coinsIcon2 = new Image( context.playerState.coinsIcon );
		coinsIcon2.y0( 40 , 30 ); zone1Panel.i1( coinsIcon2 ).j().z( 40 ).h( 30 ).r( 10 );
		Label chaalText = new Label( "  " + context.playerState.bundle.g( "flash_game_chaal_limit_text" ) + " " + ( isAltLanguage ? DevanagariTransliterator.encodeLong( 640 ) + " l;Ssf" : 640 ) , context.playerState.skin , "normal_text_bold_style" );
		zone1Panel.i1( chaalText ).j().r( 10 ).t();

		Image coinsIcon3 = new Image( context.playerState.coinsIcon );
		coinsIcon3.y0( 40 , 30 ); zone1Panel.i1( coinsIcon3 ).j().z( 40 ).h( 30 ).r( 10 );
		Label tableText = new Label( "  " + context.playerState.bundle.g( "flash_game_table_limit_text" ) + " " + ( isAltLanguage ? DevanagariTransliterator.encodeLong( 9600 ) + " l;Ssf" : 9600 ) , context.playerState.skin , "normal_text_bold_style" );
		zone1Panel.i1( tableText ).j().r( 10 ).t();

		Image clockIcon1 = new Image( context.playerState.clockIcon );
		clockIcon1.y0( 40 , 40 ); zone1Panel.i1( clockIcon1 ).j().z( 40 ).h( 40 ).r( 10 );
		Label timeText = new Label( "  " + context.playerState.bundle.f( "marriage_online_time_limit" , isAltLanguage ? DevanagariTransliterator.encodeLong( 25 ) : 25 ) , context.playerState.skin , "normal_text_bold_style" );
		zone1Panel.i1( timeText ).j().r( 10 ).t();

		zone1EnterButton = new TextButton( context.playerState.bundle.g( "marriage_online_enter" ) , context.playerState.skin , "normal_text_btn_style" );
		zone1EnterButton.y0( 400 , 60 ); zone1EnterButton.v0( 125 , 10 );
		J0( zone1EnterButton );

		// lastClickTime belongs to this listener instance and starts at 0, so the first click
		// always passes the one-second check.
		zone1EnterButton.y( new ClickListener() {	private long lastClickTime = 0;
														@Override
														public void l( InputEvent event , float x , float y )
														{	// ignore clicks within a second of the previous one
															if( System.currentTimeMillis() - lastClickTime < 1000 )
															{	AppLog.logger.debug( "TPOnlineGroup" , "Double click rejected" );
																return;
															}
															lastClickTime = System.currentTimeMillis();

															if( !joined )
																return;

															joinZone1();
														}
													}
						);

	}

	/**
	 * Same layout as zone 1, placed at x 625 with the level 45 and 500-coin figures. The button
	 * text depends on whether the player already meets the entry rule.
	 */
	private void buildZone2Panel()
	{	zone2Panel = new Table();
		zone2Panel.F1( new BackgroundDrawable( context.playerState.containerPatch ) );
		zone2Panel.y0( 400 , 250 ); zone2Panel.v0( 625 , 80 );
		J0( zone2Panel );

		zone2Label = new Label( context.playerState.bundle.f( "marriage_online_everest_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( 0 ) : 0 ) , context.playerState.skin , "content_title_style" );
		zone2Label.C0( 400 ); zone2Label.P0( 1 ); zone2Label.v0( 625 , 340 );
		J0( zone2Label );

		Image levelIcon = new Image( context.playerState.levelIcon );
		levelIcon.y0( 40 , 40 ); zone2Panel.i1( levelIcon ).j().z( 40 ).h( 40 );
		Label levelText = new Label( "  " + context.playerState.bundle.f( "marriage_online_level_required" , isAltLanguage ? DevanagariTransliterator.encodeLong( 45 ) : 45 ) , context.playerState.skin , "normal_text_bold_style" );
		zone2Panel.i1( levelText ).j().t();

		Image coinsIcon1 = new Image( context.playerState.coinsIcon );
		coinsIcon1.y0( 40 , 30 ); zone2Panel.i1( coinsIcon1 ).j().z( 40 ).h( 30 ).r( 10 );
		Label entryText = new Label( "  " + context.playerState.bundle.f( "marriage_online_entry_fee" , isAltLanguage ? DevanagariTransliterator.encodeLong( 500 ) + " l;Ssf" : "500 coins" ) , context.playerState.skin , "normal_text_bold_style" );
		zone2Panel.i1( entryText ).j().r( 10 ).t();

		Image coinsIcon2 = new Image( context.playerState.coinsIcon );
		coinsIcon2.y0( 40 , 30 ); zone2Panel.i1( coinsIcon2 ).j().z( 40 ).h( 30 ).r( 10 );
		Label chaalText = new Label( "  " + context.playerState.bundle.g( "flash_game_chaal_limit_text" ) + " " + ( isAltLanguage ? DevanagariTransliterator.encodeLong( 2560 ) + " l;Ssf" : 2560 ) , context.playerState.skin , "normal_text_bold_style" );
		zone2Panel.i1( chaalText ).j().r( 10 ).t();

		Image coinsIcon3 = new Image( context.playerState.coinsIcon );
		coinsIcon3.y0( 40 , 30 ); zone2Panel.i1( coinsIcon3 ).j().z( 40 ).h( 30 ).r( 10 );
		Label tableText = new Label( "  " + context.playerState.bundle.g( "flash_game_table_limit_text" ) + " " + ( isAltLanguage ? DevanagariTransliterator.encodeLong( 38400 ) + " l;Ssf" : 38400 ) , context.playerState.skin , "normal_text_bold_style" );
		zone2Panel.i1( tableText ).j().r( 10 ).t();

		Image clockIcon1 = new Image( context.playerState.clockIcon );
		clockIcon1.y0( 40 , 40 ); zone2Panel.i1( clockIcon1 ).j().z( 40 ).h( 40 ).r( 10 );
		Label timeText = new Label( "  " + context.playerState.bundle.f( "marriage_online_time_limit" , isAltLanguage ? DevanagariTransliterator.encodeLong( 20 ) : 20 ) , context.playerState.skin , "normal_text_bold_style" );
		zone2Panel.i1( timeText ).j().r( 10 ).t();

		LocalPlayerData localData = context.playerState.localPlayerData;
		// Eligible means at least 500 coins and level 45, or a pro player. The click handler
		// repeats this test because coins and level can change after the panel is built.
		if( ( localData.selfCoins >= 500 && localData.selfLevel >= 45 ) || localData.isPro )
			zone2EnterButton = new TextButton( context.playerState.bundle.g( "marriage_online_enter" ) , context.playerState.skin , "normal_text_btn_style" );
		else
			zone2EnterButton = new TextButton( context.playerState.bundle.g( "marriage_online_one_time_free_entry" ) , context.playerState.skin , "normal_text_btn_style" );

		zone2EnterButton.y0( 400 , 60 ); zone2EnterButton.v0( 625 , 10 );
		J0( zone2EnterButton );

		zone2EnterButton.y( new ClickListener() {	private long lastClickTime = 0;
														@Override
														public void l( InputEvent event , float x , float y )
														{	if( System.currentTimeMillis() - lastClickTime < 1000 )
																return;
															lastClickTime = System.currentTimeMillis();

															if( !joined )
																return;

															// Sign-in is checked before eligibility, so a player
															// who is not signed in only gets the alert, even if
															// eligible or pro.
															if( !context.helper.isSignedIn() )
															{	screenHost.showAlert( context.playerState.bundle.g( "marriage_online_zone_2_login_required" ) );
																return;
															}

															if( ( context.playerState.localPlayerData.selfCoins >= 500 && context.playerState.localPlayerData.selfLevel >= 45 ) || context.playerState.localPlayerData.isPro )
																joinZone2();
															else
															{	// players below the requirements may enter after watching a rewarded ad
																if( adWatched )
																	joinZone2();
																else
																{	showFindingAds();
																	// Passes this group as the AdCallback. The outcome
																	// arrives later through onAdCompleted,
																	// onAdInterrupted or onAdNotFound.
																	context.services.showRewardedAd( OnlineRoomGroup.this );
																}
															}
														}
													}
						);

		zone2EnterButton.y0( 400 , 60 ); zone2EnterButton.v0( 625 , 10 );
		J0( zone2EnterButton );
	}

	/**
	 * Builds the initial waiting panel. onConnected later changes its label, and the "s" reply
	 * calls k0 on it.
	 */
	private void buildConnectingView()
	{	connectingPanel = new Table();
		connectingPanel.h1( true );

		LabelStyle titleStyle = new LabelStyle( context.playerState.normalLightFont , context.playerState.textColor );
		connectingLabel = new Label( context.playerState.bundle.g( "marriage_online_connecting" ) , titleStyle );

		connectingPanel.i1( connectingLabel ).t();

		Image syncImage = new Image( context.playerState.syncIcon );
		syncImage.y0( 64 , 64 ); syncImage.t0( 32 , 26 );
		syncImage.w( Actions.d( Actions.l( 180 , 1 ) ) );

		connectingPanel.i1( syncImage ).z( 64 ).h( 64 ).r( 10 );

		J0( connectingPanel );
	}

	/**
	 * Calls k0 on the same six zone widgets as joinZone1 and joinZone2, then shows the ad-search
	 * panel. adPanel is created only on the first call and reused afterwards, and the three ad
	 * outcome handlers rely on it having been created here.
	 */
	private void showFindingAds()
	{	zone1Panel.k0();
		zone2Panel.k0();
		zone1EnterButton.k0();
		zone2EnterButton.k0();
		zone1Label.k0();
		zone2Label.k0();

		if( adPanel == null )
		{	adPanel = new Table();
			adPanel.h1( true );

			LabelStyle titleStyle = new LabelStyle( context.playerState.normalLightFont , context.playerState.textColor );
			Label findingLabel = new Label( context.playerState.bundle.g( "marriage_online_reward_finding_ads" ) , titleStyle );

			adPanel.i1( findingLabel ).t();

			Image syncImage = new Image( context.playerState.syncIcon );
			syncImage.y0( 64 , 64 ); syncImage.t0( 32 , 26 );
			syncImage.w( Actions.d( Actions.l( 180 , 1 ) ) );

			adPanel.i1( syncImage ).z( 64 ).h( 64 ).r( 10 );
			J0( adPanel );
		}
		else
			J0( adPanel );
	}

	/**
	 * Both ad failure paths call k0 on the ad panel and rebuild fresh zone panels before alerting.
	 * adWatched stays false, so the next Zone 2 click requests an ad again.
	 */
	private void showAdInterrupted()
	{	adPanel.k0();
		buildZone1Panel();
		buildZone2Panel();
		screenHost.showAlert( context.playerState.bundle.g( "marriage_online_reward_interrupted" ) );
	}

	private void showNoAdsFound()
	{	adPanel.k0();
		buildZone1Panel();
		buildZone2Panel();
		screenHost.showAlert( context.playerState.bundle.g( "marriage_online_reward_no_ads_found" ) );
	}

	/**
	 * Only reached through the ad path, where the eligibility test failed, so joinZone2 normally
	 * picks an entryCost of 0 here.
	 */
	private void onAdWatched()
	{	adPanel.k0();
		adWatched = true;
		joinZone2();
	}

	/**
	 * Builds a fresh room-finder panel with its own RoomCountdown for each join. The countdown
	 * label, spinner, finder label and OK button are handed to RoomCountdown so CountdownTick and
	 * CountdownFinished can update them later.
	 */
	private void buildRoomFinderPanel()
	{	final Table panel = new Table();
		panel.h1( true );

		LabelStyle titleStyle = new LabelStyle( context.playerState.normalLightFont , context.playerState.textColor );
		Label roomFinderLabel = new Label( context.playerState.bundle.g( "marriage_online_room_finder" ) , titleStyle );

		panel.i1( roomFinderLabel ).t();

		Image syncImage = new Image( context.playerState.syncIcon );
		syncImage.y0( 64 , 64 ); syncImage.t0( 32 , 26 );
		syncImage.w( Actions.d( Actions.l( 180 , 1 ) ) );

		panel.i1( syncImage ).z( 64 ).h( 64 ).r( 10 );

		panel.E1();

		// Starts at 121 to match RoomCountdown.remainingSeconds. The first run decrements before
		// posting its tick, so the label next reads 120.
		final Label countdownLabel = new Label( isAltLanguage ? DevanagariTransliterator.encodeLong( 121 ) : "121" , titleStyle );
		panel.i1( countdownLabel ).r( 10 ).t();

		final TextButton okButton = new TextButton( context.playerState.bundle.g( "marriage_online_ok_btn" ) , context.playerState.skin , "normal_text_btn_style" );
		okButton.y0( 150 , 60 );

		if( isAltLanguage )
			okButton.U1().r( 10 );

		// OK calls k0 on this panel and rebuilds both zone panels, returning to zone selection.
		// The button gets B0(false) below and receives B0(true) only from CountdownFinished.
		okButton.y( new ClickListener() {	@Override
											public void l( InputEvent event , float x , float y )
											{	panel.k0();
												buildZone1Panel();
												buildZone2Panel();
											}
										}
					);

		panel.i1( okButton ).z( 150 ).h( 60 ).r( 10 ).t();
		okButton.B0( false );

		// counts down once per second while waiting for a room
		Timer.e( new RoomCountdown( this , countdownLabel , syncImage , roomFinderLabel , okButton ) , 0 , 1 );

		J0( panel );
	}

	@Override
	public void onShow()
	{	client = GameSocketClient.connectPublic( 3 );
		// The listener is assigned before connect() so that onConnected and the later events reach
		// this group.
		client.connectionListener = this;
		client.connect();
	}

	/**
	 * Releases the shared socket instance when the group is hidden. The handlers that leave for
	 * MainScreen also release it themselves.
	 */
	@Override
	public void onHide()
	{	GameSocketClient.releaseInstance();
	}

	/**
	 * None of the three AdCallback methods touches widgets directly; each posts the matching
	 * handler through AppLog.logger.postRunnable.
	 */
	@Override
	public void onAdCompleted()
	{	AppLog.logger.postRunnable( this :: onAdWatched );
	}

	@Override
	public void onAdInterrupted()
	{	AppLog.logger.postRunnable( this :: showAdInterrupted );
	}

	@Override
	public void onAdNotFound()
	{	AppLog.logger.postRunnable( this :: showNoAdsFound );
	}

	/**
	 * Zone 1 is free, so entryCost is reset to 0 and nothing is charged when its room is found. It
	 * sends eventType 2 with eventNumber 1; CountdownFinished sends the same type with eventNumber
	 * 0 when the countdown runs out.
	 */
	private void joinZone1()
	{	zone1Panel.k0();
		zone2Panel.k0();
		zone1EnterButton.k0();
		zone2EnterButton.k0();
		zone1Label.k0();
		zone2Label.k0();
		buildRoomFinderPanel();

		entryCost = 0;

		GameEvent event = new GameEvent();
		event.eventType = 2; event.eventNumber = 1;
		client.sendEvent( event );
	}

	/**
	 * Chooses the fee charged on room found, then sends eventType 2 with eventNumber 2. A non-pro
	 * player with 800 coins at level 50 gets entryCost 500, while a pro player, or one admitted
	 * after an ad, gets 0.
	 */
	private void joinZone2()
	{	zone1Panel.k0();
		zone2Panel.k0();
		zone1EnterButton.k0();
		zone2EnterButton.k0();
		zone1Label.k0();
		zone2Label.k0();
		buildRoomFinderPanel();

		if( !context.playerState.localPlayerData.isPro && context.playerState.localPlayerData.selfCoins >= 500 && context.playerState.localPlayerData.selfLevel >= 45 )
			entryCost = 500;
		else
			entryCost = 0;

		GameEvent event = new GameEvent();
		event.eventType = 2; event.eventNumber = 2;
		client.sendEvent( event );
	}

	/**
	 * Handshake: eventType 1 carries the install ID, the player name, a fixed string and the
	 * account ID. The reply comes back as eventType 1 in onGameEvent.
	 */
	@Override
	public void onConnected()
	{	AppLog.logger.postRunnable( new Runnable() {	@Override
												public void run()
												{	connectingLabel.T0( context.playerState.bundle.g( "marriage_online_previous_game" ) );
													GameEvent event = new GameEvent();
													event.eventType = 1;
													event.stringData1 = context.playerState.localPlayerData.installID;
													event.stringData2 = playerName;
													event.stringData3 = "taas~1";
													event.stringData4 = context.helper.getAccountId() ;
													client.sendEvent( event );
												}
											}
						);
	}

	/**
	 * On disconnect, the shared client is released before the alert is shown and this page is
	 * popped from the PageStack.
	 */
	@Override
	public void onDisconnected()
	{	AppLog.logger.postRunnable( new Runnable() {	@Override
												public void run()
												{	GameSocketClient.releaseInstance();
													screenHost.showAlert( context.playerState.bundle.g( "marriage_online_connection_error" ) );
													screenHost.popPage();
												}
											}
						);
	}

	/**
	 * Dispatches on eventType and ignores types other than 1, 2 and 3. Cases 1 and 2 branch on the
	 * code in stringData1 and post all their work. Case 3 changes the client listener and the
	 * coins directly inside this callback and posts only the screen switch.
	 */
	@Override
	public void onGameEvent( final GameEvent event )
	{ 	switch( event.eventType )
		{	// INITIALIZE
			case 1:
			{	// old version
				// Each branch that leaves the lobby releases the client before switching to a
				// MainScreen carrying a bundle message.
				if( event.stringData1.equals( "ov" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
														{   if( client != null )
																GameSocketClient.releaseInstance();
	
															context.e( new MainScreen( context , context.playerState.bundle.g( "marriage_online_old_version" ) ) );
														}
													}
									);
				// old running
				else if( event.stringData1.equals( "or" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
														{   if( client != null )
																GameSocketClient.releaseInstance();

															context.e( new MainScreen( context , context.playerState.bundle.g( "marriage_online_previous_active" ) ) );
														}
													}
									);
				// all ok
				else if( event.stringData1.equals( "s" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
														{   joined = true;

															// stringData2 holds the two zone player counts
															// joined by "~", so "12~7" gives firstCount 12 for
															// zone 1 and secondCount 7 for zone 2. A value
															// without "~" makes counts[1] throw, and non-digits
															// make parseInt throw.
															String counts[] = event.stringData2.split( "~" );
															int firstCount = Integer.parseInt( counts[ 0 ] );
															int secondCount = Integer.parseInt( counts[ 1 ] );

															connectingPanel.k0();
															buildZone1Panel();
															buildZone2Panel();

															// The labels are set only after both build methods
															// have replaced the zone fields. On the first "s"
															// reply those fields are still null before the
															// builds.
															String annapurnaText = context.playerState.bundle.f( "marriage_online_annapurna_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( firstCount ) : firstCount );
															String everestText = context.playerState.bundle.f( "marriage_online_everest_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( secondCount ) : secondCount );

															zone1Label.T0( annapurnaText );
															zone2Label.T0( everestText );

														}
													}
									);
				else if( event.stringData1.equals( "mm" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
														{   if( client != null )
																GameSocketClient.releaseInstance();

															context.e( new MainScreen( context , context.playerState.bundle.g( "marriage_online_maintenance_mode" ) ) );
														}
													}
									);
				else
					AppLog.logger.error( "TPOnlineGroup" , "Unknown message received in initialization state" );
				break;
			}
		
			// Handles replies to join requests and count updates. "to" refreshes both zone counts
			// in the same "a~b" form, and "e" and "mm" leave for MainScreen. Any other code is
			// ignored without logging.
			case 2:
			{	if( event.stringData1.equals( "to" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
														{   String counts[] = event.stringData2.split( "~" );
	
															int firstCount = Integer.parseInt( counts[ 0 ] );
	                                                        int secondCount = Integer.parseInt( counts[ 1 ] );
	
															String annapurnaText = context.playerState.bundle.f( "marriage_online_annapurna_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( firstCount ) : firstCount );
															String everestText = context.playerState.bundle.f( "marriage_online_everest_zone" , isAltLanguage ? DevanagariTransliterator.encodeLong( secondCount ) : secondCount );

															zone1Label.T0( annapurnaText );
															zone2Label.T0( everestText );
														}
													}
									);
	
				else if( event.stringData1.equals( "e" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
			       										{   if( client != null )
																GameSocketClient.releaseInstance();

															context.e( new MainScreen( context , context.playerState.bundle.g( "marriage_online_init_error" ) ) );
														}
													}
									);
				else if( event.stringData1.equals( "mm" ) )
					AppLog.logger.postRunnable( new Runnable() {   @Override
														public void run()
			       										{   if( client != null )
               												GameSocketClient.releaseInstance();

															context.e( new MainScreen( context , context.playerState.bundle.g( "marriage_online_maintenance_mode" ) ) );
														}
													}
									);
				break;
			}

			// a room was found: hand the connection over to the game
			case 3:
			{	String gameInfo[] = event.stringData1.split( "~" );
				final OnlineGame onlineGame = new OnlineGame( client , event.roomEventList );

				if( gameInfo[ 0 ].equals( "1" ) )
				{	onlineGame.cardsDealt = 320;
					onlineGame.roundNumber = 9600;
					onlineGame.pointLimit = 20;
				}
				else if( gameInfo[ 0 ].equals( "2" ) )
				{	onlineGame.cardsDealt = 1280;
					onlineGame.roundNumber = 38400;
					onlineGame.pointLimit = 15;
				}

				onlineGame.playerName = context.playerState.localPlayerData.installID;
				// From here on the client's events go to onlineGame rather than to this group.
				client.connectionListener = onlineGame;
				// entryCost is charged only now that a room was found; a countdown that expires
				// leaves the coins unchanged.
				context.playerState.localPlayerData.selfCoins -= entryCost;

				AppLog.logger.postRunnable( new Runnable() {	@Override
													public void run()
													{	Timer.c().a();

														FlashGameScreen flashScreen = new FlashGameScreen( context , onlineGame );
														context.e( flashScreen );
													}
												}
							);

				break;
			}
		}
	}
}
