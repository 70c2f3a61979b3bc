/*
 * Fetches the latest published version number and download link into static fields and compares
 * the version with the running MIDlet's own. checkUpdate has to run first. Until it does, version
 * is 0, so any non-negative installed version counts as up to date.
 */
package unnamed;

import com.dravibex.elife.ELife;

import java.util.Vector;

public final class VersionChecker
{
    private static float version;
    private static String downloadUrl;
    
    public static void checkUpdate()
    {
        String[] keys = {"id","link"};
        StringBuffer query = new StringBuffer();
        
        // The address is the GameApp host with port 8282 and a fixed file path.
        query.append(GameApp.serverHost).append(":8282/Version/version1.xml");
        
        HttpListLoader loader = new HttpListLoader(query.toString(), 
                                                   0,
                                                   "version",
                                                   keys,
                                                   "unknown",
                                                   0);
        loader.load();
        
        Vector items = loader.getItems();
        // Only the first version element is used; an empty reply throws NoSuchElementException
        // here.
        Vector aVersion = (Vector)items.firstElement();
        // The id field is parsed as a float, so "1.2" becomes 1.2, while a value such as "1.2.3"
        // throws NumberFormatException.
        VersionChecker.version = Float.parseFloat(aVersion.elementAt(0).toString());
        VersionChecker.downloadUrl = aVersion.elementAt(1).toString();
        
        System.gc();
    }
    
    public static float getVersion()
    {
        return VersionChecker.version;
    }
    
    public static String getDownloadUrl()
    {
        return VersionChecker.downloadUrl;
    }
    
    public static boolean isUpToDate()
    {
        String rawVersion = ELife.elife.getAppProperty("MIDlet-Version");
        
        // Equal versions count as up to date; for example, an installed "1.2" against a stored 1.1
        // returns true.
        if (Float.parseFloat(rawVersion) >= VersionChecker.version)
        {
            return true;
        }
        
        return false;
    }
    
}
