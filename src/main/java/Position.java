/**
 * Mutable board coordinate; notFound starts true, and scans clear it to report a hit.
 */
public class Position {
    public int row;
    public int col;
    public boolean notFound;
    public Position() {
        notFound = true;
    }
    public Position(int row, int col) {
        this.row = row;
        this.col = col;
        notFound = true;
    }
}
