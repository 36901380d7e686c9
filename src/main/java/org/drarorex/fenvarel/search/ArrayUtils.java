package org.drarorex.fenvarel.search;

import android.os.Environment;

import java.util.Random;

import org.drarorex.fenvarel.fetch.PlaylistStore;
import org.drarorex.fenvarel.library_manager.PlaylistDatabase;

public class ArrayUtils {

	private static final String storagePath = Environment
			.getExternalStorageDirectory().getPath() + "/musicwizard/";
	private static Random random = new Random();
	private static boolean flag = false;

	// 移除数组中的指定元素
	public static int[] removeValue(int[] oldArray, int n) {
		int i = 0;
		int j = 0;

		int[] newArray = null;
		// A null or empty array, or [n] alone, gives null, not an empty array.
		if (oldArray == null || oldArray.length == 0 || oldArray.length == 1 && oldArray[0] == n) {
			return newArray;
		}
		// The result is one shorter: [3,5,7] with n=5 gives [3,7]. With [5,3,5] and n=5, the
		// unused last slot stays 0: [3,0]. Without n the array is returned unchanged.
		newArray = new int[oldArray.length - 1];
		try {

			while (i < oldArray.length) {
				if (n != oldArray[i]) {
					newArray[j] = oldArray[i];
					j++;

				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// n is not in the array, so the copy overflowed
			return oldArray;
		}
		return newArray;
	}

	// 移除数组中的指定索引值的元素,index为移除的数组元素的索引值
	public static int[] removeAt(int[] oldArray, int index) {
		int i = 0;
		int j = 0;

		int[] newArray = null;
		if (oldArray == null || oldArray.length <= 1) {
			return newArray;
		}
		// [3,5,7] with index 1 gives [3,7].
		newArray = new int[oldArray.length - 1];
		try {

			while (i < oldArray.length) {
				if (index != i) {
					newArray[j] = oldArray[i];
					j++;

				}
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newArray;
	}

	// 从每个播放列表表中删除指定路径的记录
	public static void deleteByPath(PlaylistDatabase db,String filePath) {
		try{
		int i = 0;
		// The content is a comma-separated list of playlist names. Each playlist's table is named
		// "a" plus its name, and empty content deletes nothing.
		String tempString = PlaylistStore.getInstance().getContent().trim();
		if(tempString!=null&&tempString.length()>0){
			String[] playlist =tempString.split(",");
			while (i < playlist.length) {
				db.delete(
						"a" + playlist[i], "m_fpath=?",
						new String[] { filePath });
				i++;
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
