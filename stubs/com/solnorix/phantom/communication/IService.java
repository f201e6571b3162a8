// Replacement of the phantom plug-in framework's service contract (com.solnorix.phantom.communication.IService):
// a service registered on the plug-in <-> host bus, called by method name.
package com.solnorix.phantom.communication;

public interface IService {
    Object call(String method, Object[] args);
}
