package gpf;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a worker thread that is started by the
 * constructor.  When construct() is done, finished() is called
 * from the event dispatching thread.
 * Call the interrupt() method to ask the thread to stop.
 */

public abstract class SwingWorker {
    private Object value;
    private Thread thread;

    /**
     * Compute the value to be returned by the get method.
     */
    public abstract Object construct();

    /**
     * Called on the event dispatching thread (not on the worker thread)
     * after construct() has finished.
     */
    public void finished () {}

    /**
     * Clearing thread makes get() return at once with whatever value holds, which may be null if
     * construct has not finished.
     */
    public void interrupt() {
        Thread t = thread;
        if (t != null)
            t.interrupt();
        thread = null;
    }

    /**
     * Return the value created by the construct method, waiting
     * for the constructing thread to finish if necessary.
     * 
     * @return the value created by the construct method
     */
    public Object get() {
        while (true) {
            Thread theThread;
            // Reads thread under the same lock the worker holds while setting value and clearing
            // thread. When thread is seen as null, value is therefore already assigned.
            synchronized(this){
                theThread = thread;
                if(theThread == null){
                    return value;
                }
            }
            try{
                // An interrupted join is ignored and the loop waits again.
                theThread.join();
            }
            catch(InterruptedException e){
            }
        }
    }

    /**
     * Starts a thread that calls construct() and then schedules finished().
     */
    public SwingWorker() {        
        final Runnable doFinished = new Runnable() {
                public void run() { finished(); }
            };

        Runnable doConstruct = new Runnable() { 
                public void run() {
                    synchronized(SwingWorker.this) {
                        value = construct();
                        thread = null;
                    }
            
                    // Scheduled after the lock is released, so finished() runs on the event thread
                    // without holding this object's monitor.
                    SwingUtilities.invokeLater(doFinished);
                }
            };
        
        thread = new Thread(doConstruct);
        thread.start();
    }
}
