// Stand-in for the SMS verification SDK: the handler that receives SDK events.
// Written from the app's callers only (VerifyPhoneActivity subclasses it).
package cn.smssdk;

public class EventHandler {

	/** result -1 means success; otherwise data is a Throwable. */
	public void afterEvent(int event, int result, Object data) {
	}
}
