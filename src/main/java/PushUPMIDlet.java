/*
 * Runs the game as a MIDlet: its first start hands the display to a LoadingCanvas. createScreens,
 * when called, loads the images, shows a SplashCanvas and builds the single MainMenuCanvas, and
 * showMenu later puts that same menu back on screen.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PushUPMIDlet extends MIDlet {
    /**
     * Sound setting, on by default; the menu's second item toggles it, as MenuTest checks.
     */
    public boolean sonoro = true;
    // ##### the logo, encoded with LoadingCanvas's key
    public byte[] encodedLogo = {
        115, -84, -81, -75, -17, -14, -30, -13, -4, -4, -4, -17, -76, -76, -72, -86, -4, -3, -4, -68, -4,
        -4, -3, -68, -12, -6, -4, -3, -4, -41, -15, 22, 116, -4, -4, -4, -98, -76, -72, -69, -88, -124, -97,
        15, 45, 75, -17, -3, -52, -12, 60, -52, -1, 125, 66, 31, -125, 61, -70, 114, 53, -112, 100, -123,
        32, 16, -116, -80, -7, -94, -7, -94, -6, -94, -7, -94, -7, -93, -7, -94, -7, -94, -6, -94, -7, -94,
        -7, -93, -7, -94, -7, -94, -6, -94, -7, -94, -7, -93, -7, -94, -7, -94, -6, -94, -7, -94, -7, -93,
        -7, -94, -7, -94, -6, -94, -7, -94, -7, -93, -7, -94, -7, -94, -6, -94, -7, -94, -7, -93, -7, 34,
        -11, 50, -86, 42, 58, 74, -38, -32, 1, -4, -4, -4, -3, -77, -73, -82, -72, 79, -70, -100, 122
    };
    /**
     * Null until createScreens runs, so showMenu must come after it; keeping it means each return
     * shows the same menu object.
     */
    private MainMenuCanvas menu;

    protected void startApp() {
        if (Display.getDisplay(this).getCurrent() == null) { // on resume the current screen stays
            new LoadingCanvas(this);
        }
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void createScreens() {
        GameImages.loadImages();
        Display.getDisplay(this).setCurrent(new SplashCanvas());
        menu = new MainMenuCanvas(this);
    }

    public void showMenu() {
        Display.getDisplay(this).setCurrent(menu);
    }
}
