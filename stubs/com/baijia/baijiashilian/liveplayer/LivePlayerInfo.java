// Stand-in for the legacy live audio/video player library (com.baijia.baijiashilian.liveplayer,
// native, not served): one upstream link of the player, its server and stream.
package com.baijia.baijiashilian.liveplayer;

public class LivePlayerInfo {
    public String serverIp;
    public int serverPort;
    public String streamName;
    public int linkType;

    public LivePlayerInfo(String serverIp, int serverPort, String streamName, int linkType) {
        this.serverIp = serverIp;
        this.serverPort = serverPort;
        this.streamName = streamName;
        this.linkType = linkType;
    }
}
