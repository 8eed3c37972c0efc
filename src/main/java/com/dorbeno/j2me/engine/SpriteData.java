/*
 * Loads sprite data in two forms. load reads a binary resource with DataInputStream into a name,
 * an array of animation sequences and four parallel per-entry arrays. parseText reads a text
 * resource line by line, drops // comments, takes the first non-zero number as the node count,
 * builds a TreeNode tree from the remaining lines and then lists the root indices in selected.
 */
package com.dorbeno.j2me.engine;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

final class SpriteData
{
    /**
     * Holds the trimmed lines only while parseText runs; it is emptied at the end.
     */
    private Vector lines = new Vector();
    private int count = 0;
    private int rootCount = 0;
    /**
     * Bit i is set when node i was declared as a root.
     */
    private int mask = 0;
    
    SpriteData()
    {
    }
  
    public final void load(String fileName)
    {
        try
        {
            InputStream is = getClass().getResourceAsStream("/" + fileName);
            DataInputStream dis = new DataInputStream(is);

            // The first string in the file is read and discarded.
            dis.readUTF(); 

            name = dis.readUTF();

            // The count is a signed byte, so a file can give at most 127 sequences.
            sequences = new Sequence[dis.readByte()];

            for(int i = 0; i < sequences.length; i++)
            {
                Sequence data = sequences[i] = new Sequence(this);

                data.name = dis.readUTF();

                short count = dis.readShort();
                data.frameIds = new short[count];
                data.types = new byte[count];
                data.flags = new byte[count];

                // The file stores all types first, then all frame ids, then all flags, each block
                // as long as the short count above.
                for(int e = 0; e < data.types.length; e++)
                    data.types[e] = dis.readByte();

                for(int e = 0; e < data.frameIds.length; e++)
                    data.frameIds[e] = dis.readShort();

                for(int e = 0; e < data.flags.length; e++)
                    data.flags[e] = dis.readByte();

                data.startIndex = dis.readByte();
                data.loopMode = dis.readByte();
            }

            short frameDataCount = dis.readShort();

            kinds = new byte[frameDataCount];
            firsts = new short[frameDataCount];
            lasts = new short[frameDataCount];
            counts = new short[frameDataCount];

            // Each entry takes one byte and three shorts, filling index i of all four parallel
            // arrays.
            for (int i = 0; i < frameDataCount; i++)
            {
                kinds[i] = dis.readByte();
                firsts[i] = dis.readShort();
                lasts[i] = dis.readShort();
                counts[i] = dis.readShort();
            }
        }
        catch (IOException e)
        {
        }
    }

    public final void parseText(String fileName)
    {
        byte[] dataList = MIDletMM.readResource("/"+fileName);
        String textFile = new String(dataList);
        try
        {
            int startIndex = 0;
            int endIndex;
            // Splits on newline; the trim below also drops a trailing carriage return, so
            // "3\r\nroot:0" gives "3" and "root:0".
            while((endIndex = textFile.indexOf("\n", startIndex)) != -1)
            {
                int subLength = endIndex-startIndex;
                String sub = new String(textFile.toCharArray(), startIndex, subLength);
                lines.addElement(sub.trim());
                startIndex += subLength+1;
            }
            // The text after the last newline is kept too, even if empty.
            lines.addElement(textFile.substring(startIndex).trim());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		
        // The first non-empty line holds the node count, the rest are node definitions
        boolean firstLine = true;
        count = 0;
        for(int i = 0; i < lines.size(); i++)
        {
            try
            {
                String line = (String)lines.elementAt(i);
                String data = line;
                int commentIndex = line.indexOf("//");
                // A line that starts with // is ignored entirely; otherwise only the part before
                // // is kept.
                if(commentIndex != -1)
                {
                    if(commentIndex == 0)
                        data = "";
                    else
                        data = data.substring(0, commentIndex).trim();
                }

                if(data.length() == 0)
                    continue;

                if(firstLine)
                {
                    int size = Integer.parseInt(data);
                    // A count of zero does not end the header search, so a later numeric line can
                    // still set the node count.
                    if(size != 0)
                    {
                        nodes = new TreeNode[size];
                        firstLine = false;
                    }
                }
                else
                {
                    parseLine(data);
                }
			} 
			catch(Exception e)
			{
                // A bad line is printed and skipped, so the remaining lines are still read.
                e.printStackTrace();
			}
		}
        // Example: roots A (index 0) and C (index 2) with child B (index 1) give mask 101 in
        // binary, rootCount 2 and selected {0, 2}.
        selected = new int[rootCount];
        for(int i = 0, e = 0; i < count; i++)
            if((mask & (1 << i)) != 0) selected[e++] = i;

        lines.removeAllElements();
    }
    /**
     * Set by load from the second string in the file.
     */
    String name;
    int[] selected;
    /**
     * kinds, firsts, lasts and counts are parallel arrays indexed by the entries load reads after
     * the sequences.
     */
    byte[] kinds;
    short[] firsts;
    short[] lasts;
    short[] counts;
    Sequence[] sequences;
    TreeNode[] nodes;
	
    /**
     * "name:header" adds a root node, "parent:name:header" adds a child; any other number of
     * colon-separated parts is ignored.
     */
    private void parseLine(String line)
    {
        String[] args = null;
        if((args = split(line, ":")) != null)
        {
            if(args.length == 2)
            {
                String name = args[0].trim();
                int frameHeader = Integer.parseInt(args[1].trim());

                // The node goes into the next slot of nodes; once that array is full, an exception
                // is thrown and parseText skips the line.
                nodes[count] = new TreeNode(name, frameHeader);
                mask |= (1 << count);
                count++;
                rootCount++;
            }
            else if(args.length == 3)
            {
                String parent = args[0].trim();
                String name = args[1].trim();
                int frameHeader = Integer.parseInt(args[2].trim());
                nodes[count] = new TreeNode(name, frameHeader);
                // Only nodes defined earlier are searched, so a parent must appear before its
                // children; the child takes the first empty children slot of each earlier node
                // with that name.
                for(int e = 0; e < count; e++)
                {
                    if(nodes[e].name.equals(parent))
                    {
                        for(int j = 0; j < nodes[e].children.length; j++)
                        {
                            if(nodes[e].children[j] == null)
                            {
                                nodes[e].children[j] = nodes[count];
                                nodes[count].parent = nodes[e];
                                break;
                            }
                        }
                    }
                }
                // The child is counted even if no parent was found, but it is not a root.
                count++;
            }
        }
    }
    
    /**
     * Counts the separators first to size the result, then cuts the pieces; "a:b:c" gives
     * {"a","b","c"} and "a:" gives {"a",""}.
     */
    private static String[] split(String original, String separator)
    {
        try
        {
            int parts = 0;
            int index = original.indexOf(separator, 0);
            while(index != -1)
            {
                index = original.indexOf(separator, index + separator.length());
                parts++;
            }

            String[] result = new String[parts + 1];
            int begin = 0;
            int part = 0;
            index = original.indexOf(separator, 0);
            while(index != -1)
            {
                result[part] = original.substring(begin, index);
                begin = index + separator.length();
                index = original.indexOf(separator, begin);
                part++;
            }
            result[part] = original.substring(begin, original.length());
            return result;
        }
        catch(Exception e)
        {
        }
        return null;
    }
}
