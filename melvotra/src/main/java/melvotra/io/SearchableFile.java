/*
 * Adds text search on top of a buffered random-access file: findString scans byte by byte for a
 * pattern and returns its offset, getNextString reads the next whitespace-delimited token, and
 * findStringAfter chains the two to read the token just after a match. All of these move the one
 * shared file pointer, so each call continues from where the previous one stopped unless a
 * position is passed or a search restarts at offset 0. End of file and I/O failures come back as
 * -1 or null rather than as exceptions.
 */
package melvotra.io;

import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * BufferedRandomAccessFile extended to make finding and parsing strings easier
 */
public class SearchableFile extends BufferedRandomAccessFile {

    public SearchableFile(File file, String mode) throws FileNotFoundException {
        super(file,mode);
        init();
    }

    public SearchableFile(String name, String mode) throws FileNotFoundException {
        super(name,mode);
        init();
    }

    public SearchableFile(File file, String mode, int size) throws FileNotFoundException {
        super(file,mode,size);
        init();
    }

    public SearchableFile(String name, String mode, int size) throws FileNotFoundException {
        super(name,mode,size);
        init();
    }

    /**
     * Called by every constructor once the buffered file is open; its body is empty, so it has no
     * effect.
     */
    private void init() {

    }

    /**
     * Returns the offset of the first byte of the next match at or after the current pointer (or
     * after offset 0), or -1 for an empty pattern, no match before end of file, or an I/O error;
     * after a match the pointer sits just past it.
     */
    public long findString(String find, boolean startAtBeginning) {
        int lookForIndex = 0;
        // getBytes uses the platform default charset, so the match is done on those encoded bytes,
        // not on chars.
        byte[] bytesToFind = find.getBytes();

        if (bytesToFind.length < 1) {
            return -1;
        }

        try {
            if (startAtBeginning) {
                seek(0);
            }
            while (true) {
                byte curByte = readByte();

                if (curByte == bytesToFind[lookForIndex]) {
                    lookForIndex++;
                    if (lookForIndex == bytesToFind.length) {
                        // The pointer is one past the last matched byte, so subtracting the length
                        // gives the start; e.g. for "ab" whose "b" is at offset 9, the pointer is
                        // 10 and 8 is returned.
                        return getFilePointer() - bytesToFind.length;
                    }
                } else {
                    if (lookForIndex > 0) {
                        // Stepping back lookForIndex bytes resumes at the byte after where the
                        // partial match began, so overlapping matches are found; e.g. "aab" in
                        // "aaab" fails at offset 2, restarts at 1 and matches there.
                        seek(getFilePointer() - lookForIndex);
                    }
                    lookForIndex = 0;
                }
            }
        } catch (EOFException e) {
        } catch (IOException ex) {}

        return -1;
    }

    public String getNextString(long pos) {
        try {
            seek(pos);
        } catch (IOException ioe) {
            return null;
        }
        return getNextString();
    }

    /**
     * Skips leading whitespace, marks where the token starts and stops at the first whitespace
     * after it, then re-reads the token in one piece from startPos. Each byte is tested as a char,
     * so bytes of multi-byte characters count as non-whitespace. Afterwards the pointer rests on
     * the delimiting byte, just past the token.
     */
    public String getNextString() {
        // Reads the next whitespace delimited string from the file

        long startPos = -1;
        long endPos = -1;

        try {

            while (endPos < 0) {
                byte curByte = readByte();
                if (Character.isWhitespace((char)curByte)) {
                    // Whitespace
                    if (startPos >= 0) {
                        // Started beginning of a word, so end of word
                        endPos = getFilePointer() - 1;
                    }
                } else {
                    // Letter
                    if (startPos < 0) {
                        // Not started a word yet
                        startPos = getFilePointer() - 1;
                    }
                }
            }

        } catch (EOFException eof) {
            // If end of file, assume its end of word if already started one
            if (startPos < 0) {
                // No word started so return null
                return null;
            }
            try {
                // At end of file the pointer is already past the last byte, so endPos is exclusive
                // here just as in the whitespace case.
                endPos = getFilePointer();
            } catch (IOException ioe) {
                return null;
            }
        } catch(IOException ioe) {
            return null;
        }

        try {
            if (endPos > startPos) {
                byte[] bytesFound = new byte[(int)(endPos - startPos)];
                seek(startPos);
                readFully(bytesFound);
                // Decoded with the platform default charset.
                String res = new String(bytesFound);
                return res.trim();
            } else {
                return null;
            }
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * E.g. with "Name: Bob" and find "Name:", the match is at 0, reading starts at 5, the space is
     * skipped and "Bob" is returned; null when find is absent.
     */
    public String findStringAfter(String find, boolean startAtBeginning) {
        long pos = findString(find, startAtBeginning);
        if (pos < 0) return null;
        return getNextString(pos + find.length());
    }
}
