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
            final int helper = dis.read();
            MapLoader.maps = new byte[helper][][];
            MapLoader.tiles = new byte[helper][][][];
            for (int i = 0; i < helper; ++i) {
                final int count = dis.read();
                MapLoader.maps[i] = new byte[count][6];
                MapLoader.tiles[i] = new byte[count][][];
            }
            final int sections = dis.read();
            final int[] megaCount = new int[sections];
            for (int j = 0; j < sections; ++j) {
                megaCount[j] = dis.read();
            }
            // each section: 6 header bytes, then its rows of 6 bytes each
            int currentMega = 0;
            int currentMap = 0;
            for (int k = 0; k < sections; ++k) {
                for (int l = 0; l < 6; ++l) {
                    MapLoader.maps[currentMega][currentMap][l] = (byte)dis.read();
                }
                MapLoader.tiles[currentMega][currentMap] = new byte[megaCount[k]][6];
                for (int a = 0; a < megaCount[k]; ++a) {
                    for (int b = 0; b < 6; ++b) {
                        MapLoader.tiles[currentMega][currentMap][a][b] = (byte)dis.read();
                    }
                }
                ++currentMap;
                // Sections fill the sub-maps of a map in order, then move to the next map; the
                // section count must equal the total of the sub-map counts.
                if (currentMap == MapLoader.maps[currentMega].length) {
                    currentMap = 0;
                    ++currentMega;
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
