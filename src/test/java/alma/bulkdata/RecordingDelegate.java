/*
 * Implements BulkDataDistributerOperations with a dynamic proxy, so every operation lands in
 * invoke with no hand-written class. The maps are concurrent because the tie calls in on ORB
 * request threads while the test thread reads and removes entries.
 */
package alma.bulkdata;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test delegate: records the arguments of each operation it gets, and answers with the value, or
 * throws the exception, put in answers under the operation's name.
 */
class RecordingDelegate implements InvocationHandler {
	final Map<String, Object[]> calls = new ConcurrentHashMap<String, Object[]>();
	final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();
	final BulkDataDistributerOperations operations = (BulkDataDistributerOperations) Proxy.newProxyInstance(
		getClass().getClassLoader(), new Class<?>[] { BulkDataDistributerOperations.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Only the latest arguments per name are kept, and no-argument calls are stored as an
		// empty array.
		calls.put(method.getName(), args == null ? new Object[0] : args);
		Object answer = answers.get(method.getName());
		// A stored exception must be one the operation declares, or the proxy wraps it in
		// UndeclaredThrowableException.
		if (answer instanceof Throwable) {
			throw (Throwable) answer;
		}
		return answer;
	}
}
