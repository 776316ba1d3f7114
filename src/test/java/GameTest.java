/*
 * Plays Reversi through the emulator's keys and checks the ReversiCanvas fields for board, scores,
 * cursor and round state. A cell holds 1 for the player's white piece, 8 for the computer's black
 * one, 2 for empty and 3 for an empty cell the player may take. play writes a position straight
 * into the board, then moves and fires, so each test traces the game's answer from a known layout;
 * all tests share one emulator.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class GameTest {
    /**
     * The four opening pieces, with the player's four legal cells (2,4), (3,5), (4,2) and (5,3)
     * marked.
     */
    private static final String[] START_MARKED = {
        "........", "........", "....+...", "...WB+..", "..+BW...", "...+....", "........", "........"};
    private ReversiCanvas game;

    @BeforeClass
    public static void startEmulator() throws Exception {
        Emulator.start();
        Emulator.await(MainMenuCanvas.class);
    }

    // a new game from the menu's first item, as the player starts one
    @Before
    public void newGame() throws Exception {
        if (!(Emulator.current() instanceof MainMenuCanvas)) {
            Emulator.press(-6);
            Emulator.await(MainMenuCanvas.class);
        }
        Emulator.press(-5);
        game = Emulator.await(ReversiCanvas.class);
        // Waits up to 100 x 50 ms for the four legal markers, so no test reads a board not yet
        // laid out.
        for (int i = 0; i < 100 && count(3) < 4; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void newGameShowsTheStartingBoardAndThePlayersMoves() {
        assertBoard(START_MARKED);
        assertScore(2, 2);
        assertFalse(game.gameOver);
    }

    @Test
    public void playerMovesOnlyOntoLegalCellsAndTheComputerAnswers() throws Exception {
        Emulator.press(-2); // onto the black piece at (3,4)
        assertFalse(game.cursorValid);
        Emulator.press(-5);
        assertBoard(START_MARKED);
        assertScore(2, 2);

        Emulator.press(-2); // (3,5), which encloses (3,4)
        assertTrue(game.cursorValid);
        Emulator.press(-5);
        // The player's piece at (3,5) turns (3,4) white for 4 to 1, and the computer's reply at
        // (2,5) turns it back, giving 3 to 3.
        assertEquals(1, game.board[3][5]);
        assertEquals(8, game.board[2][5]); // the computer's answer
        assertScore(3, 3);
    }

    @Test
    public void computerPlaysItsHighestWeightedCell() throws Exception {
        // The computer can then answer only at (2,4), weight 4, or the corner (7,7), weight 99,
        // which encloses (6,6) against (5,5); it takes the corner, and (2,1) becomes the player's
        // legal cell.
        play(4, 2,
            "........", "........", "..BW....", "........", "WB+.....", ".....B..", "......W.", "........");
        assertBoard(
            "........", "........", ".+BW....", "........", "WWW.....", ".....B..", "......B.", ".......B");
        assertScore(4, 4);
    }

    @Test
    public void passesGiveTheOtherSideAnotherMove() throws Exception {
        // the computer has no move after the player's: the player moves again
        play(7, 2,
            "WB......", "........", "........", "........", "........", "........", "........", "WB+.....");
        // After the player's (7,2) no white piece can be enclosed, so the computer passes and
        // (0,2) is marked for the player.
        assertBoard(
            "WB+.....", "........", "........", "........", "........", "........", "........", "WWW.....");
        assertScore(4, 1);

        // the player has no move after the computer's: the computer moves again
        play(7, 2,
            "BW......", "......WB", ".....W..", "........", "........", "........", "........", "WB+.....");
        // The computer takes (0,2), weight 8, then (1,5), weight -4; taken first, (1,5) would have
        // left the player (0,5), which is marked only now, with (0,7).
        assertBoard(
            "BBB..+.+", ".....BBB", ".....W..", "........", "........", "........", "........", "WWW.....");
        assertScore(4, 6);
        assertFalse(game.gameOver);
    }

    @Test
    public void wonRoundGoesOnToTheNextThemeAndLostOrDrawnRoundEndsTheGame() throws Exception {
        game.theme = 6;
        play(0, 2,
            "WB+.....", "........", "........", "........", "........", "........", "........", "........");
        // Taking (0,2) leaves no black piece, which wins the round: state 1, paused until the
        // right soft key.
        assertEquals(1, game.state);
        assertTrue(game.paused);
        Emulator.press(-7);
        assertEquals(1, game.theme);
        assertFalse(game.paused);
        assertEquals(0, game.state);
        assertBoard(START_MARKED);

        // The player's corner move flips only (0,1), filling the board at 3 to 61, a loss that
        // sets gameOver and state 2.
        play(0, 0,
            "+BWBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB");
        assertScore(3, 61);
        assertTrue(game.gameOver);
        assertEquals(2, game.state);

        // neither side can move after the computer's answer: a draw ends the game
        newGame();
        // The player's (7,2) makes 4 to 1, the computer's (0,2) turns (0,1) back, and at 3 to 3
        // neither side can move.
        play(7, 2,
            "BW......", "........", "........", "........", "........", "........", "........", "WB+.....");
        assertScore(3, 3);
        assertTrue(game.gameOver);
        assertEquals(2, game.state);
    }

    @Test
    public void leftSoftKeyReturnsToTheMenuWhoseFirstItemStartsAFreshGame() throws Exception {
        // Two presses of down reach the legal (3,5), so the game left for the menu is no longer
        // the opening one.
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-5);
        Emulator.press(-6);
        Emulator.await(MainMenuCanvas.class);
        newGame();
        assertBoard(START_MARKED);
        assertScore(2, 2);
    }

    @Test
    public void pauseAndResumeKeepTheGameInProgress() throws Exception {
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-5);
        MIDletAccess host = MIDletBridge.getMIDletAccess();
        host.pauseApp(); // an incoming call
        host.startApp();
        Thread.sleep(1500); // longer than the logo is shown
        assertSame(game, Emulator.current());
        assertScore(3, 3);
    }

    // lays out board[x] as strings of y (W white, B black, '.' empty, '+' a legal cell of the player's),
    // with the scores counted from it, and the player moves onto (x, y)
    private void play(int x, int y, String... rows) throws InterruptedException {
        // rows[i] supplies board[i], and each letter's index in "WB.+" picks its cell value, e.g.
        // 'B' at index 1 gives 8.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                game.board[i][j] = new int[]{1, 8, 2, 3}["WB.+".indexOf(rows[i].charAt(j))];
            }
        }
        // Cells written directly leave the score fields as they were, so they are recounted from
        // the planted board.
        game.myScore = count(1);
        game.rivalScore = count(8);
        moveTo(x, y);
        Emulator.press(-5);
    }

    private void assertBoard(String... rows) {
        String[] shown = new String[8];
        for (int x = 0; x < 8; x++) {
            StringBuilder row = new StringBuilder();
            for (int y = 0; y < 8; y++) {
                // Inverse of play's mapping: value - 1 indexes the string, so 1 gives 'W', 2 '.',
                // 3 '+' and 8 'B'.
                row.append("W.+....B".charAt(game.board[x][y] - 1));
            }
            shown[x] = row.toString();
        }
        assertArrayEquals(rows, shown);
    }

    private void assertScore(int mine, int rival) {
        assertEquals("player's score", mine, game.myScore);
        assertEquals("computer's score", rival, game.rivalScore);
        assertEquals(mine, count(1));
        assertEquals(rival, count(8));
    }

    private int count(int cell) {
        int n = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                n += game.board[x][y] == cell ? 1 : 0;
            }
        }
        return n;
    }

    // moves the cursor with the arrow keys: left/right change x, up/down change y
    private void moveTo(int x, int y) throws InterruptedException {
        while (game.cursor.row != x) {
            Emulator.press(game.cursor.row < x ? -4 : -3);
        }
        while (game.cursor.col != y) {
            Emulator.press(game.cursor.col < y ? -2 : -1);
        }
    }
}
