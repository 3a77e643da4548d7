/*
 * Loads one map data file at a time into static arrays, which the getters then index by map and
 * layout. load reads, in order: a map count, a layout count for each map, a section count, a row
 * count for each section, and then the sections. Sections fill layouts in order, going through
 * every layout of map 0 before map 1. Each load replaces the previous arrays, and calling a getter
 * before any load throws NullPointerException on the null arrays.
 */
package unnamed;

/**
 * boardLayouts holds each sub-map's six-byte board layout, throwTables the rival's throw tables,
 * rows of six bytes each.
 */
public final class MapLoader
{
    private static byte[][][] boardLayouts;
    private static byte[][][][] throwTables;
    private static String[] mapNames;

    public static int subMapCount(final int mapIndex) {
        return MapLoader.boardLayouts[mapIndex].length;
    }

    public static byte[][] getThrowTables(final int mapIndex, final int layoutIndex) {
        return MapLoader.throwTables[mapIndex][layoutIndex];
    }

    public static byte[] getBoardLayout(final int mapIndex, final int layoutIndex) {
        return MapLoader.boardLayouts[mapIndex][layoutIndex];
    }

    /**
     * mapIndex picks the file name from mapNames (0 to 3). Any exception thrown inside the try is
     * printed and caught, so load never throws; arrays already assigned before the failure stay in
     * place.
     */
    public static void load(final int mapIndex) {
        try {
            final DataStream dis = HelpScreen.loadResource("/map/" + MapLoader.mapNames[mapIndex] + ".dat");
            final int numMaps = dis.read();
            MapLoader.boardLayouts = new byte[numMaps][][];
            MapLoader.throwTables = new byte[numMaps][][][];
            for (int i = 0; i < numMaps; ++i) {
                final int subMapCount = dis.read();
                MapLoader.boardLayouts[i] = new byte[subMapCount][6];
                MapLoader.throwTables[i] = new byte[subMapCount][][];
            }
            // Example: layout counts 2 and 1 give three sections, which fill (0,0), (0,1) and then
            // (1,0).
            final int sections = dis.read();
            final int[] rowCounts = new int[sections];
            for (int j = 0; j < sections; ++j) {
                rowCounts[j] = dis.read();
            }
            // each section: 6 header bytes, then its rows of 6 bytes each
            int currentMap = 0;
            int currentSubMap = 0;
            for (int k = 0; k < sections; ++k) {
                for (int l = 0; l < 6; ++l) {
                    MapLoader.boardLayouts[currentMap][currentSubMap][l] = (byte)dis.read();
                }
                // Each layout gets its own row count from rowCounts, so throw tables under one map
                // can have different lengths.
                MapLoader.throwTables[currentMap][currentSubMap] = new byte[rowCounts[k]][6];
                for (int a = 0; a < rowCounts[k]; ++a) {
                    for (int b = 0; b < 6; ++b) {
                        MapLoader.throwTables[currentMap][currentSubMap][a][b] = (byte)dis.read();
                    }
                }
                ++currentSubMap;
                // The sub-map index wraps to 0 and the map index advances once the current map's
                // layout count is reached.
                if (currentSubMap == MapLoader.boardLayouts[currentMap].length) {
                    currentSubMap = 0;
                    ++currentMap;
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        MapLoader.mapNames = new String[] { "story", "easy", "middle", "hard" };
    }
}
