/*
 * Caches ticket summaries in the tickets table and reads them back as ModelTicket objects. Callers
 * open the data source, insert rows with createTicket or read them by app key, and then close it.
 * The database field stays null until open runs. The app key and access token are stored with each
 * row but left out of the read columns. The objects returned therefore never carry them.
 */
package cus360.inapp.helpdesk.app.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelTicket;

import java.util.ArrayList;

public class TicketsDataSource {

	// Database fields
	private SQLiteDatabase database;

	private SQLiteHelper dbHelper;

	/**
	 * The position of each name here must match the index that cursorToTicket reads.
	 */
	private String[] allColumns = { SQLiteHelper.COLUMN_ID, SQLiteHelper.COLUMN_TICKET_ID, SQLiteHelper.COLUMN_DISPLAY_TICKET_ID, SQLiteHelper.COLUMN_MESSAGE, SQLiteHelper.COLUMN_IS_CONVERSATION, SQLiteHelper.COLUMN_TICKET_STATUS, SQLiteHelper.COLUMN_TICKET_AGENT_REPLY_COUNT, SQLiteHelper.COLUMN_TICKET_LAST_MODIFIED, SQLiteHelper.COLUMN_TICKET_LAST_REPLY };

	public TicketsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Every argument except ticket_id and display_id must be non-null, or the not-null constraints
	 * reject the row.
	 */
	public ModelTicket createTicket(String ticket_id, String message, String is_conversation, String app_key, String access_token, String display_id, String status, String agentReplyCount, String lastModified, String lastReply) {
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_TICKET_ID, ticket_id);
		values.put(SQLiteHelper.COLUMN_MESSAGE, message);
		values.put(SQLiteHelper.COLUMN_IS_CONVERSATION, is_conversation);
		values.put(SQLiteHelper.COLUMN_APP_KEY, app_key);
		values.put(SQLiteHelper.COLUMN_ACCESS_TOKEN, access_token);
		values.put(SQLiteHelper.COLUMN_DISPLAY_TICKET_ID, display_id);
		values.put(SQLiteHelper.COLUMN_TICKET_STATUS, status);
		values.put(SQLiteHelper.COLUMN_TICKET_AGENT_REPLY_COUNT, agentReplyCount);
		values.put(SQLiteHelper.COLUMN_TICKET_LAST_MODIFIED, lastModified);
		values.put(SQLiteHelper.COLUMN_TICKET_LAST_REPLY, lastReply);
		// The new row is read back through this id, so the returned model reflects what SQLite
		// stored.
		long insertId = database.insert(SQLiteHelper.TABLE_NAME, null, values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME, allColumns, SQLiteHelper.COLUMN_ID + " = " + insertId, null, null, null, null);
		cursor.moveToFirst();
		ModelTicket objModelTicket = cursorToTicket(cursor);
		cursor.close();
		return objModelTicket;
	}

	public ArrayList<ModelTicket> getAllTicketsByAppKey(String appKey, String access_token) {
		ArrayList<ModelTicket> tickets = new ArrayList<ModelTicket>();

		// Matches rows whose app_key equals appKey and returns an empty list when none match.
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME, allColumns, SQLiteHelper.COLUMN_APP_KEY + " = ?", new String[]{appKey}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			tickets.add(cursorToTicket(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return tickets;
	}

	public void clearTable(){
		// Deletes the tickets of every app key, not only the current one.
		database.delete(SQLiteHelper.TABLE_NAME, null, null);
	}

	private ModelTicket cursorToTicket(Cursor cursor) {
		ModelTicket objModelTicket = new ModelTicket();
		objModelTicket.setmStrId(cursor.getString(1));
		objModelTicket.setTicketDisplayId(cursor.getString(2));
		objModelTicket.setmStrMessage(cursor.getString(3));
		// parseBoolean returns true only for "true" in any letter case. Null or any other text
		// gives false.
		objModelTicket.setmBoolIsConversation(Boolean.parseBoolean(cursor.getString(4)));
		objModelTicket.setStatus(cursor.getString(5));
		objModelTicket.setAgentReplyCount(cursor.getString(6));
		objModelTicket.setLastModified(cursor.getString(7));
		objModelTicket.setLast_reply(cursor.getString(8));
		return objModelTicket;
	}
}
