/*
 * Stand-in for the in-app billing service's result: a response code and its message.
 */
package unnamed;

public class InappService {
    public final int response;
    public final String message;

    public InappService(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
