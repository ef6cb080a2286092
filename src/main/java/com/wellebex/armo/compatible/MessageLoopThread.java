/*
 * Loops forever under Handler.lock, dispatching each queued message to its target or waiting while
 * the queue is empty.
 */
package com.wellebex.armo.compatible;

final class MessageLoopThread extends Thread {
	@Override
	public final void run() {
			while(true){
				synchronized (Handler.lock) {
					Message2 msg = Handler.messageQueue.next();
					if (msg == null) {
						try {
							// wait releases the lock until another thread notifies it.
							Handler.lock.wait();
						} catch (InterruptedException Exception) {
							Exception.printStackTrace();
						}
					} else {
						Handler h = msg.getTarget();
						if (h != null) {
							h.dispatchMessage(msg);
						}
					}
				}
			}			
	}
	
}
