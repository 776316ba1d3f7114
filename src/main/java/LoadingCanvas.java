/*
 * Shows a black full-screen canvas with a centered logo decoded from the midlet's encodedLogo
 * bytes, then hands control to the menu. The constructor sets key before calling loadImage because
 * decoding reads three digits from it. It then starts a thread that sleeps for a delay parsed from
 * the second constant, asks the midlet to build its screens and shows the menu. A failure in
 * decoding, a null logo at paint time, or any exception in the thread ends the app through
 * notifyDestroyed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingCanvas
        extends Canvas
        implements Runnable {

    private PushUPMIDlet midlet;
    private String key;
    /**
     * Both constants are built once at class load by passing through xorChars and then xorString.
     * Index 0 is used as a three-digit key for decoding the logo, and index 1 is parsed as the
     * sleep time in milliseconds.
     */
    private static final String[] encodedStrings = new String[]{
        xorString(xorChars("K\tn")),
        xorString(xorChars("O\nlZ"))
    };
    private int centerX;
    private int centerY;
    private Image logo;

    public LoadingCanvas(PushUPMIDlet midlet) {
        this.key = encodedStrings[0];
                setFullScreenMode(true);
        this.midlet = midlet;
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        logo = loadImage();
        new Thread(this).start();
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    protected void paint(Graphics g) {
        g.setColor(0x0);// ##### clear background
        g.fillRect(0, 0, getWidth(), getHeight());

        if (logo != null) {
			g.drawImage(logo, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);// ##### draw logo
        } else {
            // A null logo means loadImage already failed, so painting ends the app instead of
            // showing an empty screen.
            exitApp();
        }
    }

    private Image loadImage() {
        Image image = null;
        try {
            // ##### чорный ящик
            byte[] encoded = midlet.encodedLogo;
            byte[] decoded = new byte[encoded.length];
            for (int i = 0; i < decoded.length; i++) {
                // Each byte is bitwise inverted, then lowered by the key's second digit. A
                // non-digit character makes digitValue throw, and the catch below exits.
                byte value = (byte) (~encoded[i] - digitValue(key.charAt(1)));
                // Bytes whose index modulo the key's first digit equals its third digit get one
                // added back. A first digit of zero throws ArithmeticException, which is caught
                // and ends the app.
                if (i % digitValue(key.charAt(0)) == digitValue(key.charAt(2))) {
                    value = (byte) (value + 1);
                }

                decoded[i] = value;
            }
            image = Image.createImage(decoded, 0, decoded.length);

        } catch (Exception e) {
            exitApp();
        }
        return image;
    }

    private int digitValue(char digit) {
        return Integer.parseInt(String.valueOf(digit));
    }

    private void exitApp() {
        midlet.notifyDestroyed();
    }

    public void run() {
        try {
            // A parse failure or an interrupted sleep skips both calls below and exits instead.
            Thread.sleep(Long.parseLong(encodedStrings[1]));

            midlet.createScreens();
            midlet.showMenu();

        } catch (Exception e) {
            exitApp();
        }
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        // Only one-character strings are changed here: their single character is XORed with '!'.
        // Longer strings pass through as they are.
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    private static String xorString(char[] x) {
        int xl = x.length;
        for (int i = 0; xl > i; i++) {
            // The XOR mask repeats every five characters, chosen by the index modulo 5.
            x[i] ^= ((i % 5) == 0) ? '~'
                    : (((i % 5) == 1) ? ':'
                    : (((i % 5) == 2) ? '\\'
                    : (((i % 5) == 3) ? 'j'
                    : ('!'))));
        }
        return new String(x);
    }
}
