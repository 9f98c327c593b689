// Stand-in for playerbase (com.kk.taurus.playerbase, not served): the covers of a video view and their shared values.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReceiverGroup {
    private final Map<String, BaseCover> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();

    public void addReceiver(String key, BaseCover receiver) {
        // Unlike the library, adding binds nothing; covers are bound only in attach.
        receivers.put(key, receiver);
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }

    public List<BaseCover> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    public void attach(BaseCover.OnReceiverEventListener listener) {
        for (BaseCover c : receivers.values()) c.bind(groupValue, listener);
    }
}
