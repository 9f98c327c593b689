// Stands in for the vendor network layer's Rx request manager (com.baijiahulian.networkv2_rx, not served): the same calls as BJNetRequestManager.
package com.baijiahulian.networkv2_rx;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;

public class BJRxNetRequestManager extends BJNetRequestManager {
    public BJRxNetRequestManager(BJNetworkClient client) {
        super(client);
    }
}
