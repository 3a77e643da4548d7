package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads whole resource files into memory.
 */
final class GameProgress {
    /**
     * Returns null when the resource does not exist or cannot be read.
     */
    static byte[] loadBytes(String path) {
        // Resolved as by Class.getResourceAsStream, so a leading '/' names a path from the
        // classpath root.
        InputStream in = HelpScreen.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which stops the loop.
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
