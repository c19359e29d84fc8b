/*
 * Serves an object that implements the distributer operations but does not extend the skeleton. It
 * does this by forwarding every call from the dispatch in BulkDataDistributerPOA. Each operation
 * passes its arguments unchanged to the current delegate, returns its result and lets its
 * exceptions propagate, so the skeleton can write them as exception replies. The delegate can be
 * replaced at run time, and a POA given at construction overrides the default POA.
 */
package alma.bulkdata;

import alma.ACS.CBvoid;
import alma.ACS.CharacteristicComponentDesc;
import alma.ACS.ComponentStates;
import alma.ACS.NoSuchCharacteristic;
import alma.ACSBulkDataError.AVCloseReceiverErrorEx;
import alma.ACSBulkDataError.AVConnectErrorEx;
import alma.ACSBulkDataError.AVDisconnectErrorEx;
import alma.ACSBulkDataError.AVFlowEndpointErrorEx;
import alma.ACSBulkDataError.AVInvalidFlowNumberEx;
import alma.ACSBulkDataError.AVNotificationMechanismErrorEx;
import alma.ACSBulkDataError.AVOpenReceiverErrorEx;
import alma.ACSBulkDataError.AVPaceDataErrorEx;
import alma.ACSBulkDataError.AVReceiverConfigErrorEx;
import alma.ACSBulkDataError.AVSetReceiverErrorEx;
import alma.ACSBulkDataError.AVSetReceiverNameErrorEx;
import alma.ACSBulkDataError.AVStartSendErrorEx;
import alma.ACSBulkDataError.AVStopSendErrorEx;
import alma.ACSErr.Completion;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CosPropertyService.PropertySet;
import org.omg.PortableServer.POA;

public class BulkDataDistributerPOATie
	extends BulkDataDistributerPOA
{
	/**
	 * The target of every forwarded call, read again on each request, so a replacement applies
	 * from the next call on. If it is null, every operation throws NullPointerException.
	 */
	private BulkDataDistributerOperations _delegate;

	/**
	 * Null when the one-argument constructor is used, in which case _default_POA falls back to the
	 * inherited default.
	 */
	private POA _poa;
	public BulkDataDistributerPOATie(BulkDataDistributerOperations delegate)
	{
		this._delegate = delegate;
	}
	public BulkDataDistributerPOATie(BulkDataDistributerOperations delegate, POA poa)
	{
		this._delegate = delegate;
		this._poa = poa;
	}
	/**
	 * Narrows this tie's object reference just as the base class does. Requests on that reference
	 * reach the delegate through the forwarding methods.
	 */
	public BulkDataDistributer _this()
	{
		return BulkDataDistributerHelper.narrow(_this_object());
	}
	public BulkDataDistributer _this(ORB orb)
	{
		return BulkDataDistributerHelper.narrow(_this_object(orb));
	}
	/**
	 * Returns the delegate that currently receives forwarded calls.
	 */
	public BulkDataDistributerOperations _delegate()
	{
		return this._delegate;
	}
	/**
	 * Replaces the delegate without any check. Requests already running keep the delegate they
	 * read.
	 */
	public void _delegate(BulkDataDistributerOperations delegate)
	{
		this._delegate = delegate;
	}
	/**
	 * Chooses the POA used when the servant is activated implicitly, preferring the one passed to
	 * the constructor.
	 */
	public POA _default_POA()
	{
		if (_poa != null)
		{
			return _poa;
		}
		else
		{
			return super._default_POA();
		}
	}
	/**
	 * Any AVOpenReceiverErrorEx from the delegate passes through unchanged, and case 0 of _invoke
	 * turns it into an exception reply.
	 */
	public void openReceiverStreamCfg(String recvName, String cfg)
		throws AVOpenReceiverErrorEx
	{
		_delegate.openReceiverStreamCfg(recvName, cfg);
	}

	public void multiDisconnect(BulkDataReceiver recv)
		throws AVDisconnectErrorEx
	{
		_delegate.multiDisconnect(recv);
	}

	public void paceData()
		throws AVPaceDataErrorEx
	{
		_delegate.paceData();
	}

	public void openReceiver()
		throws AVOpenReceiverErrorEx
	{
		_delegate.openReceiver();
	}

	public void setReceiver(BulkDataReceiverConfig receiverConfig)
		throws AVSetReceiverErrorEx
	{
		_delegate.setReceiver(receiverConfig);
	}

	/**
	 * Supplies the value that _invoke writes back for the "_get_name" request.
	 */
	public String name()
	{
		return _delegate.name();
	}

	public void fwdData2UserCB(boolean fwd)
	{
		_delegate.fwdData2UserCB(fwd);
	}

	public ComponentStates componentState()
	{
		return _delegate.componentState();
	}

	/**
	 * The id arrives exactly as the skeleton read it, so an unsigned value above 2147483647 is
	 * negative here.
	 */
	public Completion getReceiverCbStatus(String recvName, int id)
	{
		return _delegate.getReceiverCbStatus(recvName, id);
	}

	public BulkDataReceiverConfig getReceiverConfig()
		throws AVReceiverConfigErrorEx
	{
		return _delegate.getReceiverConfig();
	}

	public void stopSend()
		throws AVStopSendErrorEx
	{
		_delegate.stopSend();
	}

	public void subscribeNotification(CBvoid callback)
		throws AVNotificationMechanismErrorEx
	{
		_delegate.subscribeNotification(callback);
	}

	public PropertySet get_all_characteristics()
	{
		return _delegate.get_all_characteristics();
	}

	public void startSend()
		throws AVStartSendErrorEx
	{
		_delegate.startSend();
	}

	public void closeReceiver()
		throws AVCloseReceiverErrorEx
	{
		_delegate.closeReceiver();
	}

	public CharacteristicComponentDesc descriptor()
	{
		return _delegate.descriptor();
	}

	public void connect(BulkDataReceiver recv)
		throws AVConnectErrorEx
	{
		_delegate.connect(recv);
	}

	public void openReceiverFlow(String recvName, String flowName)
		throws AVOpenReceiverErrorEx
	{
		_delegate.openReceiverFlow(recvName, flowName);
	}

	public void openReceiverStream(String recvName)
		throws AVOpenReceiverErrorEx
	{
		_delegate.openReceiverStream(recvName);
	}

	public void disconnectByName(String recvName)
		throws AVDisconnectErrorEx
	{
		_delegate.disconnectByName(recvName);
	}

	public void openReceiverFlowCfg(String recvName, String flowName, String cfg)
		throws AVOpenReceiverErrorEx
	{
		_delegate.openReceiverFlowCfg(recvName, flowName, cfg);
	}

	public void connectByName(String recvName)
		throws AVConnectErrorEx
	{
		_delegate.connectByName(recvName);
	}

	public void disconnect()
		throws AVDisconnectErrorEx
	{
		_delegate.disconnect();
	}

	public void setRecvName(String recvName)
		throws AVSetReceiverNameErrorEx
	{
		_delegate.setRecvName(recvName);
	}

	public String[] find_characteristic(String wc)
	{
		return _delegate.find_characteristic(wc);
	}

	public void multiConnect(BulkDataReceiver recv)
		throws AVConnectErrorEx
	{
		_delegate.multiConnect(recv);
	}

	/**
	 * Both declared exceptions pass straight through, so the client sees whichever one the
	 * delegate threw.
	 */
	public Completion getCbStatus(int id)
		throws AVInvalidFlowNumberEx, AVFlowEndpointErrorEx
	{
		return _delegate.getCbStatus(id);
	}

	/**
	 * The delegate's NoSuchCharacteristic reaches the client as a typed exception reply.
	 */
	public Any get_characteristic_by_name(String name)
		throws NoSuchCharacteristic
	{
		return _delegate.get_characteristic_by_name(name);
	}

	public void closeReceiverStream(String recvName)
		throws AVCloseReceiverErrorEx
	{
		_delegate.closeReceiverStream(recvName);
	}

	/**
	 * Passes both ints unchanged. The delegate gets the raw signed values of the unsigned id and
	 * ms.
	 */
	public void setTimeout(int id, int ms)
		throws AVInvalidFlowNumberEx, AVFlowEndpointErrorEx
	{
		_delegate.setTimeout(id, ms);
	}

}
