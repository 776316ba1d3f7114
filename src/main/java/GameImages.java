/*
 * Loads the frame, piece and move-hint images from the /img resources into static fields that the
 * game canvas draws; a load failure is printed and leaves that image and the ones after it unset.
 */
import javax.microedition.lcdui.Image;

public class GameImages {
    public static Image frameImage;
    public static Image whitePiece;
    public static Image blackPiece;
    public static Image moveHint;
    public static Image splashImage;
    public static void loadImages() {
        try {
            frameImage = Image.createImage("/img/cornice.png");
            whitePiece = Image.createImage("/img/bianco.png");
            blackPiece = Image.createImage("/img/nero.png");
            moveHint = Image.createImage("/img/possibile_mossa.png");
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }
}
