// Stand-in for the Getui (igexin) push SDK: keys of the broadcast the SDK sends to the app's own
// receiver. The extras carry CMD_ACTION (an int) and, for GET_MSG_DATA, "payload" (byte[]),
// "taskid" and "messageid"; for GET_CLIENTID, "clientid".
package com.igexin.sdk;

public class PushConsts {

    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
