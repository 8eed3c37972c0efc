/*
 * Forwards the MIDlet lifecycle calls to one shared AppController made in the constructor, and
 * keeps the running MIDlet in a static field so readResource can load bundled resources from
 * anywhere in the engine.
 */
package com.dorbeno.j2me.engine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class MIDletMM extends MIDlet
{
    public static AppController controller;
    
    /**
     * Set by the constructor; if readResource runs before any MIDletMM exists, it gets null here
     * and returns null.
     */
    static MIDletMM instance;
    
    public MIDletMM()
    {
        instance = this;
        controller = new AppController(this);
    }
	
    public void startApp()
    {
        controller.start();
    }

    public void pauseApp()
    {
        controller.pause();
		notifyPaused();
    }

    public void destroyApp(boolean unconditional)
    {
        if(controller != null)
            AppController.release();
        System.gc();
		notifyDestroyed();
    }
	
    /**
     * A game begins: pending input is dropped and the game's soft keys are shown.
     */
    public void startGame()
    {
        GameHost.clearInput();
        PokerGame.setKeyRow(GameMenu.gameKeyRow);
    }

    public static byte[] readResource(String name)
    {
        byte[] ret = null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream is = instance.getClass().getResourceAsStream(name);
            int b;
            // Copies the resource one byte at a time until end of stream; a missing resource or
            // read error ends in the catch, so the caller gets null.
            while((b = is.read()) != -1)
                out.write(b);
            is.close();
            ret = out.toByteArray();
        }
        catch (Exception e)
        {
        }
        return ret;
    }	
}
