package unnamed;

import java.util.Random;

/**
 * Random helpers and the linking rule: two tiles join when a path of at most three straight
 * segments through free cells connects them. Cells are indexed [x][y]; the border ring of the
 * board is always free, so paths may run around the outside of the tiles.
 */
public final class Paths {
    private static Random random;

    public static void init() {
        random = new Random(System.currentTimeMillis());
    }

    /** Uniform in 0..n-1. */
    public static int randomInt(int n) {
        // The shift clears the sign bit so the remainder is never negative; n must be positive, as
        // 0 throws.
        return (random.nextInt() >>> 1) % n;
    }

    /** Returns a, b or c with weights wa, wb and wc out of their sum. */
    public static int pick(int a, int b, int c, int wa, int wb, int wc) {
        int r = randomInt(wa + wb + wc);
        if (r < wa) {
            return a;
        }
        return r < wa + wb ? b : c;
    }

    public static void shuffle(int[] values, int n) {
        // Shuffles the first n entries in place; entries from n on stay put.
        for (int i = n - 1; i > 0; i--) {
            int j = randomInt(i + 1);
            int t = values[i];
            values[i] = values[j];
            values[j] = t;
        }
    }

    public static void shuffle(int[][] rows, int n) {
        shuffle(rows, null, n);
    }

    /** Applies one permutation to both arrays, so rows[i] and flags[i] stay paired. */
    public static void shuffle(int[][] rows, boolean[] flags, int n) {
        for (int i = n - 1; i > 0; i--) {
            int j = randomInt(i + 1);
            int[] t = rows[i];
            rows[i] = rows[j];
            rows[j] = t;
            if (flags != null) {
                boolean f = flags[i];
                flags[i] = flags[j];
                flags[j] = f;
            }
        }
    }

    /** Two random occupied cells as {x1, y1, x2, y2}; they may be the same cell. */
    public static int[] randomPair(boolean[][] occupied) {
        int[] pair = new int[4];
        // k = 0 fills the first point, k = 2 the second. At least one cell must be occupied, or
        // this never ends.
        for (int k = 0; k < 4; k += 2) {
            do {
                pair[k] = randomInt(occupied.length);
                pair[k + 1] = randomInt(occupied[0].length);
            } while (!occupied[pair[k]][pair[k + 1]]);
        }
        return pair;
    }

    /** Splits total into count parts that differ by at most one, larger parts first. */
    public static int[] distribute(int total, int count) {
        int[] parts = new int[count];
        for (int i = 0; i < count; i++) {
            // distribute(10, 4) gives {3, 3, 2, 2}: 10 / 4 = 2 each, plus one for the first 10 % 4
            // = 2 parts.
            parts[i] = total / count + (i < total % count ? 1 : 0);
        }
        return parts;
    }

    /** The number of straight segments of a path from findPath, 0 for none. */
    public static int segments(int[] path) {
        return path == null ? 0 : path.length / 2 - 1;
    }

    public static boolean hasPath(int x1, int y1, int x2, int y2, boolean[][] occupied) {
        return findPath(x1, y1, x2, y2, occupied) != null;
    }

    /**
     * The shortest path of at most three segments from (x1, y1) to (x2, y2) through free cells, as
     * its corner points {x1, y1, [corners,] x2, y2}; null when there is none. The two end cells
     * themselves may be occupied.
     */
    public static int[] findPath(int x1, int y1, int x2, int y2, boolean[][] occupied) {
        if (x1 == x2 && y1 == y2) {
            return null;
        }
        if (clear(x1, y1, x2, y2, occupied)) {
            return new int[] {x1, y1, x2, y2};
        }
        int[] best = null;
        int bestLength = Integer.MAX_VALUE;
        // one turn at a corner that shares a line with both ends
        int[][] corners = {{x1, y2}, {x2, y1}};
        for (int k = 0; k < 2; k++) {
            int cx = corners[k][0];
            int cy = corners[k][1];
            // The corner cell must be free itself, since clear checks only the cells between its
            // ends.
            if (!occupied[cx][cy] && clear(x1, y1, cx, cy, occupied) && clear(cx, cy, x2, y2, occupied)) {
                // Every one-turn path is as long as the Manhattan distance, so both corners tie
                // and the first found is kept.
                int length = Math.abs(x1 - x2) + Math.abs(y1 - y2);
                if (length < bestLength) {
                    best = new int[] {x1, y1, cx, cy, x2, y2};
                    bestLength = length;
                }
            }
        }
        if (best != null) {
            return best;
        }
        // two turns: the middle segment runs along some column x or some row y
        for (int x = 0; x < occupied.length; x++) {
            // The column must differ from both end columns and the ends must sit in different
            // rows; free checks the two corners, which clear does not.
            if (x != x1 && x != x2 && y1 != y2 && free(x, y1, x, y2, occupied)
                    && clear(x1, y1, x, y1, occupied) && clear(x, y1, x, y2, occupied) && clear(x, y2, x2, y2, occupied)) {
                // From (2, 1) to (4, 3) through column 0: 2 + 2 + 4 = 8.
                int length = Math.abs(x1 - x) + Math.abs(y1 - y2) + Math.abs(x - x2);
                if (length < bestLength) {
                    best = new int[] {x1, y1, x, y1, x, y2, x2, y2};
                    bestLength = length;
                }
            }
        }
        for (int y = 0; y < occupied[0].length; y++) {
            if (y != y1 && y != y2 && x1 != x2 && free(x1, y, x2, y, occupied)
                    && clear(x1, y1, x1, y, occupied) && clear(x1, y, x2, y, occupied) && clear(x2, y, x2, y2, occupied)) {
                int length = Math.abs(y1 - y) + Math.abs(x1 - x2) + Math.abs(y - y2);
                // A row replaces a column only when strictly shorter, so ties keep the column.
                if (length < bestLength) {
                    best = new int[] {x1, y1, x1, y, x2, y, x2, y2};
                    bestLength = length;
                }
            }
        }
        return best;
    }

    private static boolean free(int xa, int ya, int xb, int yb, boolean[][] occupied) {
        return !occupied[xa][ya] && !occupied[xb][yb];
    }

    /** True when the cells strictly between two points on one line are free. */
    private static boolean clear(int xa, int ya, int xb, int yb, boolean[][] occupied) {
        if (xa != xb && ya != yb) {
            return false;
        }
        int dx = Integer.signum(xb - xa);
        int dy = Integer.signum(yb - ya);
        // Stops before (xb, yb), so neither end cell is checked; equal points give dx = dy = 0 and
        // pass at once.
        for (int x = xa + dx, y = ya + dy; x != xb || y != yb; x += dx, y += dy) {
            if (occupied[x][y]) {
                return false;
            }
        }
        return true;
    }
}
