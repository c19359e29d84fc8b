/*
 * Dispatches incoming CORBA requests for the bulk data distributer interface to abstract
 * operations that a subclass implements. The ORB calls _invoke with an operation name, and a
 * static table turns that name into a switch case. The case reads the arguments from the request
 * stream in wire order, creates a normal reply, calls the operation and writes any result. A
 * declared user exception replaces that reply with an exception reply that carries the written
 * exception. _all_interfaces reports the repository ids this servant answers for, and _this
 * narrows the servant's object reference to the typed interface.
 */
package alma.bulkdata;

import alma.ACS.CBvoid;
import alma.ACS.CBvoidHelper;
import alma.ACS.CharacteristicComponentDescHelper;
import alma.ACS.ComponentStatesHelper;
import alma.ACS.NoSuchCharacteristic;
import alma.ACS.NoSuchCharacteristicHelper;
import alma.ACS.stringSeqHelper;
import alma.ACSBulkDataError.AVCloseReceiverErrorEx;
import alma.ACSBulkDataError.AVCloseReceiverErrorExHelper;
import alma.ACSBulkDataError.AVConnectErrorEx;
import alma.ACSBulkDataError.AVConnectErrorExHelper;
import alma.ACSBulkDataError.AVDisconnectErrorEx;
import alma.ACSBulkDataError.AVDisconnectErrorExHelper;
import alma.ACSBulkDataError.AVFlowEndpointErrorEx;
import alma.ACSBulkDataError.AVFlowEndpointErrorExHelper;
import alma.ACSBulkDataError.AVInvalidFlowNumberEx;
import alma.ACSBulkDataError.AVInvalidFlowNumberExHelper;
import alma.ACSBulkDataError.AVNotificationMechanismErrorEx;
import alma.ACSBulkDataError.AVNotificationMechanismErrorExHelper;
import alma.ACSBulkDataError.AVOpenReceiverErrorEx;
import alma.ACSBulkDataError.AVOpenReceiverErrorExHelper;
import alma.ACSBulkDataError.AVPaceDataErrorEx;
import alma.ACSBulkDataError.AVPaceDataErrorExHelper;
import alma.ACSBulkDataError.AVReceiverConfigErrorEx;
import alma.ACSBulkDataError.AVReceiverConfigErrorExHelper;
import alma.ACSBulkDataError.AVSetReceiverErrorEx;
import alma.ACSBulkDataError.AVSetReceiverErrorExHelper;
import alma.ACSBulkDataError.AVSetReceiverNameErrorEx;
import alma.ACSBulkDataError.AVSetReceiverNameErrorExHelper;
import alma.ACSBulkDataError.AVStartSendErrorEx;
import alma.ACSBulkDataError.AVStartSendErrorExHelper;
import alma.ACSBulkDataError.AVStopSendErrorEx;
import alma.ACSBulkDataError.AVStopSendErrorExHelper;
import alma.ACSErr.CompletionHelper;

import java.util.HashMap;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosPropertyService.PropertySetHelper;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class BulkDataDistributerPOA extends Servant implements InvokeHandler, BulkDataDistributerOperations{

    /**
     * Maps each operation name, including attribute getters with the "_get_" prefix, to its case
     * number in _invoke. The map is filled once in the static block and only read after that, so a
     * new operation needs both an entry here and a matching case.
     */
    private static final HashMap<String, Integer> m_opsHash = new HashMap<String, Integer>();
    static {
    	m_opsHash.put("openReceiverStreamCfg", 0);
    	m_opsHash.put("multiDisconnect", 1);
    	m_opsHash.put("paceData", 2);
    	m_opsHash.put("openReceiver", 3);
    	m_opsHash.put("setReceiver", 4);
    	m_opsHash.put("_get_name", 5);
    	m_opsHash.put("fwdData2UserCB", 6);
    	m_opsHash.put("_get_componentState", 7);
    	m_opsHash.put("getReceiverCbStatus", 8);
    	m_opsHash.put("getReceiverConfig", 9);
    	m_opsHash.put("stopSend", 10);
    	m_opsHash.put("subscribeNotification", 11);
    	m_opsHash.put("get_all_characteristics", 12);
    	m_opsHash.put("startSend", 13);
    	m_opsHash.put("closeReceiver", 14);
    	m_opsHash.put("descriptor", 15);
    	m_opsHash.put("connect", 16);
    	m_opsHash.put("openReceiverFlow", 17);
    	m_opsHash.put("openReceiverStream", 18);
    	m_opsHash.put("disconnectByName", 19);
    	m_opsHash.put("openReceiverFlowCfg", 20);
    	m_opsHash.put("connectByName", 21);
    	m_opsHash.put("disconnect", 22);
    	m_opsHash.put("setRecvName", 23);
    	m_opsHash.put("find_characteristic", 24);
    	m_opsHash.put("multiConnect", 25);
    	m_opsHash.put("getCbStatus", 26);
    	m_opsHash.put("get_characteristic_by_name", 27);
    	m_opsHash.put("closeReceiverStream", 28);
    	m_opsHash.put("setTimeout", 29);
    }
    /**
     * Narrows the generic reference from _this_object to the typed interface so callers get the
     * distributer operations directly.
     */
    public BulkDataDistributer _this( ) {
		return BulkDataDistributerHelper.narrow(_this_object());
	}
        
    /**
     * Same as _this(), but passes the ORB to _this_object so a servant that is not yet active can
     * be tied to that ORB.
     */
    public BulkDataDistributer _this( ORB orb) {
        return BulkDataDistributerHelper.narrow(_this_object(orb));
    }

	/**
	 * An unknown name raises BAD_OPERATION, which the ORB sends back as a system exception. A
	 * system exception thrown by an operation is not caught here and also goes back to the ORB.
	 */
	@Override
	public OutputStream _invoke(String method, InputStream in, ResponseHandler handler) throws SystemException {
		OutputStream out = null;
		// Null means the client asked for an operation this interface does not have.
		Integer methodIx = m_opsHash.get(method);
		if( null == methodIx ){
			throw new BAD_OPERATION( method + " not found");
		}
		switch( methodIx ){
		// The receiver name is read before the config string because the client writes them in
		// that order.
		case 0:
			try{
				String recvName = in.read_string();
				String cfg = in.read_string();
				// The normal reply is created before the operation runs. If the operation throws,
				// the catch block creates an exception reply and assigns it to out, so the ORB
				// never sends the normal reply.
				out = handler.createReply();
				openReceiverStreamCfg( recvName, cfg);
			}catch( AVOpenReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVOpenReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 1:
			try{
				// Reads a receiver object reference from the request before the call.
				BulkDataReceiver recv = BulkDataReceiverHelper.read(in);
				out = handler.createReply();
				multiDisconnect( recv);
			}catch( AVDisconnectErrorEx ex){
				out = handler.createExceptionReply();
				AVDisconnectErrorExHelper.write(out, ex);
			}
			break;

		case 2:
			try{
				out = handler.createReply();
				// paceData takes no arguments, so the reply is created without reading anything
				// from the stream.
				paceData();
			}catch( AVPaceDataErrorEx ex){
				out = handler.createExceptionReply();
				AVPaceDataErrorExHelper.write(out, ex);
			}
			break;

		case 3:
			try{
				out = handler.createReply();
				openReceiver();
			}catch( AVOpenReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVOpenReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 4:
			try{
				BulkDataReceiverConfig receiverConfig = BulkDataReceiverConfigHelper.read(in);
				out = handler.createReply();
				setReceiver( receiverConfig);
			}catch( AVSetReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVSetReceiverErrorExHelper.write(out, ex);
			}
			break;

		// Getter for the name attribute. It declares no user exceptions, so it has no try block.
		case 5:
			out = handler.createReply();
			out.write_string( name());
			break;

		// The braces scope the local variable to this case. fwdData2UserCB declares no exceptions,
		// so nothing is caught here.
		case 6:
		{
			boolean fwd = in.read_boolean();
			out = handler.createReply();
			fwdData2UserCB( fwd);
			break;
		}

		case 7:
			out = handler.createReply();
			ComponentStatesHelper.write( out, componentState());
			break;

		case 8:
		{
			String recvName = in.read_string();
			// An IDL unsigned long maps to a Java int, so values above 2147483647 arrive negative.
			// For example, 4294967295 reads as -1.
			int id = in.read_ulong();
			out = handler.createReply();
			CompletionHelper.write( out, getReceiverCbStatus( recvName, id));
			break;
		}

		case 9:
			try{
				out = handler.createReply();
				// The config is written only after getReceiverConfig returns. If it throws, no
				// part of the config reaches the client.
				BulkDataReceiverConfigHelper.write( out, getReceiverConfig());
			}catch( AVReceiverConfigErrorEx ex){
				out = handler.createExceptionReply();
				AVReceiverConfigErrorExHelper.write(out, ex);
			}
			break;

		case 10:
			try{
				out = handler.createReply();
				stopSend();
			}catch( AVStopSendErrorEx ex){
				out = handler.createExceptionReply();
				AVStopSendErrorExHelper.write(out, ex);
			}
			break;

		case 11:
			try{
				// Reads the callback object reference that subscribeNotification is given.
				CBvoid callback = CBvoidHelper.read(in);
				out = handler.createReply();
				subscribeNotification( callback);
			}catch( AVNotificationMechanismErrorEx ex){
				out = handler.createExceptionReply();
				AVNotificationMechanismErrorExHelper.write(out, ex);
			}
			break;

		case 12:
			out = handler.createReply();
			// Writes the property set back as an object reference.
			PropertySetHelper.write( out, get_all_characteristics());
			break;

		case 13:
			try{
				out = handler.createReply();
				startSend();
			}catch( AVStartSendErrorEx ex){
				out = handler.createExceptionReply();
				AVStartSendErrorExHelper.write(out, ex);
			}
			break;

		case 14:
			try{
				out = handler.createReply();
				closeReceiver();
			}catch( AVCloseReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVCloseReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 15:
			out = handler.createReply();
			// Writes the descriptor structure returned by descriptor().
			CharacteristicComponentDescHelper.write( out, descriptor());
			break;

		case 16:
			try{
				BulkDataReceiver recv = BulkDataReceiverHelper.read(in);
				out = handler.createReply();
				connect( recv);
			}catch( AVConnectErrorEx ex){
				out = handler.createExceptionReply();
				AVConnectErrorExHelper.write(out, ex);
			}
			break;

		case 17:
			try{
				// Reads the receiver name, then the flow name, in the same order the operation
				// takes them.
				String recvName = in.read_string();
				String flowName = in.read_string();
				out = handler.createReply();
				openReceiverFlow( recvName, flowName);
			}catch( AVOpenReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVOpenReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 18:
			try{
				String recvName = in.read_string();
				out = handler.createReply();
				openReceiverStream( recvName);
			}catch( AVOpenReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVOpenReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 19:
			try{
				String recvName = in.read_string();
				out = handler.createReply();
				disconnectByName( recvName);
			}catch( AVDisconnectErrorEx ex){
				out = handler.createExceptionReply();
				AVDisconnectErrorExHelper.write(out, ex);
			}
			break;

		case 20:
			try{
				// Reads three strings in order: receiver, flow and config.
				String recvName = in.read_string();
				String flowName = in.read_string();
				String cfg = in.read_string();
				out = handler.createReply();
				openReceiverFlowCfg( recvName, flowName, cfg);
			}catch( AVOpenReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVOpenReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 21:
			try{
				String recvName = in.read_string();
				out = handler.createReply();
				connectByName( recvName);
			}catch( AVConnectErrorEx ex){
				out = handler.createExceptionReply();
				AVConnectErrorExHelper.write(out, ex);
			}
			break;

		case 22:
			try{
				out = handler.createReply();
				disconnect();
			}catch( AVDisconnectErrorEx ex){
				out = handler.createExceptionReply();
				AVDisconnectErrorExHelper.write(out, ex);
			}
			break;

		case 23:
			try{
				String recvName = in.read_string();
				out = handler.createReply();
				setRecvName( recvName);
			}catch( AVSetReceiverNameErrorEx ex){
				out = handler.createExceptionReply();
				AVSetReceiverNameErrorExHelper.write(out, ex);
			}
			break;

		case 24:
		{
			// Passes the wildcard string to find_characteristic and writes the matches back as a
			// string sequence.
			String wc = in.read_string();
			out = handler.createReply();
			stringSeqHelper.write( out, find_characteristic( wc));
			break;
		}

		case 25:
			try{
				BulkDataReceiver recv = BulkDataReceiverHelper.read(in);
				out = handler.createReply();
				multiConnect( recv);
			}catch( AVConnectErrorEx ex){
				out = handler.createExceptionReply();
				AVConnectErrorExHelper.write(out, ex);
			}
			break;

		case 26:
			try{
				// Like the id in case 8, this id is unsigned on the wire but held in an int.
				int id = in.read_ulong();
				out = handler.createReply();
				CompletionHelper.write( out, getCbStatus( id));
			}catch( AVInvalidFlowNumberEx ex){
				out = handler.createExceptionReply();
				AVInvalidFlowNumberExHelper.write(out, ex);
			}catch( AVFlowEndpointErrorEx ex){
				out = handler.createExceptionReply();
				AVFlowEndpointErrorExHelper.write(out, ex);
			}
			break;

		case 27:
			try{
				String name = in.read_string();
				out = handler.createReply();
				// The value is written as an Any, so its type code travels with it.
				out.write_any( get_characteristic_by_name( name));
			}catch( NoSuchCharacteristic ex){
				out = handler.createExceptionReply();
				NoSuchCharacteristicHelper.write(out, ex);
			}
			break;

		case 28:
			try{
				String recvName = in.read_string();
				out = handler.createReply();
				closeReceiverStream( recvName);
			}catch( AVCloseReceiverErrorEx ex){
				out = handler.createExceptionReply();
				AVCloseReceiverErrorExHelper.write(out, ex);
			}
			break;

		case 29:
			try{
				// Reads id and then ms, both unsigned longs held as ints.
				int id = in.read_ulong();
				int ms = in.read_ulong();
				out = handler.createReply();
				setTimeout( id, ms);
			}catch( AVInvalidFlowNumberEx ex){
				out = handler.createExceptionReply();
				AVInvalidFlowNumberExHelper.write(out, ex);
			}catch( AVFlowEndpointErrorEx ex){
				out = handler.createExceptionReply();
				AVFlowEndpointErrorExHelper.write(out, ex);
			}
			break;

		}
		// Returns the stream from the branch that ran, either the normal reply or the exception
		// reply.
		return out;
	}

    /**
     * Repository ids for the distributer and the interfaces it inherits. The ORB uses this list to
     * answer type queries about the object.
     */
    private String[] ids = {
    	"IDL:alma/bulkdata/BulkDataDistributer:1.0",
    	"IDL:alma/ACS/CharacteristicModel:1.0",
    	"IDL:alma/ACS/CharacteristicComponent:1.0",
    	"IDL:alma/bulkdata/BulkDataReceiverDistr:1.0",
    	"IDL:alma/bulkdata/BulkDataSender:1.0",
    	"IDL:alma/bulkdata/BulkDataReceiver:1.0",
    	"IDL:alma/ACS/ACSComponent:1.0",
    };
    /**
     * Returns the same id list whatever POA or object id is given.
     */
    public String[] _all_interfaces(POA poa, byte [] odi){
		return ids;
	}
}
