/*
 * Holds one pending timer: the callback, the wait in milliseconds, a caller-chosen id, and the
 * elapsed time that MyTimerThread advances until it reaches the wait.
 */
package com.wellebex.me.time;

/**
 * 这个类是用来封装MyTimer类的对象和响应函数
 */
public class MyTimerRequest
{
    // 等待时间
    public int mWaitTime;
    // 已运行时间
    public int mRuntime;
    // 回调
    public MyTimerResponse mResponse;
    // 标示
    public Object mId;

    public MyTimerRequest(MyTimerResponse a_response, int a_waitTime, Object a_id)
    {
        mId = a_id;
        mResponse = a_response;
        mWaitTime = a_waitTime;
        mRuntime = 0;
    }

}
