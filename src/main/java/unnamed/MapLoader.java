package unnamed;

/**
 * maps holds six header bytes per sub-map, tiles its rows of six bytes each.
 */
public final class MapLoader
{
    private static byte[][][] maps;
    private static byte[][][][] tiles;
    private static String[] mapNames;

    public static int mapCount(final int mapIndex) {
        return MapLoader.maps[mapIndex].length;
    }

    public static byte[][] getLayout(final int mapIndex, final int layoutIndex) {
        return MapLoader.tiles[mapIndex][layoutIndex];
    }

    public static byte[] getRow(final int mapIndex, final int layoutIndex) {
        return MapLoader.maps[mapIndex][layoutIndex];
    }

    public static void load(final int mapIndex) {
        try {
            // File layout: map count, each map's sub-map count, section count, each section's row
            // count, then the section bodies.
            final DataStream dis = HelpScreen.loadResource("/map/" + MapLoader.mapNames[mapIndex] + ".dat");
            final int numMaps = dis.read();
            MapLoader.maps = new byte[numMaps][][];
            MapLoader.tiles = new byte[numMaps][][][];
            for (int i = 0; i < numMaps; ++i) {
                final int subMapCount = dis.read();
                MapLoader.maps[i] = new byte[subMapCount][6];
                MapLoader.tiles[i] = new byte[subMapCount][][];
            }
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
                    MapLoader.maps[currentMap][currentSubMap][l] = (byte)dis.read();
                }
                MapLoader.tiles[currentMap][currentSubMap] = new byte[rowCounts[k]][6];
                for (int a = 0; a < rowCounts[k]; ++a) {
                    for (int b = 0; b < 6; ++b) {
                        MapLoader.tiles[currentMap][currentSubMap][a][b] = (byte)dis.read();
                    }
                }
                ++currentSubMap;
                // Sections fill the sub-maps of a map in order, then move to the next map; the
                // section count must equal the total of the sub-map counts.
                if (currentSubMap == MapLoader.maps[currentMap].length) {
                    currentSubMap = 0;
                    ++currentMap;
                }
            }
        }
        catch (Exception e) {
            // A failed load is only printed, leaving earlier or partial arrays in place.
            e.printStackTrace();
        }
    }

    static {
        MapLoader.mapNames = new String[] { "story", "easy", "middle", "hard" };
    }
}
