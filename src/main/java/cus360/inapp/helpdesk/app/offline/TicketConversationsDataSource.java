/*
 * Stores, reads and deletes the cached conversation data of tickets in the conversations table.
 * Each row holds a ticket id, a consumer email and a response string. Every row is turned into a
 * ModelDetail by copying its column values by position. Callers must call open before any query,
 * because the database field stays null until then. They call close when finished, which closes
 * the helper's connection.
 */
package cus360.inapp.helpdesk.app.offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cus360.inapp.helpdesk.app.ticket.ticketlisting.ModelDetail;

import java.util.ArrayList;

public class TicketConversationsDataSource {
	// Database fields
	private SQLiteDatabase database;

	private SQLiteHelper dbHelper;

	/**
	 * The order here fixes the column positions that cursorToModel reads.
	 */
	private String[] allColumns = { SQLiteHelper.COLUMN_TC_ID, SQLiteHelper.COLUMN_TC_TICKET_ID, SQLiteHelper.COLUMN_TC_CONSUMER_EMAIL, SQLiteHelper.COLUMN_TC_RESPONSE};

	public TicketConversationsDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	/**
	 * getWritableDatabase may create or upgrade the file through SQLiteHelper on first use.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public ModelDetail create(int ticketId, String consumerEmail, String response) {
		ContentValues values = new ContentValues();
		values.put(SQLiteHelper.COLUMN_TC_TICKET_ID, ticketId);
		values.put(SQLiteHelper.COLUMN_TC_CONSUMER_EMAIL, consumerEmail);
		values.put(SQLiteHelper.COLUMN_TC_RESPONSE, response);
		// The returned row id is used right away to read back the stored row.
		long insertId = database.insert(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS, null,
				values);
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS,
				allColumns, SQLiteHelper.COLUMN_TC_ID + " = " + insertId, null, null,
				null, null);
		cursor.moveToFirst();
		ModelDetail objModelDetail = cursorToModel(cursor);
		cursor.close();
		return objModelDetail;
	}


	public ArrayList<ModelDetail> getAll() {
		ArrayList<ModelDetail> ticketConversations = new ArrayList<ModelDetail>();

		// No filter and no sort order, so every row comes back in SQLite's default order.
		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS, allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ticketConversations.add(cursorToModel(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return ticketConversations;
	}

	public void clear(){
		// Deletes every row, for all tickets and all emails.
		database.delete(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS, null, null);
	}
	
	//Returns the stored conversation of the given ticket, or null if there is none
	public ModelDetail getByTicketId(int ticketId) {

		Cursor cursor = database.query(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS, 
				allColumns, 
				SQLiteHelper.COLUMN_TC_TICKET_ID + "=?", 
				new String[]{String.valueOf(ticketId)}, 
				null, null, null);
		System.out.println("mArrLisMdConvis (getCount): "+cursor.getCount());
		if(cursor.getCount()<=0)
		{
			cursor.close();
			return null;
		}
		// Several rows can match one ticket id, and only the first is returned.
		cursor.moveToFirst();
		
		ModelDetail objModelDetail = cursorToModel(cursor);
		System.out.println("mArrLisMdConvis (ticketId): "+objModelDetail.getmDbTicketId());
		System.out.println("mArrLisMdConvis (consumerEmail): "+objModelDetail.getmDbConsumerEmail());
		System.out.println("mArrLisMdConvis (response): "+objModelDetail.getmDbResponse());

		cursor.close();

		return objModelDetail;
	}

	public void deleteByTicketId(int ticketId) {
		// Removes every row stored for that ticket id.
		database.delete(SQLiteHelper.TABLE_NAME_TICKET_CONVERSATIONS, SQLiteHelper.COLUMN_TC_TICKET_ID + "=?", 
				new String[]{String.valueOf(ticketId)});
	}
	
	private ModelDetail cursorToModel(Cursor cursor)
	{
		ModelDetail objModelDetail = new ModelDetail();
		// Index 0, the row id, is not copied into the model.
		objModelDetail.setmDbTicketId(cursor.getInt(1));
		objModelDetail.setmDbConsumerEmail(cursor.getString(2));
		objModelDetail.setmDbResponse(cursor.getString(3));
		return objModelDetail;
	}
}
