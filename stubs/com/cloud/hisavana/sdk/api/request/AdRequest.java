// Stand-in for the hs SDK's SSP ad request (not part of the plug-in).
package com.cloud.hisavana.sdk.api.request;

public class AdRequest {
    private String triggerId;
    private String requestId;
    private int scheduleTime;
    private int requestType = -1;
    private boolean prior;
    private double info;

    public String getTriggerId() { return triggerId; }
    public String getRequestId() { return requestId; }
    public int getScheduleTime() { return scheduleTime; }
    public int getRequestType() { return requestType; }
    public boolean isPrior() { return prior; }
    public double getInfo() { return info; }
}
