package com.fendarel.xzjs.util.thread;

/**
 * 按摩使用线程
 */
public class MassagerUseThread extends Thread {
}
