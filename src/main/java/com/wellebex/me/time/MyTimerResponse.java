/*
 * Callback that MyTimerThread runs on its own thread once a request's wait has elapsed.
 */
package com.wellebex.me.time;

/**
 * 时间响应接口
 */
public interface MyTimerResponse
{
    public void myTimerResponse(MyTimerRequest request);
}
