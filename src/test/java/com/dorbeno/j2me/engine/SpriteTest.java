/*
 * Writes small image, frame-list, tree-text and binary sequence resources into the class-path
 * root, then checks that the sprite classes read them back: SpriteBank with Card drawing,
 * SpriteData.parseText for the node tree, and SpriteData.load for sequences. The emulator must be
 * started once before any test. The directory resolved in start is where resource writes, so the
 * loaders can find each file by name. Card.sprites is static, so the card test replaces the shared
 * bank for any code that runs after it.
 */
package com.dorbeno.j2me.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.SpriteBank;

public class SpriteTest {

    /**
     * Class-path root as a directory; set once in start and used by resource.
     */
    private static File classes;

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start();
        classes = new File(SpriteTest.class.getResource("/").toURI());
    }

    /**
     * Creates or overwrites a file in the class-path root; the caller must close the stream before
     * the file is loaded.
     */
    private static FileOutputStream resource(String name) throws IOException {
        return new FileOutputStream(new File(classes, name));
    }

    /**
     * Each card draws the frame of its suit and rank; face down, the back.
     */
    @Test
    public void aCardDrawsTheFrameOfItsSuitAndRank() throws Exception {
        // There are 53 one-pixel frames, one per card plus one for the back; pixel i has red
        // channel i (i << 16), so a drawn pixel's red value names the frame that was used.
        BufferedImage strip = new BufferedImage(53, 1, BufferedImage.TYPE_INT_RGB);
        StringBuffer frames = new StringBuffer();
        for (int i = 0; i < 53; i++) {
            strip.setRGB(i, 0, i << 16);
            // One text line per frame, starting with its column in the strip.
            frames.append(i).append(" 0 1 1\n");
        }
        ImageIO.write(strip, "png", resource("strip.png"));
        FileOutputStream out = resource("strip.frm");
        out.write(frames.toString().getBytes("US-ASCII"));
        out.close();
        Card.sprites = new SpriteBank("/strip.png", true);
        Card.sprites.loadFrames("/strip.frm");

        Image image = Image.createImage(2, 1);
        // Face up, suit 2 and rank 5 should draw frame 2 * 13 + 5 = 31.
        new Card(2, 5).draw(image.getGraphics(), 0, 0, true);
        // Face down, so frame 52, the back, whatever the suit and rank.
        new Card(3, 12).draw(image.getGraphics(), 1, 0, false);
        int[] rgb = new int[2];
        image.getRGB(rgb, 0, 2, 0, 0, 2, 1);
        // The shift and mask take the red channel back out as the frame index.
        assertEquals(2 * 13 + 5, (rgb[0] >> 16) & 0xff);
        assertEquals(52, (rgb[1] >> 16) & 0xff);
    }

    /**
     * The node tree puts children under their parent and lists the roots; a
     * last line without a newline is read too.
     */
    @Test
    public void parseTextBuildsTheTree() throws Exception {
        FileOutputStream out = resource("tree.txt");
        // A leading comment line, the node count 4, then colon-separated paths that each end in a
        // frame number; the roots are body and shadow, and arm and leg hang under body.
        out.write(("// a tree\n4\nbody: 0\nbody: arm: 1  // left arm\nbody: leg: 2\nshadow: 3\n").getBytes("US-ASCII"));
        out.close();
        SpriteData data = new SpriteData();
        data.parseText("tree.txt");
        assertArrayEquals(new int[] {0, 3}, data.selected);
        TreeNode body = data.nodes[0];
        assertSame(body.children[0], data.nodes[1]);
        assertEquals("leg", body.children[1].name);
        assertSame(body, data.nodes[2].parent);
        assertEquals(3, data.nodes[3].frameHeader);
        assertNull(data.nodes[3].parent);

        // There is no newline after the last line, and it must still be parsed.
        out = resource("tail.txt");
        out.write("1\nlast: 5".getBytes("US-ASCII"));
        out.close();
        data = new SpriteData();
        data.parseText("tail.txt");
        assertEquals(5, data.nodes[0].frameHeader);
    }

    /**
     * The sequence file gives the sequences and the frame data.
     */
    @Test
    public void loadReadsTheSequences() throws Exception {
        // Fields are written in the order load reads them: magic, name, sequence count, then each
        // sequence's name, frame count, frame types, frame ids and flags.
        DataOutputStream out = new DataOutputStream(resource("hero.seq"));
        out.writeUTF("SEQ");
        out.writeUTF("hero");
        out.writeByte(1);
        out.writeUTF("walk");
        out.writeShort(2);
        out.write(new byte[] {1, 2});
        out.writeShort(7);
        out.writeShort(8);
        out.write(new byte[] {0, 4});
        out.writeByte(1);
        out.writeByte(2);
        // A trailing block; of it the test checks only that lasts holds 20 and counts[0] is 11.
        out.writeShort(1);
        out.writeByte(5);
        out.writeShort(10);
        out.writeShort(20);
        out.writeShort(11);
        out.close();
        SpriteData data = new SpriteData();
        data.load("hero.seq");
        assertEquals("hero", data.name);
        Sequence walk = data.sequences[0];
        assertEquals("walk", walk.name);
        assertArrayEquals(new byte[] {1, 2}, walk.types);
        assertArrayEquals(new short[] {7, 8}, walk.frameIds);
        assertArrayEquals(new byte[] {0, 4}, walk.flags);
        assertEquals(2, walk.loopMode);
        assertArrayEquals(new short[] {20}, data.lasts);
        assertEquals(11, data.counts[0]);
    }
}
