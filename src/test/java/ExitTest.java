import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void lastItemEndsTheMidlet() throws Exception {
        Emulator.start();
        Emulator.await(MainMenuCanvas.class);
        Emulator.press(-3); // 1 -> 5, exit
        // the MIDlet's display stops with it, so there is no settling to wait for
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(-5);
        // Waits up to 100 rounds of 50 ms, 5 s, for the bridge to drop this MIDlet.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == Emulator.midlet; i++) {
            Thread.sleep(50);
        }
        assertNotSame(Emulator.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
