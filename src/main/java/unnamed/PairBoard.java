/*
 * Keeps the state of a pair-matching grid: a tiles array with an outer ring of border holes, an
 * occupied mask that Paths reads for connection tests, and per-pattern lists of the tiles still on
 * the board. loadLayout builds a board by dealing patterns in pairs into a bit mask of cells,
 * redealing until one greedy trial clears it. loadLevel instead reads one pattern per cell from
 * packed nibbles, the format saveLayout writes. Players pick tiles through key flags that update
 * and tick consume, or by calling selectTile directly, and a same-group pair joined by a path is
 * removed. Every removal shrinks the per-pattern lists and the tile count together, and
 * findHintPair reruns after placements and bulk removals so the hint and hasPair stay current.
 */
package unnamed;

public class  PairBoard   {
    /**
     * Tiles dealt per pattern, counted by both loaders to size slotsByType; later placements and
     * removals leave it unchanged.
     */
    private int[] typeCounts;
    /**
     * Indexed [first][second]: the first index maps to x pixels and the second to y, and the outer
     * ring holds border holes.
     */
    protected BoardSlot[][] tiles;
    protected int columnCount;
    protected int rowCount;
    /**
     * All cells including the border; loadLayout walks this many cells when dealing.
     */
    private int cellTotal;
    /**
     * Number of non-hole cells after a load; unlike tileCount, matches do not lower it.
     */
    private int remainingTiles;
    protected int  tileCount;
    /**
     * Same shape as tiles; true where a present tile blocks a path. Paths reads it for every
     * connection test, so each removal clears the cell here as well as setting the tile's empty
     * flag.
     */
    private boolean[][] occupied;
    /**
     * The tile picked by selectTile; selectCount is 1 while that pick waits for its partner.
     */
    private BoardSlot selectedTile;
    /**
     * Cursor cell in grid indices; cursorX is the first index and cursorY the second.
     */
    protected int cursorY;
    protected int cursorX;
    private int selectCount;
    /**
     * The current hint pair, both null when findHintPair found none.
     */
    private BoardSlot[] hintTiles;
    /**
     * The last pair removed by selectTile, with the second-picked tile stored first.
     */
    protected BoardSlot[] lastPairTiles;
    private boolean pairAvailable;
    protected boolean hintShown;
    /**
     * Pixel x, y pairs for lastPath, built by selectTile.
     */
    protected int[] pathPoints;
    private int[] lastPath;
    private long lastMoveTime;
    private int[] typeIds;
    /**
     * For each pattern, the tiles of that pattern still on the board; removals replace a list with
     * a shorter copy and placeTile with a longer one.
     */
    private BoardSlot[][] slotsByType;
    private int shiftX;
    private int shiftY;
    private int cellWidth;
    private int cellHeight;
    private int boardWidth;
    private int boardHeight;
    private int originX;
    private int originY;
    private int seed;
    protected boolean upPressed;
    protected boolean downPressed;
    protected boolean leftPressed;
    protected boolean rightPressed;
    protected boolean selectPressed;


    /**
     * Adds one border cell on each side of both dimensions: 8 rows and 12 columns give rowCount 10
     * and columnCount 14. Because the first index runs along x, boardWidth is rowCount times
     * cellWidth (10 × 26 = 260) and boardHeight is 14 × 26 = 364. No tiles exist until loadLayout
     * or loadLevel calls reset.
     */
    public  PairBoard (int rows, int columns, int marginX, int marginY) {

        shiftX = 0;
        shiftY = 0;
        cellWidth = 26;
        cellHeight = 26;

        BoardSlot.setCellSize(cellWidth, cellHeight);
        columnCount = columns + 2;
        rowCount = rows + 2;
        boardWidth = rowCount * cellWidth;
        boardHeight = columnCount * cellHeight;

        hintTiles = new BoardSlot[2];
        lastPairTiles = new BoardSlot[2];
    }


    /**
     * Rebuilds a fresh grid of slots and clears the selection, hint and path state. Border cells
     * become holes with occupied false and are subtracted from remainingTiles, so a 10 × 14 grid
     * leaves 140 − 44 = 96 interior cells. The cursor starts on the first interior cell.
     */
    private void reset() {
        cellTotal = remainingTiles = columnCount * rowCount;
        hintShown = false;
        pairAvailable = true;
        selectedTile = null;
        selectCount = 0;
        hintTiles[1] = hintTiles[0] = null;
        lastPairTiles[1] = lastPairTiles[0] = null;
        lastPath = null;
        pathPoints = null;
        tiles = new BoardSlot[rowCount][columnCount];
        occupied = new boolean[rowCount][columnCount];
        for (int i = 0; i < rowCount; i++) {

            for (int j = 0; j < columnCount; j++) {
                tiles[i][j] = new BoardSlot(i, j);
                tiles[i][j].setEmpty(false);
                if (i == 0 || i == rowCount - 1 || j == 0 || j == columnCount - 1) {
                    tiles[i][j].setHole(true);
                    occupied[i][j] = false;
                    remainingTiles--;
                }
                else {
                    tiles[i][j].setHole(false);
                    occupied[i][j] = true;
                }

                BoardSlot.setCellSize(this.cellWidth, this.cellHeight);
                }
            }

        cursorX = 1;
        cursorY = 1;
        tiles[cursorX][cursorY].setCursor(true);

    }



    /**
     * Goes by tileCount only, which every removal and placement updates through adjustCount.
     */
    public final boolean isCleared() {
        if (tileCount == 0) return true;
        return false;
    }



    public final boolean hasPair() {

        return pairAvailable;
    }


    /**
     * placeTile passes +1, removePair −2 and removeTile −1; other callers can shift the count
     * without touching the per-pattern lists.
     */
    public void adjustCount(int delta) {
        tileCount += delta;
    }

    public final int getCount() {
        return tileCount;
    }

    public final BoardSlot getTile(int row, int col) {
        return tiles[row][col];
    }


    /**
     * Interior size only; the two border cells are excluded.
     */
    public final int getColumns() {
        return columnCount - 2;
    }


    public final int getRows() {
        return rowCount - 2;
    }


    public final int getCellSize() {
        return cellWidth;
    }


    /**
     * Uses the same formula as setPos in the loaders, so an index gives the left edge of that
     * cell: index 2 gives 52 plus originX.
     */
    public final int getXOf(int index) {
        return index * cellWidth + originX;
    }


    public final int getYOf(int index) {
        return index * cellHeight + originY;
    }


    public final int getBoardWidth() {
        return boardWidth;
    }


    public final int getBoardHeight() {
        return boardHeight;
    }


    /**
     * Changes only the stored origin; tiles pick it up the next time a loader or placeTile sets
     * their positions.
     */
    public final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }


    /**
     * The x where the first border column ends and the interior begins.
     */
    public final int getRightEdge() {
        return originX + cellWidth;
    }


    /**
     * The x where the last border column starts.
     */
    public final int getLastColumnX() {
        return originX + boardWidth - cellWidth;
    }


    public final int getFirstRowBottom() {
        return originY + cellHeight;
    }


    public final int getCenterX() {
        return originX + boardWidth / 2;
    }


    /**
     * Removals shrink these lists, so this counts tiles of the pattern still on the board. It
     * returns 0 before any load and for a pattern beyond the lists.
     */
    public final int countTilesOfType(int type) {
        if (slotsByType != null && type < slotsByType.length) {
            return slotsByType[type].length;
        }
        return 0;
    }

    /**
     * Converts a first-index grid value into the pixel x of that cell's centre, read from its
     * border cell at second index 0, and clamps it to 3..237.
     */
    protected int pathPointX(int row) {
        int x;
        if ((x = tiles[row][0].centerX()) < 3) {
            x = 3;
        }
        else if (x > 227 + 10) {
            x = 227 + 10;
        }
        return x;
    }


    /**
     * Draws interior coordinates until it hits a cell whose occupied flag is false, so it keeps
     * drawing unless such a cell exists; the + 1 skips the border ring.
     */
    public final BoardSlot pickRandomFreeTile() {
        int row = Paths.randomInt(occupied.length - 2) + 1;
        int col = Paths.randomInt(occupied[0].length - 2) + 1;
        while (occupied[row][col]) {
            row = Paths.randomInt(occupied.length - 2) + 1;
            col = Paths.randomInt(occupied[0].length - 2) + 1;
        }

        return tiles[row][col];
    }


    /**
     * Puts a slot into the grid as a present, occupied tile, positions it, and appends it to its
     * pattern's list by copying the list one longer. A pattern past the end grows the outer array:
     * with 10 lists and pattern 12, lists 10 and 11 become empty, list 12 holds the new tile, and
     * typeIds becomes 0..12. typeCounts is not changed, and slotsByType must already exist from a
     * loader.
     */
    public final void placeTile(BoardSlot slot, int row, int col) {
        tiles[row][col] = slot;
        tiles[row][col].setEmpty(false);
        occupied[row][col] = true;
        if (row == cursorX && col == cursorY) tiles[row][col].setCursor(true);

        tiles[row][col].setPos(row * cellWidth + originX, col * cellHeight + originY);
        BoardSlot placed = tiles[row][col];
        int pattern = placed.getPattern();
        if (pattern < slotsByType.length) {
            BoardSlot[] grown = new BoardSlot[slotsByType[pattern].length + 1];
            int i;
            for (i = 0; i < slotsByType[pattern].length; i++) {
                grown[i] = slotsByType[pattern][i];

            }
            grown[i] = placed;
            slotsByType[pattern] = grown;
        }

        else {
            BoardSlot[][] grownTypes = new BoardSlot[pattern + 1][];
            typeIds = new int[pattern + 1];
            int n;
            for (n = 0; n < typeIds.length; n++) {
                typeIds[n] = n;
            }

            for (n = 0; n < slotsByType.length; n++) {
                grownTypes[n] = slotsByType[n];
            }

            for (n = slotsByType.length; n < pattern; n++) {
                grownTypes[n] = new BoardSlot[0];
            }
            grownTypes[pattern] = new BoardSlot[1];
            grownTypes[pattern][0] = placed;
            slotsByType = grownTypes;
        }
        adjustCount(1);
        findHintPair();
    }

    //Removes two slots from the slotsByType array
    private void removePair(BoardSlot first, BoardSlot second) {
        int pattern = first.getPattern();
        // The copy is sized for exactly two fewer entries, so both slots must be distinct members
        // of the first slot's pattern list; the second slot's pattern is not checked.
        BoardSlot[] temp = new BoardSlot[slotsByType[pattern].length - 2];
        int k = 0;


        for (int i = 0; i < slotsByType[pattern].length; i++) {
            if (slotsByType[pattern][i] != first && slotsByType[pattern][i] != second) {
                temp[k] = slotsByType[pattern][i];
                k++;
            }
        }
        slotsByType[pattern] = temp;
        adjustCount(-2);
    }

    //Removes the slot from slotsByType array and updates the count
    private void removeTile(BoardSlot slot) {
        int pattern = slot.getPattern();
        // Sized one shorter, so the slot must be in its pattern list.
        BoardSlot[] slotsByTypeTemp = new BoardSlot[slotsByType[pattern].length - 1];
        int k = 0;

        for (int i = 0; i < slotsByType[pattern].length; i++) {
            if (slotsByType[pattern][i] != slot) {
                slotsByTypeTemp[k] = slotsByType[pattern][i];
                k++;
            }
        }
        slotsByType[pattern] = slotsByTypeTemp;
        adjustCount(-1);
    }



    /**
     * Flags tiles with select(true) by the same rule removeMatches uses to remove them. A pair
     * (the target plus the first other tile in the list) is chosen when match is 2 and at least
     * two tiles exist, or when match is 4 but only two or three remain. match 4 or more with at
     * least four tiles takes the target plus up to three others. Example: match 4 with three tiles
     * selects two, and match 3 always returns false.
     */
    public final boolean selectMatches(int x, int y, int match) {
        if (tiles[x][y].isEmpty()) {
            return false;
        }


        int pattern = tiles[x][y].getPattern();

        if (match == 2 && slotsByType[pattern].length >= 2 || match == 4 && slotsByType[pattern].length < 4 && slotsByType[pattern].length >= 2) {
            for (int i = 0; i < slotsByType[pattern].length; i++) {

                if (!slotsByType[pattern][i].isEmpty() && slotsByType[pattern][i] != tiles[x][y]) {
                    slotsByType[pattern][i].select(true);
                    break;
                }
            }
            tiles[x][y].select(true);
            return true;
        }
        else if (match >= 4 && slotsByType[pattern].length >= 4) {
            int others = 0;


            for (int i = 0; i < slotsByType[pattern].length; i++) {
                if (!slotsByType[pattern][i].isEmpty() && slotsByType[pattern][i] != tiles[x][y]) {
                    slotsByType[pattern][i].select(true);
                    others++;
                    if (others == 3) {
                        break;
                    }
                }
            }
            tiles[x][y].select(true);
            return true;
        }
        return false;
    }


    /**
     * Removes tiles by the selectMatches rule, setting them empty and clearing their occupied
     * cells so later path searches treat the cells as open. It then shrinks the lists through
     * removePair or removeTile and refreshes the hint. Returns false when the cell is empty or the
     * type has too few tiles.
     */
    public final boolean removeMatches(int x, int y, int match) {

        if (tiles[x][y].isEmpty()) {
            return false;
        }

        int pattern = tiles[x][y].getPattern();
        int i;
        if (match == 2 && slotsByType[pattern].length >= 2 || match == 4 && slotsByType[pattern].length < 4 && slotsByType[pattern].length >= 2) {

            int partner = 0;
            for (i = 0; i < slotsByType[pattern].length; i++) {
                if (!slotsByType[pattern][i].isEmpty() && slotsByType[pattern][i] != tiles[x][y]) {



                    slotsByType[pattern][i].setEmpty(true);
                    occupied[slotsByType[pattern][i].getIndexX()][slotsByType[pattern][i].getIndexY()] = false;
                    partner = i;
                    break;
                }
            }
            tiles[x][y].setEmpty(true);
            occupied[x][y] = false;
            // partner holds the index of the partner found above. The list is still unmodified at
            // this point, so slotsByType[pattern][partner] is that partner.
            removePair(tiles[x][y], slotsByType[pattern][partner]);
            findHintPair();
            return true;
        }
        else if (match >= 4 && slotsByType[pattern].length >= 4) {

            // counts only the tiles actually removed; the list holds only tiles still on the
            // board, so the loop ends when no other tile of the type is left
            i = 0;
            // (match / 2 << 1) − 1 rounds match down to even and leaves room for the target. Match
            // 4 or 5 removes up to three others and match 6 up to five, before the target itself,
            // so match 4 lowers tileCount by 4.
            while (i < (match / 2 << 1) - 1 && slotsByType[pattern].length > 1) {
                for (int j = 0; j < slotsByType[pattern].length; j++) {
                    if (!slotsByType[pattern][j].isEmpty() && slotsByType[pattern][j] != tiles[x][y]) {
                        slotsByType[pattern][j].setEmpty(true);
                        occupied[slotsByType[pattern][j].getIndexX()][slotsByType[pattern][j].getIndexY()] = false;
                        // removeTile has just replaced the list with a shorter copy, so the break
                        // is needed: continuing the for loop would skip the entry that moved into
                        // slot j.
                        removeTile(slotsByType[pattern][j]);
                        i++;
                        break;
                    }
                }
            }
            tiles[x][y].setEmpty(true);
            occupied[x][y] = false;
            removeTile(tiles[x][y]);


            findHintPair();
            return true;
        }
        return false;
    }

    /**
     * Pairs tiles greedily by sameGroup among tiles that are neither empty nor selected, taking
     * for each i the first later match. With groups A, B, A, A, tiles 0 and 2 are selected, while
     * B and the last A stay unselected. Tiles selected earlier are never paired again. Returns
     * whether any pair was flagged.
     */
    private static boolean selectAllPairs(BoardSlot[] arr) {

        boolean found = false;


        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                if (!arr[i].isEmpty() && !arr[j].isEmpty() && !arr[i].isSelected() && !arr[j].isSelected() && arr[i].sameGroup(arr[j])) {
                    arr[i].select(true);
                    arr[j].select(true);
                    found = true;
                    break;
                }
            }
        }

        return found;
    }


    /**
     * Uses the same greedy pairing as selectAllPairs but removes each pair at once, so the empty
     * check alone stops a removed tile from being used twice. removePair works on the first tile's
     * pattern list, and both loaders set the group from the pattern, one value per pattern. The
     * hint is refreshed even when nothing was removed.
     */
    private boolean removeAllPairs(BoardSlot[] arr) {

        boolean found = false;


        for (int i = 0; i < arr.length - 1; i++) {
            for (int j = i + 1; j < arr.length; j++) {
                if (!arr[i].isEmpty() && !arr[j].isEmpty() && arr[i].sameGroup(arr[j])) {

                    arr[i].setEmpty(true);
                    occupied[arr[i].getIndexX()][arr[i].getIndexY()] = false;
                    arr[j].setEmpty(true);
                    occupied[arr[j].getIndexX()][arr[j].getIndexY()] = false;
                    removePair(arr[i], arr[j]);
                    found = true;
                    break;
                }
            }
        }

        findHintPair();
        return found;
    }

    /**
     * Collects the present interior tiles in the cross through (row, col): all first-index cells
     * at second index col, plus all second-index cells at first index row. Both loops count the
     * centre, hence the one decrement. Example: a present centre with three others in one line and
     * two in the other counts 4 + 3 − 1 = 6 entries. The centre is placed first, so the pairing
     * methods try it before the others.
     */
    private BoardSlot[] getLineTiles(int row, int col) {
        int count = 0;

        int index;
        for (index = 1; index < rowCount - 1; index++) {
            if (!tiles[index][col].isEmpty()) {
                count++;
            }
        }

        for (index = 1; index < columnCount - 1; index++) {
            if (!tiles[row][index].isEmpty()) {
                count++;
            }
        }

        if (!tiles[row][col].isEmpty()) {
            count--;
        }


        BoardSlot[] line = new BoardSlot[count];
        index = 0;


        if (!tiles[row][col].isEmpty()) {
            line[0] = tiles[row][col];
            index++;
        }

        for (int i = 1; i < rowCount - 1; i++) {
            if (!tiles[i][col].isEmpty() && i != row) {
                line[index] = tiles[i][col];
                index++;
            }
        }

        for (int i = 1; i < columnCount - 1; i++) {
            if (!tiles[row][i].isEmpty() && i != col) {
                line[index] = tiles[row][i];
                index++;
            }
        }


        return line;
    }


    /**
     * Only flags pairs; nothing is removed and the hint is not touched.
     */
    public final boolean selectLine(int row, int col) {
        return PairBoard.selectAllPairs(getLineTiles(row, col));
    }


    public final boolean removeLine(int row, int col) {
        return removeAllPairs(getLineTiles(row, col));
    }

    /**
     * The count uses clamped bounds, but the fill loop uses the raw 3x3 window. This works because
     * an interior cell's neighbours are at worst border cells, which stay inside the grid and are
     * always empty (reset marks them), so neither loop counts them.
     */
    private BoardSlot[] getNearbyTiles(int row, int col, int size) {

        int count = 0;
        int rowStart = row - 1 >= 1 ? row - 1 : 1;
        int rowEnd = row + 1 <= rowCount - 1 ? row + 2 : rowCount;
        int colStart = col - 1 >= 1 ? col - 1 : 1;
        int colEnd = col + 1 <= columnCount - 1 ? col + 2 : columnCount;


        int i;
        for (i = rowStart; i < rowEnd; i++) {
            for (int j = colStart; j < colEnd; j++) {
                if (!tiles[i][j].isEmpty()) {
                    count++;
                }
            }
        }


        BoardSlot[] nearby = new BoardSlot[count];
        int k = 0;

        // Entries are ordered by first index and then second, so a present centre sits among them
        // in place; a centre plus two neighbours gives a three-element array.
        for (i = row - 1; i < row + 2; i++) {
            for (int j = col - 1; j < col + 2; j++) {
                if (!tiles[i][j].isEmpty()) {
                    nearby[k] = tiles[i][j];
                    k++;
                }

            }
        }
        return nearby;
    }

    public final boolean selectNearby(int row, int col) {
        return selectAllPairs(PairBoard.this.getNearbyTiles(row, col, 3));
    }


    public final boolean removeNearby(int row, int col) {
        return removeAllPairs(PairBoard.this.getNearbyTiles(row, col, 3));
    }


    /**
     * Performs tileCount random swaps between two cells that Paths.randomPair picks from the
     * occupied mask, calling swapWith on the slots before exchanging the array entries. Any
     * waiting pick is dropped. The result says whether a connectable pair exists afterwards; with
     * fewer than two tiles only that check runs.
     */
    public final boolean shuffle() {
        if (tileCount < 2) {
            return findHintPair();
        }

        for (int i = 0; i < tileCount; i++) {


            int[] pair = Paths.randomPair(occupied);
            tiles[pair[0]][pair[1]].swapWith(tiles[pair[2]][pair[3]]);
            BoardSlot tmp = tiles[pair[0]][pair[1]];
            tiles[pair[0]][pair[1]] = tiles[pair[2]][pair[3]];
            tiles[pair[2]][pair[3]] = tmp;
        }

        if (selectedTile != null) {
            selectedTile.setPicked(false);
            selectCount = 0;
        }

        return findHintPair();
    }


    /**
     * Builds a random board from a bit mask with one byte per interior column, most significant
     * bit first, covering first-index cells 1 to 8. A 0 bit makes a hole and a 1 bit a tile: a
     * byte with only its top four bits set keeps cells 1..4 and makes 5..8 holes. A null mask
     * keeps every interior cell. The mask is echoed to standard output as 1 for holes and 0 for
     * tiles. The method returns only once a deal passes the trial, and then always returns true.
     */
    public final boolean loadLayout(byte[] layout) {
        reset();

        int col;
        int bit;


        if (layout != null) {
            // Needs at least 8 interior cells along the first index, and no more bytes than there
            // are interior columns.
            for (col = 0; col < layout.length; col++) {
                for (bit = 0; bit < 8; bit++) {


                    if (((layout[col] >> 7 - bit) & 1) == 0) {

                        tiles[bit + 1][col + 1].setHole(true);
                        occupied[bit + 1][col + 1] = false;
                        remainingTiles--;
                        System.out.print(1);
                    }
                    else {
                        System.out.print(0);
                    }
                }
                System.out.print("\n");
            }
        }

        // tileCount starts at the number of non-hole cells and matches lower it, while
        // remainingTiles keeps the dealt total.
        tileCount = remainingTiles;
        boolean solvable = false;
        // deal patterns again until the board can be cleared pair by pair
        while (!solvable) {
            int i;
            int j;

            // Each pass restores every non-hole cell to present, untagged and occupied, which
            // undoes the previous deal and trial.
            for (i = 0; i < rowCount; i++) {
                for (j = 0; j < columnCount; j++) {
                    tiles[i][j].setPos(i * cellWidth + originX, j * cellHeight + originY);
                    tiles[i][j].setHinted(false);
                    if (!tiles[i][j].isHole()) {
                        tiles[i][j].setEmpty(false);
                        tiles[i][j].setRemaining(0);
                        occupied[i][j] = true;
                    }
                }
            }


            // 10 pattern types are available.
            typeIds = new int[10];
            j = typeIds.length;


            for (i = 0; i < j; i++) {
                typeIds[i] = i;
            }

            typeCounts = new int[typeIds.length];

            int[] patterns = new int[remainingTiles];

            // j % 20 / 2 walks 0,0,1,1,…,9,9 and repeats, so types are dealt in pairs. With 96
            // tiles, four full cycles give each type 8, and the last 16 give types 0..7 two more
            // each.
            for (j = 0; j < remainingTiles; j++) {
                patterns[j] = typeIds[j % 20 / 2];

                typeCounts[patterns[j]]++;
            }

            // The type the next pair in that sequence would get: 96 tiles give 96 % 20 / 2 = 8.
            seed = typeIds[remainingTiles % 20 / 2];


            // Paths.shuffle sets the dealt order, while the loop below visits cells in a fixed
            // order.
            Paths.shuffle(patterns, remainingTiles);
            slotsByType = new BoardSlot[typeIds.length][];
            int[] filled = new int[typeIds.length];

            for (j = 0; j < slotsByType.length; j++) {
                slotsByType[j] = new BoardSlot[typeCounts[j]];
            }

            j = 0;
            // Walks cells with the first index varying fastest: with rowCount 10, i = 13 is cell
            // (3, 1). Holes are skipped, so j advances only on tiles.
            for (i = 0; i < cellTotal; i++) {
                if (!tiles[i % rowCount][i / rowCount].isHole()) {
                    tiles[i % rowCount][i / rowCount].setPattern(patterns[j]);
                    tiles[i % rowCount][i / rowCount].setGroup(1200000 + patterns[j] * 400000);
                    slotsByType[patterns[j]][filled[patterns[j]]] = tiles[i % rowCount][i / rowCount];
                    filled[patterns[j]]++;
                    j++;
                }
            }

            // A deal with no connectable pair at all is redealt without running the trial.
            if (findHintPair()) {
                int removedPairs = 0;
                boolean found;

                // take away one connectable pair per step, tagging both tiles with the step number
                do {
                    found = false;

                    search:
                    for (i = 0; i < slotsByType.length; i++) {
                        BoardSlot[] slots = slotsByType[i];

                        for (j = 0; j < slots.length - 1; j++) {
                            for (int k = j + 1; k < slots.length; k++) {
                                // Tagged tiles are skipped, and freeing their occupied cells lets
                                // later paths pass through them as in real play. The labelled
                                // break restarts the search from type 0 after each pair.
                                if (!slots[j].hasRemaining() && !slots[k].hasRemaining() && Paths.hasPath(slots[j].getIndexX(), slots[j].getIndexY(), slots[k].getIndexX(), slots[k].getIndexY(), occupied)) {
                                    occupied[slots[j].getIndexX()][slots[j].getIndexY()] = false;
                                    occupied[slots[k].getIndexX()][slots[k].getIndexY()] = false;

                                    tiles[slots[j].getIndexX()][slots[j].getIndexY()].setRemaining(removedPairs + 1);
                                    tiles[slots[k].getIndexX()][slots[k].getIndexY()].setRemaining(removedPairs + 1);
                                    found = true;
                                    break search;
                                }
                            }
                        }
                    }

                    if (found) {
                        removedPairs++;
                    }
                } while (found);

                // makes all tiles available again after the trial run
                for (int row = 0; row < rowCount; row++) {
                    for (int column = 0; column < columnCount; column++) {
                        if (!tiles[row][column].isHole()) {
                            tiles[row][column].setEmpty(false);
                            occupied[row][column] = true;
                        }
                    }
                }

                // The deal is accepted only if the greedy run paired every tile, which takes 48
                // steps for 96 tiles; only this one removal order is tried. The hint chosen before
                // the trial stays in place.
                solvable = removedPairs << 1 == remainingTiles;
            }
        }
        return true;
    }


    /**
     * Loads a fixed board in which each layout row is one interior column and each nibble is one
     * first-index cell, high nibble first, four bytes giving eight cells. A nibble of 0 makes a
     * hole and n makes a tile of pattern n − 1. Returns false when no connectable pair exists,
     * though the board stays loaded.
     */
    public final boolean loadLevel(byte[][] layout) {
        int typeCount;
        reset();
        // Both counters restart at zero because only nibbles that name a tile are counted below,
        // which replaces reset's count of interior cells.
        typeCount = remainingTiles = 0;
        typeCount = remainingTiles;
        tileCount = 0;


        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnCount; j++) {
                tiles[i][j].setPos(i * cellWidth + originX, j * cellHeight + originY);
                tiles[i][j].setHinted(false);
            }
        }

        int value;

        for (int i = 0; i < layout.length; i++) {
            for (int j = 0; j < 8; j++) {
                // The & 15 drops sign-extended bits, so negative bytes decode too. Example: byte
                // 0x31 gives nibble 3 (pattern 2) for the even j and nibble 1 (pattern 0) for the
                // odd j.
                if ((value = layout[i][j / 2] >> (j % 2 == 0 ? 4 : 0) & 15) == 0) {
                    tiles[j + 1][i + 1].setHole(true);
                    occupied[j + 1][i + 1] = false;
                }
                else {
                    remainingTiles++;
                    tileCount++;
                    tiles[j + 1][i + 1].setEmpty(false);
                    occupied[j + 1][i + 1] = true;
                    tiles[j + 1][i + 1].setPattern(value - 1);
                    tiles[j + 1][i + 1].setGroup(1200000 + (value - 1) * 400000);
                    // typeCount ends as the highest nibble value, which equals the number of types
                    // needed for patterns 0..typeCount-1.
                    if (value > typeCount) {
                        typeCount = value;
                    }

                }
            }
        }

        typeIds = new int[typeCount];
        for (int i = 0; i < typeIds.length; i++) {
            typeIds[i] = i;
        }

        typeCounts = new int[typeIds.length];

        // Counting per pattern first lets each list be sized exactly; the second scan over the
        // same cells then fills them.
        for (int i = 1; i < rowCount - 1; i++) {
            for (int j = 1; j < columnCount - 1; j++) {
                if (!tiles[i][j].isEmpty()) {
                    typeCounts[tiles[i][j].getPattern()]++;


                }
            }
        }

        slotsByType = new BoardSlot[typeIds.length][];

        for (int i = 0; i < slotsByType.length; i++) {
            slotsByType[i] = new BoardSlot[typeCounts[i]];

        }

        int[] filled = new int[typeIds.length];

        for (int i = 1; i < rowCount - 1; i++) {
            for (int j = 1; j < columnCount - 1; j++) {
                if (!tiles[i][j].isEmpty()) {
                    //add the type of tile
                    int pattern = tiles[i][j].getPattern();
                    slotsByType[pattern][filled[pattern]] = tiles[i][j];
                    filled[pattern]++;
                }
            }
        }


        if (!findHintPair()) {
            return false;
        }
        return true;
    }


    /**
     * Packs the board into the format loadLevel reads: one row per interior column, each byte
     * holding two first-index cells, the odd cell in the high nibble. A tile is stored as pattern
     * + 1 and an empty cell or hole as 0, so tiles already matched come back as holes on reload.
     * Pattern 3 above an empty cell packs to 0x40, and only patterns 0 to 14 fit a nibble.
     */
    public final byte[][] saveLayout() {
        // Sized for an even interior count along the first index; with 8 it matches the eight
        // cells loadLevel reads per column.
        byte[][] packed = new byte[columnCount - 2][(rowCount - 2) / 2];


        for (int i = 1; i < columnCount - 1; i++) {
            for (int j = 1; j < rowCount - 1; j += 2) {
                int high;
                if (!tiles[j][i].isEmpty()) {
                    high = tiles[j][i].getPattern() + 1;
                }
                else {
                    high = 0;
                }

                int low;
                if (!tiles[j + 1][i].isEmpty()) {
                    low = tiles[j + 1][i].getPattern() + 1;
                }
                else {
                    low = 0;
                }

                // The cast gives a negative byte when high is 8 or more, and loadLevel's masking
                // reads it back as the same nibbles.
                packed[i - 1][(j - 1) / 2] = (byte) (low + (high << 4));
            }
        }

        return packed;
    }



    /**
     * Only loadLayout sets it; loadLevel leaves the previous value in place.
     */
    public final int getSeed() {
        return seed;
    }

    public final void setHintShown(boolean value) {
        hintShown = value;
    }


    /**
     * Clears the previous hint's hinted flag first. Types are scanned in order and the first
     * connectable pair found becomes the hint.
     */
    private boolean findHintPair() {
        if (hintTiles[0] != null) {
            hintTiles[0].setHinted(false);
            hintTiles[0] = null;
        }

        if (hintTiles[1] != null) {
            hintTiles[1].setHinted(false);
            hintTiles[1] = null;
        }
        boolean found;

        // Needs slotsByType from a loader. pairAvailable mirrors the return value and is what
        // hasPair reports.
        for (int i = 0; i < slotsByType.length; ++i) {
            BoardSlot[] slots = slotsByType[i];
            found = false;

       search:
            for (int first = 0; first < slots.length - 1; ++first) {
                for (int second = first + 1; second < slots.length; ++second) {
                    if (!slots[first].isEmpty() && !slots[second].isEmpty() && Paths.hasPath(slots[first].getIndexX(), slots[first].getIndexY(), slots[second].getIndexX(), slots[second].getIndexY(), this.occupied)) {
                        this.hintTiles[0] = slots[first];
                        this.hintTiles[0].setHinted(true);
                        this.hintTiles[1] = slots[second];
                        this.hintTiles[1].setHinted(true);
                        found = true;
                        break search;
                    }
                }
            }

            if (found) {
                this.pairAvailable = true;
                return true;
            }
        }

        this.pairAvailable = false;
        return false;
    }


    /**
     * A blank cell, a hole or the already-picked tile is ignored, and with nothing picked the tile
     * becomes the pick. If a second tile of the same group connects to the pick by Paths.findPath,
     * both are removed, the path and pair are recorded, and the method returns true. Any other
     * second pick moves the pick to the new tile and returns false.
     */
    public boolean selectTile(int x, int y) {
        BoardSlot target;
        if (!tiles[x][y].isEmpty() && !tiles[x][y].isHole()) {
            if (tiles[x][y].isPicked()) {
                return false;
            } else if (selectCount == 0) {
                tiles[x][y].setPicked(true);
                selectedTile = tiles[x][y];
                ++selectCount;
                return false;
            } else if (tiles[x][y].sameGroup(selectedTile)) {
                target = tiles[x][y];
                boolean pathFound = false;
                int[] path = null;

                if ((path = Paths.findPath(selectedTile.getIndexX(), selectedTile.getIndexY(), target.getIndexX(), target.getIndexY(), occupied)) != null) {
                    pathFound = true;
                    this.lastPath = path;
                    this.pathPoints = new int[this.lastPath.length];

                    // lastPath alternates first and second grid indices, and pathPoints gets the
                    // matching pixel centres: x through pathPointX, and y from the border cell at
                    // first index 0, clamped to 3..317.
                    for (int i = 0; i < this.pathPoints.length; i += 2) {
                        this.pathPoints[i] = this.pathPointX(this.lastPath[i]);

                        int pointY;
                        if ((pointY = this.tiles[0][this.lastPath[i + 1]].centerY()) < 3) {
                            pointY = 3;
                        } else if (pointY > 317) {
                            pointY = 317;
                        }

                        this.pathPoints[i + 1] = pointY;
                    }
                }

                if (pathFound) {
                    //Sets the selected tiles as empty both tiles
                    tiles[x][y].setEmpty(true);
                    occupied[x][y] = false;
                    lastPairTiles[0] = tiles[x][y]; //stores the first tile
                    selectedTile.setEmpty(true);
                    occupied[selectedTile.getIndexX()][selectedTile.getIndexY()] = false;
                    lastPairTiles[1] = selectedTile; //stores the second selected tile
                    removePair(tiles[x][y], selectedTile); //Removes the 2 tiles from matches

                    // The hint is recomputed only if a removed tile belonged to it; otherwise the
                    // old hint pair is kept.
                    if (tiles[x][y] == hintTiles[0] || tiles[x][y] == hintTiles[1] || selectedTile == hintTiles[0] || selectedTile == hintTiles[1]) {
                        hintTiles[0].setHinted(false);
                        hintTiles[1].setHinted(false);
                        findHintPair();
                    }

                    lastMoveTime = System.currentTimeMillis();
                    selectedTile.setPicked(false);
                    selectCount = 0;
                    return true;
                }
            }

            // Reached for a different group or when no path exists; selectCount stays 1 because a
            // tile is still picked.
            selectedTile.setPicked(false);
            tiles[x][y].setPicked(true);
            selectedTile = tiles[x][y];
            return false;
        }

        return false;
    }

    /**
     * Reads the path of the last successful selectTile; reset sets lastPath to null until the next
     * such match.
     */
    public final int getLinkSegments() {
        return Paths.segments(lastPath);
    }

    /**
     * Each press method only sets a flag, which update handles on a later call.
     */
    public final void pressUp() {
        upPressed = true;
    }

    public final void pressDown() {
        downPressed = true;
    }

    public final void pressLeft() {
        leftPressed = true;
    }

    public final void pressRight() {
        rightPressed = true;
    }

    public final void pressSelect() {
        selectPressed = true;
    }

    /**
     * Only one pressed key is handled per call, in the order up, down, left, right, select. The
     * others stay set for later calls.
     */
    public void update() {
        if (upPressed) {
            tiles[cursorX][cursorY].setCursor(false);
            --cursorY;
            // The cursor wraps within the interior cells 1..columnCount-2 and never rests on the
            // border.
            if (cursorY == 0) {
                cursorY = columnCount - 2;
            }

            tiles[cursorX][cursorY].setCursor(true);
            upPressed = false;
        } else if (downPressed) {
            tiles[cursorX][cursorY].setCursor(false);
            ++cursorY;
            if (cursorY == columnCount - 1) {
                cursorY = 1;
            }

            tiles[cursorX][cursorY].setCursor(true);
            downPressed = false;
        } else if (leftPressed) {
            // Left and right change the first index and wrap within 1..rowCount − 2: with rowCount
            // 10, moving left from 1 lands on 8.
            tiles[cursorX][cursorY].setCursor(false);
            --cursorX;
            if (cursorX == 0) {
                cursorX = rowCount - 2;
            }

            tiles[cursorX][cursorY].setCursor(true);
            leftPressed = false;
        } else if (rightPressed) {
            tiles[cursorX][cursorY].setCursor(false);
            ++cursorX;
            if (cursorX == rowCount - 1) {
                cursorX = 1;
            }

            tiles[cursorX][cursorY].setCursor(true);
            rightPressed = false;
        } else if (selectPressed) {
            // A cursor pick follows the same rules as a direct selectTile call, and its result is
            // not used here.
            this.selectTile(cursorX, cursorY);
            selectPressed = false;
        }

    }


    /**
     * Runs one update, then drops the pick if the picked tile has become empty, as happens when
     * removeLine, removeNearby or removeMatches takes it without going through selectTile.
     */
    public void tick() {


        update();

        if (selectedTile != null && selectedTile.isEmpty()) {
            selectedTile.setPicked(false);
            selectCount = 0;
        }
    }
}
