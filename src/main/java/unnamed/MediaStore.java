/*
 * Static wrapper around one shared RecordStore named media, held in the store field. openStore
 * must succeed before writeRecord, readRecords or closeStore are used, since they all act on that
 * field. Failures are caught rather than thrown, surfacing as false or null.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 多媒体记录
 *
 */
public final class MediaStore {
	private static RecordStore store;

	/**
	 * 如果没有media则构建
	 *
	 */
	public static boolean openStore() {
		try {
			store = RecordStore.openRecordStore("media", false);
		} catch (RecordStoreNotFoundException e) {
			return MediaStore.createStore();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 创建多媒体记录
	 *
	 */
	private static boolean createStore() {
		try {
			// Creates the store when absent; the extra arguments set its auth mode and make it
			// writable.
			store = RecordStore.openRecordStore("media", true, 1, true);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 删除多媒体记录
	 *
	 */
	public static boolean deleteStore() {
		try {
			RecordStore.deleteRecordStore("media");
		} catch (Exception e) {
			return false;
		}
		return true;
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
	 * 当前操作都是关键操作，需要进行异常的捕获
	 * 写入纪录
	 *
	 */
	public static boolean writeRecord(String data) {
		try {
			// Encoded as UTF-8 so readRecords can decode it with the same charset.
			byte content[] = data.getBytes("utf-8");
			// 添加数据项
			store.addRecord(content, 0, content.length);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 读出所有纪录
	 *
	 */
	public static String[] readRecords() {
		try {
			// An empty store gives an empty array; an unopened store or a read error ends in the
			// catch and returns null.
			String[] allRecords = new String[store.getNumRecords()];
			for (int i = 0; i < allRecords.length; i++) {
				// 第一项是从1开始的
				allRecords[i] = new String(store.getRecord(i + 1), "utf-8");
			}
			return allRecords;
		} catch (Exception e) {
		}
		return null;
	}
}
