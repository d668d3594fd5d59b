// Stand-in for the offer-wall download SDK's com.sellevo.dr.process.ProcessException (not served by any
// registry): a /proc entry that is not an app process.
package com.sellevo.dr.process;

public class ProcessException extends Exception {
    public ProcessException(String message) {
        super(message);
    }
}
