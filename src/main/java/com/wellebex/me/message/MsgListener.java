/*
 * Callback contract for SMS sending progress: msgAction receives a status text and one of the
 * stage codes below, from MSG_CREATE to MSG_SENDED or MSG_ERROR.
 */
package com.wellebex.me.message;

public interface MsgListener
{
    /** 消息发送阶段：开始创建*/
    public final static int MSG_CREATE = 0;
    /** 消息发送阶段：消息发送开始*/
    public final static int MSG_START = 1;
    /** 消息发送阶段：发送中*/
    public final static int MSG_SENDING = 2;
    /** 消息发送阶段：完成*/
    public final static int MSG_SENDED = 3;
    /** 消息发送阶段：发生异常*/
    public final static int MSG_ERROR = 4;
    
    /** 响应方法*/ 
    public void msgAction(String a_res,int a_type);
}
