/*
 * Stores and reads the app's user settings through Android SharedPreferences, using static methods
 * that hold no state of their own. Each setter looks up a named preferences file through the given
 * Context, puts one or two values under fixed keys and commits. The matching getter looks up the
 * same file name and key, so a pair only stays linked while both strings match exactly. The stored
 * values outlive the process, and the activities read the theme color and offline-data flags kept
 * here to decide how each screen is drawn.
 */
package dictionary.english.freeapptck_premium.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each setting lives in its own preferences file opened in MODE_PRIVATE. commit() writes
 * synchronously and its boolean result is not checked. Getters supply the defaults, so a setting
 * never written reads as that default.
 */
public class AppPreferences {

	/**
	 * Overwrites the single int that getContentSize reads; no range check is applied, so zero or a
	 * negative size is stored exactly as given.
	 */
	public static void setContentSize(Context mContext, int size){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("CONTENT",Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("size", size);
		mEditor.commit();
	}

	public static int getContentSize(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("CONTENT",Context.MODE_PRIVATE);
		// Returns 100 when no size has been saved.
		return mSharedPreferences.getInt("size", 100);
	}

	/**
	 * Saves the whole token payload as one string under key data; getAccessTokenFromData expects
	 * this to be JSON text with an access_token field.
	 */
	public static void setAccessToken(Context mContext, String data){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("ACCESS_TOKEN",Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("data", data);
		mEditor.commit();
	}
	
	public static String getAccessToken(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("ACCESS_TOKEN",Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved.
		return mSharedPreferences.getString("data", "");
	}

	/*setTranslationLanguages*/
	public static void setTranslationLanguages(Context mContext, String source, String translate){
		// Both codes are written in the same file and with a single commit, so they are saved
		// together, not one after the other.
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("source", source);
		mEditor.putString("translate", translate);
		mEditor.commit();
	}

	/*getTranslationLanguages*/
	public static HashMap<String,String> getTranslationLanguages(Context mContext){
		// Builds a new map on each call, so a caller that edits the map leaves the stored values
		// unchanged. With nothing saved the result is {source=en, translate=th}; each key falls
		// back to its default on its own.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TRANS_SWITCH", Context.MODE_PRIVATE);
		String source = mSharedPreferences.getString("source","en");
		String translate = mSharedPreferences.getString("translate","th");
		hashMap.put("source",source);
		hashMap.put("translate",translate);
		return hashMap;
	}

	/*setOnlineStatus*/
	public static void setOnlineStatus(Context mContext, boolean status){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("PTTT", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("tructuyen", status);
		mEditor.commit();
	}

	/**
	 * The caller chooses the key, so this one file holds a separate flag for each data set.
	 * isOfflineDataAvailable only sees the flag when it is asked with the identical key;
	 * DownloadDataActivity uses dictionary, collocations, culture, thesaurus and oxford.
	 */
	public static void setOfflineDataFlag(Context mContext, boolean flag, String key){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("DATA_OFLLINE", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean(key, flag);
		mEditor.commit();
	}

	public static void setHomeType(Context mContext, String homeType){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("HOME", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("type", homeType);
		mEditor.commit();
	}

	public static void setLanguage(Context mContext, String language){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LANG_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("lang", language);
		mEditor.commit();
	}

	public static void setSearchType(Context mContext, String type){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("type", type);
		mEditor.commit();

	}

	public static void setTabType(Context mContext, boolean type){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TAB", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("type", type);
		mEditor.commit();

	}

	/**
	 * The collocations limit and the Oxford limit share the LIMIT_COLLOCATIONS file under
	 * different keys, limit and oxford, so neither setter overwrites the other.
	 */
	public static void setCollocationsLimit(Context mContext, int limit){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("limit", limit);
		mEditor.commit();

	}

	public static void setOxfordLimit(Context mContext, int limit){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LIMIT_COLLOCATIONS", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putInt("oxford", limit);
		mEditor.commit();

	}

	/**
	 * isDbReady returns false until true has been stored here.
	 */
	public static void setDbStatus(Context mContext, boolean status){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("DB", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("status", status);
		mEditor.commit();

	}

	public static void setTypeStatus(Context mContext, String typeStatus){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TYPE", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("status", typeStatus);
		mEditor.commit();
	}

	/**
	 * The activities pass this string to Color.parseColor, which throws IllegalArgumentException
	 * on text it cannot read, so the stored value has to be a form such as #RRGGBB.
	 */
	public static void setThemeColor(Context mContext, String color){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("THEME", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putString("color", color);
		mEditor.commit();
	}

	public static void setNotificationsEnabled(Context mContext, boolean status){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("NOTIFICATIONS_SWITCH", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		mEditor.putBoolean("switch", status);
		mEditor.commit();
	}

	/**
	 * Parses the saved payload as JSON and returns its access_token field. An empty payload (the
	 * default when nothing is saved), text that is not JSON, or JSON with no access_token each
	 * raise JSONException. The exception is printed and turned into an empty string, so a caller
	 * cannot tell a missing token from a malformed one.
	 */
	public static String getAccessTokenFromData(Context mContext){
		try {
			String data = getAccessToken(mContext);
			JSONObject json = new JSONObject(data);
			return json.getString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}


	}

	public static String getThemeColor(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("THEME",Context.MODE_PRIVATE);
		// #025197 is the theme color until another has been stored.
		return mSharedPreferences.getString("color", "#025197");
	}

	public static int getCollocationsLimit(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LIMIT_COLLOCATIONS",Context.MODE_PRIVATE);
		// Returns 1 when no collocations limit has been saved.
		return mSharedPreferences.getInt("limit", 1);
	}

	public static int getOxfordLimit(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LIMIT_COLLOCATIONS",Context.MODE_PRIVATE);
		// Returns 1 when no Oxford limit has been saved.
		return mSharedPreferences.getInt("oxford", 1);
	}

	public static boolean getTabType(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TAB", Context.MODE_PRIVATE);
		// Returns true when the tab type has never been set.
		return mSharedPreferences.getBoolean("type", true);
	}

	public static String getSearchType(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TYPE_SEARCH", Context.MODE_PRIVATE);
		// Returns dictionary when no search type has been stored.
		return mSharedPreferences.getString("type", "dictionary");
	}

	public static String getTypeStatus(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("TYPE",Context.MODE_PRIVATE);
		// Returns start when no type status has been stored.
		return mSharedPreferences.getString("status", "start");
	}

	public static String getHomeType(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("HOME",Context.MODE_PRIVATE);
		// Returns topword when no home type has been stored.
		return mSharedPreferences.getString("type", "topword");
	}

	public static String getLanguage(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("LANG_SWITCH",Context.MODE_PRIVATE);
		// Returns english-longman when no language has been chosen.
		return mSharedPreferences.getString("lang", "english-longman");
	}

	public static boolean isNotificationsEnabled(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("NOTIFICATIONS_SWITCH",Context.MODE_PRIVATE);
		// Notifications count as enabled until false is stored.
		return mSharedPreferences.getBoolean("switch", true);
	}

	public static boolean isOfflineDataAvailable(Context mContext, String key){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("DATA_OFLLINE",Context.MODE_PRIVATE);
		// A key that was never flagged reads false, so a data set counts as absent until
		// setOfflineDataFlag marks it.
		return mSharedPreferences.getBoolean(key, false);
	}

	public static boolean isDbReady(Context mContext){
		SharedPreferences mSharedPreferences = mContext.getSharedPreferences("DB",Context.MODE_PRIVATE);
		// Returns false until setDbStatus(true) has been called.
		return mSharedPreferences.getBoolean("status", false);
	}

}
