/*
 * Defines integer codes that name event kinds: device state changes, heating temperatures,
 * massager connection and data messages, voice-service requests and massage program control. The
 * interface holds only constants, which Java makes public static final, so any class can read them
 * without an instance. Every value here is distinct, so a switch on the code can tell each kind
 * apart.
 */
package com.fendarel.xzjs.util.eventbus;

/**
 * 事件类型
 *
 */

public interface EventType {
    //设备的状态改变
    int TYPE_DEVICE_CHANGE = 0x00010002;

    //电采暖基准温度
    int TYPE_BASE_TEMP = 0x00010001;
    //电采暖同步温度
    int TYPE_SYNC_TEMP = 0x00010003;


    //按摩时间信息
    int TYPE_MASSAGER_TIME = 0x00010004;
    //按摩设备结束
    int TYPE_MASSAGER_END = 0x00010005;

    //向按摩设备发送数据
    int TYPE_MASSAGER_SEND_DATAS = 0x00010006;
    //发送调整强度与档位。
    int TYPE_MASSAGER_SEND_LEVEL = 0x00010007;
    //发送状态
    int TYPE_MASSAGER_SEND_STATE = 0x00010008;

    //设置地址
    int TYPE_MASSAGER_ADDRESS = 0x00010009;

    //连接、断开按摩床
    //连接
    int TYPE_MASSAGER_CONNECT = 0x00010011;
    //断开连接
    int TYPE_MASSAGER_DISCONNECT = 0x00010010;
    //没有设备
    int TYPE_MASSAGER_NO_DEVICE = 0x00010013;
    //按摩设备连接成功后的发送值
    int TYPE_MASSAGER_EXTRA_DATA = 0x00010012;

    //设备连接成功
    int TYPE_MASSAGER_DEVICE = 0x00010014;


    //语音
    //向语音交互服务发送感知数据。
    int TYPE_VOICE_DATA = 0x00010015;
    //开始语音服务 开始会话
    int TYPE_VOICE_START = 0x00010016;

    //调整强度与档位。
    int TYPE_VOICE_LEVEL = 0x00010017;

    /**
     * Unlike the other codes, these two use 0x0010 instead of 0x0001 in the high half, but they
     * still match no other value here.
     */
    int TYPE_VOICE_LEVEL_ADD = 0x00100171;
    int TYPE_VOICE_LEVEL_DEC = 0x00100172;

    //推拿程序。
    int TYPE_MASSAGE_PROGRAM = 0x00010018;
    //推拿暂停。
    int TYPE_MASSAGE_PASUE = 0x00010019;

    //推拿终止。
    int TYPE_MASSAGE_STOP = 0x00010021;
    //推拿恢复。
    int TYPE_MASSAGE_RESUME = 0x00010020;
    //推拿测试。
    int TYPE_MASSAGE_TEST = 0x00010022;




}
