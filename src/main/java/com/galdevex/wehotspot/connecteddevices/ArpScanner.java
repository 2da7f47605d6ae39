/*
 * Polls the kernel ARP table on a background thread and reports changes to a Handler. Each pass
 * parses /proc/net/arp and posts an add message (what 860) for each valid entry that
 * ClientList.connectedDevices lacks, then posts a remove message (what 900) for each listed device
 * missing from the pass. After each post the scanner waits until the UI side clears
 * ClientList.messagePending, the scan is stopped or three seconds pass, so messages go out one at
 * a time. A single shared instance is used, and setHandler must be called before start because the
 * send paths use the handler without a check. stop, resume and start set the stopped flag that
 * every loop checks.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalbedor.model.info.ArpUtils;
import com.zalbedor.model.info.HotspotInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ArpScanner
{

    private Context context;

    /**
     * getInstance creates the instance on its first call and returns the same object afterwards;
     * the context argument is not stored there, and start records the application context instead.
     */
    private static ArpScanner instance;

    private Handler handler;

    private List devices = new ArrayList();

    public Thread scanThread;

    private int scanCount;

    /**
     * Written from the UI thread through stop, resume and start and read by the scan thread; the
     * row loop, the pass loop and both message waits check it, so a stop ends the work at the next
     * check.
     */
    boolean stopped = false;

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    private ArpScanner(Context context)
    {
        ArpScanner.instance = this;
    }

    public static ArpScanner getInstance(final Context context)
    {
        if (instance == null)
        {
            instance = new ArpScanner(context);
        }

        return instance;
    }

    /**
     * Posts an add message for info and holds the scan thread until ClientList.addDevice resets
     * messagePending, so rows are normally handed over in order.
     */
    private void sendAddDevice(HotspotInfo info)
    {
        ClientList.messagePending = true;
        Message m = new Message();
        m.what = 860;
        m.obj = info;
        handler.sendMessage(m);
        long startTime = System.currentTimeMillis();
        // Busy-wait until the UI thread handled the message, the scan stops or 3 s pass
        while (ClientList.messagePending)
        {
            if (stopped)
            {
                break;
            }
            if (System.currentTimeMillis() - startTime > 3000)
            {
                break;
            }
        }
    }

    /**
     * Posts a remove message for each device in ClientList.connectedDevices that containsDevice
     * does not find in scannedDevices, waiting after each post in the same way sendAddDevice does.
     * An empty shared list returns at once.
     */
    private void removeStaleDevices(List scannedDevices)
    {
        try
        {
            int removeCount = 0;
            int cnt = ClientList.connectedDevices.size();

            if (cnt < 1)
            {
                return;
            }

            // i advances only past a kept device, because removeDevice drops the entry from the
            // shared list and the next one slides into slot i; removeCount lowers the bound to
            // match. Example: with 3 listed devices and the first one gone, i stays 0 and the
            // bound falls from 3 to 2.
            for (int i = 0; (i < cnt - removeCount) && !stopped; )
            {
                HotspotInfo client = (HotspotInfo) ClientList.connectedDevices.get(i);

                if (!ArpUtils.containsDevice(scannedDevices, client))
                {
                    ClientList.messagePending = true;
                    Message m = new Message();
                    m.what = 900;
                    m.obj = client;
                    this.handler.sendMessage(m);
                    long startTime = System.currentTimeMillis();
                    while (ClientList.messagePending)
                    {
                        if (stopped)
                        {
                            break;
                        }
                        if (System.currentTimeMillis() - startTime > 3000)
                        {
                            break;
                        }
                    }
                    removeCount++;
                }
                else
                {
                    i++;
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends only this removal pass; the loop in scan goes on with its next
            // pass.
            System.out.println("doRemoveException:" + e.getMessage());
            return;
        }
    }

    /**
     * Sets the flag and interrupts the thread, so ArpScanTask leaves its sleep, and the loops in
     * scan and the message waits return at their next check.
     */
    public void stop()
    {
        stopped = true;

        if (scanThread != null)
        {
            scanThread.interrupt();
        }
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    /**
     * Clears the flag without starting a thread; ClientList uses this when isRunning reports the
     * old thread still alive.
     */
    public void resume()
    {
        stopped = false;
    }

    /**
     * A new thread is created only when none exists, the old one has terminated, or it was never
     * started, so a call while a thread is running only records the context and never starts a
     * second poller.
     */
    public void start(Context c)
    {
        context = c.getApplicationContext();

        if (scanThread == null || scanThread.getState() == Thread.State.TERMINATED
                || scanThread.getState() == Thread.State.NEW)
        {
            this.stopped = false;
            this.scanCount = 0;
            scanThread = new Thread(new ArpScanTask(this, c.getApplicationContext()));
            scanThread.start();

        }
    }

    /**
     * ClientList.onPause calls this before stop; both fields are reset while the lock is held.
     */
    public void clear()
    {
        lock.lock();
        this.devices.clear();
        this.scanCount = 0;
        lock.unlock();
    }

    /**
     * True from the moment the thread is started until it finishes, that is, in RUNNABLE, BLOCKED,
     * WAITING or TIMED_WAITING.
     */
    public boolean isRunning()
    {
        return (scanThread != null && scanThread.getState() != Thread.State.TERMINATED && scanThread
                .getState() != Thread.State.NEW);
    }

    /**
     * Loops over passes until stopped is set, so a single call from ArpScanTask usually lasts the
     * whole scan session. Each pass builds a fresh seenDevices list, which removeStaleDevices
     * treats as the set of devices now present.
     */
    public void scan()
    {

        do
        {
            List seenDevices = new ArrayList();
            int i;
            String macAddr;
            // The reader is closed at the end of each pass, read in full or not.
            try (BufferedReader reader = new BufferedReader(
                    new FileReader("/proc/net/arp")))
            {
                i = 0;
                String line = null;

                while ((line = reader.readLine()) != null)
                {
                    // Skip the header line
                    if (i == 0)
                    {
                        i++;
                        continue;
                    }

                    if (this.stopped)
                    {
                        break;
                    }

                    // Columns are split on runs of spaces: index 0 is the IP address and index 3
                    // the hardware address. Rows with fewer than six fields or an all-zero
                    // hardware address are skipped.
                    String[] fields = line.split(" +");
                    if (fields == null || fields.length < 6
                            || fields[3].equals("00:00:00:00:00:00"))
                    {
                        continue;
                    }

                    if (!ArpUtils.isValidIp(fields[0]))
                    {
                        continue;
                    }

                    macAddr = ArpUtils.lookupMac(fields[0]);

                    HotspotInfo dev = new HotspotInfo(fields[0], true,
                            fields[3], macAddr);
                    // Every row that passes the filters goes into seenDevices, even one already
                    // listed, so it counts as present for the removal step.
                    seenDevices.add(dev);
                    // Only devices that containsDevice does not find in the shared list are
                    // posted, so a device that stays across passes is added once.
                    if (!ArpUtils.containsDevice(ClientList.connectedDevices, dev))
                    {
                        sendAddDevice(dev);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Runs even after a read failure or a stop part way through. In that case seenDevices
            // holds only the rows read so far.
            removeStaleDevices(seenDevices);
        } while (!stopped);
    }
}
