package unnamed;

import java.util.Vector;

/**
 * A worker thread task that allows running a task of specified type.    
 */
final class WorkerTask implements Runnable {
	/**
	 * The code to run and the mode in which to run it
	 */
	private Runnable task;
	private int mode;
	
	/**
	 * The exception that this Runnable threw, if any
	 */
	private RuntimeException failure;
	
	 /**
	  * The scene we can paint and dispatch events to, if any
	  */
	private FormBase scene;
	private ResultHandler event;
	private boolean redraw;
	 
	private boolean done = false;
	
	private static final Object LOCK = new Object();
	/**
	 * Shared FIFO queue of tasks for the pool workers; guarded by LOCK.
	 */
	private static Vector pendingTasks = new Vector();
	private static int workerCount = 0;
	private static int maxWorkers = 3;
	private static int idleWorkers = 0;
	
	
	/**
	 * Creates a new Runnable for a scene.
	 * @param scene The scene to paint
	 * @param event The event to dispatch 
	 * @param redraw Whether the scene should redraw the canvas
	 */
	public WorkerTask(FormBase scene, ResultHandler event, boolean redraw) {
		this.scene = scene;
		this.event = event;
		this.redraw = redraw;
	}
	
	/**
	 * Creates a new Runnable
	 * @param r The code to run
	 * @param mode The mode in which to run the code
	 */
	public WorkerTask(Runnable r, int mode) {
		this.task = r;
		this.mode = mode;
	}
	
	/**
	 * Gets the failure of this run  
	 * @return The failure of this run, or null if it ran fine 
	 */
	public RuntimeException getFailure() {
		return this.failure;
	}
	
	/**
	 * Checks if this Runnable is done   
	 * @return True if done, false otherwise
	 */
	public boolean isDone() {
		return this.done;
	}
	
	/**
	 * Marks this Runnable done, which ends a run in mode 2
	 * @param done True to end the run
	 */
	public void setDone(boolean done) {
		this.done = done;
	}
	
	/**
	 * Implement Runnable.
	 * If this is running a scene, we wait until the scene
	 * is loaded before dispatching the event.
	 * Otherwise we run the code in the specified mode. 
	 */
	public void run() {
		// If this is running the painting of a scene
		if (scene != null) {
			// If no event was specified
			if (this.event == null) {
				// Dispatch an event
				DeviceInfo.getInstance().dispatch(scene, this.redraw);
				return;
			}
			else {
				// Wait until the scene has been loaded
				Form s = (Form)scene;
				// Polls every 40 ms; interrupts are swallowed, so the wait lasts until the form is
				// loaded.
				while (!s.isLoaded()) {
					try {
						synchronized(DeviceInfo.lock) {
							DeviceInfo.lock.wait(40);
						}
					}
					catch (InterruptedException e) {
					}
				}
				
				// Dispatch the specified event
				this.scene.getEventQueue().post(this.event);
			}
		}
		else {    
			switch (this.mode) {
			case 0:
				task.run();
				done = true;
				synchronized (DeviceInfo.lock) {
					DeviceInfo.lock.notify();
				}
				break;
			case 1:
				try {
					task.run();
				}
				catch (RuntimeException r) {
					failure = r;
				}
				break;
			case 2:
				// Only ends when another thread sets done on this same instance.
				while (!done) {
					synchronized(DeviceInfo.lock) {
						try {
							DeviceInfo.lock.wait(10);
						}
						catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
				}
				break;
			case 3:
				DeviceInfo.getInstance().runEventLoop();
				break;
			case 4:
				// Never leaves the loop, so the worker thread lives as long as the application.
				while (true) {
					Runnable r = null;
					// Take the next task, if any
					synchronized (LOCK) {
						if (pendingTasks.size() > 0) {
							r = (Runnable)pendingTasks.elementAt(0);
							pendingTasks.removeElementAt(0);
						}
						else {
							// Wait for more tasks
							try {
								idleWorkers++;
								// idleWorkers is counted under LOCK so invokeAndBlock can skip
								// starting a new worker when one is waiting.
								LOCK.wait();
								idleWorkers--;
							}
							catch (InterruptedException ex) {
								ex.printStackTrace();
							}
						}
					}
					
					// Execute the task
					if (r != null) {
						// Run outside LOCK so other workers can take tasks meanwhile; an exception
						// thrown here does not end this worker.
						try {
							r.run();
						}
						catch (RuntimeException ex) {
							ex.printStackTrace();
						}
					}
				}
			default:
				break;
			}
		}
		
		done = true;
	}
	
	/**
	 * Queues a request. A pool of at most three worker threads
	 * executes the requests, taking them in the same order
	 * they were sent.
	 */
	static void invokeAndBlock(Runnable r) {
		// If there are no idle workers, create a new worker
		if (idleWorkers == 0 && workerCount < maxWorkers) {
			workerCount++;
			Thread t = new Thread(new WorkerTask(null, 4), "invokeAndBlock" + workerCount);
			t.start();
		}
		
		synchronized (LOCK) {
			// Send the new request by adding it to the chain
			pendingTasks.addElement(r);
			// Wakes a single waiting worker per queued task.
			LOCK.notify();
		}
	}
}
