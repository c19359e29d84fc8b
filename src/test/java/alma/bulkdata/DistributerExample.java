/*
 * Runs a distributer in one process: a dynamic proxy stands in as the operations delegate,
 * printing every call it gets and answering only name and componentState, and a tie around it is
 * exported from serverOrb and reached through a stub on clientOrb. Each command-line argument is
 * passed to connectByName, and with no arguments no connection is made. The finally block shuts
 * both ORBs down even when a call fails.
 */
package alma.bulkdata;

import alma.ACS.ComponentStates;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Example caller: one ORB serves a distributer through BulkDataDistributerPOATie, a second ORB
 * connects it to each receiver named on the command line and reads its name and state.
 */
public class DistributerExample {
	public static void main(String[] args) throws Exception {
		Properties props = new Properties();
		props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		ORB serverOrb = ORB.init(new String[0], props);
		ORB clientOrb = ORB.init(new String[0], props);
		try {
			POA rootPoa = POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA"));
			rootPoa.the_POAManager().activate();
			BulkDataDistributerOperations delegate = (BulkDataDistributerOperations) Proxy.newProxyInstance(
				DistributerExample.class.getClassLoader(), new Class<?>[] { BulkDataDistributerOperations.class },
				(proxy, method, params) -> {
					// Proxy passes null, not an empty array, for operations without arguments.
					Object[] shown = params == null ? new Object[0] : params;
					System.out.println("delegate: " + method.getName() + Arrays.toString(shown));
					if (method.getName().equals("name")) {
						return "ExampleDistributer";
					}
					// All other operations get null, which void operations ignore.
					return method.getName().equals("componentState") ? ComponentStates.OPERATIONAL : null;
				});
			String ior = serverOrb.object_to_string(new BulkDataDistributerPOATie(delegate)._this(serverOrb));

			BulkDataDistributer distributer = BulkDataDistributerHelper.narrow(clientOrb.string_to_object(ior));
			for (String receiver : args) {
				distributer.connectByName(receiver);
			}
			String name = distributer.name();
			ComponentStates state = distributer.componentState();
			// Finds the public constant identical to state to print its IDL name; the int-valued
			// constants box to Integer and never match.
			for (Field field : ComponentStates.class.getFields()) {
				if (field.get(null) == state) {
					System.out.println("component " + name + " is " + field.getName());
				}
			}
		} finally {
			clientOrb.shutdown(true);
			serverOrb.shutdown(true);
		}
	}
}
