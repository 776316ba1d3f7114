public class Position {
    public int row;
    public int col;
    public boolean valid;
    public Position() {
        valid = true;
    }
    public Position(int row, int col) {
        this.row = row;
        this.col = col;
        valid = true;
    }
}
