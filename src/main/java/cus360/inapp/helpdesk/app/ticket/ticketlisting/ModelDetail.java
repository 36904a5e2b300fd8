/*
 * Holds one cached ticket conversation: the ticket id, the consumer email and the response text,
 * through plain getters and setters.
 */
package cus360.inapp.helpdesk.app.ticket.ticketlisting;

/**
 * A ticket's conversation as kept in the offline cache.
 */
public class ModelDetail {

	/**
	 * A number here, while ModelTicket keeps its id as a string.
	 */
	private int mDbTicketId;
	private String mDbConsumerEmail;
	private String mDbResponse;

	public int getmDbTicketId() {
		return mDbTicketId;
	}

	public void setmDbTicketId(int mDbTicketId) {
		this.mDbTicketId = mDbTicketId;
	}

	public String getmDbConsumerEmail() {
		return mDbConsumerEmail;
	}

	public void setmDbConsumerEmail(String mDbConsumerEmail) {
		this.mDbConsumerEmail = mDbConsumerEmail;
	}

	public String getmDbResponse() {
		return mDbResponse;
	}

	public void setmDbResponse(String mDbResponse) {
		this.mDbResponse = mDbResponse;
	}
}
