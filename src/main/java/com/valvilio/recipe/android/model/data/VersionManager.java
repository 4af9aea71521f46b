package com.valvilio.recipe.android.model.data;

import android.content.Context;

import com.valvilio.recipe.android.model.type.VersionLocalType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 *  Version management library
 */
public class VersionManager {

	public final static String TAG = VersionManager.class.getSimpleName();

	private static Context appContext = null;

	private static final VersionManager instance = new VersionManager();

	private VersionManager() {

	}

	/**
	 * Each call replaces the shared context, and all file I/O uses the last one passed.
	 */
	public static VersionManager getInstance(Context context) {
		appContext = context;
		return instance;
	}

	/**
	 * バージョン情報チェック<br>
	 * 1.バージョン履歴を確認してデータ保存<br>
	 * 2.変更が無ければ何もせず終わる<br>
	 *
	 * @return result(0=>no change, 1=>micro, 2=>minor, 3=>major)
	 */
	public int checkVersionInfo() {
		int result = 0;

		ArrayList<VersionLocalType> list = loadVersionHistory();
		// A missing or unreadable history also lands here. The current version is saved and 0 is
		// returned, so a first run never reports a change.
		if (list == null || list.size() <= 0) {
			// initial start or not exist version info
			VersionLocalType type = createCurrentVersionInfo();
			ArrayList<VersionLocalType> newList = new ArrayList<>(0);
			newList.add(type);
			saveVersionHistory(newList);

		} else {
			VersionLocalType type = list.get(list.size() - 1);
			String name = type.versionName;
			int code = type.versionCode;

			// compare the latest saved version with the current one
			result = compareVersions(name.split("\\."), "1.2.2".split("\\."));

			// The entry is added only when the saved code is below 11 and the name is older, so
			// repeated launches of the same version add nothing.
			if (11 > code && result != 0) {
				list.add(createCurrentVersionInfo());
				saveVersionHistory(list);
			}
		}
		return result;
	}

	/**
	 * バージョン比較処理<br>
	 * ex) left=[1,0,0], right=[1,0,1] => return 1<br>
	 * ex) left=[1,0,0]:last run, right=[1,1,2]:current => return 2<br>
	 *
	 * @param leftVersion array of left string
	 * @param rightVersion array of right string
	 * @return comparison a variety result(no change=>0, major => 3, minor =>2, micro => 1)
	 */
	private int compareVersions(String leftVersion[], String[] rightVersion) {
		int result = 0;

		// Each array needs at least three numeric parts. A shorter array throws
		// ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
		if (leftVersion == null || rightVersion == null || leftVersion.length == 0 || rightVersion.length == 0) {
			return result;
		}

		// check major version
		if (Integer.parseInt(leftVersion[0]) < Integer.parseInt(rightVersion[0])) {
			result = 3;
		} else {
			// Minor and micro count only when the higher parts are equal, so a newer saved major
			// returns 0.
			boolean isMajorEqual = Integer.parseInt(leftVersion[0]) == Integer.parseInt(rightVersion[0]) ? true : false;
			// check minor version
			if (Integer.parseInt(leftVersion[1]) < Integer.parseInt(rightVersion[1]) && isMajorEqual) {
				result = 2;
			} else {
				boolean isMinorEqual = Integer.parseInt(leftVersion[1]) == Integer.parseInt(rightVersion[1]) ? true : false;
				// check micro version
				if (Integer.parseInt(leftVersion[2]) < Integer.parseInt(rightVersion[2]) && isMajorEqual && isMinorEqual) {
					result = 1;
				}
			}
		}
		return result;
	}

	/**
	 * 最新のアプリ情報インスタンスを生成
	 * @return VersionLocalType
	 */
	private VersionLocalType createCurrentVersionInfo() {
		VersionLocalType type = new VersionLocalType();
		type.versionCode = 11;
		type.versionName = "1.2.2";
		type.saveDate = Calendar.getInstance().getTimeInMillis();

		return type;
	}

	/**
	 * 起動時の情報を内部ストレージに保存する
	 */
	public void saveLatestLaunchData() {

		// This overwrites the file each time, keeping only one record. Both streams close on
		// every path.
		try (FileOutputStream fos = appContext.openFileOutput("version.latest", Context.MODE_PRIVATE);
			 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(createCurrentVersionInfo());

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		}
	}

	/**
	 * バージョン情報をファイル(内部ストレージ)に保存
	 * @param list version history to save
	 */
	private synchronized void saveVersionHistory(ArrayList<VersionLocalType> list) {

		// Write failures are swallowed, so a failed save is noticed only when the next load comes
		// back null.
		try (FileOutputStream fos = appContext.openFileOutput("version.history", Context.MODE_PRIVATE);
			 ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(list);

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		}
	}

	/**
	 * ファイル(内部ストレージ)からバージョン情報をロード
	 * @return ArrayList of VersionLocalType 
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<VersionLocalType> loadVersionHistory() {
		ArrayList<VersionLocalType> list = null;

		// Any read or class error returns null, which is then treated as a first run.
		try (FileInputStream fis = appContext.openFileInput("version.history");
			 ObjectInputStream ois = new ObjectInputStream(fis)) {
			list = (ArrayList<VersionLocalType>) ois.readObject();

		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}

		return list;
	}
}
