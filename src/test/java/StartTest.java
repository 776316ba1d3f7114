import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void hostStartsTheLogoThenTheMainMenu() throws Exception {
        Emulator.start();
        // The logo has to be current at one of the 50 ms polls.
        Emulator.await(LoadingCanvas.class);
        Emulator.await(MainMenuCanvas.class);
        // a logo that does not decode ends the MIDlet
        assertSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
