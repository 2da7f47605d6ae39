/*
 * Body of the scanner thread: it calls scan over and over, with a 50 ms pause between calls, until
 * the scanner's stopped flag is set or the thread is interrupted.
 */
package com.galdevex.wehotspot.connecteddevices;

import android.content.Context;

class ArpScanTask implements Runnable
{

    final ArpScanner scanner;
    private Context context;

    public ArpScanTask(ArpScanner scanner, Context context)
    {
        this.scanner = scanner;
        this.context = context;
    }

    @Override
    public void run()
    {
        do
        {
            if (scanner.stopped)
            {
                break;
            }

            scanner.scan();
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                // An interrupt, such as the one ArpScanner.stop sends, ends the loop instead of
                // being swallowed.
                break;
            }
        } while (true);
    }

}
