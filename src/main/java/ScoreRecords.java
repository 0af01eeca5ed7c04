/*
 * Keeps the top scores in the RMS store as one record of 4-byte ints, one per slot of the shared
 * array. The constructor copies record 1 into the array, and save writes the whole array back over
 * that record. The first save adds the record instead.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The top scores kept in a RecordStore. scores is the menu canvas's own array: it is filled from
 * the store when the records are made, and save writes it back.
 */
public final class ScoreRecords {

    private static final String STORE_NAME = "scores";
    int[] scores;

    public ScoreRecords(int[] scores) {
        this.scores = scores;
        try {
            // Opening with create set to true makes the store on first run; when it has no record
            // yet, the array keeps the values it came with.
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < this.scores.length; ++i) {
                    // One int is read per slot, so a record shorter than the array throws; the
                    // catch below then leaves the later slots as they were.
                    this.scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < this.scores.length; ++i) {
                out.writeInt(this.scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            // The first save adds the record, which gets ID 1 in a store that has never held one;
            // every later save overwrites record 1.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
