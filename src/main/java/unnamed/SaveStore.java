/*
 * Persists game settings and progress in one MIDP record store held in the static recordStore, one
 * value per fixed record ID. openStore must succeed before any read or write, and closeStore ends
 * the session. Every accessor catches its own exceptions, so failures show only as false, 0, null
 * or a printed stack trace. On first use the store is created with 23 placeholder records and
 * filled with defaults, many taken from GameState. Small numbers are kept as single signed bytes,
 * arrays as one byte per element, and coins as decimal text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import bravadex.GameState;

public final class SaveStore {
    /**
     * Shared by every method; null until openStore succeeds, and closeStore does not clear it.
     */
    private static RecordStore recordStore;

    public static boolean openStore() {
        try {
            // Opening with create set to false lets a missing store be detected, so defaults are
            // written only when the store is new; any other failure returns false.
            recordStore = RecordStore.openRecordStore("gamesettingTem021", false);
            return true;
        } catch (RecordStoreNotFoundException e) {
            return createStore();
        } catch (Exception e2) {
            return false;
        }
    }

    private static boolean createStore() {
        try {
            recordStore = RecordStore.openRecordStore("gamesettingTem021", true);
            byte[] data = new byte[1];
            // A new record store numbers records from 1, so these 23 one-byte placeholders take
            // IDs 1 to 23, and every later setRecord on those IDs replaces an existing record.
            for (int i = 0; i < 23; ++i) {
                recordStore.addRecord(data, 0, 1);
            }
            // The method returns true whenever no exception escapes; the write helpers catch their
            // own errors, so one failed write here does not make it return false.
            SaveStore.writeRecord13(0);
            System.out.println("*********正常1");
            SaveStore.writeRecord22(0);
            System.out.println("******8**正常2");
            SaveStore.writeString(1, "");
            SaveStore.writeString(2, "");
            SaveStore.writeString(3, "127.0.0.1");
            SaveStore.writeRecord5(0, 0, 0, "");
            SaveStore.writeRecord6(GameState.outfit);
            SaveStore.writeRecord15(GameState.coins);
            SaveStore.writeRecord21(GameState.toolCounts);
            SaveStore.writeRecord7(GameState.girlStagesCleared);
            SaveStore.writeRecord14(GameState.boyStagesCleared);
            SaveStore.writeRecord17(GameState.girlStageLevels);
            SaveStore.writeRecord16(GameState.boyStageLevels);
            SaveStore.writeRecord18(GameState.prizesWon);
            SaveStore.writeRecord19(GameState.prizesClaimed);
            SaveStore.writeRecord20(GameState.goodsBought);
            SaveStore.writeRecord10(new byte[6]);
            byte[] data3 = new byte[4];
            data3[0] = 1;
            // Records 10 and 12 get raw byte defaults: six zeros, and four bytes beginning with 1.
            SaveStore.writeRecord12(data3);
            return true;
        } catch (Exception e2) {
            return false;
        }
    }

    public static void closeStore() {
        try {
            // Any exception, including a call when no store was ever opened, is ignored.
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private static boolean writeString(int index, String data) {
        try {
            // Text is stored as UTF-8 bytes; an empty string becomes a zero-length record.
            byte[] buffer = data.getBytes("utf-8");
            recordStore.setRecord(index, buffer, 0, buffer.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void writeRecord22(int freeDanceUnlocked) {
        try {
            byte[] buf = new byte[1];
            // The int is narrowed to one signed byte, so only values from -128 to 127 survive the
            // round trip through readRecord22.
            buf[0] = (byte) freeDanceUnlocked;
            recordStore.setRecord(22, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord22() {
        try {
            byte[] b = recordStore.getRecord(22);
            // Any exception, such as a closed store or a record with no data, makes the read
            // return 0, the same as a stored zero.
            return b[0];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Record 13 uses the same single-byte layout; createStore and resetGame both set it to 0.
     */
    public static void writeRecord13(int boy) {
        try {
            byte[] buf = new byte[1];
            buf[0] = (byte) boy;
            recordStore.setRecord(13, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord13() {
        try {
            byte[] b = recordStore.getRecord(13);
            return b[0];
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Records 7 and 14 hold single-byte counters with the same narrowing and 0-on-failure rules as
     * record 22.
     */
    public static void writeRecord7(int stagesCleared) {
        try {
            byte[] buf = new byte[1];
            buf[0] = (byte) stagesCleared;
            recordStore.setRecord(7, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord7() {
        try {
            byte[] b = recordStore.getRecord(7);
            return b[0];
        } catch (Exception e) {
            return 0;
        }
    }

    public static void writeRecord14(int stagesCleared) {
        try {
            byte[] buf = new byte[1];
            buf[0] = (byte) stagesCleared;
            recordStore.setRecord(14, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord14() {
        try {
            byte[] b = recordStore.getRecord(14);
            return b[0];
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean writeRecord5(int level, int mode, int action, String name) {
        try {
            // Layout is three zero bytes followed by writeUTF's two-byte length and the modified
            // UTF-8 name, so an empty name gives a five-byte record.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(20);
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeByte(0);
            dos.writeByte(0);
            dos.writeByte(0);
            dos.writeUTF(name);
            byte[] data = baos.toByteArray();
            recordStore.setRecord(5, data, 0, data.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean writeRecord4(boolean initialized) {
        byte[] b = new byte[1];
        // Stored as 1 for true and 0 for false.
        b[0] = (byte) (initialized ? 1 : 0);
        try {
            recordStore.setRecord(4, b, 0, 1);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean readRecord4() {
        try {
            byte[] temp = recordStore.getRecord(4);
            // Any nonzero byte counts as true.
            if (temp[0] != 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // A failed read, including one on a closed store, reports true rather than false.
            return true;
        }
    }

    public static int[] readRecord6() {
        try {
            byte[] b = recordStore.getRecord(6);
            // The int array takes the stored record's length and each byte is sign-extended, so an
            // element written as 200 comes back as -56.
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord6(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                // Each element keeps only its low eight bits, and the record length equals the
                // array length, so readRecord6 returns an array of the same size.
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(6, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Records 21, 20, 19, 18, 17 and 16 use the same one-byte-per-element layout and
     * null-on-failure rule as record 6.
     */
    public static int[] readRecord21() {
        try {
            byte[] b = recordStore.getRecord(21);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord21(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(21, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord20() {
        try {
            byte[] b = recordStore.getRecord(20);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord20(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(20, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord19() {
        try {
            byte[] b = recordStore.getRecord(19);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord19(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(19, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord18() {
        try {
            byte[] b = recordStore.getRecord(18);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord18(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(18, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord17() {
        try {
            byte[] b = recordStore.getRecord(17);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord17(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(17, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static int[] readRecord16() {
        try {
            byte[] b = recordStore.getRecord(16);
            int[] data = new int[b.length];
            for (int i = 0; i < data.length; ++i) {
                data[i] = b[i];
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writeRecord16(int[] data) {
        try {
            byte[] b = new byte[data.length];
            for (int i = 0; i < data.length; ++i) {
                b[i] = (byte) data[i];
            }
            recordStore.setRecord(16, b, 0, b.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void writeRecord15(int coins) {
        try {
            // Coins are kept as decimal text, so 250 becomes the three bytes of "250" and the
            // value is not limited to one byte.
            byte[] buf = new StringBuffer(String.valueOf(coins)).toString().getBytes();
            recordStore.setRecord(15, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord15() {
        try {
            byte[] b = recordStore.getRecord(15);
            // Parses the text back; a record that is not a valid integer, or any read failure,
            // yields 0.
            return Integer.parseInt(new String(b));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void writeRecord23(int musicOff) {
        try {
            byte[] buf = new byte[1];
            buf[0] = (byte) musicOff;
            // Record 23 is the last placeholder added by createStore, so this setRecord succeeds
            // on a fresh store.
            recordStore.setRecord(23, buf, 0, buf.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int readRecord23() {
        try {
            byte[] b = recordStore.getRecord(23);
            return b[0];
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean writeRecord10(byte[] data) {
        try {
            // Failures return false instead of throwing.
            recordStore.setRecord(10, data, 0, data.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean writeRecord12(byte[] data) {
        try {
            recordStore.setRecord(12, data, 0, data.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
