package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * Keeps one byte record per name in the host's record store.
 */
public final class Storage {
    /**
     * Returns null when the store or its record does not exist, or cannot be read.
     */
    public static byte[] read(String name) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, false);
            // Record ids start at 1 in a record store, so the one record write keeps is id 1.
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    public static void write(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // An empty store takes the first record; later writes replace it in place.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
        } catch (Exception e) {
            // Failures are printed, not reported to the caller.
            e.printStackTrace();
        } finally {
            close(store);
        }
    }

    private static void close(RecordStore store) {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }
}
