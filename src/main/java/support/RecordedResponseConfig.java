/*
 * A process-wide mutable int with no persistence or synchronization; it reads 0 until
 * setResponseId is called and is lost on restart.
 */
package support;

/** The id of the recorded-class response event the JS side configured. */
public class RecordedResponseConfig {
    private static final RecordedResponseConfig INSTANCE = new RecordedResponseConfig();
    private int responseId;

    public static RecordedResponseConfig getInstance() {
        return INSTANCE;
    }

    public void setResponseId(int responseId) {
        this.responseId = responseId;
    }

    public int getResponseId() {
        return responseId;
    }
}
