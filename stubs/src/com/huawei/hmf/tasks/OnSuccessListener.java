/* Stand-in for Huawei HMS tasks (com.huawei.hmf.tasks, not served): see Task. */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
