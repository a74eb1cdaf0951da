import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * RMS persistence wrapper for record store operations.
 * <p>
 * Provides static methods for saving, loading, and checking RMS (Record Management System)
 * record stores. Each store holds its data in record 1.
 * </p>
 * <pre>
 * RecordStorage.saveRecord(dataBytes, "RECORDNAME");
 * byte[] data = RecordStorage.loadRecord("RECORDNAME");
 * boolean exists = RecordStorage.recordStoreExists("RECORDNAME");
 * </pre>
 */
public final class RecordStorage {

    /**
     * Saves a record to RMS storage using a dual-attempt pattern.
     * <p>
     * First tries to overwrite an existing record[1] using {@code setRecord(1, ...)}.
     * If the record doesn't exist (InvalidRecordIDException), creates a new one
     * using {@code addRecord(...)}.
     * </p>
     * @param data Bytes to store
     * @param recSName Name of the RecordStore
     */
    public static void saveRecord(byte[] data, String recSName) {
        RecordStore rs = null;
        try {
            // Try to overwrite the existing record
            rs = RecordStore.openRecordStore(recSName, true);
            // setRecord throws InvalidRecordIDException when record 1 does not exist yet, as in a
            // store just created by the open above. That path adds the record instead.
            rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
        } catch (InvalidRecordIDException e) {
            // No record yet: add it
            try {
                rs.closeRecordStore();
                rs = RecordStore.openRecordStore(recSName, true);
                // The first record added to a store gets ID 1, the ID that setRecord and
                // loadRecord use.
                rs.addRecord(data, 0, data.length);
                rs.closeRecordStore();
            } catch (Exception ex) {
                System.out.println(ex.toString());
                try {
                    rs.closeRecordStore();
                } catch (Exception ex2) {
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            try {
                // If opening failed, rs is still null, and the exception from closing is swallowed
                // here.
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Loads a record from RMS storage.
     * <p>
     * Opens the specified RecordStore, fetches the first record[1],
     * and closes the store. Returns null if the store is empty or an error occurs.
     * </p>
     * @param recSName Name of the RecordStore
     * @return Bytes read from the store, or null
     */
    public static byte[] loadRecord(String recSName) {
        byte[] data = null;
        RecordStore rs = null;
        try {
            // Opening with create set to true makes an empty store when none exists, so
            // recordStoreExists returns true afterwards.
            rs = RecordStore.openRecordStore(recSName, true);
            if (rs.getNumRecords() > 0) {
                // A store that has records but none with ID 1 throws here, and null is returned.
                data = rs.getRecord(1);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
                System.out.println(e.toString());
            }
        }
        return data;
    }

    /**
     * Checks if a RecordStore with the given name exists.
     * <p>
     * Iterates through the list of all record stores returned by
     * {@code listRecordStores()} and compares names.
     * </p>
     * @param recSName Name of the RecordStore to check
     * @return true if exists, false otherwise
     */
    public static boolean recordStoreExists(String recSName) {
        String[] listOfRS = RecordStore.listRecordStores();
        // listRecordStores returns null when this suite owns no stores.
        if (listOfRS == null) {
            return false;
        }
        for (int i = 0; i < listOfRS.length; ++i) {
            if (listOfRS[i].equals(recSName)) {
                return true;
            }
        }
        return false;
    }
}
