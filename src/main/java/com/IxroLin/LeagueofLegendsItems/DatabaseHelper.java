/*
 * Chooses the database file from the saved "language" preference and copies it to the app's
 * database path, taking English from the bundled assets and other languages from a file downloaded
 * earlier into private storage. It then gives Data an open, query and close cycle. downloadDb
 * shows a progress dialog and runs DownloadDbTask, which streams the file from the server into
 * private storage. On success the task records the current app version code, and isDbDownloaded
 * requires that code to match before the copy is made. The static DB_NAME and the static dialog
 * are shared state, and the task reads the dialog when it is constructed.
 */
package com.IxroLin.LeagueofLegendsItems;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DatabaseHelper extends SQLiteOpenHelper{
    private String DB_PATH;
 
    /**
     * Each constructor overwrites this with the selected language's file name, so the name passed
     * to the superclass is whatever the previous construction left.
     */
    public static String DB_NAME = "lolitems_us.mp3";
 
    private SQLiteDatabase mDataBase; 

    private final Context mContext;

    /**
     * The ordinal equals the integer stored under "language" and indexes R.array.languages.
     * Ordinal 0 is the one file read from assets.
     */
    private enum DbLanguage {
    	ENGLISH("lolitems_us.mp3"),
    	SPANISH("lolitems_es.sqlite"),
    	FRENCH("lolitems_fr.sqlite"),
    	GERMAN("lolitems_de.sqlite"),
    	ITALIAN("lolitems_it.sqlite"),
    	POLISH("lolitems_pl.sqlite"),
    	GREEK("lolitems_gr.sqlite"),
    	ROMANIAN("lolitems_ro.sqlite"),
    	PORTUGUESE("lolitems_br.sqlite"),
    	TURKISH("lolitems_tr.sqlite"),
    	THAI("lolitems_th.sqlite"),
    	VIETNAMESE("lolitems_vn.sqlite"),
    	INDONESIAN("lolitems_id.sqlite"),
    	RUSSIAN("lolitems_ru.sqlite"),
    	KOREAN("lolitems_kr.sqlite"),
    	CHINESE_CHINA("lolitems_cn.sqlite"),
    	CHINESE_TAIWAN("lolitems_tw.sqlite");
    	private final String text;
    	
    	DbLanguage(String s)
    	{
    	    text = s;
    	}
    	@Override
    	public String toString()
    	{
    	    return text;
    	}
    }
    private static final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Created by downloadDb and read by DownloadDbTask, so it must exist before a task is
     * constructed.
     */
    protected static Dialog mDbDownloadProgress = null;
 
    /**
     * Keeps a reference to the passed context in order to access the application assets and resources.
     * @param context
     */
    public DatabaseHelper(Context context) {
    	super(context, DB_NAME, null, 1);
        this.mContext = context;
        SharedPreferences settings = mContext.getSharedPreferences("Items", Context.MODE_PRIVATE);
        int dbLang = settings.getInt("language", 0);
        DB_NAME = DbLanguage.values()[dbLang].toString(); 
        DB_PATH = mContext.getDatabasePath(DB_NAME).getPath();
        // When this returns true, the database file is copied again on every construction.
        // Otherwise no copy is made, and openDatabase later opens whatever is at DB_PATH, creating
        // an empty file if none exists.
        try {
			if (isDbDownloaded(context, dbLang))
				createDatabase();
			
		} catch (IOException e) {
			throw new Error("Unable to create database");
		}
    }	
 
    /**
     * Creates an empty database on the system and overwrites it with the selected language's database.
     * @throws IOException
     */
    public void createDatabase() throws IOException {

        // Opening and closing a writable database makes the framework create the databases
        // directory, so the FileOutputStream at DB_PATH can be opened.
        this.getWritableDatabase().close();
 
        try {
            copyDatabase();
        } catch (IOException e) {
    		throw new Error("Error copying database");
        }
    }
 
    /**
     * Checks whether the database file can be opened.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDatabase() {
 
    	// A failed open is swallowed, so any SQLiteException just yields false.
    	SQLiteDatabase checkDB = null;
 
    	try {
    		checkDB = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
 
    	} catch(SQLiteException e) {
    		
    	}
 
    	if(checkDB != null) 		
    		checkDB.close();
    	return checkDB != null;
    }
 
    /**
     * Copies the database from the assets folder (English) or from the downloaded file
     * to the database path, from where it can be accessed and handled.
     * This is done by transferring ByteStream.
     * */
    private void copyDatabase() throws IOException {
    	InputStream myInput;
    	
    	// Non-English files are read from private storage under the same name DownloadDbTask saved
    	// them with.
    	if (DB_NAME.equals(DbLanguage.ENGLISH.toString()))
    		myInput = mContext.getAssets().open(DB_NAME);
    	else
    		myInput = mContext.openFileInput(DB_NAME);
 
    	OutputStream myOutput = new FileOutputStream(DB_PATH);
 
    	byte[] buffer = new byte[1024];
    	int length;
    	// Copies in 1 KB chunks until read returns -1 at end of stream.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    public void openDatabase() throws SQLException {
 
    	// Must run before runQuery, which otherwise dereferences a null mDataBase.
    	mDataBase = SQLiteDatabase.openDatabase(DB_PATH, null, SQLiteDatabase.CREATE_IF_NECESSARY);
 
    }
 
    @Override
	public synchronized void close() {
    	// Closes the database opened directly by openDatabase as well as any handle the superclass
    	// holds.
    	if (mDataBase != null)
    		mDataBase.close();
    	super.close();
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	public Cursor runQuery(String query, String[] args) {
		return mDataBase.rawQuery(query, args);
	}
	
	public static boolean isDbDownloaded(Context context, int dbLang) {
		// English (0) always counts as present. Other languages also need a matching version code
		// and an existing private file.
		if (dbLang > 0) {
			final SharedPreferences prefs = context.getSharedPreferences("Items", Context.MODE_PRIVATE);
			// The default Integer.MIN_VALUE means no download has ever completed, so it cannot
			// equal a real version code.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
			int currentVersion = getAppVersion(context);
			
			if (registeredVersion != currentVersion)
				return false;
			
			String language = DbLanguage.values()[dbLang].toString();
			try {
				// Opening and closing the file is only an existence check, and any failure counts
				// as not downloaded.
				InputStream istr = context.openFileInput(language);
				istr.close();
			} catch (FileNotFoundException e) {
				return false;
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	public static int getAppVersion(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
	
	/**
	 * Requests the database for one language. The download URL is the DATABASE prefix plus the
	 * file name, and the same name is where the file is saved.
	 */
	public static void downloadDb(final Context context, int dbLang) {
		String language = DbLanguage.values()[dbLang].toString();
		String longLanguage = context.getResources().getStringArray(R.array.languages)[dbLang];
		
		mDbDownloadProgress = new Dialog(context);
		mDbDownloadProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDbDownloadProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mDbDownloadProgress.setContentView(R.layout.dialog_download);
		mDbDownloadProgress.setCancelable(true);
		
		TextView txt_title = (TextView) mDbDownloadProgress.findViewById(R.id.txt_title);
		txt_title.setText(context.getString(R.string.loading_downloading_language, longLanguage));
		Button btn_cancel = (Button) mDbDownloadProgress.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mDbDownloadProgress.cancel();
			}
		});

		
		// The task constructor looks up the progress bar inside mDbDownloadProgress, so the dialog
		// must be built first.
		final DownloadDbTask downloadTask = new DownloadDbTask(context);
	    downloadTask.execute(UrlCalls.DATABASE.toString() + language, language);
	    
		// The dialog is cancelable, so the back key and the cancel button both end up here and
		// cancel the task.
		mDbDownloadProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.d("TESTING", "Canceled");
				downloadTask.cancel(true);
				
			}
		});
	}

	/**
	 * The result is null on success or a message describing the failure, which onPostExecute shows
	 * in a toast.
	 */
	public static class DownloadDbTask extends AsyncTask<String, Integer, String> {

	    private Context mContext;
	    private PowerManager.WakeLock mWakeLock;
	    private ProgressBar prg_progress;

	    public DownloadDbTask(Context context) {
	        this.mContext = context;
			prg_progress = (ProgressBar) mDbDownloadProgress.findViewById(R.id.prg_progress);
	    }

	    @Override
	    protected String doInBackground(String... sUrl) {
	        InputStream input = null;
	        OutputStream output = null;
	        HttpURLConnection connection = null;
	        try {
	            URL url = new URL(sUrl[0]);
	            connection = (HttpURLConnection) url.openConnection();
	            connection.connect();

	            // expect HTTP 200 OK, so we don't mistakenly save error report
	            // instead of the file
	            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	                return "Server returned HTTP " + connection.getResponseCode()
	                        + " " + connection.getResponseMessage();
	            }

	            // this will be useful to display download percentage
	            // might be -1: server did not report the length
	            int fileLength = connection.getContentLength();

	            // download the file
	            input = connection.getInputStream();
	            // Saved under the plain file name that isDbDownloaded and copyDatabase later open.
	            output = mContext.openFileOutput(sUrl[1], Context.MODE_PRIVATE);

	            byte data[] = new byte[4096];
	            long total = 0;
	            int count;
	            while ((count = input.read(data)) != -1) {
	                // stop and remove the partial file when the task was cancelled
	                if (isCancelled()) {
	                	mContext.deleteFile(sUrl[1]);
	                    input.close();
	                    return null;
	                }
	                total += count;
	                // publishing the progress....
	                if (fileLength > 0) // only if total length is known
	                    publishProgress((int) (total * 100 / fileLength));
	                output.write(data, 0, count);
	            }
	        } catch (Exception e) {
	        	// Any failure removes the partial file, so isDbDownloaded will not count it as
	        	// present.
	        	mContext.deleteFile(sUrl[1]);
	            return e.toString();
	        } finally {
	            try {
	                if (output != null)
	                    output.close();
	                if (input != null)
	                    input.close();
	            } catch (IOException ignored) {
	            }

	            if (connection != null)
	                connection.disconnect();
	        }
	        return null;
	    }

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // take CPU lock to prevent CPU from going off if the user 
	        // presses the power button during download
	        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
	        // Released in onCancelled or onPostExecute, whichever the task ends with.
	        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
	             getClass().getName());
	        mWakeLock.acquire();
	        mDbDownloadProgress.show();
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	        super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			prg_progress.setIndeterminate(false);
			prg_progress.setMax(100);
			prg_progress.setProgress(progress[0]);
		}

	    @Override
	    protected void onCancelled() {
	        // After cancel(true), onCancelled runs instead of onPostExecute, so this must release
	        // the lock.
	        mWakeLock.release();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        mWakeLock.release();
	        mDbDownloadProgress.dismiss();
	        if (result != null)
	            Toast.makeText(mContext,"Download error: "+result, Toast.LENGTH_LONG).show();
	        else {        
	    		SharedPreferences settings = mContext.getSharedPreferences("Items", Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor = settings.edit();
		        // Recording this build's version code makes isDbDownloaded accept the file. After
		        // an app update the codes differ and the file has to be downloaded again.
		        editor.putInt(PROPERTY_APP_VERSION, getAppVersion(mContext));
		        editor.apply();
	            Toast.makeText(mContext,"File downloaded", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
}
