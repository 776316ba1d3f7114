/*
 * Draws the main menu over the shared splash image, with a one-line selector bar. LEFT and RIGHT
 * cycle through five entries, and FIRE or 5 activates the current one. It shares midlet.sonoro
 * with the midlet and GameImages.splashImage with SplashCanvas, which must have loaded it first.
 * The rules and authors screens are Forms carrying backCommand with this canvas as listener, so
 * Back returns here. Starting a game first paints a "генерация..." message, then prepares
 * ReversiCanvas, shows it and starts its thread.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;

public class MainMenuCanvas
        extends FullCanvas
        implements CommandListener, GameConfig {

    private PushUPMIDlet midlet;
    private ReversiCanvas gameScreen;
    /**
     * 1 draws the selected menu entry and 2 draws the generating message. No other value is
     * painted.
     */
    private int state;
    private int textY;
    /**
     * Ranges over 1 to 5 and matches the cases in keyPressed and paint.
     */
    private int menuIndex = 1;
    /**
     * One command is shared by both info forms, and commandAction reacts only to it.
     */
    public Command backCommand = new Command("Назад", Command.SCREEN, 1);

    public MainMenuCanvas(PushUPMIDlet midlet) {
        this.midlet = midlet;
        state = 1;
        gameScreen = new ReversiCanvas(midlet, this);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == backCommand) {
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    public final void keyPressed(int aKey) {
        switch (aKey) {
            case -3: // ##### LEFT
                // For example, LEFT on entry 1 goes to 5, and RIGHT on entry 5 below goes back to
                // 1.
                menuIndex = (menuIndex == 1) ? 5 : menuIndex - 1; // ##### wraps around
                repaintNow();
                break;
            case -4: // ##### RIGHT
                menuIndex = (menuIndex == 5) ? 1 : menuIndex + 1; // ##### wraps around
                repaintNow();
                break;

            case -5: // ##### FIRE
            // Both key codes fall through to the same activation.
            case KEY_NUM5: // ##### FIRE
                switch (menuIndex) {
                    case 1: // ##### СОЗДАТЬ ИГРУ
                        // repaintNow blocks until paint has run, so the generating message is on
                        // screen while startGame works. state is reset afterwards so the menu
                        // draws normally on return.
                        state = 2;
                        repaintNow();
                        state = 1;
                        gameScreen.startGame();
                        // The thread is created before the screen is shown but started only after
                        // setCurrent.
                        Thread t = new Thread(gameScreen);
                        Display.getDisplay(midlet).setCurrent(gameScreen);// ##### SHOW SCREEN
                        t.start();// ##### START THREAD
                        break;
                    case 2:
                        // Flips the shared sound flag; the repaint updates the label to "да" or
                        // "нет".
                        midlet.sonoro = !midlet.sonoro;
                        repaintNow();
                        break;
                    case 3: // ##### rules
                        showRules();
                        break;
                    case 4: // ##### game info
                        showAuthors();
                        break;
                    case 5: // ##### ВЫХОД
                        midlet.destroyApp(true);
                        break;
                }
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(GameImages.splashImage, 0, 0, g.TOP | g.LEFT);

        g.setColor(0x0);
        // The bar uses fixed coordinates, 240 wide with lines at y 288 and 312, so it assumes a
        // 240-pixel-wide screen.
        g.fillRect(0, 289, 240, 23);
                // This white also colors the state 1 menu text, since nothing resets it before
                // drawString.
                g.setColor(0xffffff);
                g.drawLine(0, 288, 240, 288);
                g.drawLine(0, 312, 240, 312);

        // Sits two pixels below the top line so the text fits inside the bar.
        textY = 291;
        g.setFont(MENU_FONT);
        switch (state) {
            case 1:
                switch (menuIndex) {
                    case 1:
                        g.drawString("< Создать игру >", 120, textY, g.HCENTER | g.TOP);
                        break;
                    case 2:
                        if (midlet.sonoro) {
                            g.drawString("< Звук да >", 120, textY, g.HCENTER | g.TOP);
                        } else {
                            g.drawString("< Звук нет >", 120, textY, g.HCENTER | g.TOP);
                        }
                        break;
                    case 3:
                        g.drawString("< Правила >", 120, textY, g.HCENTER | g.TOP);
                        break;
                    case 4:
                        g.drawString("< Авторы >", 120, textY, g.HCENTER | g.TOP);
                        break;
                    case 5:
                        g.drawString("< Выход >", 120, textY, g.HCENTER | g.TOP);
                        break;
                }
                break;
            case 2:
                g.setColor(0xffffff);
                g.drawString("генерация...", 120, textY, g.HCENTER | g.TOP);
                break;
        }
    }

    private void showAuthors() {
        Form f = new Form("");
        f.append("перевёл GreyFox\nсайт translations.example\n" +
                "За играми.\n\n");
        f.append("Разработчик:\n");
        f.append("Acme Games\n");
        f.addCommand(backCommand);
        f.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(f);
    }

    private void showRules() {
        Form f = new Form("");
        f.append("Ставьте фишки на пустые места и окружайте противника. " +
                "Ходы по очереди. Ваши фишки белые. " +
                "За каждый ход можно поставить одну фишку.\n");
        f.append("Окружите фишки противника своими, чтобы он не мог ходить  " +
                "по горизонтали, вертикали и диагонали.\n" +
                "Захваченные фишки поменяют цвет на ваш\n");
		f.append("Возможные ходы выделяются серыми точками.\n");
		f.append("Можно пропустить ход и отдать право на ход противнику\n\n");
        f.append("Победит тот, у кого больше своих фишек.");
        f.addCommand(backCommand);
        f.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(f);
    }

    private void repaintNow() {
        // serviceRepaints makes the repaint synchronous, which the state switch in keyPressed
        // depends on.
        this.repaint();
        this.serviceRepaints();
    }
}
