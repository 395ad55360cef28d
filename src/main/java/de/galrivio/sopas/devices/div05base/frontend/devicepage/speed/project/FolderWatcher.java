/*
 * Polls a folder on a timer and prints its last-modified time to standard output. The constructor
 * creates the scheduler and registers this object with it, so watching starts as soon as an
 * instance exists. The first run comes one interval after construction and then repeats every
 * interval milliseconds, 4000 by default.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.speed.project;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class FolderWatcher implements Runnable
{
    private File _folder;
    private ScheduledExecutorService _scheduler = Executors.newScheduledThreadPool(4);
    
    FolderWatcher(File folder)
    {
        this(folder, 4000);
    }
    
    FolderWatcher(File folder, int interval)
    {
        _folder = folder;
        _scheduler = Executors.newScheduledThreadPool(4, new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable r)
            {
                Thread t = Executors.defaultThreadFactory().newThread(r);
                // Daemon threads keep the polling from holding the JVM open at exit.
                t.setDaemon(true);
                return t;
            }
        });
        _scheduler.scheduleAtFixedRate(this, interval, interval, TimeUnit.MILLISECONDS);
    }
    
    @Override
    public void run()
    {
        System.out.println(_folder.lastModified());
    }
}
