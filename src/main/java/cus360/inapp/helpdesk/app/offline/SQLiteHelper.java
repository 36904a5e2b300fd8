/*
 * Creates and versions the local SQLite file that caches tickets and ticket conversations. The
 * file sits inside the app's cache folder, and it holds two tables. The column-name constants are
 * public so the data-source classes can build queries and read results by the same names. Any
 * change in version wipes both tables and builds them again, so cached data does not survive an
 * upgrade.
 */
package cus360.inapp.helpdesk.app.offline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cus360.inapp.helpdesk.app.Cus360;

public class SQLiteHelper extends SQLiteOpenHelper{

	  	/**
	  	 * The leading slash joins this name onto the cache folder path in the constructor.
	  	 */
	  	private static String DATABASE_NAME = "/customer360Db.db";

	  	/**
	  	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops every cached row.
	  	 */
	  	private static final int DATABASE_VERSION = 4;

	  	public static final String TABLE_NAME = "cc_tickets";

	  	public static final String COLUMN_ID = "id";
	  	public static final String COLUMN_MESSAGE = "message";
	  	public static final String COLUMN_IS_CONVERSATION = "is_conversation";
	  	public static final String COLUMN_TICKET_ID = "ticket_id";
	  	public static final String COLUMN_APP_KEY = "app_key";
	  	public static final String COLUMN_ACCESS_TOKEN = "access_token";
	  	public static final String COLUMN_DISPLAY_TICKET_ID = "display_id";
	  	public static final String COLUMN_TICKET_STATUS = "status";
	  	public static final String COLUMN_TICKET_AGENT_REPLY_COUNT = "agentReplyCount";
	  	public static final String COLUMN_TICKET_LAST_MODIFIED = "lastModified";
	  	public static final String COLUMN_TICKET_LAST_REPLY = "last_reply";

	  	/**
	  	 * Only id, ticket_id and display_id allow nulls. An insert that leaves out any other
	  	 * column fails its not-null constraint.
	  	 */
	  	private static final String DATABASE_CREATE = "create table "
	  			+ TABLE_NAME
	  			+ "("
	  			+ COLUMN_ID
	  			+ " integer primary key autoincrement, "
	  			+ COLUMN_TICKET_ID
	  			+ " integer, "
	  			+ COLUMN_DISPLAY_TICKET_ID
	  			+ " text, "
	  			+ COLUMN_MESSAGE
	  			+ " text not null, "
	  			+ COLUMN_IS_CONVERSATION
	  			+ " text not null, "
	  			+ COLUMN_APP_KEY
	  			+ " app_key text not null, "
	  			+ COLUMN_ACCESS_TOKEN
	  			+ " access_token text not null, "
	  			+ COLUMN_TICKET_STATUS
	  			+ " text not null, "
	  			+ COLUMN_TICKET_AGENT_REPLY_COUNT
	  			+ " text not null, "
	  			+ COLUMN_TICKET_LAST_MODIFIED
	  			+ " text not null, "
	  			+ COLUMN_TICKET_LAST_REPLY
	  			+ " not null);";

		//VARIABLES FOR TICKETS CONVERSATION
	  	public static final String TABLE_NAME_TICKET_CONVERSATIONS = "cc_ticket_conversations";
		public static final String COLUMN_TC_ID = "id";
	
		public static final String COLUMN_TC_TICKET_ID = "ticket_id";
	
		public static final String COLUMN_TC_CONSUMER_EMAIL = "consumer_email";
	
		public static final String COLUMN_TC_RESPONSE = "data";
	
		/**
		 * ticket_id has no unique constraint, so several rows may share one ticket id.
		 */
		private static final String DATABASE_CREATE_TICKET_CONVERSATIONS = "create table " + TABLE_NAME_TICKET_CONVERSATIONS + "(" + COLUMN_TC_ID + " integer primary key autoincrement, " + COLUMN_TC_TICKET_ID + " integer, " + COLUMN_TC_CONSUMER_EMAIL + " text not null, " + COLUMN_TC_RESPONSE + " text not null" + ");";
		
	  public SQLiteHelper(Context context) {
	  	// The full file path is the cache folder path followed by the database name.
	  	super(context, Cus360.getRootCacheFolderPath(context) + DATABASE_NAME, null, DATABASE_VERSION);
	  }
	
	  @Override
	  public void onCreate(SQLiteDatabase database) {
	  	database.execSQL(DATABASE_CREATE);
	  	database.execSQL(DATABASE_CREATE_TICKET_CONVERSATIONS);
	  }
	
	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	  	Log.w(SQLiteHelper.class.getName(), "Upgrading database from version "
	  			+ oldVersion + " to " + newVersion
	  			+ ", which will destroy all old data");
	  	// Tables are dropped rather than migrated, whatever the old and new versions are.
	  	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	  	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_TICKET_CONVERSATIONS);
	  	// Recreating the tables through onCreate keeps the schema in one place.
	  	onCreate(db);
	  }

}
