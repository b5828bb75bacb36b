// Stand-in for the Huawei push SDK: the receiver class apps extend (see PushReceiver for how
// broadcasts reach its methods).
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
