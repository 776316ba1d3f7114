/*
 * Runs a Reversi game on a 240x320 full-screen canvas, where the player places white pieces (1)
 * with the keypad and the computer answers with black (8). A select key press drives the whole
 * turn synchronously: the player's move, the computer's reply, the end checks and the new hints.
 * Every screen change goes through setState, which paints at once so that the blocking pauses
 * between steps keep each frame visible. scanFrom is the shared move engine: it looks at a cell's
 * eight neighbours, follows each run of opposing pieces with walkLine and step, and then reports,
 * scores or flips the line, with placeLine keeping both piece counts. markValidMoves and
 * finishTurn call each other while one side is blocked, and the round ends when both are blocked
 * in turn, the board is full or a side has no pieces left.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * scoreTable, textFont and buttonFont, used below but not declared here, come from GameConfig.
 */
public class ReversiCanvas extends FullCanvas implements Runnable, GameConfig {
    /**
     * midlet supplies the Display and the sonoro sound flag; menu is the screen that the -6 key
     * shows.
     */
    private PushUPMIDlet midlet;
    private MainMenuCanvas menu;
    // 1 white (player), 8 black (computer), 2 empty, 3 empty and playable by the player
    public int[][] board;
    /**
     * True once the player has lost or drawn; it stops cursor moves and plays and hides the
     * cursor, and checkGameEnd also uses it as its board-full flag.
     */
    public boolean gameOver;
    /**
     * Cell under the player's cursor, which initBoard puts on (3,3).
     */
    public Position cursor;
    /**
     * Last probe of the cursor cell; only its notFound flag is used, to set cursorValid.
     */
    public Position trialMove;
    /**
     * Scratch result of the per-cell scans in markValidMoves.
     */
    public Position probe;
    /**
     * Cell the computer is about to play, outlined by state 6.
     */
    public Position highlight;
    /**
     * Count of black pieces, kept in step with the board by placeLine and reset to 2 by initBoard;
     * myScore counts white pieces the same way.
     */
    public int rivalScore;
    public int myScore;
    // screen to paint: 0 board, 1 won, 2 lost or draw, 5 and 7 messages, 6 computer move highlight
    public int state;
    /**
     * finishTurn sets it to -100 before each search, and the SCORE task in scanFrom raises it each
     * time a legal cell has a strictly higher table value.
     */
    public int bestScore;
    /**
     * Selects the image pair boardOff/img<theme>.png and boardOn/img<theme>.jpg; it stays within 1
     * to 6 and wraps from 6 back to 1 after each won round.
     */
    public int theme;
    /**
     * True while the computer replies, which makes paint hide the cursor.
     */
    public boolean computerTurn;
    /**
     * Whether the cursor cell is a legal white move; paint uses it to pick a blue or a red cursor
     * frame.
     */
    public boolean cursorValid;
    /**
     * Set together with paused after a won round and cleared by the -7 key.
     */
    public boolean roundEnded;
    /**
     * Makes the next state-0 paint redraw the background, bars and labels once; initBoard sets it.
     */
    public boolean firstPaint;
    public boolean paused;
    /**
     * Set when the computer found no move. markValidMoves then shows the state-5 message, and if
     * the player is also blocked it ends the round; the select key clears it.
     */
    public boolean computerPassed;
    /**
     * Set when the player has no legal move; a computer pass while it is set ends the round, and a
     * computer move clears it.
     */
    public boolean passPending;
    public boolean noMoves;
    public Random random;
    /**
     * boardOnImage is the win picture that paint loads lazily, and boardOffImage is the board
     * drawn during play; the win sequence nulls both so that the next theme's files load.
     */
    public Image boardOnImage;
    public Image boardOffImage;
    /**
     * Last MIDI player created by playSound.
     */
    public static Player player;

    /**
     * Allocates the board once for all rounds and picks a random starting theme from 1 to 6;
     * startGame has to run before any paint or key press, because cursor and the other positions
     * are only created there.
     */
    public ReversiCanvas(PushUPMIDlet midlet, MainMenuCanvas menu) {
        this.midlet = midlet;
        this.menu = menu;
        this.boardOnImage = null;
        this.boardOffImage = null;
        this.board = new int[8][8];
        this.random = new Random();
        theme = randomInRange(1, 6);
    }

    /**
     * Resets the turn and end flags, creates fresh positions and then lays out the opening board;
     * the positions must exist before initBoard, which writes cursor.row and cursor.col.
     */
    public final void startGame() {
        state = 0;
        computerPassed = false;
        passPending = false;
        paused = false;
        roundEnded = false;
        trialMove = new Position();
        cursor = new Position();
        probe = new Position();
        highlight = new Position();
        gameOver = false;
        initBoard();
    }

    /**
     * Sets all 64 cells to empty (2), resets both counts to 2 and puts the cursor on (3,3), which
     * holds a white piece, so the cursor starts red.
     */
    private void initBoard() {
        firstPaint = true;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                board[x][y] = 2;
            }
        }

        // The two white and two black starting pieces each sit on a diagonal of the centre square.
        board[3][3] = 1;
        board[3][4] = 8;
        board[4][3] = 8;
        board[4][4] = 1;

        rivalScore = 2;
        myScore = 2;
        computerTurn = false;
        cursor.row = 3;
        cursor.col = 3;
        cursorValid = false;

        // Loads only when the field is null, which is the case after the constructor and after a
        // win; a restart in the same theme keeps the loaded image.
        if (boardOffImage == null) {
            try {
                boardOffImage = Image.createImage("/img/boardOff/img" + theme + ".png");
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
    }

    /**
     * The direction cases move the cursor one cell, staying within 0..7, and probe the new cell;
     * select plays the cursor cell and runs the computer's reply before returning; -6 shows the
     * menu and -7 resumes after a won round. Left and right (-3/4, -4/6) change row and up and
     * down (-1/2, -2/8) change col, because paint draws row along x.
     */
    public final void keyPressed(int input) {
        switch (input) {
            case -2:
            case KEY_NUM8:
                if (!gameOver && !paused && cursor.col < 7) {
                    cursor.col++;
                    // Occupied cells can never be played, so only empty cells are probed, using
                    // the player's colour and the SCAN task, which stops at the first bracketing
                    // line; the same check follows each of the other three moves.
                    if (board[cursor.row][cursor.col] != 1
                            && board[cursor.row][cursor.col] != 8) {
                        trialMove = scanFrom(cursor, 1, 1);
                        cursorValid = !trialMove.notFound;
                    } else {
                        cursorValid = false;
                    }
                    if (!gameOver && !roundEnded && !paused) {
                        setState(0);
                    }
                }
                break;
            case -1:
            case KEY_NUM2:
                if (!gameOver && !paused && cursor.col >= 1) {
                    cursor.col--;
                    if (board[cursor.row][cursor.col] != 1
                            && board[cursor.row][cursor.col] != 8) {
                        trialMove = scanFrom(cursor, 1, 1);
                        cursorValid = !trialMove.notFound;
                    } else {
                        cursorValid = false;
                    }
                    if (!gameOver && !roundEnded && !paused) {
                        setState(0);
                    }
                }
                break;
            case -3:
            case KEY_NUM4:
                if (!gameOver && !paused && cursor.row >= 1) {
                    cursor.row--;
                    if (board[cursor.row][cursor.col] != 1
                            && board[cursor.row][cursor.col] != 8) {
                        trialMove = scanFrom(cursor, 1, 1);
                        cursorValid = !trialMove.notFound;
                    } else {
                        cursorValid = false;
                    }
                    if (!gameOver && !roundEnded && !paused) {
                        setState(0);
                    }
                }
                break;
            case -4:
            case KEY_NUM6:
                if (!gameOver && !paused && cursor.row < 7) {
                    cursor.row++;
                    if (board[cursor.row][cursor.col] != 1
                            && board[cursor.row][cursor.col] != 8) {
                        trialMove = scanFrom(cursor, 1, 1);
                        cursorValid = !trialMove.notFound;
                    } else {
                        cursorValid = false;
                    }
                    if (!gameOver && !roundEnded && !paused) {
                        setState(0);
                    }
                }
                break;
            case -5:
            case KEY_NUM5:
                // Only cells marked 3 by markValidMoves are accepted, so the move is not checked
                // again here.
                if (!gameOver && !paused && board[cursor.row][cursor.col] == 3) {
                    // APPLY task: flips every bracketed line around the cursor without animation,
                    // placing the piece with the first one and updating both counts.
                    scanFrom(cursor, 1, 4);
                    // A full board or a side with no pieces ends the round here, before the
                    // computer gets a turn.
                    checkGameEnd();
                    cursorValid = false;
                    if (!gameOver && !roundEnded && !paused) {
                        // computerTurn hides the cursor while the reply is searched and animated,
                        // and the 500 ms pause lets the player's move show first.
                        computerTurn = true;
                        setState(0);
                        pause(500);
                        finishTurn();
                        computerTurn = false;
                    }
                    if (!gameOver && !roundEnded && !paused) {
                        // After a computer pass, markValidMoves would treat the sweep as coming
                        // after a pass and show the state-5 message again, so the sweep is
                        // repeated only after a real computer move.
                        if (!computerPassed) {
                            markValidMoves();
                        }
                        setState(0);
                        pause(300);
                    }
                }
                // Cleared after every select key press, so a pass only affects the turn in which
                // it happened.
                computerPassed = false;
                break;
            case -6:
                // -6 is the FullCanvas code for the left soft key, which sits under the menu label
                // drawn at the bottom left; the board and flags are left as they are.
                Display.getDisplay(midlet).setCurrent(menu);
                break;
            case -7:
                // -7 is the right soft key, labelled on the win screen. It acts only while paused,
                // when initBoard has already laid out the next round, so it only marks the
                // player's moves and redraws.
                if (paused) {
                    paused = false;
                    roundEnded = false;
                    markValidMoves();
                    setState(0);
                    pause(300);
                }
        }
    }

    /**
     * Computer's turn: clears the player's hints, searches every empty cell for the legal black
     * move with the highest scoreTable value, then plays it with animation or records a pass. A
     * pass that comes right after a player pass ends the round. Otherwise the player's hints are
     * rebuilt through markValidMoves, which can call back here when the player is blocked.
     */
    private void finishTurn() {
        Position bestPosition = new Position();
        Position candidate = new Position();
        Position first = new Position();
        Position last = new Position();
        bestScore = -100;

        int x, y;

        // Hints go back to plain empty cells so that the search below, which only visits value 2,
        // sees every empty cell and the hints disappear from the screen.
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                if (board[x][y] == 3) {
                    board[x][y] = 2;
                }
            }
        }
        for (x = 0; x < 8; x++) {
            for (y = 0; y < 8; y++) {
                if (board[x][y] == 2) {
                    candidate.row = x;
                    candidate.col = y;
                    // Ties keep the earlier cell in row-major order because the comparison is
                    // strict; for example, if (2,3) and (5,4) share the top value, (2,3) is
                    // played.
                    Position scored = scanFrom(candidate, 8, 2);
                    if (!scored.notFound) {
                        // Each new best cell costs a repaint and a 300 ms wait before the move is
                        // played.
                        setState(0);
                        pause(300);
                        bestPosition.row = candidate.row;
                        bestPosition.col = candidate.col;
                        bestPosition.notFound = false;
                    }
                }
            }
        }
        if (bestPosition.notFound) {
            computerPassed = true;
            // The player was also blocked, so neither side can play: only a strictly higher white
            // count wins, and a tie takes the state-2 branch, which paints it as a draw.
            if (passPending) {
                if (myScore > rivalScore) {
                    setState(0);
                    pause(500);
                    setState(1);
                    pause(300);
                    paused = true;
                    roundEnded = true;
                    if (midlet.sonoro) {
                        playSound(9);
                    }
                    // The images are dropped and the theme advanced before initBoard, so initBoard
                    // loads the next theme's board and a later win paint loads its picture; for
                    // example, theme 6 becomes 7 and wraps to 1.
                    boardOnImage = null;
                    boardOffImage = null;
                    System.gc();
                    theme++;
                    if (theme == 7) {
                        theme = 1;
                    }
                    initBoard();
                } else {
                    setState(0);
                    pause(500);
                    setState(2);
                    pause(300);
                    gameOver = true;
                    if (midlet.sonoro) {
                        playSound(10);
                    }
                }
            }
        } else {
            // The player passed, so the state-7 message stays up for 1.5 s before the computer
            // plays again.
            if (passPending) {
                setState(7);
                pause(1500);
            }
            // ANIMATE task: outlines the chosen cell, then flips each bracketed line.
            scanFrom(bestPosition, 8, 3);
            checkGameEnd();
            passPending = false;
        }
        // The player's hints are rebuilt only while play goes on; after a win, initBoard and the
        // -7 key handle them.
        if (!gameOver && !roundEnded && !paused) {
            markValidMoves();
        }
        System.gc();
    }

    /**
     * Marks as 3 every empty cell where white can bracket a black line, then shows either the
     * board or, after a computer pass, the state-5 message. A blocked player then either ends the
     * round, when the computer is blocked too, or hands the turn back to finishTurn. Cells already
     * marked 3 are never cleared here, so this relies on finishTurn or initBoard having reset
     * them.
     */
    private void markValidMoves() {
        noMoves = true;
        Position position = new Position();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (board[x][y] == 2 || board[x][y] == 3) {
                    position.row = x;
                    position.col = y;
                    probe = scanFrom(position, 1, 1);
                    if (!probe.notFound) {
                        board[x][y] = 3;
                        noMoves = false;
                    }
                }
            }
        }
        // The state-5 frame stays on screen until the next setState call repaints.
        if (computerPassed) {
            setState(5);
            pause(1500);
        } else {
            setState(0);
        }
        if (noMoves && !gameOver) {
            passPending = true;
            if (computerPassed) {
                // Both sides are blocked: for example, with 30 pieces each the else branch runs
                // and state 2 paints the draw text.
                if (myScore > rivalScore) {
                    setState(0);
                    pause(500);
                    setState(1);
                    pause(300);
                    paused = true;
                    roundEnded = true;
                    if (midlet.sonoro) {
                        playSound(9);
                    }
                    boardOnImage = null;
                    boardOffImage = null;
                    System.gc();
                    theme++;
                    if (theme == 7) {
                        theme = 1;
                    }
                    initBoard();
                } else {
                    setState(0);
                    pause(500);
                    setState(2);
                    pause(500);
                    gameOver = true;
                    if (midlet.sonoro) {
                        playSound(10);
                    }
                }
            } else {
                // Mutual recursion: each further computer move made while the player stays blocked
                // adds one level of finishTurn and markValidMoves calls.
                finishTurn();
            }
        }
    }

    /**
     * Runnable entry that builds the first set of player hints and paints the board.
     */
    public final void run() {
        markValidMoves();
    }

    /**
     * Sweeps the 3x3 block around reference. For each neighbour of the opposite colour, walkLine
     * follows the run, and the line counts when it ends on a piece of role. Task 1 returns that
     * end cell with notFound false; task 2 does so only when reference's scoreTable value beats
     * bestScore; tasks 3 and 4 flip every bracketed line. In every other case the returned
     * position has notFound true.
     */
    private Position scanFrom(Position reference, int role, int task) {
        Position origin = new Position();
        Position resultPosition = new Position();
        // direction advances for all nine cells, including off-board ones and the centre, so it
        // always equals (x - row + 1) * 3 + (y - col + 1); for example, the neighbour at (row - 1,
        // col + 1) gets 2, which step moves up and right.
        int direction = 0;
        for (int x = reference.row - 1; x < reference.row + 2; x++) {
            for (int y = reference.col - 1; y < reference.col + 2; y++) {
                // Bounds are checked before indexing; the centre never matches, because reference
                // is empty or, after a first flip, already holds role.
                if (x >= 0 && y >= 0 && x <= 7 && y <= 7 && board[x][y] == opponentOf(role)) {
                    origin.row = x;
                    origin.col = y;
                    resultPosition = walkLine(origin, direction, role);
                    // walkLine stops on the first cell that is not the opponent's or on an
                    // opposing piece at the edge, so runs that end on an empty cell or hit the
                    // board edge fail this test.
                    if (board[resultPosition.row][resultPosition.col] == role) {
                        switch (task) {
                            case 1: // SCAN
                                resultPosition.notFound = false;
                                return resultPosition;
                            case 2: // SCORE
                                // Strict comparison keeps the first cell that reaches a value.
                                // When the value does not beat bestScore, the remaining directions
                                // are still scanned, but they compare the same value and cannot
                                // succeed either.
                                if (scoreTable[reference.row][reference.col] > bestScore) {
                                    bestScore = scoreTable[reference.row][reference.col];
                                    resultPosition.notFound = false;
                                    return resultPosition;
                                }
                                break;
                            case 3: // ANIMATE
                                // highlight shares the reference object, which is finishTurn's
                                // bestPosition.
                                highlight = reference;
                                if (!gameOver) {
                                    setState(6);
                                    pause(300);
                                    // Only bracketing lines are flipped; reference is set and
                                    // counted on the first one, and later lines find it already
                                    // holding role.
                                    placeLine(reference, resultPosition, direction, role);
                                }
                                break;
                            case 4:// APPLY
                                if (!gameOver) {
                                    placeLine(reference, resultPosition, direction, role);
                                }
                        }
                    }
                }
                direction++;
            }
        }
        return resultPosition;
    }

    /**
     * Maps 1 to 8 and every other value to 1; callers pass only 1 or 8.
     */
    private static int opponentOf(int i) {
        if (i == 1) {
            return 8;
        } else {
            return 1;
        }
    }

    /**
     * Starting from the first opposing neighbour, steps along direction while the cell holds the
     * opponent's colour and returns the cell where that stops. When step reports the edge, ended
     * stops the walk on that last opposing cell; for example, a black piece at (0,4) walked in
     * direction 1 returns (0,4) itself.
     */
    private Position walkLine(Position ray, int direction, int role) {
        Position result = new Position(ray.row, ray.col);
        boolean ended = false;
        do {
            // l logica e' nella condizione, e' un while
            if (board[result.row][result.col] == opponentOf(role) && !ended) {
                ended = step(direction, result);
            } else {
                return result;
            }
        } while (true);
    }

    /**
     * Writes role on each cell from start to destination inclusive, stepping by direction, and
     * keeps the counts: an empty or hinted cell adds one to role's count, an opposing cell moves
     * one from the other count to role's, and an own cell changes nothing. Example: white plays
     * (2,3) over (3,3) to reach (4,3), giving myScore +1 for (2,3), myScore +1 and rivalScore -1
     * for (3,3), and no change for (4,3).
     */
    private void placeLine(Position start, Position destination, int direction, int role) {
        Position tmpPosition = new Position(start.row, start.col);
        while (tmpPosition.row != destination.row || tmpPosition.col != destination.col) {
            if (board[tmpPosition.row][tmpPosition.col] == 2 || board[tmpPosition.row][tmpPosition.col] == 3) {
                if (role != 1) {
                    rivalScore++;
                } else {
                    myScore++;
                }
            } else if (board[tmpPosition.row][tmpPosition.col] != role) {
                if (role == 8) {
                    rivalScore++;
                    myScore--;
                } else {
                    rivalScore--;
                    myScore++;
                }
            }
            board[tmpPosition.row][tmpPosition.col] = role;
            step(direction, tmpPosition);
        }
        // Same accounting for the destination, which the loop condition leaves out; called from
        // scanFrom it already holds role, so nothing changes.
        if (board[tmpPosition.row][tmpPosition.col] == 2 || board[tmpPosition.row][tmpPosition.col] == 3) {
            if (role != 1) {
                rivalScore++;
            } else {
                myScore++;
            }
        } else if (board[tmpPosition.row][tmpPosition.col] != role) {
            if (role == 8) {
                rivalScore++;
                myScore--;
            } else {
                rivalScore--;
                myScore++;
            }
        }
        board[tmpPosition.row][tmpPosition.col] = role;
    }

    /**
     * Ends the round when no empty cell is left or a side has no pieces. A full board with more
     * white pieces, or no black pieces left, is a win that advances the theme and resets the
     * board. A full board without a white lead, or no white pieces left, is a loss or draw that
     * leaves gameOver set.
     */
    private void checkGameEnd() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // The first empty cell sets gameOver false and leaves both loops, since x = 8
                // fails the outer test after its increment; gameOver ends true only when all 64
                // cells are filled.
                if (board[x][y] == 2 || board[x][y] == 3) {
                    gameOver = false;
                    x = 8;
                    break;
                }
                gameOver = true;
            }
        }

        if (gameOver) {
            // Ties take the loss branch, and its screen prints the draw text when the counts are
            // equal.
            if (myScore <= rivalScore) {
                setState(0);
                pause(500);
                setState(2);
                if (midlet.sonoro) {
                    playSound(10);
                }
                pause(300);
            } else {
                setState(0);
                pause(500);
                setState(1);
                pause(300);
                // gameOver is cleared so that a win keeps the keys working; paused then blocks
                // play until -7.
                gameOver = false;
                paused = true;
                roundEnded = true;
                if (midlet.sonoro) {
                    playSound(9);
                }
                boardOnImage = null;
                boardOffImage = null;
                System.gc();
                theme++;
                if (theme == 7) {
                    theme = 1;
                }
                initBoard();
            }
        } else {
            // The board is not full, but a side with no pieces left still ends the round early.
            if (myScore <= 0) {
                gameOver = true;
                setState(0);
                pause(500);
                setState(2);
                if (midlet.sonoro) {
                    playSound(10);
                }
                pause(300);
            }
            if (rivalScore <= 0) {
                setState(0);
                pause(500);
                setState(1);
                pause(300);
                paused = true;
                roundEnded = true;
                if (midlet.sonoro) {
                    playSound(9);
                }
                boardOnImage = null;
                boardOffImage = null;
                System.gc();
                theme++;
                if (theme == 7) {
                    theme = 1;
                }
                initBoard();
            }
        }
    }

    // Moves the position one cell in the given direction (0-8 over the 3x3
    // neighbourhood, row-major, 4 being the centre); returns true when the
    // board edge stops it.
    private static boolean step(int direction, Position subject) {
        // Direction 4, the centre, has no case, so it leaves the position in place and returns
        // false.
        switch (direction) {
            case 0:
                if (subject.row > 0 && subject.col > 0) {
                    subject.row--;
                    subject.col--;
                } else {
                    return true;
                }
                break;
            case 1:
                if (subject.row > 0) {
                    subject.row--;
                } else {
                    return true;
                }
                break;
            case 2:
                if (subject.row > 0 && subject.col < 7) {
                    subject.row--;
                    subject.col++;
                } else {
                    return true;
                }
                break;
            case 3:
                if (subject.col > 0) {
                    subject.col--;
                } else {
                    return true;
                }
                break;
            case 5:
                if (subject.col < 7) {
                    subject.col++;
                } else {
                    return true;
                }
                break;
            case 6:
                if (subject.row < 7 && subject.col > 0) {
                    subject.row++;
                    subject.col--;
                } else {
                    return true;
                }
                break;
            case 7:
                if (subject.row < 7) {
                    subject.row++;
                } else {
                    return true;
                }
                break;
            case 8:
                if (subject.row < 7 && subject.col < 7) {
                    subject.row++;
                    subject.col++;
                } else {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Fills the score band from y 240 to 298, which is 320 - (240 + 22) = 58 pixels tall so that
     * it ends where the 22-pixel soft-key bar starts, and puts the white and black piece icons at
     * its two ends, beside the scores.
     */
    private static void drawFooter(Graphics graphics) {
        graphics.setColor(0xBED32C);
        graphics.fillRect(0, 240, 240, 320 - (240 + 22));
        graphics.drawImage(GameImages.whitePiece, 2, 259, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(GameImages.blackPiece, 238, 259, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Draws the screen chosen by state. Cell (i, j) is drawn at x 16 + 27i, y 16 + 27j over the
     * board image at y 12; for example, (3,4) is at (97,124). The cursor and highlight frames are
     * 24-pixel squares three pixels up and left of the piece, drawn twice to give two-pixel lines.
     */
    public final void paint(Graphics g) {
        switch (state) {
            case 0:
                // The background, frame, soft-key bar and menu label are drawn only on the first
                // state-0 paint after initBoard; later state-0 paints redraw only the board image,
                // pieces, footer, scores and cursor.
                if (firstPaint) {
                    g.setColor(0xBED32C);
                    g.fillRect(0, 0, 240, 320);
                    g.drawImage(GameImages.frameImage, 120, 0, Graphics.TOP | Graphics.HCENTER);
                    g.setColor(0x669900);
                    g.fillRect(0, 320 - 22, 240, 22);
                    g.setColor(0xFFFFFF);
                    g.setFont(buttonFont);
                    g.drawString("Меню", 2, 320 - 3, Graphics.BASELINE | Graphics.LEFT);
                    drawFooter(g);
                    firstPaint = false;
                }

                g.drawImage(boardOffImage, 120, 12, Graphics.TOP | Graphics.HCENTER);
                g.setFont(textFont);
                g.setColor(0x000000);
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        switch (board[i][j]) {
                            case 1:
                                g.drawImage(GameImages.whitePiece, 16 + 27 * i, 16 + 27 * j, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 8:
                                g.drawImage(GameImages.blackPiece, 16 + 27 * i, 16 + 27 * j, Graphics.TOP | Graphics.LEFT);
                                break;
                            case 3:
                                // Hints are drawn 6 pixels further in than pieces.
                                g.drawImage(GameImages.moveHint, 22 + 27 * i, 22 + 27 * j, Graphics.TOP | Graphics.LEFT);
                                break;
                        }
                    }
                }

                drawFooter(g);
                g.setColor(0xFFFFFF);
                g.setFont(textFont);
                g.drawString(myScore + "", 29, 260, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawString(rivalScore + "", 211, 260, Graphics.TOP | Graphics.RIGHT);

                // The cursor is hidden while the computer plays and after a loss; blue marks a
                // legal cell and red any other cell.
                if (!computerTurn && !gameOver) {
                    if (cursorValid) {
                        g.setColor(0x0000FF);
                    } else {
                        g.setColor(0xFF0000);
                    }
                    g.drawRect(13 + 27 * cursor.row, 13 + 27 * cursor.col, 24, 24);
                    g.drawRect(13 + 27 * cursor.row + 1, 13 + 27 * cursor.col + 1, 24 - 2, 24 - 2);
                }
                break;
            case 1:
                drawFooter(g);
                g.setColor(0xFF0000);
                g.setFont(textFont);
                g.drawString("ПОБЕДА!", 120, 260, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFFFFFF);
                g.setFont(textFont);
                g.drawString(myScore + "", 29, 260, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawString(rivalScore + "", 211, 260, Graphics.TOP | Graphics.RIGHT);
                // Loaded here because the win sequence nulls it right after this paint, so each
                // win loads the picture for the theme in use.
                if (boardOnImage == null) {
                    try {
                        boardOnImage = Image.createImage("/img/boardOn/img" + theme + ".jpg");
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                }
                g.drawImage(boardOnImage, 120, 12, Graphics.TOP | Graphics.HCENTER);
                g.setColor(0xFFFFFF);
                g.setFont(buttonFont);
                // Label over the right soft key, whose -7 code starts the next round.
                g.drawString("Nuova", 238, 320 - 3, Graphics.BASELINE | Graphics.RIGHT);
                break;
            case 2:
                drawFooter(g);
                g.setColor(0xFFFFFF);
                g.setFont(textFont);
                g.drawString(myScore + "", 29, 260, Graphics.TOP | Graphics.LEFT);
                g.setColor(0);
                g.drawString(rivalScore + "", 211, 260, Graphics.TOP | Graphics.RIGHT);
                g.setColor(0xFF0000);
                if (myScore == rivalScore) {
                    g.drawString("НИЧЬЯ!", 120, 260, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString("ПРОИГРЫШ!", 120, 260, Graphics.TOP | Graphics.HCENTER);
                }
                // The play board is drawn first; then each white cell is clipped to its 27-pixel
                // square and the win picture drawn through it, so the picture shows only under the
                // player's pieces.
                g.drawImage(boardOffImage, 120, 12, Graphics.TOP | Graphics.HCENTER);
                if (boardOnImage == null) {
                    try {
                        boardOnImage = Image.createImage("/img/boardOn/img" + theme + ".jpg");
                    } catch (Exception ex) {
                        System.out.println(ex.getMessage());
                    }
                }
                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        if (board[i][j] == 1) {
                            g.setClip(12 + i * 27, 12 + j * 27, 27, 27);
                            g.drawImage(boardOnImage, 120, 12, Graphics.TOP | Graphics.HCENTER);
                        }
                    }
                }
                break;
            case 6:
                g.setColor(0);
                // Draws only the black frame over the current screen, outlining the cell the
                // computer is about to take.
                g.drawRect(13 + 27 * highlight.row, 13 + 27 * highlight.col, 24, 24);
                g.drawRect(13 + 27 * highlight.row + 1, 13 + 27 * highlight.col + 1, 24 - 2, 24 - 2);
                break;
            // State 7 follows a player pass and state 5 a computer pass, and each caller keeps its
            // message up for 1.5 s.
            case 7:
                drawFooter(g);
                g.setColor(0);
                g.setFont(textFont);
                g.drawString("Добейся большего", 120, 260, Graphics.TOP | Graphics.HCENTER);
                break;
            case 5:
                drawFooter(g);
                g.setColor(0);
                g.setFont(textFont);
                g.drawString("Это для тебя", 120, 260, Graphics.TOP | Graphics.HCENTER);
                break;
        }
    }

    /**
     * Plays /sound/perso.mid for 10 (a loss) or /sound/vinto.mid for 9 (a win) once; any failure
     * is ignored and only skips the sound.
     */
    private void playSound(int i) {
        InputStream stream = null;
        try {
            if (i == 10) {
                stream = getClass().getResourceAsStream("/sound/perso.mid");
            } else if (i == 9) {
                stream = getClass().getResourceAsStream("/sound/vinto.mid");
            }
            player = Manager.createPlayer(stream, "audio/midi");
            player.realize();
            player.prefetch();
            player.setLoopCount(1);
            player.start();
            // The calling thread waits a fixed two seconds, then the player is released, which
            // cuts off any longer tune.
            pause(2000);
            player.deallocate();
            player.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Blocks the calling thread; an interrupt only ends the wait early.
     */
    private static void pause(int i) {
        try {
            Thread.sleep(i);
        } catch (Exception ignored) {
        }
    }

    /**
     * serviceRepaints makes the paint for the new state finish before returning, so a following
     * pause keeps that frame on screen; without it, the paint could wait until the blocking turn
     * logic returns.
     */
    private void setState(int i) {
        state = i;

        repaint();

        serviceRepaints();
    }

    /**
     * Returns a value from low to high inclusive: for (1, 6), nextInt() % 6 lies between -5 and 5,
     * its absolute value between 0 and 5, which gives 1 to 6.
     */
    private int randomInRange(int low, int high) {
        return low + Math.abs(random.nextInt() % (high - low + 1));
    }
}
