/*
 * MIDlet entry point: the constructor builds the GameCanvas from this MIDlet and its Display,
 * startApp shows that canvas only while its isVisible flag is set, pauseApp stops its controller,
 * and quit clears the display before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Game extends MIDlet
{
    Display display;
    GameCanvas state = null;

    public Game()
    {
        display = Display.getDisplay( this );
        state = new GameCanvas( this , display);
    }

    public void startApp() throws MIDletStateChangeException
    {
        if ( state.isVisible )
            state.show( );
    }

    public void pauseApp(){
    	state.stopController();   //pause App
        notifyPaused( );
    }

    public void quit(){
        destroyApp( true );
        notifyDestroyed( );
    }

    public void destroyApp(boolean flag){
        display.setCurrent( null );
        state = null;
    }
}
