package com.calrinor.component.transactionconnect.factory;

import com.calrinor.component.transactionconnect.interfaces.TransactionConnectorInterface;
import com.calrinor.nl.factory.AabBaseFactory;

/**
 * Gives a new connector on each call. The implementation class is named in JNDI under AAB/Factory, key
 * com_calrinor_component_transactionconnect_factory_IMSTransactionConnectorFactory (normally
 * com.calrinor.component.transactionconnect.implementation.IMSConnectAdapterProxy); it is looked up once.
 * A missing or wrong setting throws AabFactoryError.
 */
public final class IMSTransactionConnectorFactory extends AabBaseFactory {

	private static volatile Class<?> implementationClass;

	private IMSTransactionConnectorFactory() {
		super();
	}

	public static TransactionConnectorInterface newInstance() {
		Class<?> cls = implementationClass;
		if (cls == null) {
			cls = getImplementationClass(IMSTransactionConnectorFactory.class, TransactionConnectorInterface.class);
			implementationClass = cls;
		}
		return (TransactionConnectorInterface) newInstance(cls);
	}
}
