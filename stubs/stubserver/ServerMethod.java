/* Part of the stand-in for the app's server: one server method. */
package stubserver;

import java.util.List;
import java.util.Map;

public interface ServerMethod {

	/**
	 * Answers one call with the rows of "connList"; keys put into {@code extra} go beside it in
	 * the answer. Throwing makes an error answer.
	 */
	List<Map<String, Object>> call(Db db, Params params, Map<String, Object> extra) throws Exception;
}
