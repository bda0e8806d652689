package dradatix;

// Class which is used to facilitate communication between an engine
// running in the same address space - as compared to that in another
// process - and the rest of the OKBridge/TTY Server.  Communication
// is via a JNI call to a native method.

public class GibEngine extends Thread {
    /**
     * These must be backed by a native library loaded into the process before they are called.
     */
    public native void putIn(String s);
    public native String getOut();
    // Native methods to pass input to and fetch output from the engine.

    public native void run();

    // Synchronization for reading and writing...

    public Object inLock = new Object();
    public Object outLock = new Object();
    private String readBuffer = "";

    public void write(String s)
    {
        // Every write is echoed to standard error.
        System.err.println("ENGINE: writing <" + s + ">");
        // notify wakes one thread waiting on inLock.
        synchronized (inLock)
        {
            putIn(s);
            inLock.notify();
        }
    }
    
    public String readLine()
    {
        int loc;
        synchronized (outLock)
        {
            // Output arrives in pieces; text is buffered until a newline appears.
            while ((loc = readBuffer.indexOf('\n')) < 0)
            {
                String result;
                // A null from getOut means no output yet. An interrupt ends the wait: the
                // thread keeps its interrupt status and null is returned, the buffer untouched.
                while ((result = getOut()) == null)
                {
                    try
                    {
                        outLock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        Thread.currentThread().interrupt();
                        return null;
                    }
                }
                readBuffer = readBuffer + result;
            }
            // The newline is dropped and the remainder is kept for the next readLine.
            String ret = readBuffer.substring(0, loc);
            readBuffer = readBuffer.substring(loc+1);
            return ret;
        }
    }
}
