/*
 * Keeps string key/value pairs in a Hashtable that mirrors a named RMS record store. The
 * constructor loads every record, the accessors work only on memory, and save rewrites the store
 * from the table. Changes made with put, remove or removeFirst stay in memory until save is
 * called. Both load and save open and close the store on each call.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PreferenceStore {
    private String name;
    /**
     * put stores an empty string in place of a null value, so get returns null only for an absent
     * key.
     */
    private Hashtable values;

    public PreferenceStore(String name) throws RecordStoreException {
        this.name = name;
        this.values = new Hashtable();
        this.load();
    }

    public final int size() {
        return this.values.size();
    }

    public final boolean contains(String key) {
        return this.values.containsKey(key);
    }

    public final String get(String key) {
        return (String) this.values.get(key);
    }

    public final void put(String key, String value) {
        if (value == null) {
            value = "";
        }
        this.values.put(key, value);
    }

    public final void remove(String key) {
        this.values.remove(key);
    }

    /**
     * Removes whichever key the Hashtable enumerates first, which follows hash order rather than
     * insertion order; an empty table is left unchanged.
     */
    public final void removeFirst() {
        Enumeration enumeration = this.values.keys();
        if (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            this.values.remove(key);
        }
    }

    // Each record holds one entry as "key|value"
    private void load() throws RecordStoreException {
        RecordStore store = null;
        RecordEnumeration enumeration = null;
        try {
            store = RecordStore.openRecordStore(this.name, true);
            for (enumeration = store.enumerateRecords(null, null, false); enumeration.hasNextElement(); ) {
                byte[] record = enumeration.nextRecord();
                String entry = new String(record);
                // Splits at the first '|', so keys must not contain '|' but values may. A record
                // without one gives index -1 and substring throws.
                int indexOf = entry.indexOf('|');
                this.put(entry.substring(0, indexOf), entry.substring(indexOf + 1));
            }
        } finally {
            if (enumeration != null) {
                // The finally block frees the enumeration and closes the store even when reading
                // or parsing a record throws, and the exception still reaches the constructor.
                enumeration.destroy();
            }
            if (store != null) {
                store.closeRecordStore();
            }
        }
    }

    public final void save() throws RecordStoreException {
        RecordStore store = null;
        RecordEnumeration enumeration = null;
        try {
            store = RecordStore.openRecordStore(this.name, true);
            // Every existing record is deleted first, so the store ends with one record per entry:
            // {a=1, b=x|y} is written as "a|1" and "b|x|y".
            for (enumeration = store.enumerateRecords(null, null, false); enumeration.hasNextElement(); ) {
                store.deleteRecord(enumeration.nextRecordId());
            }
            Enumeration keys = this.values.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = this.get(key);
                // getBytes uses the platform default encoding, the same one new String(record)
                // uses when loading.
                byte[] bytes = new StringBuffer().append(key).append("|").append(value).toString().getBytes();
                store.addRecord(bytes, 0, bytes.length);
            }
        } finally {
            if (enumeration != null) {
                enumeration.destroy();
            }
            if (store != null) {
                store.closeRecordStore();
            }
        }
    }
}
