/*
 * Translates Windows paths between local form and UNC form using a map built from external
 * PowerShell queries. buildSharedMap runs two WMI queries, one for this machine's shares and one
 * for mapped network drives, and parses their CSV output. The result is used with keys as local
 * prefixes and values as UNC prefixes. isShared and convertToUnc match a path against the keys,
 * while convertToLocal matches a UNC path against the values. Each single-argument method rebuilds
 * the map and launches both commands again, so many conversions should share one map passed to the
 * two-argument overloads.
 */
package melvotra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Class to support the conversion of local paths to UNC paths when network
 * mappings are known to exist. This feature is not available from Java's inner
 * api's.
 * <p>
 * WARNING: these features call external commands and could therefore be
 * considered dangerous (e.g. for use in applets, etc.). THE CALLER SHOULD BE
 * ACUTELY AWARE OF THE RISKS.
 */
public class UncUtil
{
   //***************************************************************************
   // Public API
   //***************************************************************************

   /**
    * 
    * @param filename
    * @return true if it is likely that the specified file is on a shared
    *         location not viewable by all.
    */
   public static boolean isShared(String filename) throws IOException
   {
      // Runs both external queries on every call; an IOException from starting a process or
      // resolving the host propagates.
      return isShared( filename, buildSharedMap() );
   }

   /**
    * Case-insensitive prefix test: two nulls match, and a null prefix never matches a non-null
    * string.
    */
   private static boolean iStartsWith(String s, String prefix)
   {
      if (s == null)
         return prefix == null;

      if (prefix == null)
         return false;

      return s.toLowerCase().startsWith( prefix.toLowerCase() );
   }

   /**
    * Adds a path-boundary rule so a prefix matches only whole path segments. With prefix C:\Share,
    * both C:\Share and C:\Share\a match but C:\Shared\a does not. The next character must be a
    * backslash unless the prefix already ends in one or the lengths are equal.
    */
   private static boolean iStartsWithPath(String s, String prefix)
   {
      if (!iStartsWith( s, prefix ))
         return false;

      return prefix == null
            || s.length() == prefix.length()
            || prefix.endsWith( "\\" )
            || s.charAt( prefix.length() ) == '\\';
   }

   /**
    * Finds search case-insensitively but cuts the original string, so the unmatched parts keep
    * their case. For src C:\DATA\x, search c:\data and repl \\host\d, pos is 0, the tail is \x,
    * and the result is \\host\d\x.
    */
   private static String iReplaceFirst( String src,
                                        String search,
                                        String repl )
   {
      int pos = src.toLowerCase().indexOf( search.toLowerCase() );
      if (pos == -1)
         return src;

      String head = src.substring( 0, pos );
      String tail = src.substring( pos + search.length() );

      return head + repl + tail;
   }

   /**
    * 
    * @param filename
    * @param sharedMap
    * @return true if it is likely that the specified file is on a shared
    *         location not viewable by all.
    */
   public static boolean isShared(String filename, Map<String, String> sharedMap)
   {
      // A bare drive such as Z: gains a trailing backslash so it can match a key Z: through the
      // boundary rule. An empty string becomes a single backslash.
      if (!filename.contains( "\\" ))
         filename += "\\";

      Set<String> sharedSet = sharedMap.keySet();

      Iterator<String> iter = sharedSet.iterator();
      while (iter.hasNext())
      {
         String key = iter.next();
         // Returns on the first matching key in HashMap order; which key matched does not affect
         // the boolean result.
         if (iStartsWithPath( filename, key ))
         {
            return true;
         }
      }

      return false;
   }

   /**
    * 
    * @param filename
    * @return local filename if the filename looks like a shared unc path,
    *         otherwise just the filename is returned.
    * @throws IOException
    */
   public static String convertToLocal(String filename) throws IOException
   {
      return convertToLocal( filename, buildSharedMap() );
   }

   /**
    * 
    * @param filename
    * @return local filename if the filename looks like a shared unc path,
    *         otherwise just the filename is returned.
    */
   public static String convertToLocal(String filename,
                                       Map<String, String> sharedMap)
   {
      // Only strings starting with two backslashes are treated as UNC; null and local paths come
      // back unchanged.
      if (filename != null && filename.startsWith( "\\\\" ))
      {
         String shortestLocalPath = null;

         Set<Map.Entry<String, String>> entrySet = sharedMap.entrySet();
         for (Map.Entry<String, String> entry : entrySet)
         {
            // Values are UNC prefixes, and the key minus any trailing backslash replaces the
            // matched part. With value \\host\share and key C:\data\, the path \\host\share\a.txt
            // becomes C:\data plus \a.txt, giving C:\data\a.txt.
            if (iStartsWithPath( filename, entry.getValue() ))
            {
               String key = entry.getKey();
               if (key.endsWith( "\\" ))
               {
                  key = key.substring( 0, key.length() - 1 );
               }

               String localPath =
                     key
                           + filename.substring( entry.getValue().length() );

               // When several values match, the shortest resulting local path wins. On equal
               // length, the first one found in HashMap iteration order is kept.
               if (shortestLocalPath == null
                     || localPath.length() < shortestLocalPath.length())
               {
                  shortestLocalPath = localPath;
               }
            }
         }

         return shortestLocalPath != null
               ? shortestLocalPath
               : filename;
      }
      else
         return filename;
   }

   /**
    * Converts a local filename to a UNC path if the specified file is found to
    * be on a shared drive.
    * 
    * @param filename local filename
    * @return UNC filename on shared drive or just 'filename' if the easy
    *         checks reveal that this is not possible.
    */
   public static String convertToUnc(String filename) throws IOException
   {
      return convertToUnc( filename, buildSharedMap() );
   }

   /**
    * Converts a local filename to a UNC path if the specified file is found to
    * be on a shared drive.
    * 
    * @param filename local filename
    * @return UNC filename on shared drive or just 'filename' if the easy
    *         checks reveal that this is not possible.
    */
   public static String convertToUnc(String filename,
                                     Map<String, String> sharedMap)
   {
      if (!filename.contains( "\\" ))
         filename += "\\";

      List<String> sharedList = new ArrayList<String>( sharedMap.keySet() );

      // LengthSorter puts longer keys first, so the most specific prefix is tried before a shorter
      // one that also matches, for example C:\data\sub before C:\data.
      Collections.sort( sharedList, new LengthSorter() );

      for (int i = 0; i < sharedList.size(); i++)
      {
         String key = sharedList.get( i );

         if (iStartsWithPath( filename, key ))
         {
            String value = sharedMap.get( key );
            // A key ending in a backslash consumes that separator, so one is added to the value to
            // keep it between the UNC prefix and the rest. With key C:\share\ and value
            // \\host\share, the path C:\share\a.txt becomes \\host\share\a.txt.
            if (key.endsWith( "\\" ) && !value.endsWith( "\\" ))
               value += "\\";
            filename = iReplaceFirst( filename, key, value );
            return filename;
         }
      }

      // With no matching key the result is the input including any backslash appended above, so Z:
      // with no mapping comes back as Z:\.
      return filename;
   }

   //***************************************************************************
   // Implementation
   //***************************************************************************

   public static Map<String, String> buildSharedMap() throws IOException
   {
      // Entries from the second query replace entries from the first that have an equal key.
      Map<String, String> result = new HashMap<String, String>();

      // Get shared paths
      try
      {
         StringBuffer pout = new StringBuffer();
         // Lists the shares selected by the command's filter as two-column CSV. The command's
         // stderr goes to System.err, and it gets 10000 ms before being killed.
         execBlocking( Arrays.asList( new String[] { "powershell.exe",
               "-Command",
               "\"& {get-WmiObject -class Win32_Share -filter 'Type = 0' | select Path, Name | ConvertTo-Csv}\"" } ),
                       pout,
                       System.err,
                       10000 );

         // true asks the parser to rewrite the second column into a UNC path on this host.
         addMapEntriesFromCsv( result, pout.toString(), /*convertToUNC*/true );
      }
      catch ( InterruptedException e )
      {
         // An interrupted wait only prints the trace, so the map may lack these entries while the
         // second query still runs; an IOException instead aborts the whole build.
         e.printStackTrace();
      }

      // Get mapped drives
      try
      {
         StringBuffer pout = new StringBuffer();
         execBlocking( Arrays.asList( new String[] { "powershell.exe",
               "-Command",
               "\"& {get-WmiObject -class Win32_MappedLogicalDisk | select Name, ProviderName | ConvertTo-Csv}\"" } ),
                       pout,
                       System.err,
                       10000 );

         // Mapped drive values are used as given, with no host rewriting.
         addMapEntriesFromCsv( result, pout.toString(), /*convertToUNC*/false );
      }
      catch ( InterruptedException e )
      {
         e.printStackTrace();
      }

      return result;
   }

   private static void execBlocking( List<String> command,
                                     Appendable sout,
                                     Appendable serr,
                                     int waitForMs )
      throws IOException, InterruptedException
   {
      ProcessBuilder pb = new ProcessBuilder( command );
      Process p = pb.start();
      // Closing the child's stdin means it sees end of input at once instead of waiting for data
      // that never comes.
      p.getOutputStream().close();
      // Each output stream is drained on its own thread so a full pipe buffer cannot stall the
      // child while this thread waits for it.
      Thread tOut = new Thread( () -> consume( p.getInputStream(), sout ) );
      tOut.start();
      Thread tErr = new Thread( () -> consume( p.getErrorStream(), serr ) );
      tErr.start();
      // waitFor returns false when the limit passes with the process still running. The process is
      // then killed forcibly, and output already read stays in sout.
      if (!p.waitFor( waitForMs, TimeUnit.MILLISECONDS ))
      {
         System.err.println( "[UncUtil] process time out" );
         p.destroyForcibly();
      }

      tOut.interrupt();
      tErr.interrupt();

      // Joining makes sure both readers have finished appending before the caller reads sout.
      tOut.join();
      tErr.join();
   }

   private static void consume(InputStream is, Appendable sink)
   {
      // Decodes the output with the platform default charset.
      BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
      try
      {
         // Each line gets the platform line separator appended. A read error prints a trace and
         // ends reading of this stream without reaching the caller.
         for ( String line = reader.readLine();
               line != null;
               line = reader.readLine() )
            sink.append( line ).append( System.lineSeparator() );
      }
      catch ( IOException e )
      {
         e.printStackTrace();
      }

   }

   private static void addMapEntriesFromCsv(Map<String, String> map,
                                            String data,
                                            boolean convertToUNC)
      throws IOException
   {
      // Empty output, such as after a failed or killed command, adds nothing.
      if (data == null || data.isEmpty())
      {
         return;
      }

      String hostname = getHostname();

      // \R matches any line break, so CRLF and LF output split the same way.
      String lines[] = data.split( "\\R" );
      boolean skipHeader = true;
      for (String line : lines)
      {
         // Lines starting with # are skipped wherever they appear; of the remaining lines, the
         // first is the CSV header and is dropped.
         if (line.startsWith( "#" ))
         {
            continue;
         }

         if (skipHeader)
         {
            skipHeader = false;
            continue;
         }

         // Splits only on commas followed by an even number of quotes, which are the commas
         // outside quoted fields, so "C:\a,b","x" yields two tokens. Lines with any other field
         // count are ignored.
         String tokens[] = line.split( ",(?=([^\"]*\"[^\"]*\")*[^\"]*$)" );
         if (tokens.length == 2)
         {
            String name = tokens[0];
            String path = tokens[1];

            // Strip any leading/trailing quotes
            name = name.replaceAll( "^\"|\"$", "" );
            path = path.replaceAll( "^\"|\"$", "" );

            if (name.isEmpty() || path.isEmpty())
            {
               continue;
            }

            if (convertToUNC)
            {
               // A path containing a drive colon loses everything through the character after the
               // colon. For C:\Shares\data on host h, indexOf(":") is 1, the substring starts at
               // 3, and the value becomes \\h\Shares\data. Without a colon, the whole text is
               // appended after \\h\.
               if (path.contains( ":" ))
               {
                  path = String.format( "\\\\%s\\%s",
                                        hostname,
                                        path.substring( path.indexOf( ":" )
                                              + 2 ) );
               }
               else
               {
                  path = String.format( "\\\\%s\\%s", hostname, path );
               }
            }

            map.put( name, path );
         }
      }

   }

   private static String getHostname() throws IOException
   {
      // getLocalHost can throw UnknownHostException, an IOException, which propagates out of
      // buildSharedMap.
      InetAddress addr = InetAddress.getLocalHost();
      String hostname = addr.getHostName();

      return hostname;
   }

   //***************************************************************************
   // Nested Classes
   //***************************************************************************

   private static class LengthSorter implements Comparator<Object>
   {
      /**
       * Orders longer strings first and equal strings as 0. Both arguments are cast to String, so
       * only string lists can be sorted with it.
       */
      @Override
      public int compare(Object arg0, Object arg1)
      {
         if (arg0.equals( arg1 ))
         {
            return 0;
         }

         if (((String)arg0).length() < ((String)arg1).length())
         {
            return 1;
         }
         else
         {
            return -1;
         }
      }

   }

   //***************************************************************************

   public static void main( String[] args )
   {
      // The samples cover local paths, bare drives, UNC paths with and without a trailing
      // backslash, and an empty string.
      List<String> testPaths = Arrays.asList( "C:\\Users\\otheruser\\Desktop\\MyGreatStuff\\woot.text",
                                              "C:\\my share\\my stuff\\secrets\\DONTreadMe.txt",
                                              "Y:\\multi_mesh.psm",
                                              "Z:",
                                              "\\\\fileserver1.example\\Users\\", // with trailing
                                                                                  // slash
                                              "\\\\fileserver2.example\\my share\\untitled\\untitled.psm",
                                              "C:\\Users\\someuser\\Desktop\\case-26895\\untitled.psm",
                                              "\\\\fileserver3.example\\my share with space\\untitled.psm",
                                              "Z:\\temp\\case-26895\\untitled.psm",
                                              "Z:\\temp\\case-26895\\ZzZitled.psm",
                                              "" );

      // Each path goes first through the per-call overloads, which rebuild the map several times,
      // then through a map built once for the iteration. Exceptions are printed and the loop moves
      // on to the next path.
      for (final String filename : testPaths)
      {
         try
         {
            System.out.printf( "isShared(\"%s\"): %s%n",
                               filename,
                               isShared( filename ) );
            System.out.printf( "convertToUnc(\"%s\"): \"%s\"%n",
                               filename,
                               convertToUnc( filename ) );
            System.out.printf( "convertToLocal(\"%s\"): \"%s\"%n",
                               filename,
                               convertToLocal( filename ) );
            System.out.printf( "convertToLocal(convertToUnc(\"%s\")): \"%s\"%n",
                               convertToUnc( filename ),
                               convertToLocal( convertToUnc( filename ) ) );

            Map<String, String> cachedMap = UncUtil.buildSharedMap();
            System.out.printf( "[cache] convertToUnc(\"%s\"): \"%s\"%n",
                               filename,
                               convertToUnc( filename, cachedMap ) );
            System.out.printf( "[cache] convertToLocal(\"%s\"): \"%s\"%n",
                               filename,
                               convertToLocal( filename, cachedMap ) );
            System.out.printf( "[cache] convertToLocal(convertToUnc(\"%s\")): \"%s\"%n",
                               convertToUnc( filename, cachedMap ),
                               convertToLocal( convertToUnc( filename,
                                                             cachedMap ) ) );

            System.out.println();
         }
         catch ( Exception e )
         {
            e.printStackTrace();
         }
      }
   }
}
