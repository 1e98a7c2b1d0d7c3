package melvotra.gui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ResourcePaths is a utility class for language-independent management of
 * application resource locations (internal and external).
 * 
 */
public class ResourcePaths
{
    private final Application d_app;
    private final List<String> d_resourceDirs = new ArrayList<String>();

    public ResourcePaths(Application app, String...dirs)
    {
        d_app = app;
        d_resourceDirs.addAll(Arrays.asList(dirs));
    }

    public String get(String relativeFile)
    {
        String idir = d_app.getInstallDir();
        File root = new File(idir,relativeFile);
        if (d_resourceDirs.isEmpty())
            return root.getAbsolutePath();
        for (String dir : d_resourceDirs)
        {
            File f = new File(idir,dir);
            f = new File(f,relativeFile);
            if (f.exists())
                return f.getAbsolutePath();
        }
        // try at root
        if (root.exists())
            return root.getAbsolutePath();
        // last resort, nothing exists, look for first listed path
        return new File(new File(idir,d_resourceDirs.get(0)),relativeFile).getAbsolutePath();
    }
    
    public void addDir(String dir)
    {
        if (!d_resourceDirs.contains(dir))
            d_resourceDirs.add(dir);
    }
    
    public void addDirs(String...dirs)
    {
        for (String dir : dirs)
        {
            addDir(dir);
        }
    }
    
    public void removeDir(String dir)
    {
        d_resourceDirs.remove(dir);
    }
    
    public List<String> getDirs()
    {
        return d_resourceDirs;
    }
}
