/*
 * Loads the splash image into shared GameImages.splashImage, which MainMenuCanvas also draws. It
 * paints that image with a red "генерация..." line at the menu bar position.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas
        extends FullCanvas
        implements GameConfig {

    public SplashCanvas() {
        try {
            // A load failure is swallowed, leaving splashImage unset.
            GameImages.splashImage = Image.createImage("/img/splash.jpg");
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(GameImages.splashImage, 0, 0, g.TOP | g.LEFT);
        g.setColor(0xff0000);
        g.setFont(MENU_FONT);
        g.drawString("генерация...", 120, 291, g.HCENTER | g.TOP);
    }
}
