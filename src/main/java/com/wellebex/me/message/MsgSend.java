package com.wellebex.me.message;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * 发短息操作
 */
public class MsgSend {
    private MsgListener i_msgListener;
    public MsgSend(MsgListener a_msgListener) {
        i_msgListener = a_msgListener;
    }
    
    public MsgSend() {
        i_msgListener = null;
    }
    

    /** 发送方法，传入为sms协议方式：sms://电话号码#短信内容*/
    public void doSendMessage(String a_msg) {
        if (a_msg == null || !a_msg.startsWith("sms://") || a_msg.indexOf('#') < 0) {
            return;
        }
        String num = a_msg.substring(6, a_msg.indexOf('#'));
        String msg = a_msg.substring(a_msg.indexOf('#') + 1);
        // Input with an empty number or empty text is dropped silently, with no listener call.
        if (num == null || num.length() <= 0) {
            return;
        }

        if (msg == null || msg.length() == 0) {
            return;
        }

        doSendMessage(num, msg);
    }

    /** 发送方法，传入为电话号码和短信文本*/
    public void doSendMessage(final String a_address, final String a_msg) {
        Thread t = new Thread() {
            public void run() {
                createMsgAction("开始发送", MsgListener.MSG_START);
                String address = "sms://" + a_address;
                MessageConnection smsconn = null;
                try {
                    smsconn = (MessageConnection) Connector.open(address);
                    TextMessage txtmessage = (TextMessage) smsconn.newMessage(MessageConnection.TEXT_MESSAGE);
                    // 设置接收方
                    txtmessage.setAddress(address);
                    // 设置发送本文
                    txtmessage.setPayloadText(a_msg);
                    createMsgAction("发送中", MsgListener.MSG_SENDING);
                    smsconn.send(txtmessage);
                    createMsgAction("发送成功", MsgListener.MSG_SENDED);
                } catch (Throwable t) {
                    // Any Throwable from opening, building or sending is reported as MSG_ERROR,
                    // using its message or, when that is null, its toString.
                    createMsgAction(t.getMessage() != null ? t.getMessage() : t.toString(), MsgListener.MSG_ERROR);
                }

                // The connection is closed after success and after error alike, and close failures
                // are ignored.
                if (smsconn != null)
                    try {
                        smsconn.close();
                    } catch (Exception e) {
                    }
            }
        };
        createMsgAction("请等待", MsgListener.MSG_CREATE);
        t.start();

    }

    /** 响应*/
    private void createMsgAction(String a_msg, int a_state) {
        // With no listener, or with a null message, nothing is reported.
        if (a_msg == null || i_msgListener == null) {
            return;

        }
        i_msgListener.msgAction(a_msg, a_state);
    }

}
