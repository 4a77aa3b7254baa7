/*
 * Keeps seven score entries in the RMS store "top10". Each record is three caption bytes followed
 * by the score written as decimal digits. openStore opens the store, or creates it and fills it
 * with zeros if it is missing, and must run before any read or write; entry i is kept in record ID
 * i+1.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class HighScores {
	private static RecordStore store;

	/**
	 * 如果没有top10则构建
	 *
	 */
	public static boolean openStore() {
		try {
			store = RecordStore.openRecordStore("top10", false);
		} catch (RecordStoreNotFoundException e) {
			// Only a missing store leads to creation; any other open failure returns false.
			return HighScores.createStore();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static int getCount() {
		int count = 0;
		// Returns 0 if the store is not open.
		try {
			count = store.getNumRecords();
		} catch (RecordStoreNotOpenException rsne) {
			rsne.printStackTrace();
		}
		return count;
	}

	/**
	 * 创建记录
	 *
	 */
	private static boolean createStore() {
		try {
			HighScores.store = RecordStore.openRecordStore("top10", true);
			int[] caption = new int[3];
			// 创建记录
			for (int i = 0; i < 7; i++) {
				HighScores.store.addRecord(new byte[1], 0, 1);
				HighScores.writeRecord(i, caption, 0);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 重置所有记录
	 *
	 */
	public static void initRecords() {
		int[] caption = new int[3];//3个字符
		for (int i = 0; i < 7; ++i) {
			HighScores.writeRecord(i, caption, 0);
		}
	}

	/**
	 * 关闭数据库
	 *
	 */
	public static void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * 写入纪录
	 *
	 */
	public static boolean writeRecord(int index, int[] caption, int score) {
		try {
			String tmp = String.valueOf(score);
			// For example, caption {1, 2, 3} with score 120 gives bytes 1, 2, 3 followed by the
			// characters of "120". Caption values are cut down to bytes.
			byte[] scoreArr = new StringBuffer(tmp).toString().getBytes();
			byte[] captionArr = new byte[caption.length + scoreArr.length];
			for (int i = 0; i < caption.length; ++i) {
				captionArr[i] = (byte) caption[i];
			}
			System.arraycopy(scoreArr, 0, captionArr, caption.length, scoreArr.length);
			// Entries 7 and above are not written, yet the call still returns true.
			if (index < 7) {
				store.setRecord(index + 1, captionArr, 0, captionArr.length);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 读取记录中的3个标题字符
	 *
	 */
	public static int[] loadCaption(int index) {
		try {
			byte[] dat = store.getRecord(index + 1);
			int[] data = new int[3];
			// Bytes are signed, so a stored caption value above 127 comes back negative.
			for (int i = 0; i < data.length; ++i) {
				data[i] = dat[i];
			}
			return data;
		} catch (Exception e) {
		}
		System.out.println("\u5f02\u5e38data = ");
		return null;
	}

	/**
	 * 得到对应记录的分数
	 *
	 */
	public static int getScore(int index) {
		try {
			byte[] dat = store.getRecord(index + 1);
			// The score is parsed from byte 3 onward. A missing record, a short record or
			// non-numeric bytes all return 0.
			byte[] data = new byte[dat.length - 3];
			System.arraycopy(dat, 3, data, 0, data.length);
			String tmp = new String(data);
			return Integer.parseInt(tmp);
		} catch (Exception e) {
		}
		return 0;
	}

}
