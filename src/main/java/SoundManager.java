/*
 * Loads five MIDI tracks from resources into prefetched players once, at construction, and starts
 * them one at a time on request. Each play method first stops every player, rewinds its own to the
 * start and marks its slot in states; refreshStates rebuilds states from the players' real states
 * so callers can tell whether a track is still sounding. The static enabled flag gates every track
 * for all instances, and forced lets only the key-press sound through while it is off.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays the game's MIDI music and sound effects
 */
class SoundManager {
    
    static int playerCount = 6;
    
    /** 
     * Indicates if sounds are enabled. 
     */
    static boolean enabled = true;

    /**
     * When set, playKeyPress plays even while enabled is false; the caller sets it around a single
     * call and clears it again.
     */
    boolean forced = false;
    
    /** Create a Player object for each sound resource */
    Player bossPlayer  = null;
    Player gameBackPlayer  = null;
    Player keyPressPlayer  = null;
    Player gameBackbPlayer  = null;
    Player logoPlayer  = null;
    
    /**
     * One slot per player, 1 while started and 0 otherwise: 0 gameBackPlayer, 1 keyPressPlayer, 2
     * gameBackbPlayer, 3 logoPlayer, 4 bossPlayer.
     */
    byte[] states;

    SoundManager() {
        
        createPlayers();
        states = new byte[5];
        clearStates();
     }

    public void clearStates()
    {
    	for (int i = 0; i < 5; i++)    		
    	{
    		states[i] = 0;
    	}
    }

    public void refreshStates()
    {
    	// Starts from all zeros, so a slot becomes 1 only for a player reported STARTED; a null
    	// player or one in any other state reads 0. A player stopped by stopAll returns to
    	// PREFETCHED and so reads 0.
    	clearStates();
    	if (gameBackPlayer == null || gameBackPlayer.getState()==Player.PREFETCHED)
   		 	states[0] = 0;
   	 	else if (gameBackPlayer.getState()==Player.STARTED){
   	 	   	 states[0] = 1;
   	 	}
    	if (keyPressPlayer == null || keyPressPlayer.getState()==Player.PREFETCHED)
   		 	states[1] = 0;
   	 	else if (keyPressPlayer.getState()==Player.STARTED){
   	 	   	 states[1] = 1;
   	 	}
    	if (gameBackbPlayer == null || gameBackbPlayer.getState()==Player.PREFETCHED)
   		 	states[2] = 0;
   	 	else if (gameBackbPlayer.getState()==Player.STARTED){
   	 	   	 states[2] = 1;
   	 	}
    	if (logoPlayer == null || logoPlayer.getState()==Player.PREFETCHED)
   		 	states[3] = 0;
   	 	else if (logoPlayer.getState()==Player.STARTED){
   	 	   	 states[3] = 1;
   	 	}
    	if (bossPlayer == null || bossPlayer.getState()==Player.PREFETCHED)
   		 	states[4] = 0;
   	 	else if (bossPlayer.getState()==Player.STARTED){
   	 	   	 states[4] = 1;
   	 	}
    }
    
    /** Create the Player objects */
    public void createPlayers() {
        // All five players share one try, so if one resource fails to load, that player and those
        // created after it stay null while construction still completes.
        try {
        		gameBackPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
        		gameBackPlayer.realize();
        		// Realizing and prefetching up front means later start calls need not load the
        		// MIDI data first.
        		gameBackPlayer.prefetch();
        		bossPlayer = Manager.createPlayer(getClass().getResourceAsStream("/bossout.mid"), "audio/midi");
        		bossPlayer.realize();
        		bossPlayer.prefetch();
        		keyPressPlayer = Manager.createPlayer(getClass().getResourceAsStream("/keyPress.mid"), "audio/midi");
        		keyPressPlayer.realize();
        		keyPressPlayer.prefetch();
        		gameBackbPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gameBackb.mid"), "audio/midi");
        		gameBackbPlayer.realize();
        		gameBackbPlayer.prefetch();
        		logoPlayer = Manager.createPlayer(getClass().getResourceAsStream("/logo.mid"), "audio/midi");
        		logoPlayer.realize();
        		logoPlayer.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** Start the music sound */
    public void playGameBack() {	    	       	
    	if (enabled){			
        	try {
        		// Stopping every player first keeps at most one track sounding; setMediaTime(0)
        		// then restarts this track from its beginning instead of resuming it.
        		stopAll();
        		states[0] = 1;
        		gameBackPlayer.setMediaTime(0);
				gameBackPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
    }
    
    /** Start the keyPress sound */
    public void playKeyPress() {
    	// forced admits this one sound while enabled is false.
    	if (enabled || forced){		
        	try {
        		stopAll();
        		states[1] = 1;
        		keyPressPlayer.setMediaTime(0);
				keyPressPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
    }
    
    /** Start the gamePlay sound */
    public void playGameBackb() {
    	if (enabled){	        	
        	try {
        		stopAll();
        		states[2] = 1;
				gameBackbPlayer.setMediaTime(0);
				gameBackbPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
    }

         /** Start the Logo sound */
    public void playLogo() {
    	if (enabled){			
        	try {
        		stopAll();
        		states[3] = 1;
				logoPlayer.setMediaTime(0);
				logoPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
    }
    
    /** Start the bossout sound */
    public void playBoss() {
    	if (enabled ){					
        	try {
        		stopAll();
        		states[4] = 1;
				bossPlayer.setMediaTime(0);
				bossPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	  }
    }

  
    
    /** Stop all sounds */
    public void stopAll() {
    	// Each stop has its own try, so a failure on one player does not keep the rest from being
    	// stopped; null players are skipped.
    	if (bossPlayer!=null)
 	 	 {
 			 try{
 	 			 bossPlayer.stop();
 			 }
 			 catch(Exception e){
 				 e.printStackTrace();
 			 }
 	 	 }
    	if (gameBackPlayer!=null)
  	 	 {
  			 try{
  	 			 gameBackPlayer.stop();
  			 }
  			 catch(Exception e){
  				 e.printStackTrace();
  			 }
  	 	 }
    	if (keyPressPlayer!=null)
   	 	 {
   			 try{
   	 			 keyPressPlayer.stop();
   			 }
   			 catch(Exception e){
   				 e.printStackTrace();
   			 }
   	 	 }
    	if (gameBackbPlayer!=null)
   	 	 {
   			 try{
   	 			 gameBackbPlayer.stop();
   			 }
   			 catch(Exception e){
   				 e.printStackTrace();
   			 }
   	 	 }
    	if (logoPlayer!=null)
   	 	 {
   			 try{
   	 			 logoPlayer.stop();
   			 }
   			 catch(Exception e){
   				 e.printStackTrace();
   			 }
   	 	 }
    }
    
    /**
     * Enable or disable the sound object.
     * @param value enabled state
     */
    public static void setEnabled(boolean value) {
        // Static, so it changes the setting for every SoundManager at once.
        enabled	 = value;
    }
    
    /**
     * 是否启用音乐
     * @return enabled state
     */
    public static boolean isEnabled() {
        return enabled;
    }
}
