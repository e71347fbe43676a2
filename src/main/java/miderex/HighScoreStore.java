/*
 * Keeps a ten-slot high score table in the record store named HighScores, with slot n held in
 * record n+1 as a short score followed by a UTF name, and mirrors it in the static scores and
 * names arrays. open fills the arrays once, seeding placeholder entries when the store is empty,
 * and later reads answer from the arrays. saveScore writes one slot to both the store and the
 * arrays, and it opens and closes the store itself when nothing holds it open.
 */
package miderex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class HighScoreStore {
    private static int RECORD_COUNT = 10;
    private static short scores[] = new short[HighScoreStore.RECORD_COUNT];
    private static String names[] = new String[HighScoreStore.RECORD_COUNT];
    private static RecordStore recordStore = null;
    /**
     * Set after the first pass of open. From then on, open only reopens the store, and getScore
     * and getName answer from the arrays.
     */
    private static boolean loaded = false;

    private HighScoreStore() {
    }

    /**
     * Runs from open on an empty store while recordStore is still open, so each saveScore below
     * writes directly. The ten blank records must exist first because saveScore uses setRecord on
     * records 1 to 10. The seeds give slot 0 a score of 10, down to slot 9 with 1.
     */
    private static void initRecords() {
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bas);
        byte[] b;

        try {
            try {
                output.writeShort(0);
                output.writeUTF("");

                b = bas.toByteArray();
                output.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }

            for (int i = 0; i < HighScoreStore.RECORD_COUNT; i++) {
                HighScoreStore.recordStore.addRecord(b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
            HighScoreStore.close();
        }
        
       
       saveScore(0, 10, "OYUNCU");
       saveScore(1, 9, "OYUNCU");
       saveScore(2, 8, "OYUNCU");
       saveScore(3, 7, "OYUNCU");
       saveScore(4, 6, "OYUNCU");
       saveScore(5, 5, "OYUNCU");
       saveScore(6, 4, "OYUNCU");
       saveScore(7, 3, "OYUNCU");
       saveScore(8, 2, "OYUNCU");
       saveScore(9, 1, "OYUNCU");
       
    }

    public static void open() {
        try {
            HighScoreStore.recordStore = RecordStore.openRecordStore("HighScores",
                    true);

            // The store is opened before this check, so a repeat call still leaves it open for the
            // caller to close.
            if (HighScoreStore.loaded == true) {
                return;
            }

            ByteArrayInputStream bas;
            DataInputStream input;

            if ((HighScoreStore.recordStore.getNumRecords() == 0)) {
                HighScoreStore.initRecords();
            } else {
                byte[] b;

                for (int i = 0; i < HighScoreStore.RECORD_COUNT; i++) {
                    // Record IDs start at 1, so slot i lives in record i+1.
                    b = HighScoreStore.recordStore.getRecord(i + 1);
                    if (b != null) {
                        try {
                            bas = new ByteArrayInputStream(b);
                            input = new DataInputStream(bas);

                            HighScoreStore.scores[i] = input.readShort();
                            HighScoreStore.names[i] = input.readUTF();

                            input.close();
                        } catch (IOException ioe) {
                        }
                    }
                }
            }

            HighScoreStore.loaded = true;
        } catch (RecordStoreException rse) {
        }
    }

    public static void close() {
        if (HighScoreStore.recordStore != null) {
            try {
                HighScoreStore.recordStore.closeRecordStore();
            } catch (RecordStoreException rse) {
            }
            HighScoreStore.recordStore = null;
        }
    }

    public static void saveScore(int num, int score, String name) {
        try {
            ByteArrayOutputStream bas = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bas);
            byte[] b;

            try {
                // The score is cut to 16 bits, so for example 40000 is stored and cached as
                // -25536.
                output.writeShort((short)score);
                output.writeUTF(name);

                b = bas.toByteArray();
                output.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }

            // When no store is held open, it is opened just for this write and closed again.
            if (HighScoreStore.recordStore == null) {
                HighScoreStore.open();
                HighScoreStore.recordStore.setRecord(num + 1, b, 0, b.length);
                HighScoreStore.close();
            } else {
                HighScoreStore.recordStore.setRecord(num + 1, b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
        }

        // The arrays are updated even when the write above failed.
        HighScoreStore.scores[num] = (short) score;
        HighScoreStore.names[num] = name;
    }

    public static short getScore(int num) {
        // Opening and then closing the store loads the arrays once.
        if (HighScoreStore.loaded == false) {
            HighScoreStore.open();
            HighScoreStore.close();
        }
        return HighScoreStore.scores[num];
    }

    public static String getName(int num) {
        if (HighScoreStore.loaded == false) {
            HighScoreStore.open();
            HighScoreStore.close();
        }

        return HighScoreStore.names[num];
    }
}
