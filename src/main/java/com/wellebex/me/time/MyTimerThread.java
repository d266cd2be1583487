/*
 * Polls a shared list of MyTimerRequest objects every 100 ms, adding 100 to each one's elapsed
 * time, then removing and firing those that reached their wait. Other threads may add or clear
 * requests, and sstop ends the loop after the current pass.
 */
package com.wellebex.me.time;

import java.util.Vector;

/**
 * 定时器线程，每隔固定时间检查一次所有时间请求
 */
public class MyTimerThread extends Thread
{

    // 休眠时间
    private final int mSleepTime = 100;
    // 时间list
    private Vector mTimerList = new Vector();
    // 是否继续
    private boolean mRunning = true;

    public MyTimerThread()
    {
    }

    public void run()
    {
        while (mRunning == true)
        {
            try
            {
                Thread.sleep(mSleepTime);
            }
            catch (Exception e)
            {
            }

            int len = mTimerList.size();
            // Stepping i and len back after a removal keeps the next request from being skipped.
            // The size check guards against the list shrinking meanwhile, as clearTimer may do.
            for (int i = 0; i < len && i < mTimerList.size(); i++)
            {
                MyTimerRequest request = (MyTimerRequest) mTimerList.elementAt(i);
                if (request != null)
                {
                    request.mRuntime = request.mRuntime + mSleepTime;
                    // Firing is rounded up to a tick, so a 250 ms wait fires on the third pass, at
                    // 300.
                    if (request.mRuntime >= request.mWaitTime)
                    {
                        mTimerList.removeElementAt(i);
                        i--;
                        len--;
                        if (request.mResponse != null)
                        {
                            request.mResponse.myTimerResponse(request);
                        }
                    }
                }
            }

        }
    }

    /**
     * 增加一个时间
     */
    public void addTimer(MyTimerRequest a_request)
    {
        mTimerList.addElement(a_request);
    }

    /**
     * 清理所有时间
     */
    public void clearTimer()
    {
        mTimerList.removeAllElements();
    }

    /**
     * 停止
     */
    public void sstop()
    {
        mRunning = false;
    }

}
