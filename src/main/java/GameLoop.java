/**
 * Frame loop thread. Each pass advances counters and paces the frame. It then steps a transition
 * when transitionPhase is nonzero, or else handles input for the screen named by currentScreen, and finally
 * repaints.
 */
public class GameLoop extends Thread {	
	GameCanvas state=null;
	Game game = null;
	int frameDelay = 80;
	long lastTime;
	long currentTime;
	SoundManager sound;
	public GameLoop(GameCanvas state, Game game ){
		this.state=state;
		this.game = game;
		sound = new SoundManager();		
	}
	public void pause(long k)
	{
		try {
			Thread.currentThread().sleep(k);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
    protected void throttle() {
   
        currentTime = System.currentTimeMillis();
        // Sleeps out the rest of the 80 ms frame, but at least 1 ms when the frame ran over.
        // Example: 30 ms elapsed gives a 50 ms sleep. lastTime takes the time after sleeping,
        // so the next elapsed value is that frame's work alone.
        int sleepTime = (currentTime - lastTime) > frameDelay ? 1 :  frameDelay - (int)(currentTime - lastTime); 
        try {
			Thread.currentThread().sleep(sleepTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
        lastTime = System.currentTimeMillis();
        
    }
	public void stepTransition(){

		// Transition in three phases keyed by transitionPhase. At 3, transitionStep steps until it passes the
		// effect's limit. At 2, the screen in nextScreen is applied once. At 1, transitionStep steps
		// again, then returns to 0. transitionStyle indexes both tables, so it must stay in 0..5.
		// Example: effect 2 steps by 4 and passes 33 after 9 frames.
		int effectSteps[] = {8, 5, 33, 16, 8, 7};
		int effectStep[] = {1, 1, 4, 1, 1, 1};
		if (state.transitionPhase == 3)
		{
			state.transitionStep += effectStep[state.transitionStyle];
			if (state.transitionStep > effectSteps[state.transitionStyle])
				state.transitionPhase--;
		}else if (state.transitionPhase == 2){
				
				state.transitionPhase--;
				if (state.nextScreen == 0) {
					// transitionPhase drops straight to 0 and phase 1 is skipped; currentScreen still becomes 0
					// below.
					state.transitionPhase = 0;
				}
				else if (state.nextScreen == 1) {
					// With canContinue set the level is not reset or reloaded, so the current level
					// state is kept.
					if (!state.canContinue) {
						state.reset();
						state.loadMap(state.level);// load level
					}
				}
				else if (state.nextScreen == 888){
			 		// Entering screen 888 resets the menu cursor and the per-game counters before
			 		// the key-wait screen runs.
			 		sound.stopAll();
					state.scrollDirection = 0;
					state.menuCursor = 0;
					state.upHeld = 0;
			 		state.downHeld = 0;
			 		state.leftHeld = 0;
			 		state.rightHeld = 0;
					state.fireHeld = 0;
					state.clearKeyFlags();
					state.stage = 0;
				}
				else if (state.nextScreen == 3) {
					state.scrollDirection = 0;
					state.menuCursor = 0;
				}else if (state.nextScreen == 6) {
					state.selection = state.savedSelection;
				}
				else if (state.nextScreen == 7) {
					state.selection = state.level;
				}
				else if (state.nextScreen == 8) {
					state.wrapText(state.helpText,106);
				}
				else if (state.nextScreen == 9) {
					state.wrapText(state.promoText,106);
				}
				else if (state.nextScreen == 10) {
					
					// Preselects the option matching the current sound setting: 0 when enabled, 1
					// when disabled.
					if (SoundManager.isEnabled())
					{
						state.selection = 0;
					}
					else 
					{
						state.selection = 1;
					}
				}
				else if( state.nextScreen == 11){
									
				}
				// The target screen becomes current; nextScreen -1 means none pending, and
				// transitionStep restarts at 0 for phase 1.
				state.currentScreen = state.nextScreen;
				state.nextScreen = -1;
				state.transitionStep = 0;
		}else if (state.transitionPhase == 1)
		{
			state.transitionStep += effectStep[state.transitionStyle];
			if (state.transitionStep > effectSteps[state.transitionStyle])
			{
				state.transitionStep = 0;
				state.transitionPhase--;
			}
		}
	}
	public void run(){

		while(state.isVisible)
{
    	if (!state.gamePaused) {
			// gameTick holds still while the game is paused and wraps to 0 after 9999.
			state.gameTick++;
		}
			if (state.gameTick > 9999)
				state.gameTick =0;
			state.frameCounter++;
			if (state.frameCounter > 99999999)
				state.frameCounter = 0;
				// Screen 1 uses a fixed 30 ms pause and screens -3..-1 use 70 ms; these do not
				// subtract the frame's work time as throttle does.
				if (state.currentScreen == 1){

					pause(30);
				}
				else if (state.currentScreen == -3 || state.currentScreen == -2 || state.currentScreen == -1) {
					pause(70);
				}
				else {
					throttle();
				}
			// While a transition runs, screen input handling is skipped for that frame.
			if (state.transitionPhase != 0)
				stepTransition();
			else
			{
				//exit game
				if (state.currentScreen ==99)
				{
					// isVisible false ends the loop; return skips the repaint once the MIDlet is
					// destroyed.
					state.isVisible = false;
					sound.stopAll();
					game.quit();
					return;
				}
				if (state.gamePaused)
				{	// right soft key: resume
					if (state.rightSoftPressed == 1)
                                                {
                                                      sound.playKeyPress();
						      state.gamePaused = false;}
				}
				else if (state.currentScreen == -3) {

					// Screens -3, -2 and -1 each last 24 frames and then chain on; -1 plays the
					// logo on its first frame and then starts a transition to screen 0.
					state.screenFrame++;
					if (state.screenFrame > 23) {
						state.currentScreen = -2;
						state.screenFrame = 0;
					}
				}		
				else if (state.currentScreen == -2) {
					
					state.screenFrame++;
					if (state.screenFrame > 23) {
						state.currentScreen = -1;
						state.screenFrame = 0;
					}
				}
				else if (state.currentScreen == -1) {

					state.screenFrame++;
					if (state.screenFrame == 1 )
					{						
						sound.playLogo();			
					}					
					if (state.screenFrame > 23) {						
						state.nextScreen = 0;
						state.screenFrame = 0;
						state.transitionPhase = 3;
					}					
				}				
				else if (state.currentScreen == 0) {  // loading
					state.screenFrame++;
					// Screen 0 loads stage images one step per frame, passing 1..48, then
					// transitions to the main menu, screen 3.
					state.loadStageImages(state.screenFrame);
					if ( state.screenFrame >= 48) {

						state.nextScreen = 3;
						state.screenFrame = 0;
						state.transitionPhase = 2;
					}

				}
				else if (state.currentScreen == 3) {	// main menu
					
					// A scroll to the previous or next item animates for 7 frames, then
					// scrollDirection clears.
					if (state.scrollDirection > 0) {
						state.screenFrame++;
					}
					if (state.screenFrame > 6) {
						state.screenFrame = 0;
						state.scrollDirection = 0;
					}

					if (state.upPressed == 1 || state.leftPressed == 1)
					{
						// previous menu item
                                                sound.playKeyPress();
						// menuCursor moves over the main-menu items 0..6 and wraps at both
						// ends.
						state.menuCursor--;
						state.scrollDirection = 1;
						state.screenFrame = 0;
						if (state.canContinue) {
							
						}
						if (state.menuCursor < 0) state.menuCursor = 6;
					}
					else if (state.downPressed == 1 || state.rightPressed == 1)
					{
						// next menu item
                                                sound.playKeyPress();
						state.menuCursor++;
						state.scrollDirection = 2;
						state.screenFrame = 0;
						if (state.canContinue) {
						}
						if (state.menuCursor == 7) state.menuCursor = 0;
					}
					else if (state.leftSoftPressed == 1 || state.firePressed == 1){
					
                                                sound.playKeyPress();

						// Items map to screen codes through nextScreen: 0 to 1, 1 to 10, 2 to 7, 3
						// to 11, 4 to 8, 5 to 9. Item 6 saves scores and sets currentScreen 99, which
						// quits on the next frame.
						if (state.menuCursor == 0) {							
						state.nextScreen = 1;
						state.transitionPhase = 3;
						state.isVisible = true;
						}
						else if (state.menuCursor == 1) {							
							state.nextScreen = 10;
							state.transitionPhase = 3;
						}
						else if (state.menuCursor == 2) {							
							state.nextScreen = 7;
							state.transitionPhase = 3;
						}
						else if (state.menuCursor == 3) {							
							state.nextScreen = 11;
							state.loadScores();
							state.transitionPhase = 3;
						}
						else if (state.menuCursor == 4) {
							state.nextScreen = 8;
							state.transitionPhase = 3;
						}
						else if (state.menuCursor == 5) {
							state.nextScreen = 9;
							state.transitionPhase = 3;
						}
						else if (state.menuCursor == 6) {
							state.currentScreen = 99;	
							state.saveScores();
						}

					}else if (state.rightSoftPressed == 1) {

						// The right soft key resumes screen 1 only when canContinue is set.
						if (state.canContinue)
                                                {
                                                    sound.playKeyPress();
						    state.nextScreen = 1;
						    state.transitionPhase = 3;
                                                 }
					}
				}
				else if (state.currentScreen == 8 || state.currentScreen == 9) {			// scrolling text pages
					if (state.upPressed == 1) {
						state.pageUp();
						state.blinkTop = true;
					}
					else if (state.downPressed == 1) {
						state.pageDown();
						state.blinkBottom = true;
					}
					else if( state.leftSoftPressed != 1){
						if (state.rightSoftPressed == 1) {
                                                        sound.playKeyPress();
							state.nextScreen = 3;
							state.transitionPhase = 3;
						}
					}
				}
				else if (state.currentScreen == 10) {  //游戏音乐
					
					if ((state.leftPressed == 1) || state.rightPressed == 1)
					{
						// selection toggles between 0 and 1. Landing on 0 plays the key sound with
						// forced set, so it is heard even while sound is disabled.
						state.selection = (++state.selection) % 2;
						if (state.selection == 0)
                                                {
                                                        sound.forced = true;
							sound.playKeyPress();	
							   sound.forced = false;
							}
                                               
					}					
					if (state.rightSoftPressed == 1) {
                                                sound.playKeyPress();
						state.nextScreen = 3;
						state.transitionPhase = 3;
						state.blinkBottom = true;
					}
					else if (state.leftSoftPressed == 1 || state.firePressed == 1) {

						state.blinkTop = true;
						state.nextScreen = 3;
						state.transitionPhase = 3;
						// Confirming applies the choice: 0 enables sound, 1 disables it.
						if (state.selection == 0)
                                                 {
							sound.playKeyPress(); 
							sound.setEnabled(true);
							}
						else sound.setEnabled(false);
					}
				}
				else if (state.currentScreen == 888) {  // wait for any key, then return to the menu
					sound.stopAll();
					state.upHeld = 0;
			 		state.downHeld = 0;
			 		state.leftHeld = 0;
			 		state.rightHeld = 0;
					state.fireHeld = 0;
			
					state.clearKeyFlags();
					// Polls for any key up to 3000 times at 100 ms, about 300 s. With no key,
					// currentScreen stays 888 and this screen repeats on the next frame.
					for (int k = 0; k < 3000; k++)
					{
						pause(100);						
						
						if (state.anyKeyPressed == 1)
						{
						   state.nextScreen = 3;
						   state.transitionPhase = 3;
						   state.clearKeyFlags();
						   break;
						}
					}
				}

			else if (state.currentScreen == 6) {
					if (state.leftPressed == 1 || state.rightPressed == 1)
					{
						state.selection = (++state.selection) % 2;
					}					
					if (state.rightSoftPressed == 1) {
						state.nextScreen = 3;
						state.transitionPhase = 3;
					}
					else if (state.leftSoftPressed == 1 || state.firePressed == 1) {
						state.nextScreen = 3;
						state.transitionPhase = 3;
						state.savedSelection = state.selection;
					}
				}
				else if (state.currentScreen == 7) {   

					if (state.scrollDirection > 0) {
						state.screenFrame++;
					}
					if (state.screenFrame > 6) {
						state.screenFrame = 0;
						state.scrollDirection = 0;
					}
	
					if (state.upPressed == 1) {  // switch levels						
						state.blinkTop = true;
						// selection stays at least 1. Moving down needs selection below
						// levelReached and is capped at maxLevel.
						state.selection = Math.max(--state.selection, 1);

						state.scrollDirection = 1;
					}
					else if (state.downPressed == 1 && state.selection < state.levelReached){
						state.blinkBottom = true;
						state.selection = Math.min(++state.selection, state.maxLevel);
						state.scrollDirection = 2;
					}
					else if (state.rightSoftPressed == 1) {  //switch to menu
					
						state.nextScreen = 3;
						state.transitionPhase = 3;
					}
					else if (state.leftSoftPressed == 1 || state.firePressed == 1) { //set level 
						state.nextScreen = 1;
						state.transitionPhase = 3;
                                                
						state.level = state.selection;
  
						// stage is 2 * (level - 1) for levels 1..4, so level 3 gives 4;
						// other levels keep the previous offset.
						if (state.level == 1)
							state.stage = 0;
						else if (state.level == 2)
							state.stage = 2;
						else if (state.level == 3)
							state.stage = 4;
						else if (state.level == 4)
							state.stage = 6;
						state.canContinue = false;
				
						state.scores[8] = 0;
					}
				}
				else if (state.currentScreen == 11) {
					if (state.rightSoftPressed == 1) {
						// Both up and down below toggle selection between 0 and 1.
						state.rightSoftPressed = 0;
						state.nextScreen = 3;
						state.transitionPhase = 3;
					}
						if (state.downPressed == 1){
						state.selection = (++state.selection) % 2;					
						state.blinkBottom = true;
					}
					else if (state.upPressed == 1){
						state.selection = (++state.selection) % 2;
						state.blinkTop = true;						
					}
				}
				else if (state.currentScreen == 1) { 
					if (!state.isNewGame)
					{
						if (state.rightSoftPressed == 1 && !state.gamePaused) {	// pause
							sound.stopAll();
							sound.playKeyPress();
							state.gamePaused = true;
						}
						else if (state.gamePaused) {							
							if (state.rightSoftPressed == 1) {
								sound.playKeyPress();
								state.gamePaused = false;
							}
						}
						else if (state.showVictory) {
							if (!state.victoryTextShown) {	
								if (state.leftSoftPressed == 1 || state.firePressed == 1){
									   state.victoryTextShown = true;
									   // The first confirm sets victoryTextShown and wraps the fixed text
									   // at width 110. The next confirm saves scores and returns
									   // to the menu at level 1.
									   state.wrapText(" 任务进行得相当顺利，沙杰也得到了晋升，并且，他又可以去享受一段美好的假期了。只是，当看到关于索马里的旅游观光广告时，有人很艰难地吞了口口水。",110);
								}
							}								
							else if (state.leftSoftPressed == 1 || state.firePressed == 1) {
									state.level = 1;
									state.nextScreen = 3;
									state.screenFrame = 0;
									state.transitionPhase = 3;
									state.canContinue = false;
									state.stage = 0;
									state.saveScores();
									state.scores[8] = 0;
							}
						}
						else if (state.levelComplete) {
							// Leads to key-wait screen 888 with counters reset. showVictory is set, so
							// the next pass on screen 1 takes the showVictory branch before this one.
							state.clearKeyFlags();
							state.showVictory = true;
							state.nextScreen = 888;															
							state.screenFrame = 0;
							state.transitionPhase = 3;
							state.canContinue = false;
							state.upHeld = 0;
							state.downHeld = 0;
							state.leftHeld = 0;
							state.rightHeld = 0;
							state.fireHeld = 0;					
							
						}
						else if (state.leftSoftPressed == 1) {  // Display the menu
                                                     sound.stopAll();
							state.nextScreen = 3;
							state.screenFrame = 0;
							state.transitionPhase = 3;
						}
						else {
							// The track is chosen from inBattle and bossPending. It starts only when its
							// refreshed state reads 0, so a playing track is not restarted every
							// frame.
							sound.refreshStates();
							if (!state.inBattle && state.bossPending && sound.states[4] == 0){
								sound.playBoss();
							}
							else if (state.inBattle && state.bossPending && sound.states[2] == 0){
								sound.playGameBackb();
							}
							else if (!state.inBattle && !state.bossPending && sound.states[0] == 0){
								sound.playGameBack();
							}
							
							// Game frames advance only after helpShown is set by the left soft key
							// (startPressed) or the centre key (firePressed).
							if (state.helpShown)
								state.updateFrame();
							else if (state.startPressed == 1 || state.firePressed == 1) {
								state.helpShown = true;
							}
						}
						
					}
				}
			}
			
			// Clearing key flags after handling keeps one press from being acted on again next
			// frame.
			state.clearKeyFlags();
			state.repaint();
			// serviceRepaints blocks until the pending paint completes, so the next frame's
			// changes do not overlap it.
			state.serviceRepaints();
		
		if (state.debugLog)	
			System.out.println("runend");
}
	}
}
