/* Part of the stand-in for the app's server: an error the server reports to the app. */
package stubserver;

public class ServerError extends Exception {

	public ServerError(String message) {
		super(message);
	}
}
