/*
 * Tests BulkDataDistributerPOATie end to end: serverOrb exports the tie around a RecordingDelegate
 * and clientOrb calls it through a narrowed stub, so each request is marshalled, dispatched by the
 * tie and forwarded to the proxy delegate. A test first stores answers or exceptions in
 * delegate.answers by operation name, then calls the stub, then takes the forwarded arguments out
 * of delegate.calls through call(). Because call() removes what it checks, anything left in calls
 * is an operation that was forwarded but never asserted. JUnit builds a new instance per test, so
 * every test gets a fresh delegate and fresh ORBs.
 */
package alma.bulkdata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import alma.ACS.CBvoidHelper;
import alma.ACS.CharacteristicComponentDesc;
import alma.ACS.ComponentStates;
import alma.ACS.NoSuchCharacteristic;
import alma.ACSBulkDataError.AVConnectErrorEx;
import alma.ACSBulkDataError.AVFlowEndpointErrorEx;
import alma.ACSBulkDataError.AVInvalidFlowNumberEx;
import alma.ACSErr.Completion;

import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.Policy;
import org.omg.CORBA.Request;
import org.omg.CORBA.TCKind;
import org.omg.PortableServer.ImplicitActivationPolicyValue;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Serves a tie from one ORB and calls it from a second ORB, so that every call crosses IIOP on
 * loopback and reaches the tie through _invoke.
 */
public class BulkDataDistributerPOATest {
	/**
	 * Shared by the tie on the ORB's request threads and by the test thread, which is why
	 * RecordingDelegate keeps its maps concurrent.
	 */
	private final RecordingDelegate delegate = new RecordingDelegate();
	private ORB serverOrb;
	private ORB clientOrb;
	private POA rootPoa;
	private BulkDataDistributerPOATie tie;
	private BulkDataDistributer remote;

	private static ORB newOrb() {
		Properties props = new Properties();
		props.setProperty("com.sun.corba.ee.ORBServerHost", "127.0.0.1");
		return ORB.init(new String[0], props);
	}

	@Before
	public void serve() throws Exception {
		serverOrb = newOrb();
		clientOrb = newOrb();
		rootPoa = POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA"));
		// A POA manager starts out holding requests, so without this activation calls to the tie
		// would never be dispatched.
		rootPoa.the_POAManager().activate();
		tie = new BulkDataDistributerPOATie(delegate.operations);
		// _this activates the tie on its default POA, which is the root POA here because no POA
		// was passed in. The reference crosses to clientOrb only as an IOR string, so the client
		// cannot short-cut to the local servant.
		String ior = serverOrb.object_to_string(tie._this(serverOrb));
		remote = BulkDataDistributerHelper.narrow(clientOrb.string_to_object(ior));
	}

	@After
	public void shutdown() {
		// Passing true waits for requests still in progress before each ORB is torn down.
		clientOrb.shutdown(true);
		serverOrb.shutdown(true);
	}

	/**
	 * Removing the entry means each recorded operation is checked once. Since calls keeps only the
	 * latest arguments per name, a repeated operation such as fwdData2UserCB must be checked right
	 * after each call.
	 */
	private Object[] call(String operation) {
		Object[] args = delegate.calls.remove(operation);
		assertTrue(operation + " not forwarded", args != null);
		return args;
	}

	@Test
	public void everyOperationIsServed() throws Exception {
		// Narrowing succeeds because the distributer also reports the BulkDataReceiver id (see
		// typeChecksFollowTheRepositoryIds); the same reference is then passed as the argument to
		// connect and the multi operations.
		BulkDataReceiver receiver = BulkDataReceiverHelper.narrow(remote);
		// The Any is built on serverOrb because the delegate returns it from the server side.
		Any any = serverOrb.create_any();
		any.insert_long(42);
		delegate.answers.put("name", "distributer");
		delegate.answers.put("componentState", ComponentStates.OPERATIONAL);
		delegate.answers.put("getReceiverConfig", new BulkDataReceiverConfig("cfg of receiver"));
		delegate.answers.put("getCbStatus", new Completion(7));
		delegate.answers.put("getReceiverCbStatus", new Completion(8));
		delegate.answers.put("descriptor", new CharacteristicComponentDesc("desc"));
		delegate.answers.put("find_characteristic", new String[] { "units", "format" });
		delegate.answers.put("get_characteristic_by_name", any);

		remote.openReceiverStreamCfg("R1", "cfg");
		assertArrayEquals(new Object[] { "R1", "cfg" }, call("openReceiverStreamCfg"));
		remote.openReceiverStream("R2");
		assertArrayEquals(new Object[] { "R2" }, call("openReceiverStream"));
		remote.openReceiverFlow("R1", "Flow0");
		assertArrayEquals(new Object[] { "R1", "Flow0" }, call("openReceiverFlow"));
		remote.openReceiverFlowCfg("R2", "Flow0", "cfg");
		assertArrayEquals(new Object[] { "R2", "Flow0", "cfg" }, call("openReceiverFlowCfg"));
		remote.closeReceiverStream("R1");
		assertArrayEquals(new Object[] { "R1" }, call("closeReceiverStream"));
		remote.connectByName("R2");
		assertArrayEquals(new Object[] { "R2" }, call("connectByName"));
		remote.disconnectByName("R1");
		assertArrayEquals(new Object[] { "R1" }, call("disconnectByName"));
		remote.setRecvName("R2");
		assertArrayEquals(new Object[] { "R2" }, call("setRecvName"));
		remote.fwdData2UserCB(true);
		assertArrayEquals(new Object[] { true }, call("fwdData2UserCB"));
		remote.fwdData2UserCB(false);
		assertArrayEquals(new Object[] { false }, call("fwdData2UserCB"));
		remote.setTimeout(2, 5000);
		assertArrayEquals(new Object[] { 2, 5000 }, call("setTimeout"));
		remote.setReceiver(new BulkDataReceiverConfig("cfg"));
		assertEquals("cfg", ((BulkDataReceiverConfig) call("setReceiver")[0]).cfg);
		// unchecked_narrow skips the _is_a check, which would fail because the distributer is not
		// a CBvoid; any object reference is enough to see it forwarded.
		remote.subscribeNotification(CBvoidHelper.unchecked_narrow(remote));
		assertTrue(remote._is_equivalent((org.omg.CORBA.Object) call("subscribeNotification")[0]));
		// Reflection covers the operations that share one signature; a failure on the remote side
		// surfaces wrapped in InvocationTargetException.
		for (String operation : new String[] { "connect", "multiConnect", "multiDisconnect" }) {
			BulkDataDistributer.class.getMethod(operation, BulkDataReceiver.class).invoke(remote, receiver);
			assertTrue(receiver._is_equivalent((org.omg.CORBA.Object) call(operation)[0]));
		}
		for (String operation : new String[] { "openReceiver", "closeReceiver", "disconnect", "startSend",
				"paceData", "stopSend" }) {
			BulkDataDistributer.class.getMethod(operation).invoke(remote);
			assertArrayEquals(new Object[0], call(operation));
		}

		assertEquals("distributer", remote.name());
		assertEquals(ComponentStates.OPERATIONAL, remote.componentState());
		assertEquals("cfg of receiver", remote.getReceiverConfig().cfg);
		assertEquals(7, remote.getCbStatus(3).code);
		assertArrayEquals(new Object[] { 3 }, call("getCbStatus"));
		assertEquals(8, remote.getReceiverCbStatus("R1", 4).code);
		assertArrayEquals(new Object[] { "R1", 4 }, call("getReceiverCbStatus"));
		assertEquals("desc", remote.descriptor().name);
		assertArrayEquals(new String[] { "units", "format" }, remote.find_characteristic("*"));
		assertArrayEquals(new Object[] { "*" }, call("find_characteristic"));
		assertEquals(42, remote.get_characteristic_by_name("units").extract_long());
		assertArrayEquals(new Object[] { "units" }, call("get_characteristic_by_name"));
		// No answer is stored for this name, so the delegate returns null and the stub hands back
		// null.
		assertNull(remote.get_all_characteristics());
		// These calls take no arguments, so only their removal matters; it lets the emptiness
		// check below pass.
		for (String operation : new String[] { "name", "componentState", "getReceiverConfig", "descriptor",
				"get_all_characteristics" }) {
			call(operation);
		}
		assertTrue("not checked: " + delegate.calls.keySet(), delegate.calls.isEmpty());
	}

	@Test
	public void declaredFailuresComeBackTyped() {
		// The delegate throws this instance, and the client must get the same declared exception
		// class back, not a system exception.
		delegate.answers.put("connectByName", new AVConnectErrorEx());
		assertThrows(AVConnectErrorEx.class, () -> remote.connectByName("R1"));
		delegate.answers.put("getCbStatus", new AVInvalidFlowNumberEx());
		assertThrows(AVInvalidFlowNumberEx.class, () -> remote.getCbStatus(9));
		// Overwriting the answer under the same key checks the second exception that getCbStatus
		// declares.
		delegate.answers.put("getCbStatus", new AVFlowEndpointErrorEx());
		assertThrows(AVFlowEndpointErrorEx.class, () -> remote.getCbStatus(9));
		delegate.answers.put("get_characteristic_by_name", new NoSuchCharacteristic());
		assertThrows(NoSuchCharacteristic.class, () -> remote.get_characteristic_by_name("none"));
	}

	@Test
	public void unknownOperationIsRefused() {
		// A dynamic request bypasses the stub, so a name the tie does not know reaches its
		// dispatcher, which must refuse it with that name in the message.
		BAD_OPERATION refused = assertThrows(BAD_OPERATION.class, () -> remote._request("noSuchOperation").invoke());
		assertTrue(refused.getMessage(), String.valueOf(refused.getMessage()).contains("noSuchOperation"));
		assertTrue(delegate.calls.isEmpty());
	}

	@Test
	public void tieForwardsToTheDelegateItIsGiven() throws Exception {
		RecordingDelegate other = new RecordingDelegate();
		// Swapping the delegate on a live tie redirects later calls without reactivation.
		tie._delegate(other.operations);
		remote.connectByName("R1");
		assertArrayEquals(new Object[] { "R1" }, other.calls.get("connectByName"));
		assertTrue(delegate.calls.isEmpty());
		assertSame(other.operations, tie._delegate());
	}

	@Test
	public void tieActivatesOnItsPoaOrTheRootPoa() throws Exception {
		assertSame(rootPoa, tie._default_POA());
		// IMPLICIT_ACTIVATION lets _this activate the new tie on this child POA;
		// reference_to_servant returning the same tie proves it was activated there and not on the
		// root POA.
		POA poa = rootPoa.create_POA("distributers", rootPoa.the_POAManager(), new Policy[] {
			rootPoa.create_implicit_activation_policy(ImplicitActivationPolicyValue.IMPLICIT_ACTIVATION) });
		BulkDataDistributerPOATie onPoa = new BulkDataDistributerPOATie(delegate.operations, poa);
		assertSame(poa, onPoa._default_POA());
		assertSame(onPoa, poa.reference_to_servant(onPoa._this(serverOrb)));
	}

	/** Asks the server itself, by an _is_a request: the client stub would answer from its own ids. */
	private boolean serverIsA(String id) {
		Request request = remote._request("_is_a");
		request.add_in_arg().insert_string(id);
		// The boolean return type must be set before invoke so the reply of _is_a can be decoded.
		request.set_return_type(clientOrb.get_primitive_tc(TCKind.tk_boolean));
		request.invoke();
		return request.return_value().extract_boolean();
	}

	@Test
	public void typeChecksFollowTheRepositoryIds() {
		// All inherited interface ids must be accepted, while an unrelated id such as CBvoid must
		// be rejected.
		for (String id : new String[] { "IDL:alma/bulkdata/BulkDataDistributer:1.0",
				"IDL:alma/ACS/CharacteristicModel:1.0", "IDL:alma/ACS/CharacteristicComponent:1.0",
				"IDL:alma/bulkdata/BulkDataReceiverDistr:1.0", "IDL:alma/bulkdata/BulkDataSender:1.0",
				"IDL:alma/bulkdata/BulkDataReceiver:1.0", "IDL:alma/ACS/ACSComponent:1.0" }) {
			assertTrue(id, serverIsA(id));
		}
		assertFalse(serverIsA("IDL:alma/ACS/CBvoid:1.0"));
	}
}
