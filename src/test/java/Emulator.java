import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the game in MicroEmulator's in-process emulator (one per test JVM) and presses keys on its screens.
class Emulator {
    static PushUPMIDlet midlet;

    static void start() {
        // Runs the MIDlet named last on a resizable 240 by 320 device.
        Headless.main(new String[]{"--appclassloader", "system", "--resizableDevice", "240", "320", "PushUPMIDlet"});
        midlet = (PushUPMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static <T> T await(Class<T> screen) throws InterruptedException {
        // Polls every 50 ms for at most 200 rounds, about 10 s, before the assertion below fails.
        for (int i = 0; i < 200 && !screen.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        assertTrue("expected " + screen.getName() + ", got " + current(), screen.isInstance(current()));
        return screen.cast(current());
    }

    // Presses a key as the device does and waits until the screen has handled it.
    static void press(int key) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
        settle();
    }

    // Invokes a command as its soft key does.
    static void command(Command c, Displayable d) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
        settle();
    }

    private static void settle() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The latch opens once the display's thread runs this runnable after the handling before
        // it; a screen that never gets there fails after 60 s.
        Display.getDisplay(midlet).callSerially(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }
}
