package dradatix;

/** Watches a table for activity: when nothing has happened for
	Config.PATIENCE, it asks the server areWeHung(), and again after
	each further period of quiet.  stop() disarms it until the next
	resetTimer(). **/
public class Watchdog implements Runnable
{
    private OnlineServer server;
    long patience = Config.PATIENCE;
    private long lastActivity = System.currentTimeMillis();
    private long lastAsked = lastActivity;
    private boolean armed = true;

    public synchronized void resetTimer()
    {
        lastActivity = lastAsked = System.currentTimeMillis();
        armed = true;
    }

    public synchronized void stop()
    {
        armed = false;
    }

    // Idle longer than our patience?
    public synchronized boolean weAreHung()
    {
        return armed && System.currentTimeMillis() - lastActivity > patience;
    }

    private synchronized boolean timeToAsk()
    {
        long now = System.currentTimeMillis();
        if (!armed || now - lastAsked <= patience)
            return false;
        lastAsked = now;
        return true;
    }

    public void run()
    {
        while (true) {
            try {
                Thread.sleep(Math.min(patience, 1000));
            } catch (InterruptedException e) {
                return;
            }
            if (timeToAsk())
                server.areWeHung();
        }
    }

    public Watchdog(OnlineServer s)
    {
        server = s;
        Thread thread = new Thread(this, "Watchdog");
        thread.setDaemon(true);
        thread.start();
    }
}
