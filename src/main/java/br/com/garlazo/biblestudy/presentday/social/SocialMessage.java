/*
 * Result holder returned by the social network operations: statusOK marks success, and message
 * carries either an Exception or a payload such as a LinearLayout of messages.
 */
package br.com.garlazo.biblestudy.presentday.social;

/*
 * SocialMessage
 * =================================================
 * Container for social network messages management
 */
public class SocialMessage {

	public boolean statusOK = false;
	public Object message = null;

	public SocialMessage(boolean statusOK){

		this.statusOK = statusOK;
	}

	public SocialMessage(boolean statusOK, Object message){

		this.statusOK = statusOK;
		this.message = message;
	}
	
	public Exception getException()
	{
		// Gives the Exception only when message holds one, and null for any other payload or none.
		return (message instanceof Exception ? (Exception) message : null);
	}
}
