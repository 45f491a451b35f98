/*
 * Keeps four ints, stage, locked, tries and counter, in record 1 of the "profile" record store,
 * read in the constructor and written back by save(). Both read and write use the same field
 * order, so a change to one must be made in the other. A failure is printed and leaves the fields
 * as they were, 0 for a new profile, and medalImage null if the image fails to load.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

// The saved player record: one record in the record store, read at start and written by save().
public final class Profile {

    static final String STORE = "profile";

    int stage;
    int locked;
    int tries;
    int counter;
    Image medalImage;

    Profile() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // A new store has no records, so every field stays 0.
            if (store.getNumRecords() > 0) {
                // The first record added to a new store gets id 1 under MIDP, which is the one
                // save() writes.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                stage = in.readInt();
                locked = in.readInt();
                tries = in.readInt();
                counter = in.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so a missing image cannot cost the data already read.
        try {
            medalImage = Image.createImage("/medal.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(stage);
            out.writeInt(locked);
            out.writeInt(tries);
            out.writeInt(counter);
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // Overwrites record 1 once it exists; the first save adds it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
