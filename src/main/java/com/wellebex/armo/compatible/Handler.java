/*
 * Dispatches messages on one shared background thread and runs delayed work on a new Timer for
 * each call. The static block creates the shared queue and starts MessageLoopThread once, when the
 * class loads. That thread calls dispatchMessage while holding lock.
 */
package com.wellebex.armo.compatible;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述 ：下发数据分析线程
 */
public class Handler{
	Callback callback; 
	/** 数据分析线程 */
	private static Thread looperThread;
	static MessageQueue messageQueue=null;	
	public static byte[] lock = new byte[0]; 
	static{
		if(messageQueue==null)
			messageQueue = new MessageQueue();
		if(looperThread==null){
			looperThread=new MessageLoopThread();
			looperThread.start();
		}
	}
	
	/**
	 * 本方法在处理未处理的消息时进行调用 
	 * */ 
	public void onUnhandled( Message2 msg){}
	
	/**
	 * 从handler分析相关消息
	 * */ 
	public void dispatchMessage( Message2 msg){ 
		// A message whose runnable the queue reports as removed is dropped before anything runs.
		if( messageQueue.isRemoved(msg.runnable) ){
			return;
		}
		if(msg.runnable!=null){
			msg.runnable.run();
		}else{
			// With no callback, or with one that returns false, the message goes to onUnhandled,
			// which does nothing unless overridden.
			if(callback==null || !callback.handleMessage(msg)){
				onUnhandled(msg);
			}	
		}
	}
	
	/**
	 * 延迟一段时间执行一个命令
	 */
	public void postDelayed(Runnable r, long millis) {
		// Each call gets its own Timer, and so its own thread.
		Timer timer = new Timer();
		DelayedTask delayedTask = new DelayedTask( r, timer );
    	timer.schedule(delayedTask, millis);
		
	}
	
	private final class DelayedTask extends TimerTask{
		private Runnable runnable;
		private Timer timer;
		
		public DelayedTask(Runnable runnable, Timer timer){
			this.runnable = runnable;
			this.timer = timer;
		}
		
		@Override
		public final void run() { 
			try {
				runnable.run(); 
			} finally {
				// Cancelling in finally ends the timer's thread after its single run, even when
				// the runnable throws.
				timer.cancel();
			}
		}  	
	}
	
	/**
	 * 事件回调接口 
	 * */ 
	public interface Callback {
		public boolean handleMessage( Message2 msg);
	}
	
	
	
}
