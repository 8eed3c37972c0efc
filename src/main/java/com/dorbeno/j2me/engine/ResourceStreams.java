/*
 * Opens a resource made of a leading int and then length-prefixed blocks, and returns it
 * positioned at the length prefix of the requested zero-based block, or null on failure.
 */
package com.dorbeno.j2me.engine;

import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class ResourceStreams
{ 
    public static InputStream openStream(String resourceName, int block, MIDlet midlet)
    {
        try
        {
            InputStream is = midlet.getClass().getResourceAsStream(resourceName);
            StreamUtils.readInt(is);
            // Skip the length-prefixed blocks that precede the requested one
            for (int skipped = 0; skipped < block; skipped++)
            {
                int blockLength = StreamUtils.readInt(is);
                
                // skip may pass fewer bytes than asked, so it repeats until the whole block is
                // behind.
                for (long remaining = blockLength; remaining > 0L; remaining -= is.skip(remaining))
                {
                }
            }
            return is;
        }
        catch (Exception e)
        {
            System.gc();
        }
        return null;
    }  
}
