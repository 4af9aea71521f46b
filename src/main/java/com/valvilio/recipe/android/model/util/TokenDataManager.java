/*
 * Keeps one access token, with its publication and expiry date strings, in the token_data shared
 * preferences; each value is stored through Encryptor.encrypt and read back through decrypt.
 * saveToken replaces all three keys together, and deleteToken resets them to empty strings.
 * checkToken loads them, parses both dates as "yyyy-MM-dd HH:mm:ss" and returns 0 only when now
 * falls inside the window; it deletes the token on every other outcome. Callers share the single
 * INSTANCE and pass their own Context.
 */
package com.valvilio.recipe.android.model.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TokenDataManager {
    @SuppressWarnings("unused")
    private static final String className = TokenDataManager.class.getSimpleName();

    public static final TokenDataManager INSTANCE = new TokenDataManager();

    private TokenDataManager(){}

    public enum commonReturnValue {
    	SUCCCESS,
    	ERROR;
       	/**
       	 * Maps SUCCCESS to 0 and ERROR to 1; the default branch cannot be reached with these two
       	 * constants.
       	 */
       	public Integer returnValue(){
       		switch(this){
    		case SUCCCESS:return 0;
    		case ERROR:   return 1;
    		default: throw new IllegalArgumentException();
    	}
     }
    }
    
    /**
     * トークンが有効かどうか確認する
     * <br>
     * ＜処理＞<br>
     * トークンの存在チェック<br>
     * トークンの有効性チェック<br>
     * <br>
     * @param context
     * @return SUCCESS or ERROR
     */
    
    @SuppressLint("SimpleDateFormat")
	public Integer checkToken(Context context){
    	
    	// Starts as ERROR, so every path except the in-window one returns 1.
    	Integer Ctoken = commonReturnValue.ERROR.returnValue();
    	
    	String token = loadToken(context);
    	//トークンが無い場合 token = ""
    	if(token.equals("")){
    		deleteToken(context);
    	}else{

    		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		
    		Calendar nowDateTime = Calendar.getInstance();
    		Calendar publication = Calendar.getInstance();
    		Calendar expire = Calendar.getInstance();
    		
    		try {
    			//日本時間に変更する
    			nowDateTime.setTimeZone(TimeZone.getTimeZone("JST"));
    			Date Now = nowDateTime.getTime();
    			
    			//日本時間に変更する
    			publication.setTimeZone(TimeZone.getTimeZone("JST"));
    			Date pubdate = simpleDate.parse(loadPublicationDate(context));
    			publication.setTime(pubdate);
    			expire.setTimeZone(TimeZone.getTimeZone("JST"));
    			Date expdate = simpleDate.parse(loadExpireDate(context));
    			expire.setTime(expdate);
    			
    		} catch (ParseException e) {
    			// A missing or unreadable date gives no window, so the token is not valid.
    			deleteToken(context);
    			return Ctoken;
    		}
    		//１日前に設定しなおす
    		publication.add(Calendar.DATE, -1);
    		
            // The window opens one day before publication, and both ends count: a now equal to the
            // shifted start or to the expiry still passes. Calendars compare by instant, so the
            // time zone set on each one does not change the result.
            if(0 <= nowDateTime.compareTo(publication) && 0 >= nowDateTime.compareTo(expire)) {
            	Ctoken = commonReturnValue.SUCCCESS.returnValue();
            }else{
            	//トークンが有効期限外の場合
            	deleteToken(context);
            }
        }
    	
    	return Ctoken;
    }


	/**
	 * access tokenを取得する
	 * @param context
	 * @return access tokenがない場合"", access tokenがある場合access token
	 */
	public String loadToken(Context context){
		String token = "";
        try {
	    	  SharedPreferences settings = context.getSharedPreferences("token_data", Context.MODE_PRIVATE);
	    	  String encryptedX = settings.getString("authtoken", "");
	    	  // Any exception, including one from decrypt, leaves the result as the empty string,
	    	  // which checkToken reads as no token.
	    	  token = new Encryptor().decrypt(encryptedX);
    	  } catch (Exception e) {
		}
	    return token;
    }

	
	/**
	 * トークンの配布日時を取得する
	 * @param context
	 * @return 配布日時がない場合"", ある場合配布日時
	 */
	private String loadPublicationDate(Context context){
		String publication = "";
        try {
	    	  SharedPreferences settings = context.getSharedPreferences("token_data", Context.MODE_PRIVATE);
	    	  String encryptedX = settings.getString("publication", "");
	    	  publication = new Encryptor().decrypt(encryptedX);
    	  } catch (Exception e) {
		}
	    return publication;
    }
	
	/**
	 * トークンの有効日時を取得する
	 * @param context
	 * @return 有効日時がない場合"", ある場合有効日時
	 */
	private String loadExpireDate(Context context){
		String expire = "";
        try {
	    	  SharedPreferences settings = context.getSharedPreferences("token_data", Context.MODE_PRIVATE);
	    	  String encryptedX = settings.getString("expire", "");
	    	  expire = new Encryptor().decrypt(encryptedX);
    	  } catch (Exception e) {
		}
	    return expire;
    }
	  
	/**
	 * access tokenを削除する
	 * @param context
	 */
	public void deleteToken(Context context){
		SharedPreferences settings  = context.getSharedPreferences("token_data", Context.MODE_PRIVATE);
	    SharedPreferences.Editor settingsEditor = settings.edit();
	    settingsEditor.clear();
	    // After clear(), the three keys are rewritten as empty strings rather than left absent.
	    settingsEditor.putString("authtoken", "");
	    settingsEditor.putString("publication", "");
	    settingsEditor.putString("expire", "");
	    settingsEditor.apply();     //変更を確定します。
	}
	/**
	 * access tokenを保存する
	 * @param context
	 */
	public void saveToken(String accessToken,String publicationDateTime,String expireDateTime,Context context){
    	String encryptedX = "";
    	String encryptedPub = "";
    	String encryptedExp	= "";
        try {
              // getBytes uses the platform default charset, and a null argument throws
              // NullPointerException. If encrypt throws GeneralSecurityException, that value and
              // every one after it stay empty and are still written.
              encryptedX = new Encryptor().encrypt(accessToken.getBytes());
              encryptedPub = new Encryptor().encrypt(publicationDateTime.getBytes());
              encryptedExp = new Encryptor().encrypt(expireDateTime.getBytes());
        } catch (GeneralSecurityException e) {

        }
        SharedPreferences settings  = context.getSharedPreferences("token_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        settingsEditor.clear();
        settingsEditor.putString("authtoken", encryptedX);
        settingsEditor.putString("publication", encryptedPub);
        settingsEditor.putString("expire", encryptedExp);
        settingsEditor.apply();     //変更を確定します。
	}
}
