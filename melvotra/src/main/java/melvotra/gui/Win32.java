/*
 * Opens a URL or a file with its Windows default handler by starting rundll32 as a separate
 * process; main opens one sample file.
 */
package melvotra.gui;

import java.io.File;
import java.io.IOException;

public class Win32 {

    public static void launchUrl(String url) throws IOException
    {
        // The array form of exec passes the URL as one argument, so spaces in it are not split.
        Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
    }

    public static void launchViaExtension(File f) throws IOException
    {
        String      arg         = f.getAbsolutePath();
        Runtime.getRuntime().exec(new String[] { "rundll32", "SHELL32.DLL,ShellExec_RunDLL", arg });
    }

    public static void main(String[] args) throws IOException
    {
        launchViaExtension(new File("C:\\Users\\sampleuser\\Desktop\\tests\\corner-500\\corner-500_summary.txt"));
    }
}
