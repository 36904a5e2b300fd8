/*
 * Holds one ticket row of the cached ticket list as plain fields, each with a getter and setter
 * and no logic of its own.
 */
package cus360.inapp.helpdesk.app.ticket.ticketlisting;

/**
 * A ticket of the ticket list as kept in the offline cache.
 */
public class ModelTicket {

	/**
	 * The ticket's id as a string, unlike ModelDetail's int id.
	 */
	private String mStrId;
	private String ticketDisplayId;
	private String mStrMessage;
	/**
	 * The only boolean; its getter follows the bean rule, so it is named ismBoolIsConversation.
	 */
	private boolean mBoolIsConversation;
	private String status;
	/**
	 * Kept as a string, like status and the two times below; nothing here parses them.
	 */
	private String agentReplyCount;
	private String lastModified;
	private String last_reply;

	public String getmStrId() {
		return mStrId;
	}

	public void setmStrId(String mStrId) {
		this.mStrId = mStrId;
	}

	public String getTicketDisplayId() {
		return ticketDisplayId;
	}

	public void setTicketDisplayId(String ticketDisplayId) {
		this.ticketDisplayId = ticketDisplayId;
	}

	public String getmStrMessage() {
		return mStrMessage;
	}

	public void setmStrMessage(String mStrMessage) {
		this.mStrMessage = mStrMessage;
	}

	public boolean ismBoolIsConversation() {
		return mBoolIsConversation;
	}

	public void setmBoolIsConversation(boolean mBoolIsConversation) {
		this.mBoolIsConversation = mBoolIsConversation;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAgentReplyCount() {
		return agentReplyCount;
	}

	public void setAgentReplyCount(String agentReplyCount) {
		this.agentReplyCount = agentReplyCount;
	}

	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public String getLast_reply() {
		return last_reply;
	}

	public void setLast_reply(String last_reply) {
		this.last_reply = last_reply;
	}
}
