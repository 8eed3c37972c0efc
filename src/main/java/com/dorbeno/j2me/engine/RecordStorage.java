package com.dorbeno.j2me.engine;

import javax.microedition.rms.RecordStore;

/**
 * Records kept in the phone's record stores.
 */
public final class RecordStorage {

    /**
     * @return record <tt>id</tt> of the store, <tt>null</tt> when there is none
     */
    public static byte[] read(String store, int id) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            try {
                return rs.getRecord(id);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(String store, int id, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            try {
                if (id < rs.getNextRecordID()) {
                    rs.setRecord(id, data, 0, data.length);
                } else {
                    rs.addRecord(data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the store with all its records.
     */
    public static void clear(String store) {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (Exception e) {
        }
    }
}
