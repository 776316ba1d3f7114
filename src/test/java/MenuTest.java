/*
 * Walks the main menu's five items with the emulator's left and right keys and opens the rules and
 * authors forms, returning through the menu's backCommand. All tests share one emulator and menu,
 * so each ends back on the first item, which backToTheMenu and the next test rely on.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    private static MainMenuCanvas menu;

    @BeforeClass
    public static void startEmulator() throws Exception {
        Emulator.start();
        menu = Emulator.await(MainMenuCanvas.class);
    }

    // each test leaves the menu on its first item
    @Before
    public void backToTheMenu() throws Exception {
        // Only a game needs the left soft key; the tests leave the forms themselves.
        if (Emulator.current() instanceof ReversiCanvas) {
            Emulator.press(-6);
        }
        Emulator.await(MainMenuCanvas.class);
    }

    @Test
    public void itemsWrapRoundBothWaysAndTheAuthorsFormGoesBack() throws Exception {
        Emulator.press(-3); // 1 -> 5
        Emulator.press(-3); // 5 -> 4, the authors
        Emulator.press(-5);
        assertTrue(text(Emulator.await(Form.class)).startsWith("перевёл"));
        Emulator.command(menu.backCommand, Emulator.current());
        Emulator.await(MainMenuCanvas.class);
        Emulator.press(-4); // 4 -> 5
        Emulator.press(-4); // 5 -> 1, a new game
        Emulator.press(-5);
        Emulator.await(ReversiCanvas.class);
    }

    @Test
    public void secondItemTogglesTheSound() throws Exception {
        // Right moves from item 1 to 2; firing twice turns the sound off and on again, and left
        // restores item 1.
        Emulator.press(-4);
        Emulator.press(-5);
        assertFalse(Emulator.midlet.sonoro);
        Emulator.press(-5);
        assertTrue(Emulator.midlet.sonoro);
        Emulator.press(-3);
    }

    @Test
    public void rulesShowAFormWhoseBackCommandReturnsToTheMenu() throws Exception {
        Emulator.press(-4);
        Emulator.press(-4); // 3, the rules
        Emulator.press(-5);
        assertTrue(text(Emulator.await(Form.class)).startsWith("Ставьте фишки"));
        Emulator.command(menu.backCommand, Emulator.current());
        Emulator.await(MainMenuCanvas.class);
        // 3 -> 2 -> 1, ready for the next test.
        Emulator.press(-3);
        Emulator.press(-3);
    }

    /**
     * Reads the form's first item, which must be a StringItem.
     */
    private static String text(Form f) {
        return ((StringItem) f.get(0)).getText();
    }
}
